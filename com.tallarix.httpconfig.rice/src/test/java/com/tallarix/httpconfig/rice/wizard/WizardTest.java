/*
 * Tests NewBookmarkWizard in a non-blocking WizardDialog over the workbench shell, which is opened
 * before each test and closed after it. The controls are found by their position among the page's
 * children: 1 is the URL text, 2 the button that tests the URL in a browser, 4 the name text and 6
 * the button that copies from the browser. Any change to the page's layout breaks these indexes.
 * The tests check the validation messages, copying the title and URL back from the browser, and
 * that finishing adds a saved web node.
 */
package com.tallarix.httpconfig.rice.wizard;

import static com.tallarix.httpconfig.rice.TestSupport.PAGE_ONE;
import static com.tallarix.httpconfig.rice.TestSupport.serve;
import static com.tallarix.httpconfig.rice.TestSupport.url;
import static com.tallarix.httpconfig.rice.TestSupport.waitFor;
import static org.junit.Assert.*;

import com.tallarix.common.connection.ConnectionManager;
import com.tallarix.common.connection.ConnectionSettings;
import com.tallarix.httpconfig.rice.tree.CSWebConfigTreeObject;
import com.tallarix.rice.dashboardsuite.Activator;
import com.tallarix.rice.dashboardsuite.tree.TreeObject;

import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WizardTest {
	private NewBookmarkWizard wizard;
	private WizardDialog dialog;
	private NewBookmarkWizardPage page;
	private Text url;
	private Text name;

	@Before
	public void open() {
		wizard = new NewBookmarkWizard();
		dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// Without this, open would block until the dialog closed.
		dialog.setBlockOnOpen(false);
		dialog.open();
		page = (NewBookmarkWizardPage) wizard.getPages()[0];
		url = (Text) control(1);
		name = (Text) control(4);
	}

	Control control(int index) {
		return ((Composite) page.getControl()).getChildren()[index];
	}

	@After
	public void close() {
		dialog.close();
	}

	@Test
	public void entryIsValidated() throws Exception {
		assertNull(page.getErrorMessage());
		assertFalse(page.isPageComplete());
		url.setText("http://bad host");
		// A URL that does not parse is reported with the entered text in quotes.
		assertEquals("\"http://bad host\" is not a valid URL.", page.getErrorMessage());
		url.setText("127.0.0.1/x");
		assertEquals("Please provide a bookmark name.", page.getErrorMessage());
		assertEquals("http://127.0.0.1/x", page.getURL().toExternalForm());
		name.setText("X");
		assertNull(page.getErrorMessage());
		assertTrue(page.isPageComplete());
	}

	@Test
	public void testInBrowserThenCopyFromBrowser() throws Exception {
		serve("/one.html", PAGE_ONE);
		final Button copy = (Button) control(6);
		assertFalse(copy.isEnabled());
		url.setText(url("/one.html?x"));
		// Selecting control 2 opens the URL in a browser, which enables the copy button.
		control(2).notifyListeners(SWT.Selection, null);
		assertTrue(copy.isEnabled());
		// The URL field is emptied so that copy must refill it from the browser, with the query
		// kept.
		url.setText("");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Copy is pressed on each poll, because the page title is only available once the
				// browser has loaded the page.
				copy.notifyListeners(SWT.Selection, null);
				return "Page One".equals(name.getText());
			}
		});
		assertEquals(url("/one.html?x"), url.getText());
	}

	@Test
	public void finishAddsAWebNodeThatIsSaved() throws Exception {
		url.setText(url("/one.html"));
		name.setText("Bookmark One");
		assertTrue(wizard.performFinish());
		List<ConnectionSettings> found = ConnectionManager.getDefault().getManualConnectionFinder().getConnectionSettings();
		// The new settings are the last ones held by the manual connection finder, and they are
		// marked as a bookmark.
		assertEquals("bookmark", found.get(found.size() - 1).getSetting("node-category"));
		for (TreeObject node : Activator.getDefault().getProductTreeManager().getRoot().getChildren()) {
			// The bookmark's node-id is its URL, so the node is found by comparing the two.
			if (url("/one.html").equals(((CSWebConfigTreeObject) node).getPrimaryIdentifier())) {
				assertEquals("Bookmark One", node.getDisplayName());
				assertTrue(((CSWebConfigTreeObject) node).isPersistable());
				((CSWebConfigTreeObject) node).close();
				return;
			}
		}
		fail("no bookmark node");
	}
}
