// Stand-in for the RICE dashboard suite (host, not available).
package com.tallarix.rice.dashboardsuite.editor;

public interface IDelayedInputListener {
	public void inputInitialized(IDelayedInput input);
}
