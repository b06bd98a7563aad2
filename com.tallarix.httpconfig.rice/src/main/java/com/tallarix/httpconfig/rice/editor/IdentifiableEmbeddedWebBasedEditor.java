/*
 * Extends the embedded web editor so that, once the delayed input resolves, it also listens to the
 * input's identifiable object. An identifier change forces the configured page to reload. A close
 * clears the config element and waits for new input. Before a new listener is added, the one on
 * the previous object is removed, and dispose removes it again.
 */
package com.tallarix.httpconfig.rice.editor;

import com.tallarix.rice.dashboardsuite.editor.IDelayedInput;
import com.tallarix.rice.dashboardsuite.identifiable.IIdentifiableObject;
import com.tallarix.rice.dashboardsuite.identifiable.IIdentifiableObjectListener;
import com.tallarix.rice.dashboardsuite.identifiable.IdentifiableObjectEvent;

public class IdentifiableEmbeddedWebBasedEditor extends EmbeddedWebBasedEditor {
	private IIdentifiableObject currentObj  = null;
	private IIdentifiableObjectListener identifiableObjectListener = null;
	
	@Override
	public void inputInitialized(IDelayedInput input) {	
		IIdentifiableObject obj = (IIdentifiableObject) input.getAdapter(IIdentifiableObject.class);
		if (obj != null) {
			if (currentObj != null) {
				if (identifiableObjectListener != null) {
					currentObj.removeIdentifiableObjectListener(identifiableObjectListener);
				}
			}
			
			identifiableObjectListener = new IIdentifiableObjectListener() {
				@Override
				public void identifiersChanged(IdentifiableObjectEvent event) {
					updateInformation(true);
				}

				@Override
				public void objectClosed(IdentifiableObjectEvent event) {
					// With a null element, updateInformation sets the title to "Unknown Config
					// Element". Re-adding the delayed-input listener lets a later inputInitialized
					// supply a fresh element.
					setWebConfigElement(null);
					(( IDelayedInput ) getEditorInput()).addDelayedInputListener(IdentifiableEmbeddedWebBasedEditor.this);
					
					if (getConfigElement() == null && getBrowser() != null) {
						getBrowser().setText("<html><title>" + getEditorInput().getName() + "</title><body>" + 
								"<center><strong>Attempting to locate web config element</strong></center>" + "</body></html>");
					}
				}			
			};
			obj.addIdentifiableObjectListener(identifiableObjectListener);
			currentObj = obj;
		}
		
		// Runs whether or not an identifiable object was found, so the config element is still
		// applied.
		super.inputInitialized(input);
	}

	@Override
	public void dispose() {
		if (currentObj != null) {
			currentObj.removeIdentifiableObjectListener(identifiableObjectListener);
		}
		super.dispose();
	}
}
