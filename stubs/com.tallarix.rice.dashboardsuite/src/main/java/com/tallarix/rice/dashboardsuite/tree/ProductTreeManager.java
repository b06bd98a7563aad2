// Stand-in for the RICE host: the products at the root of the dashboard tree.
package com.tallarix.rice.dashboardsuite.tree;

import com.tallarix.common.connection.ConnectionSettings;
import com.tallarix.common.connection.IUpdateableConnectable;
import com.tallarix.rice.dashboardsuite.Activator;

import java.util.Arrays;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Display;

public class ProductTreeManager {
	public static final String FACTORIES = "com.tallarix.rice.dashboardsuite.treeObjectFactories";
	private volatile StructuredViewer viewer;
	private final TreeParent root = new TreeParent(ConnectableTreeObjectComparator.getDefault()) {
		public String getDisplayName() {
			return "Products";
		}

		@Override
		public TreeObject[] getChildren() {
			TreeObject[] products = super.getChildren();
			Arrays.sort(products, getComparator());
			return products;
		}

		@Override
		public void fireChange(Object changed) {
			final StructuredViewer viewer = ProductTreeManager.this.viewer;
			if (viewer != null) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (!viewer.getControl().isDisposed()) {
							viewer.refresh();
						}
					}
				});
			}
		}

		@Override
		public void fireClosed(Object closed) {
			super.fireClosed(closed);
			fireChange(closed);
		}
	};

	public TreeParent getRoot() {
		return root;
	}

	/** The viewer that shows the tree and repaints on changes. */
	public void setViewer(StructuredViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * Adds the product of the settings, or updates the product of the same connection.
	 * @return the product, or null if no factory takes the settings
	 */
	public TreeObject addProduct(ConnectionSettings cs, boolean topLevel) {
		for (TreeObject product : root.getChildren()) {
			if (product instanceof IConnectableTreeObject && ((IConnectableTreeObject) product).isConnectionMatch(cs)) {
				if (product instanceof IUpdateableConnectable) {
					((IUpdateableConnectable) product).updateConnectionSettings(cs);
				}
				root.fireChange(product);
				return product;
			}
		}
		try {
			TreeObject product = createTreeObject(cs);
			if (topLevel) {
				product.putClientProperty("TopLevelObject", Boolean.TRUE);
			}
			root.addChild(product);
			root.fireChange(product);
			return product;
		} catch (CoreException e) {
			Activator.getDefault().getLog().log(e.getStatus());
			return null;
		}
	}

	/** Builds a node through the first registered ICSTreeObjectFactory that takes the settings. */
	public static TreeObject createTreeObject(ConnectionSettings cs) throws CoreException {
		for (IConfigurationElement factory : Platform.getExtensionRegistry().getConfigurationElementsFor(FACTORIES)) {
			TreeObject node = ((ICSTreeObjectFactory) factory.createExecutableExtension("class")).getTreeObject(cs);
			if (node != null) {
				return node;
			}
		}
		throw new CoreException(Status.error("No tree object for equipment type " + cs.getSetting("equipmentType")));
	}
}
