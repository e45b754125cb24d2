/*
 * Declares the operations a workflow controller offers: yes/no access checks on an incoming
 * request wrapped in an IHttpHelper, lookup of submit button ids for an app and form by canonical
 * name, and instance operations driven by a mode string and a shared context map, such as reading
 * current state, deleting an instance and making a transition. Most checks and all transition
 * calls can fail with FreedomException, and the two transition calls can also fail with
 * ServiceAuthenticationException.
 */
package com.ibm.form.nitro.service.workflow;

import com.ibm.form.nitro.service.services.ServiceAuthenticationException;
import com.ibm.form.nitro.service.web.IHttpHelper;
import com.ibm.freedom.FreedomException;

import java.util.Map;

public interface IWorkflowController
{
	boolean isGuestAllowed(IHttpHelper pHttpHelper) throws FreedomException;
	boolean isMoreThanGuestAuthorized(IHttpHelper pHttpHelper);
	boolean isInvalidInviteCode(IHttpHelper pHttpHelper) throws FreedomException;
	boolean isPossiblyAllowedAccess(IHttpHelper pHttpHelper, boolean pInRuntime) throws FreedomException;
    boolean isAllowedResourceAccess(IHttpHelper pHttpHelper) throws FreedomException;

	String[] getSubmitButtonIds(String pAppCanonicalName, String pFormCanonicalName);
    
	boolean accessCheck(IHttpHelper pHttpHelper, Map<String, Object> pContext, boolean pExcludeRole, boolean pOwner) throws FreedomException;

    void setupAccessCheck(IHttpHelper pHttpHelper, Map<String, Object> pContext) throws FreedomException;

    void retrieveCurrentState(String pMode, Map<String, Object> pContext);
    
    void deleteInstance(String pMode, Map<String, Object> pContext);

	/**
	 * Being void, this can hand results back only by filling pOutputs or pContext, or by throwing.
	 */
	void makeTransition(String pInstanceUrl, 
                        String pTransitionId, 
                        Map<String, Object> pInputs, 
                        Map<String, Object> pOutputs, 
                        String pUserId, 
                        Map<String, Object> pContext) throws FreedomException, ServiceAuthenticationException;

	/**
	 * Unlike makeTransition, this receives the request helper and a map of extra headers along
	 * with the instance URL and transition id.
	 */
	public void runTransitionActions(String pInstanceUrl, 
									 Map<String, Object> pData, 
									 Map<String, Object> pContext, 
									 String pTransitionId, 
									 String pUserId, 
									 IHttpHelper pHttpHelper, 
									 Map<String, Object> pAddlHeaders) throws FreedomException, ServiceAuthenticationException;
	
	public void performPostDraftSaveActions(String pAppCanonicalName, 
										    String pFormCanonicalName, 
										    String pModeId, 
										    String pUserId, 
										    String pButtonName);
}
