/*
 * Builds the wizard page that collects a bookmark URL and display name, with an embedded browser
 * for trying the URL. Every edit to either text field re-runs validation, which sets the error
 * message and page completeness together. Loading a URL in the browser enables a copy button that
 * writes the browser's current URL and last reported title back into the fields. getURL normalizes
 * the typed text into a URL and is shared by validation, the test button and the wizard's finish
 * step.
 */
package com.tallarix.httpconfig.rice.wizard;

import com.tallarix.httpconfig.rice.Activator;

import java.awt.Desktop;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.TitleEvent;
import org.eclipse.swt.browser.TitleListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page for entering a bookmark URL and display name, with an
 * embedded browser for testing the URL.
 */

public class NewBookmarkWizardPage extends WizardPage {
	private Text urlText;
	private Text nameText;
	private Browser browser;
    private Button copyButton;
    /**
     * Latest title reported by the browser, or null until the first title event; the copy button
     * uses it only when set.
     */
    private String lastBrowserTitle;

	/**
	 * Constructor for NewBookmarkWizardPage.
	 */
	public NewBookmarkWizardPage() {
		super("wizPage");
		setTitle("Add Bookmark");
		setImageDescriptor(Activator.imageDescriptorFromPlugin(Activator.PLUGIN_ID, "icons/new-bookmark-title.png")); 
		setDescription("This wizard allows you to add a link to a URL of your choice to the DashBoard tree view.");
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, 1);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		// Three columns: label, text field and button; rows with fewer widgets use horizontalSpan
		// to fill the row.
		layout.numColumns = 3;
        layout.verticalSpacing = 9;
		Label urlLabel = new Label(container, SWT.NONE);
		urlLabel.setAlignment(SWT.RIGHT);
		urlLabel.setText("&URL:");
		
		urlText = new Text(container, SWT.BORDER | SWT.SINGLE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.grabExcessHorizontalSpace = true;
		urlText.setLayoutData(gd);
		urlText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		Button fetchButton = new Button(container, SWT.PUSH);
		fetchButton.setText("Test in Browser");
		// Enabled only when java.awt.Desktop is supported, although the click loads the URL in the
		// embedded browser.
		fetchButton.setEnabled(Desktop.isDesktopSupported());
		fetchButton.addSelectionListener(new SelectionAdapter() {
            @Override
    		public void widgetSelected(SelectionEvent e) {
            	try {
	                // Any current load is stopped before navigating; any exception, including a
	                // malformed URL, shows an error dialog instead.
	                browser.stop();
                    browser.setUrl(getURL().toExternalForm());
                    // Copying is allowed only after a test load has been started.
                    copyButton.setEnabled(true);
            	} catch (Exception e1) {
                	MessageDialog.openError(Display.getCurrent().getActiveShell(), "Test Failed", "Unable to open "+urlText.getText()+".");
            	}
            }
		});
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.grabExcessHorizontalSpace = false;
		fetchButton.setLayoutData(gd);

		Label nameLabel = new Label(container, SWT.NONE);
		nameLabel.setAlignment(SWT.RIGHT);
		nameLabel.setText("&Display Name:");
		
		nameText = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		nameText.setLayoutData(gd);
		nameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		
        browser = new Browser(container, SWT.BORDER);
        browser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
        // Starts with an empty document, so the browser shows a blank page before any test.
        browser.setText("<html><head></head><body></body></html>", true);
        browser.addTitleListener(new TitleListener() {
            public void changed(final TitleEvent event) {
            	lastBrowserTitle = event.title;
            }
        });
        container.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(final DisposeEvent e) {
            	// The check guards against the browser already being disposed when the container
            	// goes away.
            	if (browser!=null && !browser.isDisposed()) {
                    browser.stop();                    
            	}
            }
        });
        
        copyButton = new Button(container, SWT.PUSH);
        copyButton.setText("Copy From Browser");
        copyButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3,1));
        copyButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
            	// Setting the URL text fires its modify listener, so validation reruns after the
            	// copy.
            	urlText.setText(browser.getUrl());
            	if (lastBrowserTitle!=null) {
            		nameText.setText(lastBrowserTitle);
            	}
            }
        });
        copyButton.setEnabled(false);
        
		setControl(container);
		// Initial validation: with an empty URL, no error is shown but the page stays incomplete.
		dialogChanged();
	}
	
	public URL getURL() throws MalformedURLException {
		String basicURL = urlText.getText();
		if (basicURL.indexOf(":/")<0) {
			return new URL("http://"+basicURL);
		} else {
			return new URL(basicURL);
		}
	}

	public String getNameText() {
		// The name is trimmed, so surrounding spaces never reach the stored node name.
		return nameText.getText().trim();
	}

	/**
	 * Ensures that the URL is valid and a name is set.
	 */

	private void dialogChanged() {		
		// An empty URL clears the error instead of reporting one; updateStatus still marks the
		// page incomplete.
		if (urlText.getText().trim().length() == 0) {
			updateStatus(null);		
			return;
		}
		
		try {
			// toURI is stricter than the URL constructor, so text that URL accepts, such as a URL
			// containing a space, is still rejected here.
			getURL().toURI();
		} catch (Exception e) {
			updateStatus("\""+urlText.getText()+"\" is not a valid URL.");		
			return;
		}
		
		// The name is checked only after the URL passes, so just one message shows at a time.
		if (nameText.getText().trim().length() == 0) {
			updateStatus("Please provide a bookmark name.");		
			return;
		}

		updateStatus(null);			
	}

	private void updateStatus(String message) {
		setErrorMessage(message);
		// The page is complete only when no error is shown and the URL field is non-empty, which
		// covers the empty-URL case that passes a null message.
		setPageComplete(message == null && urlText.getText().trim().length()>0);
	}
}
