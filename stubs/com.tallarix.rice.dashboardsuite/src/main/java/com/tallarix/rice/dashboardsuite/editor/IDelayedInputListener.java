// Stand-in for the RICE host.
package com.tallarix.rice.dashboardsuite.editor;

public interface IDelayedInputListener {
	public void inputInitialized(IDelayedInput input);
}
