package com.tallarix.httpconfig.rice;

import com.tallarix.httpconfig.rice.tree.CSWebConfigTreeObject;
import com.tallarix.rice.dashboardsuite.advanced.tree.TreeObjectWrapperAdapterFactory;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

    /**
     * The plug-in ID
     */
    public static final String PLUGIN_ID = "com.tallarix.httpconfig.rice"; //$NON-NLS-1$
    
    /**
     * The shared instance
     */
    private static Activator plugin;
    
    private TreeObjectWrapperAdapterFactory webConfigWrap = null;

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.runtime.
     * Plugin#start(org.osgi.framework.BundleContext )
     */
    public void start(BundleContext context) throws Exception {
        super.start(context);

        // Registers the adapter factory for CSWebConfigTreeObject at most once per activator
        // instance.
        if(webConfigWrap == null){
            // The empty braces create an anonymous subclass rather than a plain instance.
            webConfigWrap = new TreeObjectWrapperAdapterFactory(CSWebConfigTreeObject.class){};
            webConfigWrap.register();
        }

        // Published only after the factory is registered, so getDefault() returns null until start
        // has finished.
        plugin = this;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext )
     */
    public void stop(BundleContext context) throws Exception {
        // Cleared before unregistering, the reverse of start, so getDefault() returns null during
        // shutdown.
        plugin = null;
        if(webConfigWrap != null){
            webConfigWrap.unregister();
        }
        super.stop(context);
        
    }

    /**
     * Returns the shared instance
     * 
     * @return the shared instance
     */
    public static Activator getDefault() {
        return plugin;
    }

}
