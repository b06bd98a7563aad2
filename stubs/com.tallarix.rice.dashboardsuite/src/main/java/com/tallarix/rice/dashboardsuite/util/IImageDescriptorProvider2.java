// Stand-in for the RICE host.
package com.tallarix.rice.dashboardsuite.util;

import org.eclipse.jface.resource.ImageDescriptor;

public interface IImageDescriptorProvider2 {
	/** @param availableSpace the icon's size in pixels */
	public ImageDescriptor getImageDescriptor(int availableSpace);
}
