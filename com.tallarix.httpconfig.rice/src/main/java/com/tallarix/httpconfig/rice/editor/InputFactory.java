/*
 * Rebuilds a web config editor input from the "settings" child that InputPersistable writes. It
 * turns the stored strings back into URLs, a name and a user flag, and wraps them in a fixed
 * element.
 */
package com.tallarix.httpconfig.rice.editor;

import com.tallarix.httpconfig.core.ISimpleWebConfigElement;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

/**
 * Factory that can reassemble a web editor from a memento
 */
public class InputFactory implements IElementFactory {
	public static final String FACTORY_ID = "com.tallarix.httpconfig.rice.editor.InputFactory";

	public InputFactory() {
	}

	public IAdaptable createElement(IMemento memento) {
		IMemento myRoot = memento.getChild("settings");

		try {
			final URL configURL = new URL(myRoot.getString("config-url"));
			// saveState skips a null icon URL. In that case getString returns null and new
			// URL(null) throws MalformedURLException, so the factory returns null.
			final URL iconURL = new URL(myRoot.getString("node-image-url"));
			final String displayName = myRoot.getString("node-name");
			final Boolean useCurrentUser = myRoot.getBoolean("urm-required");

			return new BasicWebConfigInput(
					new ISimpleWebConfigElement() { 

				public boolean isUseCurrentUser() {
					// A missing "urm-required" key gives null here, which counts as false.
					return (useCurrentUser != null)?(useCurrentUser.booleanValue()):false;	
				}

				public URL getConfigURL() {
					return configURL;
				}

				public String getDisplayName() { 
					return displayName; 
				}

				public URL getIconURL() { 
					return iconURL; 
				}

				// Always true, so updateInformation loads the stored config URL rather than the
				// waiting page.
				public boolean isWebConfigurable() { 
					return true; 
				}				
			});
		} catch (MalformedURLException e) {
			// Return nothing
			return null;
		}
	}
}
