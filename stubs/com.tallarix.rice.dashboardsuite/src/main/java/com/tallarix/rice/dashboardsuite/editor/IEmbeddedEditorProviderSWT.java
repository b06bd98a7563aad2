// Stand-in for the RICE host.
package com.tallarix.rice.dashboardsuite.editor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PartInitException;
import org.w3c.dom.Element;

public interface IEmbeddedEditorProviderSWT extends IEmbeddedEditorProvider {
	/** Creates the editor in the panel; memento is its saved state, or null. */
	public IEmbeddedEditor createContents(Composite parent, Element memento) throws PartInitException;
}
