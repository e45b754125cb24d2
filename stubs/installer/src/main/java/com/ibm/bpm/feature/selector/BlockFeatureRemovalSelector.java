// Stand-in for the installer library's BlockFeatureRemovalSelector (not served by any registry):
// a selection rule that refuses to remove the feature a subclass names when the subclass says it
// cannot be removed.
package com.ibm.bpm.feature.selector;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class BlockFeatureRemovalSelector implements ISelectionExpression {

	public abstract String getFeatureId();

	public boolean canRemove() {
		return true;
	}

	/** ERROR when an uninstall job removes the feature and canRemove() is false. */
	public IStatus evaluate(EvaluationContext context) {
		IAgentJob job = ((IAdaptable) context).getAdapter(IAgentJob.class);
		if (job == null || !job.isUninstall() || canRemove())
			return Status.OK_STATUS;
		for (IFeature feature : job.getFeaturesArray()) {
			if (getFeatureId().equals(feature.getIdentity().getId()))
				return new Status(IStatus.ERROR, "com.ibm.bpm.feature.selector", //$NON-NLS-1$
						"The feature " + feature.getInformation().getName() + " cannot be removed."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return Status.OK_STATUS;
	}
}
