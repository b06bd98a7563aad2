// Stand-in for the RICE host: keeps a node's children in step with an XML index.
// The format: the root element's attributes are the node's settings; each child element is a child node,
// its attributes that node's settings (equipmentType, node-id, node-name, config-url, ...) and its own
// child elements that node's children.
package com.tallarix.rice.dashboardsuite.tree.xmlbased;

import com.tallarix.common.connection.ConnectionSettings;
import com.tallarix.rice.dashboardsuite.tree.IConnectableTreeObject;
import com.tallarix.rice.dashboardsuite.tree.IRemovableTreeObject;
import com.tallarix.rice.dashboardsuite.tree.ProductTreeManager;
import com.tallarix.rice.dashboardsuite.tree.TreeObject;
import com.tallarix.rice.dashboardsuite.tree.TreeParent;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class SelfUpdatingXMLTreeHelper implements Runnable {
	private final TreeParent parent;
	private final IAcceptsXMLChildren acceptor;
	private final ISelfUpdateListener listener;
	private final Display display = Display.getDefault();
	private volatile int updateInterval;
	private volatile URL indexURL;
	private boolean stopped;
	private boolean wakeUp;
	private Thread thread;

	/** @param updateInterval the seconds between two fetches */
	public SelfUpdatingXMLTreeHelper(TreeParent parent, IAcceptsXMLChildren acceptor, ISelfUpdateListener listener, int updateInterval) {
		this.parent = parent;
		this.acceptor = acceptor;
		this.listener = listener;
		this.updateInterval = updateInterval;
	}

	public void setUpdateInterval(int updateInterval) {
		this.updateInterval = updateInterval;
	}

	/** A new index is fetched at once, on the refresh thread. */
	public synchronized void setIndexURL(URL url) {
		if (url == null || (indexURL != null && url.toExternalForm().equals(indexURL.toExternalForm()))) {
			return;
		}
		indexURL = url;
		if (thread == null && !stopped) {
			thread = new Thread(this, "XML index " + url);
			thread.setDaemon(true);
			thread.start();
		} else {
			refresh(false);
		}
	}

	/** @param wait true to fetch on this thread, false to have the refresh thread fetch now */
	public void refresh(boolean wait) {
		if (wait) {
			update();
		} else {
			synchronized (this) {
				wakeUp = true;
				notifyAll();
			}
		}
	}

	public synchronized void stopRefreshThread() {
		stopped = true;
		notifyAll();
	}

	public void run() {
		while (true) {
			update();
			synchronized (this) {
				try {
					if (!wakeUp && !stopped) {
						wait(Math.max(1, updateInterval) * 1000L);
					}
				} catch (InterruptedException e) {
					return;
				}
				wakeUp = false;
				if (stopped) {
					return;
				}
			}
		}
	}

	/** Fetches the index, then hands it to the node on the UI thread. */
	private void update() {
		Element root = null;
		Exception failure = null;
		try {
			URLConnection connection = indexURL.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			try (InputStream in = connection.getInputStream()) {
				root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			}
		} catch (Exception ex) {
			failure = ex;
		}
		final Element element = root;
		final Exception ex = failure;
		if (display.isDisposed()) {
			return;
		}
		display.syncExec(new Runnable() {
			public void run() {
				if (stopped) {
					return;
				}
				if (element == null) {
					listener.updateException(ex);
				} else if (!acceptor.initFromXML(element)) {
					listener.updateComplete(false);
				}
			}
		});
	}

	public void closeAll() {
		for (TreeObject child : parent.getChildren()) {
			close(child);
		}
	}

	private void close(TreeObject child) {
		if (child instanceof IRemovableTreeObject) {
			((IRemovableTreeObject) child).close();
		}
		parent.removeChild(child);
	}

	/** @return the element's attributes */
	public Properties getPropsFromElement(Element element) {
		Properties props = new Properties();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			props.setProperty(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		return props;
	}

	/**
	 * Builds or keeps a child node for each child element and closes the children that have none.
	 * @return true if children were added or closed
	 */
	public boolean initChildElements(IAcceptsXMLChildren acceptor, Element element) {
		TreeObject[] before = parent.getChildren();
		Set<TreeObject> kept = Collections.newSetFromMap(new IdentityHashMap<TreeObject, Boolean>());
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				TreeObject child = acceptor.addOrGetChild((Element) node);
				if (child != null) {
					kept.add(child);
				}
			}
		}
		boolean closed = false;
		for (TreeObject child : before) {
			if (!kept.contains(child)) {
				close(child);
				closed = true;
			}
		}
		return closed || parent.getChildren().length != before.length;
	}

	/**
	 * @param parentSettings the settings of the node the element belongs to; a child without its own update interval takes that node's
	 * @param into the node to add to, null for this helper's
	 * @param init true to let the child take its settings and children from the element too
	 * @return the node of the element: the child of the same connection, or a new one from the registered factories
	 * @throws CoreException if no factory builds a node for the element
	 */
	public TreeObject addOrGetChild(ConnectionSettings parentSettings, TreeParent into, Element element, boolean init) throws CoreException {
		TreeParent target = into != null ? into : parent;
		ConnectionSettings cs = new ConnectionSettings("XML");
		cs.addPersistentSettings(getPropsFromElement(element));
		if (cs.getSetting("update-interval") == null && parentSettings.getSetting("update-interval") != null) {
			cs.setPersistentSetting("update-interval", parentSettings.getSetting("update-interval"));
		}
		TreeObject child = null;
		for (TreeObject existing : target.getChildren()) {
			if (existing instanceof IConnectableTreeObject && ((IConnectableTreeObject) existing).isConnectionMatch(cs)) {
				child = existing;
			}
		}
		if (child == null) {
			child = ProductTreeManager.createTreeObject(cs);
			target.addChild(child);
		}
		if (child instanceof IConnectableTreeObject) {
			int order = 0;
			for (Node node = element.getPreviousSibling(); node != null; node = node.getPreviousSibling()) {
				order += node instanceof Element ? 1 : 0;
			}
			((IConnectableTreeObject) child).getConnectionSettings().setTemporarySetting("node-order", String.valueOf(order));
		}
		if (init && child instanceof IAcceptsXMLChildren) {
			((IAcceptsXMLChildren) child).initFromXML(element);
		}
		return child;
	}
}
