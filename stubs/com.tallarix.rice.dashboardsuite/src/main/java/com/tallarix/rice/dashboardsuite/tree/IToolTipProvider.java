// Stand-in for the RICE dashboard suite (host, not available).
package com.tallarix.rice.dashboardsuite.tree;

public interface IToolTipProvider {
	public String getToolTipText();
}
