// Stand-in for the RICE host: an editor shown inside a host panel.
package com.tallarix.rice.dashboardsuite.editor;

import org.w3c.dom.Element;

public interface IEmbeddedEditor {
	public void close();

	public void saveState(Element memento);
}
