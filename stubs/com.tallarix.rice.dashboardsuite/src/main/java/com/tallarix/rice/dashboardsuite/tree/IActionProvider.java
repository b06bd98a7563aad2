// Stand-in for the RICE host: a node with its own double-click action.
package com.tallarix.rice.dashboardsuite.tree;

import org.eclipse.jface.action.IAction;

public interface IActionProvider {
	public IAction getDefaultAction();
}
