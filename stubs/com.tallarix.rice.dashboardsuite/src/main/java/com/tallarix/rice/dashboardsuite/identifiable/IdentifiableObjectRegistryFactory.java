// Stand-in for the RICE host.
package com.tallarix.rice.dashboardsuite.identifiable;

public class IdentifiableObjectRegistryFactory {
	private static final IdentifiableObjectRegistry REGISTRY = new IdentifiableObjectRegistry();

	public static IdentifiableObjectRegistry getIdentifiableObjectRegistry() {
		return REGISTRY;
	}
}
