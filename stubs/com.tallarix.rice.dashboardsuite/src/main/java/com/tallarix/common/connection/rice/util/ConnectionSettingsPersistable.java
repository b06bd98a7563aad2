// Stand-in for the maker's connection library: saves connection settings in a memento and reads them back.
package com.tallarix.common.connection.rice.util;

import com.tallarix.common.connection.ConnectionSettings;

import org.eclipse.ui.IMemento;

public class ConnectionSettingsPersistable {
	private final ConnectionSettings connectionSettings;

	public ConnectionSettingsPersistable(ConnectionSettings connectionSettings) {
		this.connectionSettings = connectionSettings;
	}

	/** Saves the source and the persistent settings. */
	public void saveState(IMemento memento) {
		memento.putString("source", connectionSettings.getSource());
		for (String name : connectionSettings.getPersistentSettings().stringPropertyNames()) {
			memento.createChild("setting", name).putString("value", connectionSettings.getPersistentSettings().getProperty(name));
		}
	}

	/** @return the settings that saveState wrote into the memento */
	public static ConnectionSettings restore(IMemento memento) {
		ConnectionSettings connectionSettings = new ConnectionSettings(memento.getString("source"));
		for (IMemento setting : memento.getChildren("setting")) {
			connectionSettings.setPersistentSetting(setting.getID(), setting.getString("value"));
		}
		return connectionSettings;
	}
}
