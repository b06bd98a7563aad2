// Stand-in for the RICE host.
package com.tallarix.rice.dashboardsuite.identifiable;

public interface IIdentifiableObjectListener {
	/** The object's identifiers changed; told by the registry when an object is registered. */
	public void identifiersChanged(IdentifiableObjectEvent event);

	public void objectClosed(IdentifiableObjectEvent event);
}
