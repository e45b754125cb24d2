// Stand-in for the installer agent's IAgentJob (not served by any registry): one install, update
// or uninstall of an offering; only the members the plug-ins call.
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IOffering;

public interface IAgentJob {

	IOffering getOffering();

	boolean isUpdate();

	boolean isUninstall();

	IProfile getAssociatedProfile();

	/** The features the job selects. */
	IFeature[] getFeaturesArray();
}
