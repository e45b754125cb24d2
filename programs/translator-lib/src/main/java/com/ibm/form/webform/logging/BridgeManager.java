package com.ibm.form.webform.logging;

/**
 *  This class provides helper methods for instantiating Bridge factories.
 * 
 */
public class BridgeManager
{	
	/**
	 * When this system property is set, it names the factory class; otherwise the log4j factory is
	 * used.
	 */
	private static final String BRIDGE_NAME_PROPERTY="com.ibm.form.webform.logging.bridgeFactoryClass";
	private static final String DEFAULT_BRIDGE_NAME="com.ibm.form.webform.logging.log4j.Log4jBridgeFactory";

	/**
	 * <p>Hidden constructor disables instantiation.
	 */
	private BridgeManager()
	{
	}

	/**
	 * <p>Returns a reference to the default Bridge factory to use with this API
	 */ 
	public static BridgeFactory getDefaultBridgeFactory()
	{
		return BridgeManager.getBridgeFactory( System.getProperty( BRIDGE_NAME_PROPERTY, DEFAULT_BRIDGE_NAME ) );
	}

	/**
	 * <p>Returns a reference to the specified Bridge factory to use with this API
	 */
	public static BridgeFactory getBridgeFactory( String theBridgeFactoryName )
	{
		BridgeFactory newFactory = null;

		try
		{
			// The class needs a public no-argument constructor. On any failure the error goes to
			// stderr and null is returned.
			newFactory = (BridgeFactory) Class.forName(theBridgeFactoryName).newInstance();
		}
		catch (ClassNotFoundException cnfe)
		{
			System.err.println( "com.ibm.form.webform.logging.BridgeManager: could not find class " + theBridgeFactoryName );
			cnfe.printStackTrace();
		}
		catch (Exception e)
		{
			System.err.println( "com.ibm.form.webform.logging.BridgeManager: could not instantiate class " + theBridgeFactoryName );
			e.printStackTrace();
		}

		return newFactory;
	}
}
