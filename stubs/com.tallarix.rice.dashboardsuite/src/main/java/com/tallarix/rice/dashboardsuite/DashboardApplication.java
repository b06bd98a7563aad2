// Stand-in for the RICE host: the dashboard application, a workbench with the Dashboard tree, the Panel and the editor area.
package com.tallarix.rice.dashboardsuite;

import com.tallarix.common.connection.ConnectionSettings;
import com.tallarix.common.oglml.utils.IUnloadable;
import com.tallarix.common.oglml.utils.UnloadableException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class DashboardApplication implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			String[] files = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
			int rc = PlatformUI.createAndRunWorkbench(display, createAdvisor(files == null ? new String[0] : files));
			return rc == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : Integer.valueOf(rc);
		} finally {
			display.dispose();
		}
	}

	protected WorkbenchAdvisor createAdvisor(String[] files) {
		return new Advisor(files);
	}

	public void stop() {
		if (PlatformUI.isWorkbenchRunning()) {
			final Display display = PlatformUI.getWorkbench().getDisplay();
			display.syncExec(new Runnable() {
				public void run() {
					PlatformUI.getWorkbench().close();
				}
			});
		}
	}

	/** Saves and restores the workbench; adds a product for each connection-settings file at start. */
	public static class Advisor extends WorkbenchAdvisor {
		private final String[] files;

		public Advisor(String[] files) {
			this.files = files;
		}

		@Override
		public void initialize(IWorkbenchConfigurer configurer) {
			configurer.setSaveAndRestore(true);
		}

		@Override
		public String getInitialWindowPerspectiveId() {
			return Perspective.ID;
		}

		@Override
		public void postStartup() {
			for (String file : files) {
				Properties settings = new Properties();
				try (InputStream in = new FileInputStream(file)) {
					settings.load(in);
				} catch (IOException e) {
					throw new IllegalArgumentException(file, e);
				}
				ConnectionSettings cs = new ConnectionSettings("MANUAL");
				cs.addPersistentSettings(settings);
				Activator.getDefault().getProductTreeManager().addProduct(cs, true);
			}
		}

		@Override
		public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(final IWorkbenchWindowConfigurer configurer) {
			return new WorkbenchWindowAdvisor(configurer) {
				@Override
				public void preWindowOpen() {
					configurer.setInitialSize(new Point(1100, 750));
					configurer.setTitle("RICE Dashboard");
				}

				@Override
				public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer actionBarConfigurer) {
					return new MenuAdvisor(actionBarConfigurer);
				}

				@Override
				public void postWindowOpen() {
					configurer.getWindow().getPartService().addPartListener(new Unloader());
				}
			};
		}
	}

	/** File: New, Switch User..., Exit. */
	static class MenuAdvisor extends ActionBarAdvisor {
		MenuAdvisor(IActionBarConfigurer configurer) {
			super(configurer);
		}

		@Override
		protected void fillMenuBar(IMenuManager menuBar) {
			final IWorkbenchWindow window = getActionBarConfigurer().getWindowConfigurer().getWindow();
			MenuManager file = new MenuManager("&File");
			file.add(ActionFactory.NEW.create(window));
			file.add(new Action("Switch &User...") {
				@Override
				public void run() {
					InputDialog dialog = new InputDialog(window.getShell(), "Switch User", "User name (empty: nobody):",
							System.getProperty("urm.currentuser", ""), null);
					if (dialog.open() == Window.OK) {
						try {
							Activator.getDefault().setApplicationProperty("urm.currentuser", dialog.getValue().trim());
						} catch (Exception e) {
							throw new IllegalStateException(e);
						}
					}
				}
			});
			file.add(ActionFactory.QUIT.create(window));
			menuBar.add(file);
		}
	}

	/** Frees hidden IUnloadable parts, and brings them back when they are shown again. */
	static class Unloader implements IPartListener2 {
		public void partHidden(IWorkbenchPartReference reference) {
			setLoaded(reference.getPart(false), false);
		}

		public void partVisible(IWorkbenchPartReference reference) {
			setLoaded(reference.getPart(false), true);
		}

		private static void setLoaded(IWorkbenchPart part, boolean loaded) {
			try {
				if (part instanceof IUnloadable && !loaded && ((IUnloadable) part).isUnloadable()) {
					((IUnloadable) part).unload();
				} else if (part instanceof IUnloadable && loaded && ((IUnloadable) part).isUnloaded()) {
					((IUnloadable) part).reload();
				}
			} catch (UnloadableException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
