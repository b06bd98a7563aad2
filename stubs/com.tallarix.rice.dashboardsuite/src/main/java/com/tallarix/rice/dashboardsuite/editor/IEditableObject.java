// Stand-in for the RICE host: an object that opens in an editor.
package com.tallarix.rice.dashboardsuite.editor;

import org.eclipse.ui.IEditorInput;

public interface IEditableObject {
	public boolean isEditorEnabled();

	public IEditorInput getEditorInput();

	public String getEditorID();
}
