package com.ibm.form.nitro.service.endpoints;

import java.util.HashMap;
import java.util.Map;

/**
 *         <p>Enum for the Known Rest environment.</p>
 */
public enum RESTEnvironmentEnum {
	/**
	 * Both constants carry int value 0, so getIntValue does not tell desktop from mobile. Only the
	 * names differ, and fromString and toString use them.
	 */
	DESKTOP("desktop",0), MOBILE("mobile",0);
	private String mEnvName;
	private int mEnvIntValue;
	private static final Map<String,RESTEnvironmentEnum> sNameToEnumMap = new HashMap<String,RESTEnvironmentEnum>();
	
	static {
		// Runs after the constants are built, so every value is in the map. Names must stay unique
		// or a later constant replaces an earlier entry.
		for (RESTEnvironmentEnum env : RESTEnvironmentEnum.values()) {
			sNameToEnumMap.put(env.mEnvName, env);
		}
	}
	
	/**
	 * @param pName
	 * @param pIntValue
	 */
	RESTEnvironmentEnum(String pName, int pIntValue) {
		this.mEnvName = pName;
		this.mEnvIntValue = pIntValue;
	}

	/**
	 * look up an environment with the specified name and return the associated
	 * enum.
	 * 
	 * @param pString
	 *            String
	 * @return RESTEnvironmentEnum
	 */
	public static RESTEnvironmentEnum fromString(String pString) {
    	// Lower-cases the input, so "Desktop" finds DESKTOP. An unknown name gives null, and a
    	// null input throws NullPointerException.
    	return sNameToEnumMap.get(pString.toLowerCase());
    }

	/**
	 * Returns the string representation of the environment.
	 */
	public String toString() {
		return mEnvName;
	}

	/**
	 * Returns the numeric int value of the enum
	 * 
	 * @return int value
	 */
	public int getIntValue() {
		return mEnvIntValue;
	}

	/**
	 * Returns the name representation of the Enum
	 * 
	 * @return String name
	 */
	public String getName() {
		return mEnvName;
	}
}
