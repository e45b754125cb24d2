/*
 * Evaluates form rules for a running application, a flow state and a data-binding map, and returns
 * a results map. The rule definitions are read through load from a Reader. Processing options can
 * be set one at a time or replaced as a whole map. There are variants for stage rules and for
 * propagated results, and getRuleMap builds a rule map for one object within a dialog.
 */
package com.ibm.form.nitro.service.data;

import com.ibm.form.nitro.service.model.IRunningApplication;
import com.ibm.form.nitro.service.services.ServiceException;

import java.io.Reader;
import java.util.Map;

public interface IRuleEngine
{
	void load(Reader pReader);

	void setProcessingOption(String pName, Object pValue);

	Map<String,Object> getProcessingOptions();
	void setProcessingOptions(Map<String,Object> options);
	Map<String, Object> getRulesResults(IRunningApplication pApplication,
										String pFlowState,
										Map<String, Object> pDataBinding)
		throws ServiceException;
	
	Map<String, Object> getStageRulesResults(IRunningApplication pApplication,
			String pFlowState, Map<String, Object> pDataBinding)
			throws ServiceException;
		
	
	Map<String, Object> getRuleMap(Object pObj, IBusinessObjectHandler boh, String dialogUid,
			IRunningApplication formServerApp,
			Map<String, Object> businessObject);
	
	Map<String,Object> getRulesResultsPropogate(IRunningApplication pApplication,
												String pFlowState,
												Map<String, Object> pDataBinding)
		throws ServiceException;
	
	/**
	 * Keys naming the rule kinds, grouped with the engine for lookups in rule maps.
	 */
	final static String	sVISIBILTY_RULE 	= "displayed";
	final static String	sREAD_ONLY_RULE 	= "active";
	final static String sVALIDTY_RULE		= "valid";
	final static String	sMANDATORY_RULE 	= "required";
	final static String sBRANCH_RULE		= "followed";
	final static String	sINVALID_MESSAGE_RULE = "invalidMessage";

}
