// Stand-in for the RICE host.
package com.tallarix.rice.dashboardsuite.editor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;

public abstract class DelayedInput implements IDelayedInput {
	private boolean inputSet;
	private final List<IDelayedInputListener> waiting = new ArrayList<IDelayedInputListener>();

	public void addDelayedInputListener(IDelayedInputListener listener) {
		synchronized (this) {
			if (!inputSet) {
				if (!waiting.contains(listener)) {
					waiting.add(listener);
				}
				return;
			}
		}
		listener.inputInitialized(this);
	}

	/** When the input becomes set, the waiting listeners are told, once. */
	public void setInputSet(boolean set) {
		List<IDelayedInputListener> told;
		synchronized (this) {
			inputSet = set;
			if (!set) {
				return;
			}
			told = new ArrayList<IDelayedInputListener>(waiting);
			waiting.clear();
		}
		for (IDelayedInputListener listener : told) {
			listener.inputInitialized(this);
		}
	}

	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}
}
