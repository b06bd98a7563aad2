// Stand-in for the RICE host.
package com.tallarix.rice.dashboardsuite.tree;

import com.tallarix.common.connection.ConnectionSettings;

public interface IConnectableTreeObject {
	public ConnectionSettings getConnectionSettings();

	/** @return true if the settings are of this node's connection */
	public boolean isConnectionMatch(ConnectionSettings connectionSettings);

	public String getCategory();
}
