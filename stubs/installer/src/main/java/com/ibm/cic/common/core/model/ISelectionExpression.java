// Stand-in for the installer's ISelectionExpression (not served by any registry): a rule the agent
// evaluates while features are selected; an ERROR status refuses the selection.
package com.ibm.cic.common.core.model;

import org.eclipse.core.runtime.IStatus;

public interface ISelectionExpression {

	/** The agent's context; at run time it also adapts (IAdaptable) to the job and the agent. */
	interface EvaluationContext {
	}

	IStatus evaluate(EvaluationContext context);
}
