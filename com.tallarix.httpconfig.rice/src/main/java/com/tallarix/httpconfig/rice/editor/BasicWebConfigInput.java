/*
 * Editor input wrapping one ISimpleWebConfigElement, marked as already set at construction so no
 * delayed loading is needed. Name, icon and tooltip are read from the element. Equality and hash
 * code also follow the element, so two inputs built for equal elements count as the same input.
 */
package com.tallarix.httpconfig.rice.editor;

import com.tallarix.httpconfig.core.ISimpleWebConfigElement;
import com.tallarix.httpconfig.core.IWebConfigElement;
import com.tallarix.rice.dashboardsuite.Activator;
import com.tallarix.rice.dashboardsuite.editor.DelayedInput;
import com.tallarix.rice.dashboardsuite.editor.IDelayedInput;
import com.tallarix.rice.dashboardsuite.tree.IToolTipProvider;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;

public class BasicWebConfigInput extends DelayedInput
	implements IDelayedInput {

	private ISimpleWebConfigElement element;

	public BasicWebConfigInput(ISimpleWebConfigElement element){
		this.element = element;
		// Input counts as available right away.
		super.setInputSet(true);
	}

	public void editorClosed() {
	}

	/**
	 * True whenever an element was given; the element itself is not queried.
	 */
	public boolean exists() {
		if(element != null){
			return true;
		}
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		URL urlValue = element.getIconURL();
		if(urlValue != null){
			return ImageDescriptor.createFromURL(urlValue);
		}
		// Fallback icon is looked up through the dashboard suite's plug-in activator.
		return Activator.getImageDescriptor("icons/internet_16.png");
	}

	public String getName() {
		return element.getDisplayName();
	}

	public IPersistableElement getPersistable() {
		return new InputPersistable(element);
	}

	public String getToolTipText() {
		// Tooltip order: the "tool-tip" setting, else a provider's text, else the display name. An
		// IWebConfigElement never reaches the IToolTipProvider branch.
		if(element instanceof IWebConfigElement){
			IWebConfigElement wce = (IWebConfigElement)element;
			String toolTip = wce.getSetting("tool-tip");
			if(toolTip != null){
				return toolTip;
			}
		}
		else if (element instanceof IToolTipProvider){
			IToolTipProvider tp = (IToolTipProvider)element;
			String toolTip = tp.getToolTipText();
			if(toolTip != null){
				return toolTip;
			}
		}
		return getName();
	}

	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {
		// Any type the element already implements returns the element itself.
		if(adapter.isInstance(element)){
			return element;
		}
		return super.getAdapter(adapter);
	}

	public ISimpleWebConfigElement getElement() {
		return element;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null){
			return false;
		}
		// Exact class match, so a subclass instance never equals a base instance.
		if(!obj.getClass().equals(getClass())){
			return false;
		}
		return element.equals(((BasicWebConfigInput)obj).getElement());
	}

	@Override
	public int hashCode() {
		// Derived from the element's hash, matching equals.
		return element.hashCode() + 1;
	}

}
