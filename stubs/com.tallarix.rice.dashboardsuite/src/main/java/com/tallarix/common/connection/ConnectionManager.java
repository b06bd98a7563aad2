// Stand-in for the maker's connection library: keeps the connections that were found.
package com.tallarix.common.connection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectionManager {
	private static final ConnectionManager DEFAULT = new ConnectionManager();
	private final ConnectionFinder manualConnectionFinder = new ConnectionFinder();

	public static ConnectionManager getDefault() {
		return DEFAULT;
	}

	/** @return the finder of the connections that the user entered */
	public ConnectionFinder getManualConnectionFinder() {
		return manualConnectionFinder;
	}

	public static class ConnectionFinder {
		private final List<ConnectionSettings> found = new CopyOnWriteArrayList<ConnectionSettings>();

		public void addConnectionSettings(ConnectionSettings connectionSettings) {
			found.add(connectionSettings);
		}

		public List<ConnectionSettings> getConnectionSettings() {
			return found;
		}
	}
}
