// Stand-in for the RICE host: a node that the tree's Remove action closes.
package com.tallarix.rice.dashboardsuite.tree;

public interface IRemovableTreeObject {
	public boolean isRemoveEnabled();

	public void close();
}
