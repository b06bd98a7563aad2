package com.tallarix.httpconfig.core;

import java.net.URL;

/**
 * An object that has a web configuration page.
 */
public interface ISimpleWebConfigElement {

	/**
	 * @return true if the object has a page to show
	 */
	public boolean isWebConfigurable();

	/**
	 * @return the URL of the configuration page
	 */
	public URL getConfigURL();

	/**
	 * Used as the page and editor title; CSWebConfigElement returns null when node-name is unset.
	 */
	public String getDisplayName();

	/**
	 * @return the URL of the object's icon, or null
	 */
	public URL getIconURL();

	/**
	 * @return true if the page is opened for the logged-in user (trusted mode)
	 */
	public boolean isUseCurrentUser();
}
