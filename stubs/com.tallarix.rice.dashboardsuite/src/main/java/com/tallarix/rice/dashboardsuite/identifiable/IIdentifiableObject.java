// Stand-in for the RICE host: an object known by an identifier that outlives it.
package com.tallarix.rice.dashboardsuite.identifiable;

public interface IIdentifiableObject {
	public String getPrimaryIdentifier();

	public void addIdentifiableObjectListener(IIdentifiableObjectListener listener);

	public void removeIdentifiableObjectListener(IIdentifiableObjectListener listener);
}
