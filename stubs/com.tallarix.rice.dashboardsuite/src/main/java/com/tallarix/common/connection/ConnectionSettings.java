// Stand-in for the maker's connection library: the settings of one connection.
package com.tallarix.common.connection;

import java.util.Properties;

public class ConnectionSettings {
	private final String source;
	private final Properties persistent = new Properties();
	private final Properties temporary = new Properties();

	/** @param source where the settings come from, such as "MANUAL" or "XML" */
	public ConnectionSettings(String source) {
		this.source = source;
	}

	public String getSource() {
		return source;
	}

	/** A temporary setting hides a persistent one of the same name. */
	public String getSetting(String name) {
		String value = temporary.getProperty(name);
		return value != null ? value : persistent.getProperty(name);
	}

	public void setPersistentSetting(String name, String value) {
		persistent.setProperty(name, value);
	}

	public void setTemporarySetting(String name, String value) {
		temporary.setProperty(name, value);
	}

	public void addPersistentSettings(Properties settings) {
		persistent.putAll(settings);
	}

	/** @return the settings that are saved */
	public Properties getPersistentSettings() {
		return persistent;
	}
}
