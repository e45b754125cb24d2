// Stand-in for the installer's IOffering (not served by any registry): a product the agent
// installs; only the members the plug-ins call.
package com.ibm.cic.common.core.model;

public interface IOffering {

	IIdentity getIdentity();

	IFeatureGroup getFeatureGroup();
}
