// Stand-in for the maker's connection library.
package com.tallarix.common.connection;

public interface IUpdateableConnectable {
	/** Takes new settings for the same connection. */
	public boolean updateConnectionSettings(ConnectionSettings connectionSettings);
}
