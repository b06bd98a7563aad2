/*
 * Tests how ISimpleWebConfigElement objects that are not tree nodes of this plug-in are adapted by
 * the platform. One adapter is an IEditableObject that opens a BasicWebBasedEditor, the other an
 * IEmbeddedEditorProviderSWT that builds a panel inside a given Composite. A third test saves a
 * BasicWebConfigInput to an XMLMemento and rebuilds it through its element factory. Each element
 * comes from element and points at pages served through TestSupport.
 */
package com.tallarix.httpconfig.rice;

import static com.tallarix.httpconfig.rice.TestSupport.PAGE_ONE;
import static com.tallarix.httpconfig.rice.TestSupport.serve;
import static com.tallarix.httpconfig.rice.TestSupport.url;
import static com.tallarix.httpconfig.rice.TestSupport.waitFor;
import static org.junit.Assert.*;

import com.tallarix.httpconfig.core.ISimpleWebConfigElement;
import com.tallarix.httpconfig.rice.editor.BasicWebBasedEditor;
import com.tallarix.httpconfig.rice.editor.BasicWebConfigInput;
import com.tallarix.rice.dashboardsuite.editor.IEditableObject;
import com.tallarix.rice.dashboardsuite.editor.IEmbeddedEditor;
import com.tallarix.rice.dashboardsuite.editor.IEmbeddedEditorProviderSWT;
import com.tallarix.rice.dashboardsuite.util.props.IApplicationPropertyChangeListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.XMLMemento;
import org.junit.Test;

/** ISimpleWebConfigElements of other plug-ins, as WebEditorAdapterFactory serves them. */
public class WebEditorTest {

	/**
	 * The icon URL is the page URL itself, which gives the restore test a second URL to compare.
	 */
	static ISimpleWebConfigElement element(final String page) {
		return new ISimpleWebConfigElement() {
			public boolean isWebConfigurable() {
				return page != null;
			}

			public URL getConfigURL() {
				try {
					return new URL(url(page));
				} catch (MalformedURLException e) {
					return null;
				}
			}

			public String getDisplayName() {
				return "Example";
			}

			public URL getIconURL() {
				return getConfigURL();
			}

			public boolean isUseCurrentUser() {
				return false;
			}
		};
	}

	@Test
	public void elementOpensInBasicWebBasedEditor() throws Exception {
		serve("/one.html", PAGE_ONE);
		// An element with no page adapts to null, so no editor is offered for it.
		assertNull(Adapters.adapt(element(null), IEditableObject.class));
		IEditableObject editable = Adapters.adapt(element("/one.html"), IEditableObject.class);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// The editor ID comes from the adapted object, so the class check below also shows which
		// editor the factory chose.
		final IEditorPart editor = page.openEditor(editable.getEditorInput(), editable.getEditorID());
		assertEquals(BasicWebBasedEditor.class, editor.getClass());
		// The title follows the page's title element only after the browser has loaded it, so it
		// is polled while events run.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Page One".equals(editor.getTitle());
			}
		});
		assertEquals("Example", editor.getTitleToolTip());
		page.closeAllEditors(false);
	}

	/**
	 * Counts the IApplicationPropertyChangeListener services in the OSGi registry;
	 * getServiceReferences gives null when there are none, which counts as 0.
	 */
	static int services() throws Exception {
		Object[] references = Activator.getDefault().getBundle().getBundleContext().getServiceReferences(IApplicationPropertyChangeListener.class.getName(), null);
		return references == null ? 0 : references.length;
	}

	@Test
	public void closingTheEmbeddedEditorDisposesIt() throws Exception {
		Composite panel = new Composite(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.NONE);
		int services = services();
		// Creating the embedded editor is expected to register one property listener and add one
		// child to panel, and closing it must undo both; a listener or control left behind fails
		// the test.
		IEmbeddedEditor embedded = Adapters.adapt(element("/one.html"), IEmbeddedEditorProviderSWT.class).createContents(panel, null);
		assertEquals(services + 1, services());
		assertEquals(1, panel.getChildren().length);
		embedded.close();
		assertEquals(services, services());
		assertEquals(0, panel.getChildren().length);
		// panel is a child of the workbench shell, so it is disposed here.
		panel.dispose();
	}

	@Test
	public void savedInputIsRestoredThroughInputFactory() {
		BasicWebConfigInput input = new BasicWebConfigInput(element("/one.html"));
		XMLMemento memento = XMLMemento.createWriteRoot("editor");
		input.getPersistable().saveState(memento);
		// The element factory is looked up by the ID that the persistable reports, which is how
		// the workbench finds it when it restores editors.
		BasicWebConfigInput restored = (BasicWebConfigInput) PlatformUI.getWorkbench().getElementFactory(input.getPersistable().getFactoryId()).createElement(memento);
		assertEquals("Example", restored.getName());
		assertEquals(input.getElement().getConfigURL(), restored.getElement().getConfigURL());
		assertEquals(input.getElement().getIconURL(), restored.getElement().getIconURL());
	}
}
