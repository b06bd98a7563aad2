package com.tallarix.httpconfig.rice.editor;

import com.tallarix.common.oglml.utils.IUnloadable;
import com.tallarix.common.oglml.utils.UnloadableException;
import com.tallarix.httpconfig.core.ISimpleWebConfigElement;
import com.tallarix.httpconfig.rice.Activator;
import com.tallarix.rice.dashboardsuite.editor.IDelayedInput;
import com.tallarix.rice.dashboardsuite.editor.IDelayedInputListener;
import com.tallarix.rice.dashboardsuite.util.props.IApplicationPropertyChangeListener;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressIndicator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.browser.TitleEvent;
import org.eclipse.swt.browser.TitleListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PartInitException;
import org.osgi.framework.ServiceRegistration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows an ISimpleWebConfigElement's config page in a browser, either inside an editor part or
 * embedded in another composite. The element arrives later through the IDelayedInput listener, and
 * a waiting page is shown until then. The controls can be disposed and rebuilt through unload and
 * reload.
 */
@SuppressWarnings("restriction")
public class EmbeddedWebBasedEditor
implements IDelayedInputListener, IUnloadable {

	private Logger logger = LoggerFactory.getLogger(EmbeddedWebBasedEditor.class);
	
	private ISimpleWebConfigElement webConfigElement;
	private IEditorInput input;
	private ServiceRegistration serviceReg = null;
	/**
	 * User the current page was loaded for in trusted mode; null when the page was loaded without
	 * trusted mode.
	 */
	private String currentUser = null;

	/**
	 * The top level control of the editor
	 */
	private Composite top=null;
	/**
	 * The actual incorporated browser
	 */
	private Browser browser;
	/**
	 * A progress bar that shows the current loading state of the
	 * display.
	 */
	private ProgressIndicator progBar;
	/**
	 * An cached image of the current title
	 */
	private Image imageCache;
	/**
	 * An cached image of the refresh icon
	 */
	private Image refreshImage;
	/**
	 * An cached image of the home icon
	 */
	private Image homeImage;

	/**
	 * The current editor title
	 */
	private String titleString;
	/**
	 * Records the current state of the editor
	 */
	private boolean unloaded=false;

	/**
	 * Remembers the parent
	 */
	private Composite rememberParent;

	public EmbeddedWebBasedEditor() {
	}

	public void doSave(IProgressMonitor monitor) {
		// Not allowed to save
	}

	public void doSaveAs() {
		// Not allowed to save
	}

	public boolean isDirty() {
		return false;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}
	
	public void init(IEditorInput input) throws PartInitException {				
		setInput(input);
		
		// Only IDelayedInput is accepted, because createPartControl and dispose rely on it.
		if (!(input instanceof IDelayedInput)) {
			throw new PartInitException("Invalid editor input");
		}
		
		// Registered as an OSGi service so that changes to urm.currentuser reach this editor.
		// dispose unregisters it.
		serviceReg = Activator.getDefault().getBundle().getBundleContext().registerService(
				IApplicationPropertyChangeListener.class.getCanonicalName(), new IApplicationPropertyChangeListener() {
			public String[] getPropertyNames() {
				return new String[] { "urm.currentuser" };
			}
			public void propertyChange(PropertyChangeEvent event) {
				Object newUser = event.getNewValue();
				if (newUser != null) {
					EmbeddedWebBasedEditor.this.updateUser(newUser.toString());
				} else {
					EmbeddedWebBasedEditor.this.updateUser(null);
				}
			}
		}, null);
	}
	
	/**
	 * This method performs updates on any information that has changed on the system.
	 * This happens when the current user ID changes, so we need to update trusted mode
	 * in the display if that is set.
	 * @param newUserID
	 */
	protected void updateUser(String newUserID) {
		if (webConfigElement == null) {
			return;
		}
		// Only trusted-mode pages are reloaded, and only when the new user differs from the one
		// the page was loaded for, including a change from or to null.
		if (webConfigElement.isUseCurrentUser()) {
			if ((currentUser != null) && (!currentUser.equals(newUserID))) {
				updateInformation(true);
			} else if (currentUser == null) {
				if (currentUser != newUserID) {
					updateInformation(true);
				}
			}
		}
	}

	/**
	 * Sets the web config element and refreshes the display
	 */
	public void  setWebConfigElement(ISimpleWebConfigElement element) {
		webConfigElement = element;

		updateInformation(true);
	}

	public void createPartControl(Composite parent) {		
		rememberParent = parent;
		homeImage = Activator.imageDescriptorFromPlugin(Activator.PLUGIN_ID, "icons/home_16.png").createImage();
		refreshImage = Activator.imageDescriptorFromPlugin(Activator.PLUGIN_ID, "icons/refresh_16.png").createImage();
		

		// Create the top level control that contains the page composite
		GridLayout layout=new GridLayout();
		layout.makeColumnsEqualWidth = true;
		layout.numColumns = 1;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		// Single-column grid with the toolbar row on top and the browser filling the rest.
		top = new Composite(parent, SWT.NONE);
		top.setLayout(layout);
		
		// Add in the toolbars
		Composite toolbarComposite = new Composite(top, SWT.NONE);
		layout = new GridLayout();
		layout.makeColumnsEqualWidth = false;
		// Three columns: a stretching progress bar, then the refresh and home buttons.
		layout.numColumns = 3;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.marginLeft = 0;	
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		toolbarComposite.setLayout(layout);
		toolbarComposite.setLayoutData(new GridData (SWT.FILL, SWT.FILL, true, false, 1, 1));
		progBar = new ProgressIndicator(toolbarComposite);
		progBar.setLayoutData(new GridData (SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		Button button = new Button(toolbarComposite, SWT.PUSH | SWT.FLAT);
		button.setImage(refreshImage);
		button.setToolTipText("Refresh Current Page");
		button.setLayoutData(new GridData (SWT.FILL, SWT.FILL, false, false, 1, 1));
		button.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {				
			}

			public void widgetSelected(SelectionEvent e) {
				refreshPage(false);
			}
			
		});
		
		button = new Button(toolbarComposite, SWT.PUSH | SWT.FLAT);
		button.setImage(homeImage);
		button.setToolTipText("Go Home");
		button.setLayoutData(new GridData (SWT.FILL, SWT.FILL, false, false, 1, 1));

		button.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {				
			}

			public void widgetSelected(SelectionEvent e) {
				refreshPage(true);
			}
			
		});
		
		// Create the browser
		createBrowser();
		// Stopping the browser on dispose ends any page load still running as the controls go
		// away.
		top.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {				
				if (browser != null && !browser.isDisposed())  {
					browser.stop();   // Stop loading as we close
				}
			}			
		});
		
		browser.setLayoutData(new GridData (SWT.FILL, SWT.FILL, true, true, 1, 1));		
		browser.addProgressListener(new ProgressListener() {
			public void changed(ProgressEvent event) {
				showBusy(event.current < event.total);
			}

			public void completed(ProgressEvent event) {
				showBusy(false);
			}
			
		});
		
		browser.addTitleListener(new TitleListener() {

			public void changed(TitleEvent event) {
				setTitle(event.title);
			}
			
		});

		// Get the input element to start updating
		IEditorInput input = getEditorInput();
		// Registering makes inputInitialized the callback that supplies the element and loads its
		// page.
		if (input instanceof IDelayedInput) {
			(( IDelayedInput ) input).addDelayedInputListener(this);
		}
		
		// Show an initialising page
		if (webConfigElement == null) {
			// Shown until an element arrives. The input name serves as both the title and the
			// text.
			browser.setText("<html><title>" + getEditorInput().getName() + "</title><body>" + 
				"<center><strong>Waiting to locate page...</strong><br/>" + getEditorInput().getName() + "</center>" + "</body></html>");
		}
	}
	
	/**
	 * Creates a browser using some auto detection techniques
	 */
	private void createBrowser() {
		
		// The browser type follows the SWT system properties. If WebKitGTK is requested or Mozilla
		// is disabled, the default browser is used. If no XULRunnerPath is set, a XULRunner
		// directory under the install area selects Mozilla when present. Otherwise UseMozilla=true
		// selects Mozilla.
		String value = System.getProperty("org.eclipse.swt.browser.UseWebKitGTK");
		if ("true".equals(value)) {
			browser = new Browser(top, SWT.BORDER);
		} else {
			
			value = System.getProperty("org.eclipse.swt.browser.UseMozilla");
			if ("false".equals(value)) {
				browser = new Browser(top, SWT.BORDER);
			} else if (System.getProperty("org.eclipse.swt.browser.XULRunnerPath") == null) {
			
				// Now try look for inbuilt packaged XULRunner
				File xrDir = new File(System.getProperty("osgi.install.area").replace("file:/", "") + "/XULRunner");
				// Setting the property affects every browser created later in this JVM, not only
				// this one.
				if (xrDir.exists() == true) {
					// We exist, force the attached XULRunner directory
					System.setProperty("org.eclipse.swt.browser.XULRunnerPath", xrDir.getAbsolutePath());
					browser = new Browser(top, SWT.MOZILLA | SWT.BORDER);
				}
			} else if ("true".equals(value)) {
				browser = new Browser(top, SWT.MOZILLA | SWT.BORDER);
			} else {
				browser = new Browser(top, SWT.BORDER);
			}
		}
		

		// Reached when no XULRunner directory was found.
		if (browser == null) {
			// Create a basic browser as an absolute last resort
			browser = new Browser(top, SWT.BORDER);
		}	
	}

	/**
	 * sets the busy state showing the progress bar
	 * @param b true to show busy
	 */
	public void showBusy(boolean b) {
		if (b) progBar.beginAnimatedTask();
		else progBar.done();
	}

	/**
	 * Refreshes the page, either by reloading the configured home page or by
	 * refreshing the current page in the browser.
	 * @param goHome True to reload the configured page, false to just refresh.
	 */
	protected void refreshPage(boolean goHome) {
		if (goHome) {
			updateInformation(true);
		} else {
			browser.refresh();
		}
	}

	public void dispose() {
		IDelayedInput input = (IDelayedInput) getEditorInput();
		input.editorClosed();
		if ((top != null) && (!top.isDisposed())) {
			top.dispose();
		}
		if (serviceReg != null) {
			serviceReg.unregister();
		}
		if (imageCache != null && (!imageCache.isDisposed())) {
			imageCache.dispose();
		}
		if (refreshImage != null && (!refreshImage.isDisposed())) {
			refreshImage.dispose();
		}	
		if (homeImage != null && (!homeImage.isDisposed())) {
			homeImage.dispose();
		}
	}
	
	/**
	 * @return the browser
	 */
	public Browser getBrowser() {
		return browser;
	}
	
	/**
	 * @return the webConfigElement
	 */
	protected ISimpleWebConfigElement getConfigElement() {
		return webConfigElement;
	}
	
	/**
	 * This method tries to locate an image to use for the icon
	 * @return the icon to use
	 */
	protected ImageDescriptor getImageDescriptor() {
		if (webConfigElement == null) return null;
		URL urlValue = webConfigElement.getIconURL();
		if (urlValue != null) {
			return ImageDescriptor.createFromURL(urlValue);
		}
		return Activator.imageDescriptorFromPlugin(Activator.PLUGIN_ID, "icons/internet_16.png");
	}

	/**
	 * Encodes a value for use as a URL query parameter
	 */
	private static String encodeParam(String value) {
		try {
			// UTF-8 is a required charset on every Java platform, so the raw-value fallback does
			// not occur.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Loads the element's config page, reposting itself to the UI thread when needed. Without
	 * forcePageRelocate the page is loaded only when the browser is not already under the config
	 * URL.
	 */
	public void updateInformation(final boolean forcePageRelocate) {
		if (Display.getCurrent() == null) {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					updateInformation(forcePageRelocate);
				}				
			});
			return;
		}		

		// Controls are gone after dispose or unload, so there is nothing to update.
		if (top == null || top.isDisposed() == true) return;

		if ((webConfigElement != null) && (!browser.isDisposed()) && 
				(webConfigElement.isWebConfigurable() == true) ) {				
			setTitle(webConfigElement.getDisplayName());				
			URL url = webConfigElement.getConfigURL();
			if (url != null) {
				String configURL = url.toExternalForm();
				if (configURL != null && (forcePageRelocate || (browser.getUrl() == null) ||
						(!browser.getUrl().startsWith(configURL))) ) {
					// Append reference time to stop cached data
					if (webConfigElement.isUseCurrentUser() && configURL.indexOf('?') < 0) {
						// In trusted mode a URL ending in /cfg becomes /cfg?dbreftime=<millis>,
						// and /cfg?a=1 becomes /cfg?a=1&dbreftime=<millis>. The changing timestamp
						// keeps each load out of the cache. The trusted parameters below rely on
						// this query already being present.
						configURL += "?dbreftime=" + System.currentTimeMillis();
					} else if (webConfigElement.isUseCurrentUser()) {
						configURL += "&dbreftime=" + System.currentTimeMillis();
					}

					if (webConfigElement.isUseCurrentUser()) {
						// The user is read at load time and recorded so updateUser can tell when
						// it changes. An empty name is recorded but adds no trusted parameters.
						String currentUser = System.getProperty("urm.currentuser");
						this.currentUser = currentUser;
						if ((currentUser != null) && (! currentUser.isEmpty())) {
							configURL += "&trusted=true" + "&username=" + encodeParam(currentUser);
						}
					} else {
						this.currentUser = null;
					}
					
					// Stop any previous content loading, clear and replace with the new page
					browser.stop();   
					browser.setUrl(configURL);
				}
			}


			// Cache the title image
			if (imageCache == null) {
				ImageDescriptor descriptor = getImageDescriptor();
				if (descriptor != null) {
					imageCache = descriptor.createImage(true);						
				}
			}				
		} else if (webConfigElement != null) {
			// An element is set but has no config page yet.
			setTitle(getEditorInput().getName());
			browser.setText("<html><body>" + 
					"<center><strong>Waiting to locate page...</strong><br/>" + getEditorInput().getName() + "</center>" + "</body></html>");
		} else {
			setTitle("Unknown Config Element");
		}
	}

	/**
	 * This method gets the focus
	 */
	public void setFocus() {
		if (browser != null && !browser.isDisposed()) this.browser.setFocus();
	}
	
	@Override
	public void inputInitialized(IDelayedInput input) {
		Object element = input.getAdapter(ISimpleWebConfigElement.class);
		if (element != null && (element instanceof ISimpleWebConfigElement)) {
			setWebConfigElement((ISimpleWebConfigElement) element);
		}
	}

	/**
	 * @return the input
	 */
	protected IEditorInput getEditorInput() {
		return input;
	}

	/**
	 * @param input the input to set
	 */
	protected void setInput(IEditorInput input) {
		this.input = input;
	}

	/**
	 * Gets the title image
	 * @return the cached title image
	 */
	public Image getTitleImage() {
		return imageCache;
	}

	/**
	 * sets the title
	 * @param title
	 */
	public void setTitle(String title) {
		titleString = title;	

	}
	public String getTitle() {
		if (titleString == null) {
			return getEditorInput().getName();
		}
		return titleString;
	}

	/**
	 * @return true if the editor is currently loaded
	 */
	public boolean isUnloadable() {
		// Only a loaded editor can be unloaded.
		if (!isUnloaded()) {
			return true;
		}
		return false;
	}

	/**
	 * Disposes the editor controls, keeping the editor able to be reloaded.
	 * @throws UnloadableException
	 */
	public void unload() throws UnloadableException {
		// Calling unload again does nothing. Off the UI thread it reposts itself to the browser's
		// display, or does nothing if there is no browser.
		if (isUnloaded()) {
			return;
		}
		
		if (Display.getCurrent() == null) {
			// Re-run on the UI thread
			if (getBrowser() != null) {
				Display display = getBrowser().getDisplay();
				display.asyncExec(new Runnable() {
					@Override
					public void run() {
						try {
							unload();
						} catch (UnloadableException e) {					
							logger.warn("Could not unload the html panel " + e.getMessage());
						}									
					}			
				});
			}		
			return;		
		}

		unloaded = true;
		if ((top != null) && (!top.isDisposed())) {
			top.dispose();
			// we must make sure garbage collector can destroy the top component
			browser = null;
			top = null;
		}	
	}

	/**
	 * Recreates the editor controls after an unload.
	 * @throws UnloadableException
	 */
	public void reload() throws UnloadableException {
		// Off the UI thread, reload reposts itself through the remembered parent's display, or
		// does nothing without a parent.
		if (!isUnloaded()) {
			return;
		}
		
		if (Display.getCurrent() == null) {
			if (rememberParent == null) {
				return;
			}
			Display display = rememberParent.getDisplay();			
			
			if (display == null) {
				return;
			}
			
			display.asyncExec(new Runnable() {
				@Override
				public void run() {
					try {
						reload();
					} catch (UnloadableException e) {					
						logger.warn("Could not reload the html panel " + e.getMessage());
					}									
				}			
			});
			return;		
		}
		
		if (rememberParent != null) {
			// createPartControl also creates new button images and registers this listener with
			// the input again.
			createPartControl(rememberParent);
			top.getParent().layout();
		}

		unloaded = false;
	}

	@Override
	public boolean isUnloaded() {		
		return unloaded;
	}
}
