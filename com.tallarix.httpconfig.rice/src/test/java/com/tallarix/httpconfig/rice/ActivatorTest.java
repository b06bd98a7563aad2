/*
 * Checks that the plug-in's Activator registers, when it starts, the adapter factory that gives a
 * web node an IEmbeddedEditorProviderSWT, and unregisters it when it stops. It does this by asking
 * the platform adapter manager for that adapter before the stop, between stop and start, and after
 * the start.
 */
package com.tallarix.httpconfig.rice;

import static com.tallarix.httpconfig.rice.TestSupport.settings;
import static org.junit.Assert.*;

import com.tallarix.httpconfig.rice.tree.CSWebConfigTreeObject;
import com.tallarix.rice.dashboardsuite.editor.IEmbeddedEditorProviderSWT;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.BundleContext;
import org.junit.Test;

public class ActivatorTest {

	/** Stops the running Activator, then starts a new one in its place. */
	@Test
	public void startRegistersTheWrapperAdapterFactoryAndStopUnregistersIt() throws Exception {
		CSWebConfigTreeObject node = new CSWebConfigTreeObject(settings("config-url", "http://127.0.0.1:1/"));
		BundleContext context = Activator.getDefault().getBundle().getBundleContext();
		assertNotNull(Platform.getAdapterManager().getAdapter(node, IEmbeddedEditorProviderSWT.class));
		Activator.getDefault().stop(context);
		// stop clears the shared instance, so getDefault gives null until a new Activator starts;
		// that is why the bundle context is read before stop.
		assertNull(Activator.getDefault());
		assertNull(Platform.getAdapterManager().getAdapter(node, IEmbeddedEditorProviderSWT.class));
		new Activator().start(context);
		assertNotNull(Platform.getAdapterManager().getAdapter(node, IEmbeddedEditorProviderSWT.class));
	}
}
