package com.ibm.form.platform.service.osgi;

import java.util.Properties;

/**
 * A simple interface that allows an object to specify the properties that should
 * be specified when the objects is registered as a service.
 * 
 *  
 */
public interface IRegistrationProperties {

	/**
	 * Called when this interface is about to be registered as a service.
	 * @return Properties to use when this object is registered, or <code>null</code>
	 * if no properties should be we used.
	 */
	Properties getRegistrationProperties();
}
