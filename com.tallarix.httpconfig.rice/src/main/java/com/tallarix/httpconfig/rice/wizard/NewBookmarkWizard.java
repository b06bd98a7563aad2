/*
 * Collects a bookmark URL and display name through one page, then on finish turns them into
 * persistent connection settings. It registers those settings with the manual connection finder
 * and adds them to the product tree. Finish succeeds only when the product tree returns a non-null
 * result. A malformed URL makes finish return false, which keeps the JFace wizard open.
 */
package com.tallarix.httpconfig.rice.wizard;

import com.tallarix.common.connection.ConnectionManager;
import com.tallarix.common.connection.ConnectionSettings;
import com.tallarix.rice.dashboardsuite.Activator;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewBookmarkWizard extends Wizard implements INewWizard {
	private NewBookmarkWizardPage page;

	public NewBookmarkWizard() {
		super();
	}

	@Override
	public void addPages() {
		super.addPages();
		page = new NewBookmarkWizardPage();
		addPage(page);
	}
	
	@Override
	public void createPageControls(Composite pageContainer) {
	    super.createPageControls(pageContainer);
        setWindowTitle("Add Bookmark");
        // The shell is resized here rather than in the constructor because the container and its
        // shell only exist once page controls are being created.
        getContainer().getShell().setSize(640, 480);
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}
    
	@Override
	public boolean performFinish() {
		try {
			URL bookmarkURL = page.getURL();
			String name = page.getNameText();
			
			ConnectionSettings cs = new ConnectionSettings("MANUAL");
			cs.setPersistentSetting("equipmentType", "web-generic");
			cs.setPersistentSetting("node-category", "bookmark");
			// The same external URL form serves as both the node id and the config URL.
			cs.setPersistentSetting("node-id", bookmarkURL.toExternalForm());
			cs.setPersistentSetting("node-name", name);
			cs.setPersistentSetting("config-url", bookmarkURL.toExternalForm());
			cs.setPersistentSetting("rememberConnection", "true");
			
			cs.setTemporarySetting("valid", String.valueOf(true));

			ConnectionManager.getDefault().getManualConnectionFinder().addConnectionSettings(cs);
			// A null result from addProduct is treated as failure, even though the settings were
			// already handed to the manual connection finder above.
			if (Activator.getDefault().getProductTreeManager().addProduct(cs, true)!=null) {			    
				return true;
			} else {
				return false;
			}
		} catch (MalformedURLException e) {
			return false;
		}
	}
}
