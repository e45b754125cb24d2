package com.ibm.form.nitro.service.components;

import org.osgi.framework.Version;

/**
 * Identity of a component: its name and version.
 */
public interface IComponent {	

	/**
	 * Getter for this component's name 
	 * @return component's name
	 */
	public String getName();
	
	/**
	 * Getter for this component's version
	 * @return component's Version
	 */
	public Version getVersion();
}
