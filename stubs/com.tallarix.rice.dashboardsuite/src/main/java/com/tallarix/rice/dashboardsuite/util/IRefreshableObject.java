// Stand-in for the RICE host: a node that the tree's Refresh action updates.
package com.tallarix.rice.dashboardsuite.util;

public interface IRefreshableObject {
	public boolean isRefreshEnabled();

	public void refresh();
}
