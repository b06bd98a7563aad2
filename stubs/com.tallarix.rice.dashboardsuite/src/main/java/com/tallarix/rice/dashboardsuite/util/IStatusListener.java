// Stand-in for the RICE host.
package com.tallarix.rice.dashboardsuite.util;

public interface IStatusListener {
	public void statusChanged(Object source, int status, String message);
}
