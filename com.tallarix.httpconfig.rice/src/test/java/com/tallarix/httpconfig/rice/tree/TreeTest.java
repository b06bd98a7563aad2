/*
 * Tests the tree nodes of the plug-in. It covers the factory that picks a node class by
 * equipmentType, a structure node that builds and updates its children from an XML index served by
 * TestSupport, and the icon lookup of a web node. It also covers how ProductTreeManager matches
 * user-added nodes and how the workbench element factory saves and restores them. The nodes added
 * to the shared product tree, and the node in the icon test, are closed before each test ends.
 */
package com.tallarix.httpconfig.rice.tree;

import static com.tallarix.httpconfig.rice.TestSupport.GIF;
import static com.tallarix.httpconfig.rice.TestSupport.serve;
import static com.tallarix.httpconfig.rice.TestSupport.settings;
import static com.tallarix.httpconfig.rice.TestSupport.url;
import static com.tallarix.httpconfig.rice.TestSupport.waitFor;
import static com.tallarix.httpconfig.rice.TestSupport.waitForChildren;
import static org.junit.Assert.*;

import com.tallarix.rice.dashboardsuite.Activator;
import com.tallarix.rice.dashboardsuite.tree.ProductTreeManager;
import com.tallarix.rice.dashboardsuite.tree.TreeObject;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.XMLMemento;
import org.junit.Test;

public class TreeTest {
	private final ProductTreeManager products = Activator.getDefault().getProductTreeManager();

	@Test
	public void registeredFactoryBuildsNodesByEquipmentType() throws Exception {
		// createTreeObject picks the node class from the registered factory by equipmentType; the
		// factory itself gives null for null settings and for types it does not build, such as
		// printer.
		assertEquals(CSWebConfigTreeObject.class, ProductTreeManager.createTreeObject(settings("equipmentType", "web-generic")).getClass());
		assertEquals(CSStructureTreeObject.class, ProductTreeManager.createTreeObject(settings("equipmentType", "structure")).getClass());
		assertNull(new WebConfigTreeObjectFactory().getTreeObject(null));
		assertNull(new WebConfigTreeObjectFactory().getTreeObject(settings("equipmentType", "printer")));
	}

	/**
	 * Builds a site with a Hall structure that holds a Camera web node with a WARN status, plus,
	 * when withDoor is true, a Door web node next to Hall.
	 */
	static String index(boolean withDoor) throws Exception {
		return "<site tool-tip='Site index'><node equipmentType='structure' node-id='t-hall' node-name='Hall'>"
				+ "<node equipmentType='web-generic' node-id='t-cam' node-name='Camera' config-url='" + url("/cam.html")
				+ "' status-level='WARN' status-message='Lens dirty'/></node>"
				+ (withDoor ? "<node equipmentType='web-generic' node-id='t-door' node-name='Door' config-url='" + url("/door.html") + "'/>" : "")
				+ "</site>";
	}

	@Test
	public void structureFollowsItsIndexWithStatusAndTooltips() throws Exception {
		serve("/site.xml", index(true));
		final CSStructureTreeObject site = (CSStructureTreeObject) products.addProduct(settings("equipmentType", "structure",
				"node-id", "t-site", "index-url", url("/site.xml")), true);
		// Children are loaded from the index in the background, so the test waits for their count.
		waitForChildren(site, 2);
		CSStructureTreeObject hall = (CSStructureTreeObject) site.getChildren()[0];
		assertEquals("Hall", hall.getDisplayName());
		assertEquals("Door", site.getChildren()[1].getDisplayName());
		CSWebConfigTreeObject camera = (CSWebConfigTreeObject) hall.getChildren()[0];
		// WARN gives status 1, and the site takes on its child's status along with a message that
		// joins the display names along the path: "Hall: Camera: Lens dirty".
		assertEquals(1, camera.getStatus());
		assertFalse(camera.isStatusSuppressed());
		assertEquals(1, site.getStatus());
		assertEquals("Hall: Camera: Lens dirty", site.getStatusMessage());
		// The site's tool tip comes from the tool-tip attribute on the root element of the index.
		assertEquals("Site index", site.getToolTipText());
		// Nodes built from an index are neither saved nor removable by the user.
		assertFalse(camera.isPersistable() || camera.isRemoveEnabled());

		serve("/site.xml", index(false));
		site.refresh();
		waitForChildren(site, 1);
		// Hall stays the same object across the refresh, so only the Door node was dropped and
		// Hall was not rebuilt.
		assertSame(hall, site.getChildren()[0]);

		// Without the page the server answers 404; the site is expected to go to status 2, name
		// the failed URL in its tool tip and drop all its children.
		serve("/site.xml", null);
		site.refresh();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return site.getStatus() == 2;
			}
		});
		assertEquals("Unable to load information from " + url("/site.xml"), site.getToolTipText());
		assertEquals(0, site.getChildren().length);
		site.close();
	}

	@Test
	public void iconFallsBackFromFaviconIcoToGifAndIsRemembered() throws Exception {
		serve("/favicon.gif", GIF);
		// This node has only a config URL, so its icon is looked up on the server: favicon.ico is
		// not served and gets a 404, while /favicon.gif is found and stored as node-image-url.
		final CSWebConfigTreeObject node = new CSWebConfigTreeObject(settings("config-url", url("/x.html")));
		// Taken at once, before the lookup finishes, this is the icon the node shows while the
		// lookup runs.
		final ImageDescriptor internet = node.getImageDescriptor(16);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				node.getImageDescriptor(16);
				return node.getConnectionSettings().getSetting("node-image-url") != null;
			}
		});
		assertEquals(url("/favicon.gif"), node.getConnectionSettings().getSetting("node-image-url"));
		assertNotEquals(internet, node.getImageDescriptor(16));
		node.close();
	}

	@Test
	public void productsMatchPersistAndRemove() throws Exception {
		CSWebConfigTreeObject node = (CSWebConfigTreeObject) products.addProduct(settings("equipmentType", "web-generic", "node-id", "t-router", "node-name", "Router"), true);
		// A second addProduct with the same node-id returns the existing node, which takes on the
		// new node-name.
		assertSame(node, products.addProduct(settings("equipmentType", "web-generic", "node-id", "t-router", "node-name", "Router 2"), true));
		assertEquals("Router 2", node.getDisplayName());
		// A node the user added is saved and removable, unlike the nodes built from an index.
		assertTrue(node.isPersistable() && node.isRemoveEnabled());
		XMLMemento memento = XMLMemento.createWriteRoot("product");
		node.saveState(memento);
		node.close();
		// close takes the node out of the product tree.
		assertFalse(Arrays.asList(products.getRoot().getChildren()).contains(node));
		// Rebuilds the node from the memento through the element factory named by getFactoryId;
		// the result is a new object that carries the saved name.
		TreeObject restored = (TreeObject) PlatformUI.getWorkbench().getElementFactory(node.getFactoryId()).createElement(memento);
		assertTrue(restored instanceof CSWebConfigTreeObject && restored != node);
		assertEquals("Router 2", restored.getDisplayName());
		((CSWebConfigTreeObject) restored).close();
	}
}
