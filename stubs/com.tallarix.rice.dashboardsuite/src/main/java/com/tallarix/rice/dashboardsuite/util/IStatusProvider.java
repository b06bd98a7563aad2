// Stand-in for the RICE host: a node with a status: 0 OK, 1 warning, 2 error, 3 unknown.
package com.tallarix.rice.dashboardsuite.util;

public interface IStatusProvider {
	public int getStatus();

	public String getStatusMessage();

	/** @return true if the tree does not show the status */
	public boolean isStatusSuppressed();

	public void addStatusListener(IStatusListener listener);

	public void removeStatusListener(IStatusListener listener);
}
