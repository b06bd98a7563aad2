// Stand-in for the RICE host: the status listeners of a node, and the status its children give it.
package com.tallarix.rice.dashboardsuite.util;

import com.tallarix.rice.dashboardsuite.tree.TreeObject;
import com.tallarix.rice.dashboardsuite.tree.TreeParent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatusListenerManagerForTreeParent {
	private final TreeParent parent;
	private final List<IStatusListener> listeners = new CopyOnWriteArrayList<IStatusListener>();
	private int status;
	private String statusMessage;

	public StatusListenerManagerForTreeParent(TreeParent parent) {
		this.parent = parent;
	}

	public void addListener(IStatusListener listener) {
		listeners.add(listener);
	}

	public void removeListener(IStatusListener listener) {
		listeners.remove(listener);
	}

	/** Tells the listeners, and the tree, that the node's status changed. */
	public void fireStatusChanged(Object source, int status, String message) {
		for (IStatusListener listener : listeners) {
			listener.statusChanged(source, status, message);
		}
		parent.fireChange(source);
	}

	/** Takes the worst status of the children, with that child's message. */
	public void updateStatus(List<TreeObject> children) {
		int worst = 0;
		String message = null;
		for (TreeObject child : children) {
			if (child instanceof IStatusProvider && ((IStatusProvider) child).getStatus() > worst) {
				worst = ((IStatusProvider) child).getStatus();
				message = child.getDisplayName() + ": " + ((IStatusProvider) child).getStatusMessage();
			}
		}
		status = worst;
		statusMessage = message;
	}

	public int getStatus() {
		return status;
	}

	public String getStatusMessage() {
		return statusMessage;
	}
}
