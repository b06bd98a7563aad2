// Stand-in for the RICE host.
package com.tallarix.rice.dashboardsuite.ui;

public interface IDelayedImageListener {
	public void imageReady(DelayedImageDescriptor des);
}
