package com.tallarix.httpconfig.example;

import com.tallarix.common.connection.ConnectionSettings;
import com.tallarix.httpconfig.core.ISimpleWebConfigElement;
import com.tallarix.rice.dashboardsuite.tree.ICSTreeObjectFactory;
import com.tallarix.rice.dashboardsuite.tree.TreeObject;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Example: a dashboard node of another plug-in that has a web configuration page.
 * WebEditorAdapterFactory gives it its editor and its embedded panel.
 */
public class ExampleWebNode extends TreeObject implements ISimpleWebConfigElement {

	private final ConnectionSettings cs;

	public ExampleWebNode(ConnectionSettings cs) {
		this.cs = cs;
	}

	public String getDisplayName() {
		return cs.getSetting("node-name");
	}

	/**
	 * Configurable only when config-url is present and parses as a URL.
	 */
	public boolean isWebConfigurable() {
		return getConfigURL() != null;
	}

	public URL getConfigURL() {
		return toURL(cs.getSetting("config-url"));
	}

	public URL getIconURL() {
		return toURL(cs.getSetting("node-image-url"));
	}

	public boolean isUseCurrentUser() {
		// Only the exact text "true" counts; an absent or different value means false.
		return "true".equals(cs.getSetting("urm-required"));
	}

	/**
	 * Gives null for an absent or malformed value instead of throwing.
	 */
	private static URL toURL(String url) {
		try {
			return url == null ? null : new URL(url);
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/** Builds the nodes of equipmentType web-example. */
	public static class Factory implements ICSTreeObjectFactory {
		public TreeObject getTreeObject(ConnectionSettings cs) {
			// Gives null for any other type. cs must not be null, since its setting is read here.
			return "web-example".equals(cs.getSetting("equipmentType")) ? new ExampleWebNode(cs) : null;
		}
	}
}
