// Stand-in for the RICE host: opens the IEditableObject selected in the Dashboard tree in its editor.
package com.tallarix.rice.dashboardsuite.actions;

import com.tallarix.rice.dashboardsuite.Activator;
import com.tallarix.rice.dashboardsuite.DashboardView;
import com.tallarix.rice.dashboardsuite.editor.IEditableObject;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class OpenEditableObjectAction extends Action {
	public OpenEditableObjectAction() {
		super("Open");
	}

	@Override
	public void run() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		ISelection selection = window.getSelectionService().getSelection(DashboardView.ID);
		if (!(selection instanceof IStructuredSelection)) {
			return;
		}
		IEditableObject editable = Adapters.adapt(((IStructuredSelection) selection).getFirstElement(), IEditableObject.class);
		if (editable != null && editable.isEditorEnabled()) {
			try {
				window.getActivePage().openEditor(editable.getEditorInput(), editable.getEditorID());
			} catch (PartInitException e) {
				Activator.getDefault().getLog().log(e.getStatus());
			}
		}
	}
}
