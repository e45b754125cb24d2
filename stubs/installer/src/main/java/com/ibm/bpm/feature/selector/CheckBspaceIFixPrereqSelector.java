// Stand-in for the installer library's CheckBspaceIFixPrereqSelector (not served by any registry):
// a selection rule that lets a fix be installed only when the profile holds the prerequisite
// offering at the given version or later (versions compared as OSGi versions).
package com.ibm.bpm.feature.selector;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Version;

public class CheckBspaceIFixPrereqSelector implements ISelectionExpression {

	private String offeringID;

	private String offeringVersion;

	public void setOfferingID(String offeringID) {
		this.offeringID = offeringID;
	}

	public void setOfferingVersion(String offeringVersion) {
		this.offeringVersion = offeringVersion;
	}

	public IStatus evaluate(EvaluationContext context) {
		IAgentJob job = ((IAdaptable) context).getAdapter(IAgentJob.class);
		IProfile profile = job == null ? null : job.getAssociatedProfile();
		String installed = profile == null ? null : profile.getInstalledOfferingVersion(offeringID);
		if (installed == null || Version.parseVersion(installed).compareTo(Version.parseVersion(offeringVersion)) < 0)
			return new Status(IStatus.ERROR, "com.ibm.bpm.feature.selector", //$NON-NLS-1$
					"This fix needs " + offeringID + " at version " + offeringVersion + " or later; installed: " + installed); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return Status.OK_STATUS;
	}
}
