// Stand-in for the RICE host: a node with children that saves itself in the dashboard's memento.
package com.tallarix.rice.dashboardsuite.tree;

import java.util.Comparator;

import org.eclipse.ui.IPersistableElement;

public abstract class PersistableTreeParent extends TreeParent implements IPersistableElement {
	public PersistableTreeParent(Comparator<TreeObject> comparator) {
		super(comparator);
	}
}
