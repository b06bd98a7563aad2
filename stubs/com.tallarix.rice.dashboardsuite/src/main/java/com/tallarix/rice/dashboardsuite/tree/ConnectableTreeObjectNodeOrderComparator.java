// Stand-in for the RICE host: keeps nodes in the order of their XML index ("node-order"), the others after them by category and name.
package com.tallarix.rice.dashboardsuite.tree;

import java.util.Comparator;

public class ConnectableTreeObjectNodeOrderComparator implements Comparator<TreeObject> {
	private static final ConnectableTreeObjectNodeOrderComparator DEFAULT = new ConnectableTreeObjectNodeOrderComparator();

	public static ConnectableTreeObjectNodeOrderComparator getDefault() {
		return DEFAULT;
	}

	public int compare(TreeObject a, TreeObject b) {
		int byOrder = Integer.compare(order(a), order(b));
		return byOrder != 0 ? byOrder : ConnectableTreeObjectComparator.getDefault().compare(a, b);
	}

	private static int order(TreeObject o) {
		String order = o instanceof IConnectableTreeObject ? ((IConnectableTreeObject) o).getConnectionSettings().getSetting("node-order") : null;
		return order == null ? Integer.MAX_VALUE : Integer.parseInt(order);
	}
}
