/*
 * Extends the structure node with editing: it opens IdentifiableWebBasedEditor on an input that
 * wraps itself, allows this only when its element is web-configurable, and adapts to that element.
 */
package com.tallarix.httpconfig.rice.tree;

import com.tallarix.common.connection.ConnectionSettings;
import com.tallarix.httpconfig.core.IWebConfigElement;
import com.tallarix.httpconfig.rice.editor.IdentifiableWebBasedEditor;
import com.tallarix.rice.dashboardsuite.actions.OpenEditableObjectAction;
import com.tallarix.rice.dashboardsuite.editor.IEditableObject;
import com.tallarix.rice.dashboardsuite.editor.IdentifiableObjectEditorInput;
import com.tallarix.rice.dashboardsuite.tree.IActionProvider;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorInput;

public class CSWebConfigTreeObject extends CSStructureTreeObject implements
		IEditableObject, IActionProvider
{
	private IEditorInput input;

	public CSWebConfigTreeObject(ConnectionSettings connectionSettings)
	{
		super(connectionSettings);
	}

	
	public String getEditorID()
	{
		return IdentifiableWebBasedEditor.ID;
	}

	
	public IEditorInput getEditorInput()
	{
		// Each call builds a fresh input; the field keeps only the most recent one.
		input = new IdentifiableObjectEditorInput(this);
        return input;
	}

	
	public boolean isEditorEnabled()
	{
		return getWebElement().isWebConfigurable();
	}

	
	public IAction getDefaultAction()
	{
		return new OpenEditableObjectAction();
	}

	
	@Override
	public Object getAdapter(Class adapter)
	{
		// Returns the web element for IWebConfigElement or for any class the element is an
		// instance of; other adapter requests go to the superclass.
		if (IWebConfigElement.class.equals(adapter) || 
				adapter.isInstance(getWebElement()))
		{
			return getWebElement();
		}			
		return super.getAdapter(adapter);
	}
	
}
