// Stand-in for the RICE dashboard suite (host, not available).
package com.tallarix.rice.dashboardsuite.util;

import org.eclipse.jface.resource.ImageDescriptor;

public interface IImageDescriptorProvider2 {
	/** @param availableSpace the icon's size in pixels */
	public ImageDescriptor getImageDescriptor(int availableSpace);
}
