// Stand-in for the RICE host: its plug-in, with the product tree and the application properties.
package com.tallarix.rice.dashboardsuite;

import com.tallarix.rice.dashboardsuite.tree.ProductTreeManager;
import com.tallarix.rice.dashboardsuite.util.props.IApplicationPropertyChangeListener;

import java.beans.PropertyChangeEvent;
import java.util.Arrays;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

public class Activator extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "com.tallarix.rice.dashboardsuite";
	private static Activator plugin;
	private final ProductTreeManager productTreeManager = new ProductTreeManager();

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	public ProductTreeManager getProductTreeManager() {
		return productTreeManager;
	}

	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * Sets an application property (kept as a system property, such as urm.currentuser, the logged-in user)
	 * and tells the IApplicationPropertyChangeListener services that name it.
	 */
	public void setApplicationProperty(String name, String value) throws InvalidSyntaxException {
		String old = System.getProperty(name);
		if (value == null) {
			System.clearProperty(name);
		} else {
			System.setProperty(name, value);
		}
		BundleContext context = getBundle().getBundleContext();
		ServiceReference<?>[] references = context.getServiceReferences(IApplicationPropertyChangeListener.class.getName(), null);
		for (ServiceReference<?> reference : references == null ? new ServiceReference<?>[0] : references) {
			IApplicationPropertyChangeListener listener = (IApplicationPropertyChangeListener) context.getService(reference);
			if (listener != null && Arrays.asList(listener.getPropertyNames()).contains(name)) {
				listener.propertyChange(new PropertyChangeEvent(this, name, old, value));
			}
			context.ungetService(reference);
		}
	}
}
