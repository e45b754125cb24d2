/*
 * Decides whether the user of the current request may work on a record. accessCheck takes the user
 * from the HTTP helper and the owner id from the record map passed as context. The owner always
 * passes. Holders of the admin, super admin or app editing roles pass only when the caller sets
 * neither of the two flags that narrow the check.
 */
package com.ibm.form.nitro.service.data.impl;

import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.ServiceAuthenticationException;
import com.ibm.form.nitro.service.web.IHttpHelper;
import com.ibm.form.nitro.service.workflow.IWorkflowController;
import com.ibm.freedom.FreedomException;

import java.util.Map;

/**
 * Who may work on a record of an application handled by {@link ApplicationHandler}: its owner, and
 * users in the administrator or application editor roles.
 */
public class WorkflowController implements IWorkflowController {

	/** Whether the current user may work on the record (a business object with its "ownerid"). */
	public boolean accessCheck(IHttpHelper pHttpHelper, Map<String, Object> pContext, boolean pExcludeRole, boolean pOwner) throws FreedomException {
		IUser user = pHttpHelper.getIUser();
		// With no signed-in user, or no record to check against, access is refused before any role
		// is looked at.
		if (user == null || pContext == null) {
			return false;
		}
		// An owner match grants access whatever the two flags say. A user with a null id never
		// matches. The owner value must be a String equal to the user id, since String.equals is
		// false for any other type.
		if (user.getUserId() != null && user.getUserId().equals(pContext.get("ownerid"))) { //$NON-NLS-1$
			return true;
		}
		// pOwner asks for an owner-only check and pExcludeRole rules roles out, so either flag
		// makes a non-owner fail. For example, an admin who does not own the record gets true with
		// both flags false and false with pOwner true.
		return !pOwner && !pExcludeRole && (user.isUserInRole(IUser.ValidRoles.ADMIN_ROLE) || user.isUserInRole(IUser.ValidRoles.SUPER_ADMIN_ROLE)
				|| user.isUserInRole(IUser.ValidRoles.EDIT_APPS_ROLE));
	}

	@Override
	public boolean isGuestAllowed(IHttpHelper pHttpHelper) throws FreedomException {
		throw new UnsupportedOperationException("isGuestAllowed"); //$NON-NLS-1$
	}

	@Override
	public boolean isMoreThanGuestAuthorized(IHttpHelper pHttpHelper) {
		throw new UnsupportedOperationException("isMoreThanGuestAuthorized"); //$NON-NLS-1$
	}

	@Override
	public boolean isInvalidInviteCode(IHttpHelper pHttpHelper) throws FreedomException {
		throw new UnsupportedOperationException("isInvalidInviteCode"); //$NON-NLS-1$
	}

	@Override
	public boolean isPossiblyAllowedAccess(IHttpHelper pHttpHelper, boolean pInRuntime) throws FreedomException {
		throw new UnsupportedOperationException("isPossiblyAllowedAccess"); //$NON-NLS-1$
	}

	@Override
	public boolean isAllowedResourceAccess(IHttpHelper pHttpHelper) throws FreedomException {
		throw new UnsupportedOperationException("isAllowedResourceAccess"); //$NON-NLS-1$
	}

	@Override
	public String[] getSubmitButtonIds(String pAppCanonicalName, String pFormCanonicalName) {
		throw new UnsupportedOperationException("getSubmitButtonIds"); //$NON-NLS-1$
	}

	@Override
	public void setupAccessCheck(IHttpHelper pHttpHelper, Map<String, Object> pContext) throws FreedomException {
		throw new UnsupportedOperationException("setupAccessCheck"); //$NON-NLS-1$
	}

	@Override
	public void retrieveCurrentState(String pMode, Map<String, Object> pContext) {
		throw new UnsupportedOperationException("retrieveCurrentState"); //$NON-NLS-1$
	}

	@Override
	public void deleteInstance(String pMode, Map<String, Object> pContext) {
		throw new UnsupportedOperationException("deleteInstance"); //$NON-NLS-1$
	}

	@Override
	public void makeTransition(String pInstanceUrl, String pTransitionId, Map<String, Object> pInputs, Map<String, Object> pOutputs, String pUserId, Map<String, Object> pContext) throws FreedomException, ServiceAuthenticationException {
		throw new UnsupportedOperationException("makeTransition"); //$NON-NLS-1$
	}

	@Override
	public void runTransitionActions(String pInstanceUrl, Map<String, Object> pData, Map<String, Object> pContext, String pTransitionId, String pUserId, IHttpHelper pHttpHelper, Map<String, Object> pAddlHeaders) throws FreedomException, ServiceAuthenticationException {
		throw new UnsupportedOperationException("runTransitionActions"); //$NON-NLS-1$
	}

	@Override
	public void performPostDraftSaveActions(String pAppCanonicalName, String pFormCanonicalName, String pModeId, String pUserId, String pButtonName) {
		throw new UnsupportedOperationException("performPostDraftSaveActions"); //$NON-NLS-1$
	}
}
