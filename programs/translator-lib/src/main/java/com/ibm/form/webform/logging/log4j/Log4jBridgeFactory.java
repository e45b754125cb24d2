package com.ibm.form.webform.logging.log4j;

import com.ibm.form.webform.logging.Bridge;
import com.ibm.form.webform.logging.BridgeFactory;

import java.util.Hashtable;

/**
 * Defines a Log4jBridge factory.
 */
public class Log4jBridgeFactory implements BridgeFactory 
{
	/**
	 * Both fields are static, so every factory instance hands out the same default bridge and the
	 * same named bridges.
	 */
	private static Log4jBridge defaultBridge = null;
	private static Hashtable bridgeTable = new Hashtable();
	
	
	/**
	 * Creates and returns the default Log4jBridge. 
	 */
	public Bridge getDefaultBridge()
	{			
		Log4jBridge newBridge = defaultBridge;
		
		if (null == newBridge)
		{
			newBridge = new Log4jBridge();
			defaultBridge = newBridge;
		}
		
		return (newBridge);
	}
    
    
	/**
	 * Creates and returns a Log4jBridge for the given name. 
	 */	
	public Bridge getNamedBridge(String bridgeName)
	{	
		// Bridges are cached by name, so repeated calls return one instance. Hashtable rejects a
		// null name with a NullPointerException.
		Log4jBridge newBridge = (Log4jBridge)bridgeTable.get(bridgeName);
		
		if (null == newBridge)
		{
			newBridge = new Log4jBridge(bridgeName);
			bridgeTable.put(bridgeName,newBridge);
		}
		
		return (newBridge);
	}
}
