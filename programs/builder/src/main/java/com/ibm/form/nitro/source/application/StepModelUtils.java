package com.ibm.form.nitro.source.application;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

/**
 * Utility class for manipulating a {@link StepType}.
 *
 */
public abstract class StepModelUtils {
	
	/**
	 * The class is abstract and has a private constructor, so it only offers static methods.
	 */
	private StepModelUtils () {
		//Not implemented
	}
	
	/**
	 * Finds the parameter instance associated with the given step by matching the {@code pParamName} argument
	 * with the name of the parameter instance.
	 * 
	 * @param pStep step
	 * @param pParamName name of parameter associated with the step
	 * @param pThrowErrorOnNoMatch whether to throw an error if no matching parameter
	 * 								is found.
	 * @return
	 *        		Parameter instance associated with the given step
	 */
	public static StepType.Parameters.Parameter findParameterByName (StepType pStep, String pParamName, boolean pThrowErrorOnNoMatch) {
		// Unlike ServiceModelUtils, a null argument counts as no match here. It returns null when
		// pThrowErrorOnNoMatch is false, and otherwise throws an exception with no message.
		if (pStep == null || pParamName == null) {
			if (pThrowErrorOnNoMatch) {
				throw new ServicesPlatformException();
			} else {
				return null;
			}
		}
		
		StepType.Parameters parameters = pStep.getParameters();
		// A missing parameters element is treated like an empty one.
		if (parameters != null) {
			// The first parameter whose name equals pParamName exactly wins. Parameters with a
			// null name never match.
			for (StepType.Parameters.Parameter param: parameters.getParameter()) {
				if (pParamName.equals(param.getName())) {
					return param;
				}
			}
		}
		
		if (pThrowErrorOnNoMatch) {
			// The message text is given inline. {0} is filled with the parameter name and {1} with
			// the trace of the step.
			throw new ServicesPlatformException("Unable to find the parameter named {0} within {1}", //$NON-NLS-1$
								 new Object[] {pParamName, 
								 DiagnosticUtils.generateTrace(pStep)});
		} else {
			return null;
		}	
	}
	
}
