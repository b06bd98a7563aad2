// Stand-in for the RICE host: rebuilds a saved top-level node as a product.
package com.tallarix.rice.dashboardsuite.tree;

import com.tallarix.common.connection.rice.util.ConnectionSettingsPersistable;
import com.tallarix.rice.dashboardsuite.Activator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

public class CSTreeObjectElementFactory implements IElementFactory {
	public IAdaptable createElement(IMemento memento) {
		return Activator.getDefault().getProductTreeManager().addProduct(
				ConnectionSettingsPersistable.restore(memento.getChild("connectionSettings")), true);
	}
}
