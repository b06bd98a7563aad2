// Stand-in for the RICE dashboard suite (host, not available).
package com.tallarix.rice.dashboardsuite.ui;

public interface IDelayedImageListener {
	public void imageReady(DelayedImageDescriptor des);
}
