// Stand-in for the RICE host: an editor input bound to the open object of an identifier.
package com.tallarix.rice.dashboardsuite.editor;

import com.tallarix.rice.dashboardsuite.identifiable.IIdentifiableObject;
import com.tallarix.rice.dashboardsuite.identifiable.IIdentifiableObjectListener;
import com.tallarix.rice.dashboardsuite.identifiable.IdentifiableObjectEvent;
import com.tallarix.rice.dashboardsuite.identifiable.IdentifiableObjectRegistryFactory;
import com.tallarix.rice.dashboardsuite.tree.TreeObject;
import com.tallarix.rice.dashboardsuite.util.IImageDescriptorProvider2;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;

public class IdentifiableObjectEditorInput extends DelayedInput {
	private final String id;
	private final String name;
	private volatile IIdentifiableObject current;
	private final IIdentifiableObjectListener listener = new IIdentifiableObjectListener() {
		public void identifiersChanged(IdentifiableObjectEvent event) {
			IIdentifiableObject object = (IIdentifiableObject) event.getSource();
			if (current == null && object.getPrimaryIdentifier().equals(id)) {
				bind(object);
			}
		}

		public void objectClosed(IdentifiableObjectEvent event) {
			current = null;
			setInputSet(false);
		}
	};

	public IdentifiableObjectEditorInput(IIdentifiableObject object) {
		id = object.getPrimaryIdentifier();
		name = object instanceof TreeObject ? ((TreeObject) object).getDisplayName() : id;
		IdentifiableObjectRegistryFactory.getIdentifiableObjectRegistry().addListener(listener);
		bind(object);
	}

	private void bind(IIdentifiableObject object) {
		current = object;
		object.addIdentifiableObjectListener(listener);
		setInputSet(true);
	}

	public void editorClosed() {
		IdentifiableObjectRegistryFactory.getIdentifiableObjectRegistry().removeListener(listener);
		IIdentifiableObject object = current;
		if (object != null) {
			object.removeIdentifiableObjectListener(listener);
		}
	}

	/** The adapters of the bound object. */
	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter) {
		IIdentifiableObject object = current;
		return object != null ? Adapters.adapt(object, adapter) : super.getAdapter(adapter);
	}

	public boolean exists() {
		return true;
	}

	public ImageDescriptor getImageDescriptor() {
		IIdentifiableObject object = current;
		return object instanceof IImageDescriptorProvider2 ? ((IImageDescriptorProvider2) object).getImageDescriptor(16) : null;
	}

	public String getName() {
		return name;
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		return obj == this || (id != null && obj instanceof IdentifiableObjectEditorInput && id.equals(((IdentifiableObjectEditorInput) obj).id));
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
