// Stand-in for the RICE host: a node with children.
package com.tallarix.rice.dashboardsuite.tree;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class TreeParent extends TreeObject {
	private final List<TreeObject> children = new CopyOnWriteArrayList<TreeObject>();
	private final Comparator<TreeObject> comparator;

	public TreeParent(Comparator<TreeObject> comparator) {
		this.comparator = comparator;
	}

	public Comparator<TreeObject> getComparator() {
		return comparator;
	}

	public void addChild(TreeObject child) {
		children.add(child);
		child.setParent(this);
	}

	public void removeChild(TreeObject child) {
		for (int i = children.size() - 1; i >= 0; i--) {
			if (children.get(i) == child) {
				children.remove(i);
				child.setParent(null);
			}
		}
	}

	public TreeObject[] getChildren() {
		return children.toArray(new TreeObject[0]);
	}

	public List<TreeObject> getChildList() {
		return children;
	}

	@Override
	public void fireClosed(Object closed) {
		if (closed instanceof TreeObject) {
			removeChild((TreeObject) closed);
		}
		super.fireClosed(closed);
	}
}
