package com.ibm.form.platform.front.access.java.remote;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory to handle a context list of web application platform access instances.
 */

public abstract class PlatformAccessFactory {

	public final static String DEFAULT_NAME = "DEFAULT_PLATFORM_ACCESS_REMOTE";
	
	/**
	 * Shared by all callers. Every access goes through the class lock because HashMap is not
	 * thread-safe.
	 */
	private static Map accessInstances = new HashMap();

	/**
	 * Add a platform access instance.
	 */
	static public void addInstance( String pName, PlatformAccessRemote pInstance) {
		synchronized (PlatformAccessFactory.class) {
			// A null or empty name maps to DEFAULT_NAME, so addInstance(null, x) and
			// getInstance("") use the same entry. Adding under an existing name replaces the
			// earlier instance.
			if( pName == null || pName.length() == 0 ) {
				pName = DEFAULT_NAME;
			}
			accessInstances.put( pName, pInstance);
		}
	}

	/**
	 * Remove a platform access instance.
	 */
	static public void removeInstance( String pName) {
		synchronized (PlatformAccessFactory.class) {
			if( pName == null || pName.length() == 0 ) {
				pName = DEFAULT_NAME;
			}
			accessInstances.remove( pName);
		}
	}

	/**
	 * Get a platform access instance.
	 */
	static public PlatformAccessRemote getInstance( String pName) {
		synchronized (PlatformAccessFactory.class){
			if( pName == null || pName.length() == 0 ) {
				pName = DEFAULT_NAME;
			}
			// Returns null when nothing is registered under the name.
			return (PlatformAccessRemote)accessInstances.get( pName);
		}
	}

}
