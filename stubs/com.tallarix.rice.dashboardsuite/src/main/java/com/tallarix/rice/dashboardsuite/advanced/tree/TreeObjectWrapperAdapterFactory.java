// Stand-in for the RICE host: gives the tree objects of one class the embedded editors of the objects they wrap.
package com.tallarix.rice.dashboardsuite.advanced.tree;

import com.tallarix.rice.dashboardsuite.editor.IEmbeddedEditorProvider;
import com.tallarix.rice.dashboardsuite.editor.IEmbeddedEditorProviderSWT;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.Platform;

public class TreeObjectWrapperAdapterFactory implements IAdapterFactory {
	@SuppressWarnings("rawtypes")
	private final Class treeObjectClass;

	@SuppressWarnings("rawtypes")
	public TreeObjectWrapperAdapterFactory(Class treeObjectClass) {
		this.treeObjectClass = treeObjectClass;
	}

	public void register() {
		Platform.getAdapterManager().registerAdapters(this, treeObjectClass);
	}

	public void unregister() {
		Platform.getAdapterManager().unregisterAdapters(this, treeObjectClass);
	}

	/** The wrapped object is the one that the tree object hands out for Object. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		Object wrapped = ((IAdaptable) adaptableObject).getAdapter(Object.class);
		return wrapped == null || wrapped == adaptableObject ? null : Adapters.adapt(wrapped, adapterType);
	}

	@SuppressWarnings("rawtypes")
	public Class[] getAdapterList() {
		return new Class[] { IEmbeddedEditorProvider.class, IEmbeddedEditorProviderSWT.class };
	}
}
