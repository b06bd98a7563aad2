package com.tallarix.httpconfig.core;

import com.tallarix.common.connection.ConnectionSettings;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A web config element described by the connection settings of a dashboard node.
 */
public class CSWebConfigElement implements IWebConfigElement {

	/**
	 * Every getter reads the settings live, so setConnectionSettings changes what all of them
	 * return from then on.
	 */
	private ConnectionSettings connectionSettings;

	public CSWebConfigElement(ConnectionSettings connectionSettings) {
		this.connectionSettings = connectionSettings;
	}

	public ConnectionSettings getConnectionSettings() {
		return connectionSettings;
	}

	public void setConnectionSettings(ConnectionSettings connectionSettings) {
		this.connectionSettings = connectionSettings;
	}

	public String getSetting(String name) {
		return connectionSettings.getSetting(name);
	}

	public String getPrimaryIdentifier() {
		return getSetting("node-id");
	}

	public String getDisplayName() {
		return getSetting("node-name");
	}

	public URL getConfigURL() {
		return getURL("config-url");
	}

	public URL getIconURL() {
		return getURL("node-image-url");
	}

	/**
	 * @return the URL of the XML index that describes this node and its children, or null
	 */
	public URL getIndexURL() {
		return getURL("index-url");
	}

	/**
	 * @return the seconds between two fetches of the XML index
	 */
	public int getUpdateInterval() {
		String interval = getSetting("update-interval");
		// A missing setting gives 60 seconds. Surrounding spaces are trimmed, so " 30 " gives 30,
		// but a non-numeric value throws NumberFormatException.
		return interval == null ? 60 : Integer.parseInt(interval.trim());
	}

	public String getStatusLevel() {
		return getSetting("status-level");
	}

	public String getStatusMessage() {
		return getSetting("status-message");
	}

	public String getToolTip() {
		return getSetting("tool-tip");
	}

	public boolean isWebConfigurable() {
		return getConfigURL() != null;
	}

	public boolean isUseCurrentUser() {
		return "true".equals(getSetting("urm-required"));
	}

	public boolean isRemoveEnabled() {
		return "true".equals(getSetting("remove-enabled"));
	}

	/**
	 * @return true for a node that the user or the host added, false for one built from an XML index
	 */
	public boolean isTopLevel() {
		// Any source other than exactly "XML", including null, counts as top level.
		return !"XML".equals(connectionSettings.getSource());
	}

	private URL getURL(String name) {
		String value = getSetting(name);
		try {
			// A malformed value gives null, the same as an absent setting, so callers never see
			// the exception.
			return value == null ? null : toURL(this, value);
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/**
	 * Resolves a possibly relative URL against the element's index URL, else its config URL.
	 */
	public static URL toURL(CSWebConfigElement element, String url) throws MalformedURLException {
		String base = element.getSetting("index-url");
		if (base == null) {
			base = element.getSetting("config-url");
		}
		// A relative value resolves against the base: a base ending in /dir/index.xml with the
		// value icons/a.png gives /dir/icons/a.png. An absolute value replaces the base. With no
		// base the value must itself be absolute.
		return base == null ? new URL(url) : new URL(new URL(base), url);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CSWebConfigElement)) {
			return false;
		}
		String id = getPrimaryIdentifier();
		// Equality and hashCode depend only on node-id, and two elements without one are equal.
		return id == null ? ((CSWebConfigElement) obj).getPrimaryIdentifier() == null : id.equals(((CSWebConfigElement) obj).getPrimaryIdentifier());
	}

	@Override
	public int hashCode() {
		String id = getPrimaryIdentifier();
		return id == null ? 0 : id.hashCode();
	}
}
