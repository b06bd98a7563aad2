// Stand-in for the RICE host: the Panel, showing the embedded editor of the node selected in the Dashboard tree.
package com.tallarix.rice.dashboardsuite;

import com.tallarix.rice.dashboardsuite.editor.IEmbeddedEditor;
import com.tallarix.rice.dashboardsuite.editor.IEmbeddedEditorProviderSWT;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

public class PanelView extends ViewPart implements ISelectionListener {
	public static final String ID = "com.tallarix.rice.dashboardsuite.panel";
	private Composite panel;
	private IEmbeddedEditor current;

	@Override
	public void createPartControl(Composite parent) {
		panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new FillLayout());
		getSite().getPage().addSelectionListener(DashboardView.ID, this);
	}

	/** Closes the current embedded editor and opens the one of the newly selected node. */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		if (current != null) {
			current.close();
			current = null;
		}
		Object node = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
		IEmbeddedEditorProviderSWT provider = Adapters.adapt(node, IEmbeddedEditorProviderSWT.class);
		if (provider != null) {
			try {
				current = provider.createContents(panel, null);
			} catch (PartInitException e) {
				Activator.getDefault().getLog().log(e.getStatus());
			}
			panel.layout(true, true);
		}
	}

	@Override
	public void dispose() {
		getSite().getPage().removeSelectionListener(DashboardView.ID, this);
		selectionChanged(null, null);
		super.dispose();
	}

	@Override
	public void setFocus() {
		panel.setFocus();
	}
}
