// Stand-in for the RICE host: sorts nodes by category, then name.
package com.tallarix.rice.dashboardsuite.tree;

import java.util.Comparator;
import java.util.Objects;

public class ConnectableTreeObjectComparator implements Comparator<TreeObject> {
	private static final ConnectableTreeObjectComparator DEFAULT = new ConnectableTreeObjectComparator();

	public static ConnectableTreeObjectComparator getDefault() {
		return DEFAULT;
	}

	public int compare(TreeObject a, TreeObject b) {
		int byCategory = Objects.toString(category(a), "").compareTo(Objects.toString(category(b), ""));
		return byCategory != 0 ? byCategory : Objects.toString(a.getDisplayName(), "").compareToIgnoreCase(Objects.toString(b.getDisplayName(), ""));
	}

	private static String category(TreeObject o) {
		return o instanceof IConnectableTreeObject ? ((IConnectableTreeObject) o).getCategory() : null;
	}
}
