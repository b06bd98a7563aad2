// Stand-in for the RICE host: the Dashboard tree of the products, saved in the view's memento.
package com.tallarix.rice.dashboardsuite;

import com.tallarix.rice.dashboardsuite.actions.OpenEditableObjectAction;
import com.tallarix.rice.dashboardsuite.tree.IActionProvider;
import com.tallarix.rice.dashboardsuite.tree.IRemovableTreeObject;
import com.tallarix.rice.dashboardsuite.tree.IToolTipProvider;
import com.tallarix.rice.dashboardsuite.tree.TreeObject;
import com.tallarix.rice.dashboardsuite.tree.TreeParent;
import com.tallarix.rice.dashboardsuite.util.IConditionallyPersistableElement;
import com.tallarix.rice.dashboardsuite.util.IImageDescriptorProvider2;
import com.tallarix.rice.dashboardsuite.util.IRefreshableObject;
import com.tallarix.rice.dashboardsuite.util.IStatusProvider;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class DashboardView extends ViewPart {
	public static final String ID = "com.tallarix.rice.dashboardsuite.dashboard";
	private static final String[] STATUS = { "OK", "WARN", "ERROR", "UNKNOWN" };
	private IMemento memento;
	private TreeViewer viewer;

	@Override
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		this.memento = memento;
	}

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent);
		final LocalResourceManager images = new LocalResourceManager(JFaceResources.getResources(), viewer.getControl());
		viewer.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object input) {
				return getChildren(input);
			}

			public Object[] getChildren(Object node) {
				return node instanceof TreeParent ? ((TreeParent) node).getChildren() : new Object[0];
			}

			public Object getParent(Object node) {
				return ((TreeObject) node).getParent();
			}

			public boolean hasChildren(Object node) {
				return getChildren(node).length > 0;
			}
		});
		viewer.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object node) {
				String text = ((TreeObject) node).getDisplayName();
				if (node instanceof IStatusProvider && !((IStatusProvider) node).isStatusSuppressed()) {
					IStatusProvider status = (IStatusProvider) node;
					text += " [" + STATUS[status.getStatus()] + ": " + status.getStatusMessage() + "]";
				}
				return text;
			}

			@Override
			public Image getImage(Object node) {
				ImageDescriptor image = node instanceof IImageDescriptorProvider2 ? ((IImageDescriptorProvider2) node).getImageDescriptor(16) : null;
				return image == null ? null : images.createImageWithDefault(image);
			}

			@Override
			public String getToolTipText(Object node) {
				return node instanceof IToolTipProvider ? ((IToolTipProvider) node).getToolTipText() : null;
			}
		});
		ColumnViewerToolTipSupport.enableFor(viewer);
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				Object node = viewer.getStructuredSelection().getFirstElement();
				IAction action = node instanceof IActionProvider ? ((IActionProvider) node).getDefaultAction() : new OpenEditableObjectAction();
				action.run();
			}
		});
		MenuManager menu = new MenuManager();
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				final Object node = viewer.getStructuredSelection().getFirstElement();
				Action refresh = new Action("Refresh") {
					@Override
					public void run() {
						((IRefreshableObject) node).refresh();
					}
				};
				refresh.setEnabled(node instanceof IRefreshableObject && ((IRefreshableObject) node).isRefreshEnabled());
				Action remove = new Action("Remove") {
					@Override
					public void run() {
						((IRemovableTreeObject) node).close();
					}
				};
				remove.setEnabled(node instanceof IRemovableTreeObject && ((IRemovableTreeObject) node).isRemoveEnabled());
				manager.add(refresh);
				manager.add(remove);
			}
		});
		viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
		getSite().setSelectionProvider(viewer);
		Activator.getDefault().getProductTreeManager().setViewer(viewer);
		viewer.setInput(Activator.getDefault().getProductTreeManager().getRoot());
		if (memento != null) {
			for (IMemento product : memento.getChildren("product")) {
				IElementFactory factory = PlatformUI.getWorkbench().getElementFactory(product.getString("factoryId"));
				if (factory != null) {
					factory.createElement(product);
				}
			}
		}
	}

	/** Saves the products that are persistable. */
	@Override
	public void saveState(IMemento memento) {
		for (TreeObject node : Activator.getDefault().getProductTreeManager().getRoot().getChildren()) {
			if (node instanceof IConditionallyPersistableElement && ((IConditionallyPersistableElement) node).isPersistable()) {
				IMemento product = memento.createChild("product");
				product.putString("factoryId", ((IConditionallyPersistableElement) node).getFactoryId());
				((IConditionallyPersistableElement) node).saveState(product);
			}
		}
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}
}
