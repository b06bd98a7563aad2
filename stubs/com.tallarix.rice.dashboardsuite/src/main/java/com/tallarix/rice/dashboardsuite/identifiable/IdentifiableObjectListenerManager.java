// Stand-in for the RICE host: the listeners of one identifiable object.
package com.tallarix.rice.dashboardsuite.identifiable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IdentifiableObjectListenerManager {
	private final IIdentifiableObject object;
	private final List<IIdentifiableObjectListener> listeners = new CopyOnWriteArrayList<IIdentifiableObjectListener>();

	public IdentifiableObjectListenerManager(IIdentifiableObject object) {
		this.object = object;
	}

	public void addListener(IIdentifiableObjectListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(IIdentifiableObjectListener listener) {
		listeners.remove(listener);
	}

	public void removeAllListeners() {
		listeners.clear();
	}

	/** Tells the listeners, in the order they were added, that the object closed. */
	public void fireObjectClosed(IIdentifiableObject closed) {
		IdentifiableObjectEvent event = new IdentifiableObjectEvent(closed != null ? closed : object);
		for (IIdentifiableObjectListener listener : listeners) {
			listener.objectClosed(event);
		}
	}
}
