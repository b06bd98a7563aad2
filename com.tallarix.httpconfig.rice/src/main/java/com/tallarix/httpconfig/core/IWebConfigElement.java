package com.tallarix.httpconfig.core;

/**
 * A web config element whose description is held in named settings.
 */
public interface IWebConfigElement extends ISimpleWebConfigElement {

	/**
	 * @param name the setting's name, such as "tool-tip"
	 * @return the setting's value, or null
	 */
	public String getSetting(String name);
}
