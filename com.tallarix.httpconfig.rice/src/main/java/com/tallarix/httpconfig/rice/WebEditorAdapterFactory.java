/*
 * Adapts web-configurable ISimpleWebConfigElement objects to the dashboard suite's editor hooks. A
 * request for IEditableObject opens a full BasicWebBasedEditor on a BasicWebConfigInput wrapping
 * the element. A request for either embedded-provider type returns a factory that builds an
 * EmbeddedWebBasedEditor inside a given composite. Any other object or type, or an element that is
 * not web-configurable, gets null.
 */
package com.tallarix.httpconfig.rice;

import com.tallarix.httpconfig.core.ISimpleWebConfigElement;
import com.tallarix.httpconfig.rice.editor.BasicWebBasedEditor;
import com.tallarix.httpconfig.rice.editor.BasicWebConfigInput;
import com.tallarix.httpconfig.rice.editor.EmbeddedWebBasedEditor;
import com.tallarix.rice.dashboardsuite.editor.IEditableObject;
import com.tallarix.rice.dashboardsuite.editor.IEmbeddedEditor;
import com.tallarix.rice.dashboardsuite.editor.IEmbeddedEditorProvider;
import com.tallarix.rice.dashboardsuite.editor.IEmbeddedEditorProviderSWT;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PartInitException;
import org.w3c.dom.Element;

public class WebEditorAdapterFactory implements IAdapterFactory {

	public Object getAdapter(Object adaptableObject, @SuppressWarnings("rawtypes") Class adapterType) {
		if( adaptableObject instanceof ISimpleWebConfigElement){
			final ISimpleWebConfigElement webConfig = (ISimpleWebConfigElement)adaptableObject;
			// Elements that report they are not web-configurable fall through to null for every
			// adapter type.
			if( webConfig.isWebConfigurable()){
				if(IEditableObject.class.equals(adapterType)){
					// Each call returns a new object that captures the element; a new input is
					// built each time getEditorInput is asked.
					return new IEditableObject() {
						
						public boolean isEditorEnabled() {
							return true;
						}
						
						public IEditorInput getEditorInput() {
							return new BasicWebConfigInput(webConfig);
						}
						
						public String getEditorID() {
							return BasicWebBasedEditor.ID;
						}
					};
				}
				else if(IEmbeddedEditorProvider.class.equals(adapterType) ||
						IEmbeddedEditorProviderSWT.class.equals(adapterType)	){
					// A single SWT provider answers both IEmbeddedEditorProvider and
					// IEmbeddedEditorProviderSWT requests.
					return new IEmbeddedEditorProviderSWT(){

						// The memento is not read. Each call builds a separate editor, which must
						// be initialised with its input before its controls are created.
						public IEmbeddedEditor createContents(Composite parent,
								Element memento) throws PartInitException {					
							EmbeddedWebBasedEditor editor = new EmbeddedWebBasedEditor();
							editor.init(new BasicWebConfigInput(webConfig));
							editor.createPartControl(parent);
							
							return new IEmbeddedEditor(){

								// Closing disposes the embedded editor the caller got from
								// createContents.
								public void close() {
									editor.dispose();
								}

								// Nothing is written to the memento, so no state survives a save
								// and restore.
								public void saveState(Element memento) {
								}};
						}
					};
				}
			}
		}
		return null;
	}

	/**
	 * These are the types getAdapter can return a non-null result for.
	 */
	public Class[] getAdapterList() {
		return new Class[]{
				IEditableObject.class,
				IEmbeddedEditorProvider.class,
				IEmbeddedEditorProviderSWT.class};
	}

}
