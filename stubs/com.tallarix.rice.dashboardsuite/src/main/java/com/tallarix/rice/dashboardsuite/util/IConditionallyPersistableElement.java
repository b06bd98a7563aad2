// Stand-in for the RICE host: a node that is saved only when isPersistable says so.
package com.tallarix.rice.dashboardsuite.util;

import org.eclipse.ui.IPersistableElement;

public interface IConditionallyPersistableElement extends IPersistableElement {
	public boolean isPersistable();
}
