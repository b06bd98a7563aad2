// Stand-in for the RICE host: a node of the dashboard tree.
package com.tallarix.rice.dashboardsuite.tree;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.PlatformObject;

public abstract class TreeObject extends PlatformObject {
	private TreeParent parent;
	private final Map<String, Object> clientProperties = new ConcurrentHashMap<String, Object>();

	public abstract String getDisplayName();

	public void setParent(TreeParent parent) {
		this.parent = parent;
	}

	public TreeParent getParent() {
		return parent;
	}

	public Object getClientProperty(String key) {
		return clientProperties.get(key);
	}

	public void putClientProperty(String key, Object value) {
		clientProperties.put(key, value);
	}

	/** Tells the tree that the object changed: passed up to the root, which repaints. */
	public void fireChange(Object changed) {
		TreeParent parent = this.parent;
		if (parent != null) {
			parent.fireChange(changed);
		}
	}

	/** Tells the tree that the object closed: its parent drops it. */
	public void fireClosed(Object closed) {
		TreeParent parent = this.parent;
		if (parent != null) {
			parent.fireClosed(closed);
		}
	}
}
