// Stand-in for the RICE host: an image that is loaded in the background, with a fallback until then.
package com.tallarix.rice.dashboardsuite.ui;

import org.eclipse.jface.resource.ImageDescriptor;

public abstract class DelayedImageDescriptor {
	private final ImageDescriptor fallback;
	private volatile ImageDescriptor loaded;
	private volatile boolean canceled;

	protected DelayedImageDescriptor(ImageDescriptor fallback) {
		this.fallback = fallback;
	}

	/** @return the loaded image, the fallback until it is there */
	public ImageDescriptor getDescriptorToUse() {
		ImageDescriptor loaded = this.loaded;
		return loaded != null ? loaded : fallback;
	}

	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/** Takes the loaded image and tells the listener, unless canceled. */
	protected void imageLoaded(ImageDescriptor image, IDelayedImageListener listener) {
		if (!canceled) {
			loaded = image;
			listener.imageReady(this);
		}
	}
}
