// Stand-in for the RICE host: loads the image at a URL; canceled when it can't.
package com.tallarix.rice.dashboardsuite.ui;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;

public class DelayedURLImageDescriptor extends DelayedImageDescriptor {
	private final URL url;

	public DelayedURLImageDescriptor(final URL url, ImageDescriptor fallback, final IDelayedImageListener listener) {
		super(fallback);
		this.url = url;
		Thread loader = new Thread("Image " + url) {
			@Override
			public void run() {
				ImageData data = ImageDescriptor.createFromURL(url).getImageData(100);
				if (data == null) {
					cancel();
				} else {
					imageLoaded(ImageDescriptor.createFromImageData(data.width > 16 ? data.scaledTo(16, 16) : data), listener);
				}
			}
		};
		loader.setDaemon(true);
		loader.start();
	}

	public URL getURL() {
		return url;
	}
}
