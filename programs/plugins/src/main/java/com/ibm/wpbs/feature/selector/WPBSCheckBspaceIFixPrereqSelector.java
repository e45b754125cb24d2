package com.ibm.wpbs.feature.selector;

import com.ibm.bpm.feature.selector.CheckBspaceIFixPrereqSelector;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IStatus;

/**
 * 	This class will determine if WPBS fixpack can be installed depending
 * 	on which basespace fixpack that is installed is within range
 * 	of prequites
 */

public class WPBSCheckBspaceIFixPrereqSelector extends CheckBspaceIFixPrereqSelector {

    public static final String COPYRIGHT = "(c) Copyright IBM Corporation 2010.";
	/**
	 * The offering id and version are fixed before delegating, so the superclass always checks
	 * prerequisites against these values.
	 */
	@Override
	public IStatus evaluate(ISelectionExpression.EvaluationContext evalCtx)
	{
		super.setOfferingID("com.ibm.ws.WPBS");
		super.setOfferingVersion("7.0.0.20091201_1612");
		return super.evaluate(evalCtx); 
	}


}
