package com.ibm.form.webform.logging;

/**
 * The BridgeFactory allows a user to instantiate multiple Bridge instances
 * for different Loggers within the system.
 * 
 */
public interface BridgeFactory
{
	/**
	 * Retrieves a reference to the default Bridge instance for this factory
	 * @return a reference to the default Bridge instance
	 */
	public Bridge getDefaultBridge();
	
	/**
	 * Retrieves a reference to the specified Bridge instance.
	 * @param theName the name of the Bridge to retrieve
	 * @return a reference to the specified Bridge instance
	 */
	public Bridge getNamedBridge( String theName );
}
