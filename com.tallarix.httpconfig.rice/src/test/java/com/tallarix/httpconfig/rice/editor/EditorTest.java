/*
 * Drives BasicWebBasedEditor through the dashboard UI. Nodes are added to the product tree with
 * settings that point at pages of the TestSupport server and are opened by their default action.
 * The tests then watch the part name, the browser's URL and text, and the request log. They cover
 * the refresh and home buttons, trusted pages that carry the current user, an editor whose node
 * leaves and returns to its site index, and an editor unloaded while hidden. Each test uses its
 * own node IDs, since addProduct returns the existing node for a known node-id, and closeEditors
 * closes all editors after every test.
 */
package com.tallarix.httpconfig.rice.editor;

import static com.tallarix.httpconfig.rice.TestSupport.PAGE_ONE;
import static com.tallarix.httpconfig.rice.TestSupport.REQUESTS;
import static com.tallarix.httpconfig.rice.TestSupport.serve;
import static com.tallarix.httpconfig.rice.TestSupport.settings;
import static com.tallarix.httpconfig.rice.TestSupport.url;
import static com.tallarix.httpconfig.rice.TestSupport.waitFor;
import static com.tallarix.httpconfig.rice.TestSupport.waitForChildren;
import static org.junit.Assert.*;

import com.tallarix.httpconfig.rice.tree.CSStructureTreeObject;
import com.tallarix.httpconfig.rice.tree.CSWebConfigTreeObject;
import com.tallarix.rice.dashboardsuite.Activator;
import com.tallarix.rice.dashboardsuite.DashboardView;

import java.util.concurrent.Callable;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

public class EditorTest {

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/**
	 * The nodes added here are not closed, so they stay in the shared product tree for the tests
	 * that run later.
	 */
	static CSWebConfigTreeObject node(String id, String urmRequired) {
		return (CSWebConfigTreeObject) Activator.getDefault().getProductTreeManager().addProduct(settings("equipmentType", "web-generic",
				"node-id", id, "node-name", id, "config-url", url("/one.html"), "urm-required", urmRequired), true);
	}

	/** Selects the node in the Dashboard tree and runs its default action, as a double-click does. */
	static BasicWebBasedEditor open(CSWebConfigTreeObject node) throws Exception {
		// The Dashboard view's selection provider is its tree viewer; refresh makes it show a node
		// added since it last drew, so that the node can be selected.
		TreeViewer viewer = (TreeViewer) page().showView(DashboardView.ID).getSite().getSelectionProvider();
		viewer.refresh();
		viewer.setSelection(new StructuredSelection(node), true);
		node.getDefaultAction().run();
		// The default action opens the editor and activates it, so the active editor is taken as
		// the result.
		return (BasicWebBasedEditor) page().getActiveEditor();
	}

	static void waitForTitle(final BasicWebBasedEditor editor, final String title) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return title.equals(editor.getPartName());
			}
		});
	}

	/**
	 * Matches against the whole request log as joined by toString, so part can span a query, for
	 * example "&trusted=true&username=ann".
	 */
	static void waitForRequest(final String part) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return REQUESTS.toString().contains(part);
			}
		});
	}

	static void press(Browser browser, String toolTip) {
		// The buttons are the children of the first child of the browser's parent and are matched
		// by tool tip; each one that matches gets a Selection event, as a click would send.
		for (Control button : ((Composite) browser.getParent().getChildren()[0]).getChildren()) {
			if (toolTip.equals(button.getToolTipText())) {
				button.notifyListeners(SWT.Selection, null);
			}
		}
	}

	@After
	public void closeEditors() {
		page().closeAllEditors(false);
	}

	@Test
	public void webNodeOpensItsPageWithRefreshAndHome() throws Exception {
		serve("/one.html", PAGE_ONE);
		serve("/two.html", "<html><head><title>Page Two</title></head></html>");
		BasicWebBasedEditor editor = open(node("t-open", "false"));
		assertTrue(editor instanceof IdentifiableWebBasedEditor);
		waitForTitle(editor, "Page One");
		Browser browser = editor.getEditor().getBrowser();
		browser.setUrl(url("/two.html"));
		waitForTitle(editor, "Page Two");
		REQUESTS.clear();
		// The log was cleared after Page Two loaded, so a new request for /two.html shows that the
		// reload reached the server.
		press(browser, "Refresh Current Page");
		waitForRequest("/two.html");
		press(browser, "Go Home");
		waitForTitle(editor, "Page One");
	}

	@Test
	public void trustedNodeSendsTheUserAndReloadsWhenItChanges() throws Exception {
		serve("/one.html", PAGE_ONE);
		// The user is set before the editor opens, so the first load already carries it.
		Activator.getDefault().setApplicationProperty("urm.currentuser", "jo smith");
		open(node("t-trusted", "true"));
		// The space in the user name is sent as a + in the query.
		waitForRequest("&trusted=true&username=jo+smith");
		waitForRequest("/one.html?dbreftime=");
		REQUESTS.clear();
		// Changing the property while the editor is open is expected to reload the page with the
		// new user, without reopening the editor.
		Activator.getDefault().setApplicationProperty("urm.currentuser", "ann");
		waitForRequest("&trusted=true&username=ann");
		// Cleared so that later tests start with no current user in the system properties.
		System.clearProperty("urm.currentuser");
	}

	/**
	 * Builds an index with one web node under the site; without it the site lists no children.
	 */
	static String index(boolean withNode) throws Exception {
		return "<site>" + (withNode ? "<node equipmentType='web-generic' node-id='t-follow' node-name='F' config-url='" + url("/one.html") + "'/>" : "") + "</site>";
	}

	@Test
	public void editorFollowsItsNodeWhileItClosesAndComesBack() throws Exception {
		serve("/one.html", PAGE_ONE);
		serve("/follow.xml", index(true));
		final CSStructureTreeObject site = (CSStructureTreeObject) Activator.getDefault().getProductTreeManager().addProduct(settings(
				"equipmentType", "structure", "node-id", "t-follow-site", "index-url", url("/follow.xml")), true);
		waitForChildren(site, 1);
		BasicWebBasedEditor editor = open((CSWebConfigTreeObject) site.getChildren()[0]);
		waitForTitle(editor, "Page One");
		final Browser browser = editor.getEditor().getBrowser();
		// While the index no longer lists the node, the open editor is expected to show a waiting
		// message in place of the page, and to go back to the page URL once the node returns.
		serve("/follow.xml", index(false));
		site.refresh();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return browser.getText().contains("Attempting to locate web config element");
			}
		});
		serve("/follow.xml", index(true));
		site.refresh();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return browser.getUrl().equals(url("/one.html"));
			}
		});
		// The editor is closed first, then the site is emptied and closed, so its nodes do not
		// remain for later tests.
		page().closeAllEditors(false);
		serve("/follow.xml", index(false));
		site.refresh();
		waitForChildren(site, 0);
		site.close();
	}

	@Test
	public void hiddenEditorIsUnloadedAndReloaded() throws Exception {
		serve("/one.html", PAGE_ONE);
		// first is trusted, so its page URL carries the user name; that is how the reload is
		// detected later.
		final BasicWebBasedEditor first = open(node("t-first", "true"));
		waitForTitle(first, "Page One");
		open(node("t-second", "false"));
		// Opening a second editor hides first: its browser is released and its part name gets a
		// leading ^.
		assertEquals("^Page One", first.getPartName());
		assertNull(first.getEditor().getBrowser());
		// The user changes while first is hidden, so its reload on activation must pick up "ann".
		Activator.getDefault().setApplicationProperty("urm.currentuser", "ann");
		page().activate(first);
		assertEquals("Page One", first.getPartName());
		Callable<Boolean> loaded = new Callable<Boolean>() {
			public Boolean call() {
				return first.getEditor().getBrowser() != null && first.getEditor().getBrowser().getUrl().contains("username=ann");
			}
		};
		waitFor(loaded);
		// reload is called from a thread other than the UI thread after unload; the empty catch
		// lets the thread end quietly on a failure, and the failure then shows up as a timeout in
		// waitFor.
		first.getEditor().unload();
		new Thread() {
			public void run() {
				try {
					first.getEditor().reload();
				} catch (Exception e) {
				}
			}
		}.start();
		waitFor(loaded);
		System.clearProperty("urm.currentuser");
	}
}
