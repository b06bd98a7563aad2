// Stand-in for the RICE host.
package com.tallarix.rice.dashboardsuite.tree.xmlbased;

public interface ISelfUpdateListener {
	public void updateComplete(boolean success);

	public void updateException(Exception ex);
}
