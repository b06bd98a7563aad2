// Stand-in for the RICE host: builds nodes from connection settings; registered at the extension point treeObjectFactories.
package com.tallarix.rice.dashboardsuite.tree;

import com.tallarix.common.connection.ConnectionSettings;

public interface ICSTreeObjectFactory {
	/** @return the node for the settings, or null if they are not of this factory's kind */
	public TreeObject getTreeObject(ConnectionSettings cs);
}
