/*
 * Builds a tree node whose label, icon, status and children come from ConnectionSettings wrapped
 * in a CSWebConfigElement. XML loaded through a SelfUpdatingXMLTreeHelper adds to those settings.
 * The constructor wraps the settings and registers the node when it has a primary identifier. It
 * then creates the helper, passing itself three times along with the element's update interval and
 * index URL. initFromXML, updateComplete and updateException change the shared refreshNeeded,
 * initState and statusMessage fields that getStatus, getStatusMessage and isStatusSuppressed read.
 * Icons load asynchronously through DelayedURLImageDescriptor, either from an explicit image URL
 * or from a favicon guessed from the config URL.
 */
package com.tallarix.httpconfig.rice.tree;

import com.tallarix.common.connection.ConnectionSettings;
import com.tallarix.common.connection.IUpdateableConnectable;
import com.tallarix.common.connection.rice.util.ConnectionSettingsPersistable;
import com.tallarix.httpconfig.core.CSWebConfigElement;
import com.tallarix.httpconfig.rice.Activator;
import com.tallarix.rice.dashboardsuite.identifiable.IIdentifiableObject;
import com.tallarix.rice.dashboardsuite.identifiable.IIdentifiableObjectListener;
import com.tallarix.rice.dashboardsuite.identifiable.IdentifiableObjectListenerManager;
import com.tallarix.rice.dashboardsuite.identifiable.IdentifiableObjectRegistryFactory;
import com.tallarix.rice.dashboardsuite.tree.ConnectableTreeObjectComparator;
import com.tallarix.rice.dashboardsuite.tree.ConnectableTreeObjectNodeOrderComparator;
import com.tallarix.rice.dashboardsuite.tree.IConnectableTreeObject;
import com.tallarix.rice.dashboardsuite.tree.IRemovableTreeObject;
import com.tallarix.rice.dashboardsuite.tree.IToolTipProvider;
import com.tallarix.rice.dashboardsuite.tree.PersistableTreeParent;
import com.tallarix.rice.dashboardsuite.tree.TreeObject;
import com.tallarix.rice.dashboardsuite.tree.TreeParent;
import com.tallarix.rice.dashboardsuite.tree.xmlbased.IAcceptsXMLChildren;
import com.tallarix.rice.dashboardsuite.tree.xmlbased.ISelfUpdateListener;
import com.tallarix.rice.dashboardsuite.tree.xmlbased.SelfUpdatingXMLTreeHelper;
import com.tallarix.rice.dashboardsuite.ui.DelayedImageDescriptor;
import com.tallarix.rice.dashboardsuite.ui.DelayedURLImageDescriptor;
import com.tallarix.rice.dashboardsuite.ui.IDelayedImageListener;
import com.tallarix.rice.dashboardsuite.util.IConditionallyPersistableElement;
import com.tallarix.rice.dashboardsuite.util.IImageDescriptorProvider2;
import com.tallarix.rice.dashboardsuite.util.IRefreshableObject;
import com.tallarix.rice.dashboardsuite.util.IStatusListener;
import com.tallarix.rice.dashboardsuite.util.IStatusProvider;
import com.tallarix.rice.dashboardsuite.util.StatusListenerManagerForTreeParent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IMemento;
import org.w3c.dom.Element;

public class CSStructureTreeObject extends PersistableTreeParent implements
		IImageDescriptorProvider2, IRemovableTreeObject, IRefreshableObject,
		IIdentifiableObject, IConditionallyPersistableElement,
		IConnectableTreeObject, IAcceptsXMLChildren, ISelfUpdateListener, IStatusProvider,
		IToolTipProvider, IUpdateableConnectable
{
	private CSWebConfigElement webElement;
	private IdentifiableObjectListenerManager listenerManager;
	private DelayedURLImageDescriptor currentDescriptor;
	private SelfUpdatingXMLTreeHelper xmlHelper = null;
	/**
	 * Set to true once initFromXML has run; updateFromSettings compares it with its own flag, so
	 * settings from the other source are ignored.
	 */
	private boolean fromXML=false ; 
	/**
	 * Set by a failed update or an exception; while true, status is 2 and the message reports the
	 * index URL that could not be loaded, until the next initFromXML clears it.
	 */
	private boolean refreshNeeded = false; 
	private StatusListenerManagerForTreeParent slm = new StatusListenerManagerForTreeParent(this);
	/**
	 * Read by getStatus: 0 gives status 3, 2 (set after an exception) gives status 2, and 1 defers
	 * to the XML status level or the children.
	 */
	private int initState = 1;
	private String statusMessage = null;
	

	public CSStructureTreeObject(ConnectionSettings connectionSettings)
	{
		// Children are kept in node-order; getChildren sorts again with the same comparator.
		super(ConnectableTreeObjectNodeOrderComparator.getDefault());
		webElement = new CSWebConfigElement(connectionSettings);
		// Must run after webElement is assigned, because getPrimaryIdentifier reads it;
		// listenerManager exists only when an identifier was present here.
		init();
		xmlHelper = new SelfUpdatingXMLTreeHelper(this,this,this,webElement.getUpdateInterval());
		// A null index URL is never passed to the helper at construction.
		if (webElement.getIndexURL()!=null)
			xmlHelper.setIndexURL(webElement.getIndexURL());	
	}


	@Override
	public void setParent(TreeParent parent)
	{
		super.setParent(parent);
		// After this node is re-parented, each non-null child is again told that this object is
		// its parent.
		TreeObject[] kids =this.getChildren();
		if (kids!=null)
		{
			for (TreeObject o : kids)
			{
				if (o!=null)
				{
					o.setParent(this);
				}
			}
		}
	}

	public CSWebConfigElement getWebElement()
	{
		return webElement;
	}

	protected void init()
	{
		if (getPrimaryIdentifier()!=null)
		{
			listenerManager = new IdentifiableObjectListenerManager(this);
			IdentifiableObjectRegistryFactory.getIdentifiableObjectRegistry().addIdentifiableObject(this);
		}
	}

	@Override
	public int hashCode()
	{
		// Objects with equal non-null identifiers hash alike, which matches equals.
		if (this.getPrimaryIdentifier() != null)
			return getPrimaryIdentifier().hashCode();		
		return webElement.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		// The class check runs in both directions, so objects of different runtime classes are
		// never equal, for example a CSStructureTreeObject and a CSWebConfigTreeObject. The
		// identifiers are then compared by reference first, which also covers two nulls, and
		// otherwise by equals.
		if (obj!=null &&
				getClass().isInstance(obj) &&
				obj.getClass().isInstance(this))
		{
			if ((getPrimaryIdentifier()==((IIdentifiableObject)obj).getPrimaryIdentifier()) ||
					(getPrimaryIdentifier()!=null && getPrimaryIdentifier().equals(((IIdentifiableObject)obj).getPrimaryIdentifier())))
				return true;			
		}
		return false;
	}

	/**
	 * @param connectionSettings
	 * @return a boolean of whether connectionSettings are the same connection as this one,
	 * regardless of other connection-irrelevant properties.
	 */
	public boolean isConnectionMatch(ConnectionSettings connectionSettings)
	{
		if (connectionSettings!=null)
		{
			String myID = getPrimaryIdentifier();
			
			if (myID!=null)
			{
				// A match means the "node-id" setting equals this node's primary identifier; a
				// null identifier never matches.
				if (myID.equals(connectionSettings.getSetting("node-id")))
					return true;
			}
		}
		return false;
	}

	public String getDisplayName()
	{
		return webElement.getDisplayName();
	}

	public ImageDescriptor getImageDescriptor(int availableSpace)
	{
		// With an explicit image URL, a descriptor for the same URL is reused. A different URL
		// cancels the pending one and starts a new load. A MalformedURLException falls through to
		// the bundled default icon.
		String urlValue = this.webElement.getSetting("node-image-url");
		if (urlValue!=null)
		{
			try {
				URL url = 
					CSWebConfigElement.toURL(webElement, urlValue);
				
					DelayedURLImageDescriptor oldCurrent=currentDescriptor;
					if (oldCurrent!=null && oldCurrent.getURL().equals(url))
						return oldCurrent.getDescriptorToUse();
					
					if (oldCurrent!=null)
						oldCurrent.cancel();
					currentDescriptor = new DelayedURLImageDescriptor(url,Activator.imageDescriptorFromPlugin(
			                Activator.PLUGIN_ID, "/icons/internet_16.png"),new IDelayedImageListener()
					{

						public void imageReady(DelayedImageDescriptor des)
						{
							// Firing a change makes viewers ask for the descriptor again once the
							// image has arrived.
							CSStructureTreeObject.this.fireChange(CSStructureTreeObject.this);							
						}}
					);
					return currentDescriptor.getDescriptorToUse();					
			} catch (MalformedURLException e) {
				// ignore
			}		
		} else {
			URL urlToTry = null;
			DelayedURLImageDescriptor currentDescriptor = this.currentDescriptor;
			try {
				if (currentDescriptor==null)
				{
					URL configURL = webElement.getConfigURL();
					if (configURL!=null)
					{
						urlToTry =  new URL(configURL.getProtocol(),configURL.getHost(),configURL.getPort(),"/favicon.ico");										
					}									
				} else if (currentDescriptor.isCanceled() && 
						currentDescriptor.getURL().getFile().equals("/favicon.ico"))
				{
					URL configURL = webElement.getConfigURL();
					if (configURL!=null)
					{
						urlToTry =  new URL(configURL.getProtocol(),configURL.getHost(),configURL.getPort(),"/favicon.gif");										
					}									
					
				}
			} catch (MalformedURLException muex)
			{
				// ignore
			}
			if (urlToTry!=null)
			{
				final URL favIconURL = urlToTry;
				currentDescriptor = new DelayedURLImageDescriptor(urlToTry,Activator.imageDescriptorFromPlugin(
		                Activator.PLUGIN_ID, "/icons/internet_16.png"),new IDelayedImageListener()
				{

					public void imageReady(DelayedImageDescriptor des)
					{
						
						// A favicon that loads is stored as the persistent "node-image-url", so
						// later calls take the explicit-URL branch above.
						webElement.getConnectionSettings().setPersistentSetting("node-image-url", favIconURL.toExternalForm());
						CSStructureTreeObject.this.fireChange(CSStructureTreeObject.this);							
					}}
				);									
			}
			// A canceled descriptor with no new candidate, such as a failed .gif attempt, is not
			// returned, and the default icon is used instead.
			if (currentDescriptor!=null && 
					!currentDescriptor.isCanceled()) 
			{
				
				this.currentDescriptor = currentDescriptor;
				return currentDescriptor.getDescriptorToUse();			
			}
		}
		return Activator.imageDescriptorFromPlugin(
                Activator.PLUGIN_ID, "icons/internet_16.png");
	}
	
	public void checkImageDescriptor()
	{
		// Clearing a canceled descriptor makes the lookup start again from /favicon.ico rather
		// than moving on to /favicon.gif.
		DelayedImageDescriptor delayedDescriptor = currentDescriptor;
		if (delayedDescriptor!=null && delayedDescriptor.isCanceled())
		{
			  currentDescriptor = null;
			  getImageDescriptor(16);
		}
		
	}
	
	public void close()
	{
		// The refresh thread is stopped before the children are closed.
		if (xmlHelper != null)
		{
			xmlHelper.stopRefreshThread();
			xmlHelper.closeAll();
		}
		DelayedURLImageDescriptor currentDescriptor = this.currentDescriptor;
		if (currentDescriptor!=null)
			currentDescriptor.cancel();
		
		// The same guard as init, because listenerManager is only created when an identifier
		// exists.
		if (getPrimaryIdentifier()!=null)
		{
			listenerManager.fireObjectClosed(this);
			listenerManager.removeAllListeners();
		}
		clearChildren();
		fireClosed(this);
	}

	public boolean isRemoveEnabled()
	{
		// Removal is allowed if the element permits it or if the node is marked with the
		// "TopLevelObject" client property.
		if (webElement.isRemoveEnabled() || 
				Boolean.TRUE.equals(getClientProperty("TopLevelObject")))
			return true;
		
		return false;
	}


	public void updateFromSettings(ConnectionSettings cs,boolean xml)
	{
		// updateConnectionSettings passes false, so once XML has been applied, outside settings no
		// longer replace the element's settings.
		if (fromXML==xml)
		{
			webElement.setConnectionSettings(cs);
			xmlHelper.setUpdateInterval(webElement.getUpdateInterval());
			xmlHelper.setIndexURL(webElement.getIndexURL());
		}
	}


	public boolean initFromXML(Element element)
	{
		boolean statusChanged = false;
		// The first successful load after a failure clears refreshNeeded and forces a change
		// event, so the error state disappears from the view.
		if (refreshNeeded)
		{
			refreshNeeded = false;
			statusChanged = true;
			
			if (currentDescriptor!=null && currentDescriptor.isCanceled())
				currentDescriptor = null;			
		}
		
		fromXML=true;
		Properties propsFromXML = xmlHelper.getPropsFromElement(element);
		// Display names are read before and after merging the XML properties; a change, or a null
		// starting name, triggers fireChange.
		String displayName = getDisplayName();
		webElement.getConnectionSettings().addPersistentSettings(propsFromXML);
		String newDisplayName = getDisplayName();
		xmlHelper.setUpdateInterval(webElement.getUpdateInterval());
		xmlHelper.setIndexURL(webElement.getIndexURL());
		if (xmlHelper.initChildElements(this,element) ||
				(displayName==null || !displayName.equals(newDisplayName)) || 
				statusChanged)
			fireChange(this);
		
		DelayedURLImageDescriptor currentDescriptor = this.currentDescriptor;
		if (currentDescriptor!=null && currentDescriptor.isCanceled())
		{
			currentDescriptor = null;
		}
		
		fromXML = true;
		// Always reports success, which resets initState and the exception message and notifies
		// status listeners.
		updateComplete(true);
		return true;
	}


	public boolean isRefreshEnabled()
	{
		// if there is no index url (we have no children) and there is a favicon, 
		// don't allow a refresh.
		if (webElement.getIndexURL() ==null && webElement.getIconURL()!=null)
		{
			// A node with no index URL but with an icon URL has nothing to reload, so refresh is
			// refused.
			return false;	
		}
			
		return true;
	}


	public synchronized void clearChildren()
	{
		xmlHelper.closeAll();		
	}


	public void refresh()
	{
		if (isRefreshEnabled())
		{
			if (webElement.getIndexURL()!=null)
				xmlHelper.refresh(false);
			else
			{
				// no index url: drop the cached descriptor so the icon is looked up again.
				this.currentDescriptor = null;
				// Clearing the cached descriptor and firing a change makes the next
				// getImageDescriptor call start the icon lookup again.
				fireChange(this);
			}
		}
	}


	public void addIdentifiableObjectListener(
			IIdentifiableObjectListener listener)
	{
		if (getPrimaryIdentifier()!=null)
			listenerManager.addListener(listener);	
	}


	public String getDescription()
	{
		return "Web configured tree object";
	}


	public Object getObject()
	{
		return this;
	}

	@Override
	public String getPrimaryIdentifier()
	{
		return webElement.getPrimaryIdentifier();
	}


	public String[] getSecondaryIdentifiers()
	{			
		return new String[] {};
	}


	@Override
	public void removeIdentifiableObjectListener(
			IIdentifiableObjectListener listener)
	{
		if (getPrimaryIdentifier()!=null)
		{
			listenerManager.removeListener(listener);	
		}
		
	}


	public String getFactoryId()
	{
		return "com.tallarix.rice.dashboardsuite.tree.CSTreeObjectElementFactory";
	}


	public void saveState(IMemento memento)
	{
		// Only top-level nodes write their settings under a "connectionSettings" child; other
		// nodes write nothing.
		if (isPersistable())
		{
			ConnectionSettingsPersistable csp = new ConnectionSettingsPersistable(webElement.getConnectionSettings());			
			csp.saveState(memento.createChild("connectionSettings"));
		}
	}


	public boolean isPersistable()
	{
		return webElement.isTopLevel();
	}


	public String getCategory()
	{
		return webElement.getConnectionSettings().getSetting("node-category");
	}


	public ConnectionSettings getConnectionSettings()
	{
		return webElement.getConnectionSettings();
	}


	public boolean isAutoDetected()
	{
		return false;
	}


	/**
	 * A failure only sets refreshNeeded; initState and statusMessage are reset either way, and
	 * listeners get the recomputed status.
	 */
	public void updateComplete(boolean success)
	{
		if (!success)
			this.refreshNeeded = true;
		
		initState = 1;
		statusMessage = null;
		slm.fireStatusChanged(this, getStatus(), getStatusMessage());
	}


	public void updateException(Exception ex)
	{
		refreshNeeded = true;
		initState = 2;
		// If the exception has no localized message, the message becomes the exception's class
		// name; listeners are notified before the children are closed.
		statusMessage= ex.getLocalizedMessage();
		
		if (statusMessage == null)
			statusMessage = "Exception while updating: "+ex.getClass().getName();
		slm.fireStatusChanged(this, getStatus(), getStatusMessage());		
		xmlHelper.closeAll();
		
	}


	public TreeObject addOrGetChild(Element childNode)
	{
		try
		{
			// A CoreException from the helper is swallowed, and the caller gets null.
			return xmlHelper.addOrGetChild(getConnectionSettings(),null,childNode,true);
		} catch (CoreException e)
		{			
			return null;
		}
	}


	public int getStatus()
	{
		// Precedence is refreshNeeded, then initState, then the XML status level, then the
		// children. For example, "WARN" gives 1, "ERROR" gives 2, any other non-null level gives
		// 0, and a null level gives the children's combined status.
		if (refreshNeeded)
			return 2;
		switch (initState)
		{
		case 0:
			return 3;
		case 2:
			return 2;
		default:			
			// get status from xml
			String statusLevel = webElement.getStatusLevel();
			if (statusLevel!=null)
			{
				if ("ERROR".equals(statusLevel))
				{
					return 2;
				}
				if ("WARN".equals(statusLevel))
				{
					return 1;					
				}
				return 0;						
			}
			slm.updateStatus(getChildList());
			return slm.getStatus();
		}		
	}


	public String getStatusMessage()
	{
		if (refreshNeeded)
		{
			// Messages follow the same precedence as getStatus: load failure, then exception text,
			// then the XML message, then the children's message.
			return "Unable to load information from "+
			((this.webElement!=null) ? webElement.getIndexURL() : this.getDisplayName());
		}
		if (statusMessage!=null)
			return statusMessage;
		
		String statMsg = webElement.getStatusMessage();
		if (statMsg!=null)
			return statMsg;
		slm.updateStatus(getChildList());	
		return slm.getStatusMessage();   		
	}


	public boolean isStatusSuppressed()
	{
		if (refreshNeeded)
			return false;
		
		// "true" always shows the overlay and "false" always hides it. With neither value, only a
		// status of 0 with initState 1 is hidden. A load failure is always shown.
		String showOverlay = getConnectionSettings().getSetting("status-overlay");
		if ("true".equals(showOverlay))
			return false;
		if ("false".equals(showOverlay))
			return true;
		// without an override, a normal status is suppressed.
		if (getStatus()==0 && 
				initState==1)			
			return true;		
		return false;		
	}


	public void addStatusListener(IStatusListener listener)
	{
		slm.addListener(listener);
		
	}


	public void removeStatusListener(IStatusListener listener)
	{
		slm.removeListener(listener);
	}
	
	/* (non-Javadoc)
	 * @see com.tallarix.rice.dashboardsuite.tree.IToolTipProvider#getToolTipText()
	 */
	@Override
	public String getToolTipText()
	{
		if (refreshNeeded)
			return getStatusMessage();
		String toolTip = webElement.getToolTip();
		// A null or blank tooltip falls back to the status message.
		if (toolTip==null || toolTip.trim().length() <= 0)
			return getStatusMessage();
		return toolTip;
	}


	public boolean updateConnectionSettings(ConnectionSettings connectionSettings)
	{
		// Ignored once XML has been applied, because of the fromXML guard, yet it still returns
		// true.
		updateFromSettings(connectionSettings,false);
		return true;		
	}
    @Override
    public TreeObject[] getChildren()
	{
    	TreeObject[] children = super.getChildren();
    	// Sorts the array returned by the superclass, using ConnectableTreeObjectComparator when
    	// no comparator is set.
    	if (this.getComparator()!=null)
    	{
    		Arrays.sort(children, getComparator());
    	} else {
    		Arrays.sort(children, ConnectableTreeObjectComparator.getDefault());
    	}
    	return children;
	}

}
