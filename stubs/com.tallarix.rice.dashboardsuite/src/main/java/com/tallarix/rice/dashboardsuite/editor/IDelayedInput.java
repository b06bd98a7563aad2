// Stand-in for the RICE host: an editor input whose object may come later, or go and come back.
package com.tallarix.rice.dashboardsuite.editor;

import org.eclipse.ui.IEditorInput;

public interface IDelayedInput extends IEditorInput {
	/** The listener is told once, when the input is set (at once if it is set already). */
	public void addDelayedInputListener(IDelayedInputListener listener);

	public void editorClosed();
}
