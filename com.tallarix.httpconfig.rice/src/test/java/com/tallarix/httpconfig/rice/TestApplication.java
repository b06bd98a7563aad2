/*
 * Runs the plug-in's JUnit test classes inside a running dashboard workbench and turns their
 * outcome into the application's exit code. createAdvisor wraps the dashboard's advisor so that
 * the tests are queued on the UI thread once the workbench has started, and the workbench is
 * closed when they finish.
 */
package com.tallarix.httpconfig.rice;

import com.tallarix.httpconfig.rice.editor.EditorTest;
import com.tallarix.httpconfig.rice.tree.TreeTest;
import com.tallarix.httpconfig.rice.wizard.WizardTest;
import com.tallarix.rice.dashboardsuite.DashboardApplication;

import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** Runs the tests on the UI thread of the stand-in dashboard, then prints "N passed, N failed". */
public class TestApplication extends DashboardApplication {
	private Result result;

	@Override
	public Object start(IApplicationContext context) throws Exception {
		Object rc = super.start(context);
		// result stays null if the workbench closed before the tests ran; in that case, as on any
		// failure, 1 is returned in place of the workbench's own code.
		return result != null && result.wasSuccessful() ? rc : Integer.valueOf(1);
	}

	@Override
	protected WorkbenchAdvisor createAdvisor(String[] files) {
		return new Advisor(files) {
			@Override
			public void postStartup() {
				super.postStartup();
				// asyncExec defers the run until postStartup has returned and the event loop is
				// running, so the tests can pump that loop through readAndDispatch while they
				// wait.
				Display.getCurrent().asyncExec(new Runnable() {
					public void run() {
						JUnitCore junit = new JUnitCore();
						junit.addListener(new TextListener(System.out));
						result = junit.run(TreeTest.class, EditorTest.class, WebEditorTest.class, WizardTest.class, ActivatorTest.class);
						// For example, 12 tests run with 1 failure print "11 passed, 1 failed".
						System.out.println((result.getRunCount() - result.getFailureCount()) + " passed, " + result.getFailureCount() + " failed");
						PlatformUI.getWorkbench().close();
					}
				});
			}
		};
	}
}
