// Stand-in for the RICE dashboard suite (host, not available).
package com.tallarix.rice.dashboardsuite.util;

public interface IStatusListener {
	public void statusChanged(Object source, int status, String message);
}
