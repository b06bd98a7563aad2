// Stand-in for the RICE host.
package com.tallarix.rice.dashboardsuite.tree;

public interface IToolTipProvider {
	public String getToolTipText();
}
