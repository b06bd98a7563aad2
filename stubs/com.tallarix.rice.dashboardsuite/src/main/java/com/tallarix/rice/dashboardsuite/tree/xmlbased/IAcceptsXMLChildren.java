// Stand-in for the RICE host: a node built from an element of an XML index.
package com.tallarix.rice.dashboardsuite.tree.xmlbased;

import com.tallarix.rice.dashboardsuite.tree.TreeObject;

import org.w3c.dom.Element;

public interface IAcceptsXMLChildren {
	/** Takes the node's settings and children from its element. */
	public boolean initFromXML(Element element);

	/** @return the child node of a child element, built or found among the children */
	public TreeObject addOrGetChild(Element childNode);
}
