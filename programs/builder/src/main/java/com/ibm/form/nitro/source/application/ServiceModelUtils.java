package com.ibm.form.nitro.source.application;

import com.ibm.form.nitro.source.model.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import java.util.List;

/**
 * Utility class for manipulating a {@link ServiceType}.
 *
 */
public abstract class ServiceModelUtils {
	
	/**
	 * The class is abstract and has a private constructor, so it is never instantiated and offers
	 * only static methods.
	 */
	private ServiceModelUtils () {
		//Not implemented
	}
	
	/**
	 * Finds the branch state-action with a name of <b>defaultBranch</b> and returns the branch
	 * whose action has the specified action name value. The state-action may be 
	 * located in more than one state, but expect only one result.
	 * 
	 * @param pService model
	 * @param pActionName name of the action to search for.
	 * @param pThrowErrorOnNoMatch whether to throw an error if no matching action is found
	 * @return the associated branch state-action.
	 */
	public static ServiceStateActionBranchType findDefaultBranchByActionName (ServiceType pService, String pActionName, boolean pThrowErrorOnNoMatch) {
		// Null arguments always throw, whatever pThrowErrorOnNoMatch says.
		if (pService == null || pActionName == null) {
			throw new ServicesPlatformException (Messages.DiagnosticUtils_CLFNI1890E_No_Null_Arguments);
		}
		
		ServiceType.States states = pService.getStates();
		if (states != null) {
			// States and their state actions are scanned in document order. The first matching
			// action that has a defaultBranch wins, and later duplicates are ignored.
			for (ServiceStateType state: states.getState()) {
				for (ServiceStateActionType stateAction: state.getStateAction()) {				
					// A matching action without a branch named defaultBranch does not end the
					// search. The scan moves on to further actions and states.
					if (pActionName.equals(stateAction.getName())) {
						List<ServiceStateActionBranchType> allBranches = stateAction.getBranch();
						for (ServiceStateActionBranchType branch: allBranches) {
							// This reads the field rather than getName(). Both hold the same
							// value.
							if ("defaultBranch".equals(branch.name)) {
								return branch;
							}
						}					
					}
				}
			}
		}
		// This is reached when nothing matched and also when the service has no states element at
		// all.
		if (pThrowErrorOnNoMatch) {
			throw new ServicesPlatformException(Messages.ServiceModelUtils_CLFNI1895E_No_Such_Transition_By_Action_Name,
														new Object[] {pActionName,
														DiagnosticUtils.generateTrace(pService)});	
		} else {
			return null;
		}
	}
	
	/**
	 * Finds the action by the action's name.
	 * 
	 * @param pService model
	 * @param pName name of the action to search for.
	 * @param pThrowErrorOnNoMatch whether to throw an error if no matching action is found
	 * @return the associated service action.
	 */
	public static ActionType findActionByName (ServiceType pService, String pName, boolean pThrowErrorOnNoMatch) {
		if (pService == null || pName == null) {
			throw new ServicesPlatformException (Messages.DiagnosticUtils_CLFNI1890E_No_Null_Arguments);
		}
		
		// A missing actions element is treated like an empty one.
		ServiceType.Actions actions = pService.getActions();
		if (actions != null) {
			// The first action with the given name wins. The comparison is exact and
			// case-sensitive, and actions with a null name never match.
			for (ActionType action: actions.getAction()) {
				if (pName.equals(action.getName())) {
					return action;
				}
			}
		}
		if (pThrowErrorOnNoMatch) {
			throw new ServicesPlatformException(Messages.ServiceModelUtils_CLFNI1894E_No_Such_Service_Action_By_Name,
														new Object[] {pName,
														DiagnosticUtils.generateTrace(pService)});			
		} else {
			return null;
		}		
	}	
}
