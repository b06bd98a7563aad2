// Stand-in for the RICE host: the open identifiable objects by primary identifier.
package com.tallarix.rice.dashboardsuite.identifiable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class IdentifiableObjectRegistry {
	private final Map<String, IIdentifiableObject> objects = new ConcurrentHashMap<String, IIdentifiableObject>();
	private final List<IIdentifiableObjectListener> listeners = new CopyOnWriteArrayList<IIdentifiableObjectListener>();

	/** Registers the object until it closes and tells the registry's listeners (identifiersChanged). */
	public void addIdentifiableObject(final IIdentifiableObject object) {
		final String id = object.getPrimaryIdentifier();
		objects.put(id, object);
		object.addIdentifiableObjectListener(new IIdentifiableObjectListener() {
			public void identifiersChanged(IdentifiableObjectEvent event) {
				// registered under the identifier it had when added
			}

			public void objectClosed(IdentifiableObjectEvent event) {
				objects.remove(id, object);
			}
		});
		IdentifiableObjectEvent event = new IdentifiableObjectEvent(object);
		for (IIdentifiableObjectListener listener : listeners) {
			listener.identifiersChanged(event);
		}
	}

	public IIdentifiableObject getIdentifiableObject(String id) {
		return objects.get(id);
	}

	public void addListener(IIdentifiableObjectListener listener) {
		listeners.add(listener);
	}

	public void removeListener(IIdentifiableObjectListener listener) {
		listeners.remove(listener);
	}
}
