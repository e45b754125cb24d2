// Stand-in for the installer agent's IProfile (not served by any registry): the installation
// profile that keeps user data per offering; only the members the plug-ins and the installer
// library call.
package com.ibm.cic.agent.core.api;

public interface IProfile {

	String getOfferingUserData(String key, String offeringId);

	void setOfferingUserData(String key, String value, String offeringId);

	void removeUserData(String key);

	/** Version of the offering installed in this profile, or null when it is not installed. */
	String getInstalledOfferingVersion(String offeringId);
}
