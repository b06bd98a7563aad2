// Stand-in for the RICE dashboard suite (host, not available).
package com.tallarix.rice.dashboardsuite.identifiable;

public class IdentifiableObjectRegistryFactory {
	private static final IdentifiableObjectRegistry REGISTRY = new IdentifiableObjectRegistry();

	public static IdentifiableObjectRegistry getIdentifiableObjectRegistry() {
		return REGISTRY;
	}
}
