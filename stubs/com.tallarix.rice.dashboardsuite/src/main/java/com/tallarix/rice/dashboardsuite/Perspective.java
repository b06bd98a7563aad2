// Stand-in for the RICE host: the Dashboard tree at the left, the Panel below it, the editor area at the right.
package com.tallarix.rice.dashboardsuite;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {
	public static final String ID = "com.tallarix.rice.dashboardsuite.perspective";

	public void createInitialLayout(IPageLayout layout) {
		layout.addView(DashboardView.ID, IPageLayout.LEFT, 0.3f, layout.getEditorArea());
		layout.addView(PanelView.ID, IPageLayout.BOTTOM, 0.5f, DashboardView.ID);
	}
}
