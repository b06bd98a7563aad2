package com.tallarix.httpconfig.rice.editor;

import com.tallarix.httpconfig.core.ISimpleWebConfigElement;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

/**
 * 
 * Handles the actual IPersistable element that is used to remember a web editor
 */
public class InputPersistable implements IPersistableElement {

	private ISimpleWebConfigElement element;

	/**
	 * Constructor
	 * 
	 * @param element the element to persist
	 */
	public InputPersistable(ISimpleWebConfigElement element) {
		this.element = element;
	}

	/*
	 * (non-Javadoc)
	 * Method declared on IPersistableElement.
	 */
	public String getFactoryId() {
		// Eclipse uses this id to find the factory that rebuilds the input from the saved memento.
		return InputFactory.FACTORY_ID;
	}

	/*
	 * (non-Javadoc)
	 * Method declared on IPersistableElement.
	 */
	public void saveState(IMemento memento) {
		// Null URLs and name are skipped rather than stored, while the user flag is always
		// written.
		IMemento myRoot = memento.createChild("settings");

		if (element.getConfigURL() != null) {
			myRoot.putString("config-url", element.getConfigURL().toExternalForm());
		}
		if (element.getIconURL() != null) {
			myRoot.putString("node-image-url", element.getIconURL().toExternalForm());
		}
		if (element.getDisplayName() != null) {
			myRoot.putString("node-name", element.getDisplayName());
		}
		myRoot.putBoolean("urm-required", element.isUseCurrentUser());
	}
}
