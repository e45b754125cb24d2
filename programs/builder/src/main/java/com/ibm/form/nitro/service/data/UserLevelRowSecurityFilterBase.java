/*
 * Decides per record whether the current request's user is filtered from creating, reading,
 * updating or deleting it, where true means filtered. The user always comes from the IHttpHelper,
 * because setUser and setIUser ignore their arguments. Each check finds the record's application,
 * then its form, then the stage named by the record's flow_state, and asks that stage's
 * isUserAuthorized. Read, update and delete first try the invite path: if the request's
 * access-context invite code equals the record's "invitecode" and the stage accepts that code, the
 * record passes without an owner check. Create skips the invite path, and update judges the
 * previously stored record. The checks write applicationUID and formUID into the record map they
 * are given.
 */
package com.ibm.form.nitro.service.data;

import com.ibm.form.nitro.datastore.model.Data;
import com.ibm.form.nitro.service.model.IDataEntryApplication;
import com.ibm.form.nitro.service.model.IForm;
import com.ibm.form.nitro.service.model.IPermission;
import com.ibm.form.nitro.service.model.IStage;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.nl.Messages;
import com.ibm.form.nitro.service.web.IHttpHelper;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.util.Map;

public class UserLevelRowSecurityFilterBase implements IRowLevelFilter
{
	private static final Log sLog = LogFactory
			.getLog(UserLevelRowSecurityFilterBase.class);
	/**
	 * Source of the current user, the security flag and request attributes.
	 */
	final IHttpHelper mHttpHelper;

	public UserLevelRowSecurityFilterBase(IHttpHelper pHttpHelper)
	{
		mHttpHelper = pHttpHelper;
	}

	/**
	 * Left empty: getUser always reads from the helper, so the value passed in is dropped.
	 */
	@Override
	public void setUser(String pUser)
	{
	}

	@Override
	public IUser getIUser()
	{
		return mHttpHelper.getIUser();
	}

	@Override
	public void setIUser(IUser pUser)
	{
	}

	/**
	 * A null or empty name becomes "(nouser)" only while security is disabled; with security
	 * enabled, null or "" is returned unchanged.
	 */
	@Override
	public String getUser()
	{
		String user = mHttpHelper.getUser();

		if ((null == user || 0 == user.length())
				&& !mHttpHelper.isSecurityEnabled())
		{
			user = "(nouser)";
		}

		return user;
	}

	/**
	 * Owner-based check. A null record returns false, which every caller turns into "filtered".
	 * The record owner is looked up by the record's "ownerid" within the current user's
	 * organization, and the record's "uid" is passed as the record id, with no invite code.
	 */
	private boolean isAllowed(Data pConnection, String pFormUID,
			String pAppUID, Map<String, Object> pBusinessObject,
			IPermission pPermission)
	{
		if (pBusinessObject == null)
		{
			return false;
		}

		Object boUserId = pBusinessObject.get("ownerid");
		String state = (String) pBusinessObject.get("flow_state");

		// Writes into the caller's map, so the record carries its application and form uids after
		// the check.
		pBusinessObject.put("applicationUID", pAppUID);
		pBusinessObject.put("formUID", pFormUID);

		IDataEntryApplication application = this.getIUser().getDelayedApplication(pAppUID, IDataEntryApplication.class);
		IForm form = application.getForm(pFormUID);
		// The stage is chosen by the record's current flow_state, so the same user can pass in one
		// state and fail in another.
		IStage stage = form.getStageByName(state);
		
		IUser recordOwner = this.getIUser().getContainer().getUserModel().getUserByUserId(this.getIUser().getOrg().getOrgId(), (String)boUserId);

		String recordId = (String)pBusinessObject.get("uid");
		
		return stage.isUserAuthorized(this.getIUser(), null, pPermission, null, recordOwner, recordId, false, false, false);
	}

	/**
	 * Invite-based check. The record's invitecode is passed as both invite arguments, with no
	 * owner or record id. It is only reached after isInvited matched, and that match has already
	 * read from the map, so the map is non-null here.
	 */
	private boolean isInvitedAllowed(String pFormUID, String pAppUID,
			Map<String, Object> pBusinessObject, IPermission pPermission)
	{
		String state = (String) pBusinessObject.get("flow_state");

		pBusinessObject.put("applicationUID", pAppUID);
		pBusinessObject.put("formUID", pFormUID);

		IDataEntryApplication application = this.getIUser().getDelayedApplication(pAppUID, IDataEntryApplication.class);
		IForm form = application.getForm(pFormUID);
		IStage stage = form.getStageByName(state);
			
		return stage.isUserAuthorized(this.getIUser(), (String)pBusinessObject.get("invitecode"), pPermission, (String)pBusinessObject.get("invitecode"), null, null, false, false, false);
	}

	/**
	 * Matches only when the request carries an invite code, since equals is called on the
	 * context's code; a record without "invitecode" never matches a non-null code.
	 */
	private boolean isInvited(Map<String, Object> pBusinessObject)
	{
		return (getAccessContext().getInviteCode() != null && getAccessContext()
				.getInviteCode().equals(
						pBusinessObject.get("invitecode")));
	}

	/**
	 * The access context is read from a request attribute keyed by IAccessContext's class name.
	 */
	private IAccessContext getAccessContext()
	{
		return (IAccessContext)mHttpHelper.getAttribute(IAccessContext.class.getName() ) ;
	}

	/**
	 * Create has no invite path: an unauthorized or null record is filtered.
	 */
	@Override
	public boolean isFilteredCreate(Data pConnection, String pFormUID,
			String pAppUID, Map<String, Object> pBuisinessObject)
	{
		if (!isAllowed(pConnection, pFormUID, pAppUID, pBuisinessObject,
				IPermission.CREATE))
		{

			if (sLog.isDebugEnabled())
			{
				// The debug entry records the record's text, or "" for a null record, with the
				// application and form uids.
				sLog.debug(Messages.UserLevelRowSecurityFilterImp_CLFNI1850E_ObjectFilterFor,
								new String[] {
										pBuisinessObject != null ? pBuisinessObject
												.toString() : "",
										pAppUID, pFormUID });
			}

			return true;
		}

		return false;
	}

	@Override
	public boolean isFilteredDelete(Data pConnection, String pFormUID,
			String pAppUID, Map<String, Object> pBuisinessObject)
	{
		// A matching invite that the stage accepts returns "not filtered" at once; otherwise the
		// owner-based check decides.
		if (isInvited(pBuisinessObject)
				&& isInvitedAllowed(pFormUID, pAppUID, pBuisinessObject,
						IPermission.DELETE))
		{
			return false;
		}

		if (!isAllowed(pConnection, pFormUID, pAppUID, pBuisinessObject,
				IPermission.DELETE))
		{

			if (sLog.isDebugEnabled())
			{
				sLog.debug( Messages.UserLevelRowSecurityFilterImp_CLFNI1850E_ObjectFilterFor,
								new String[] {
										pBuisinessObject != null ? pBuisinessObject
												.toString() : "",
										pAppUID, pFormUID });
			}

			return true;
		}

		return false;
	}

	@Override
	public boolean isFilteredRead(Data pConnection, String pFormUID,
			String pAppUID, Map<String, Object> pBusinessObject)
	{
		// For example, with a request invite code equal to the record's invitecode and a stage
		// that accepts it, this returns false even when the user doesn't own the record.
		if (isInvited(pBusinessObject)
				&& isInvitedAllowed(pFormUID, pAppUID, pBusinessObject,
						IPermission.READ))
		{
			return false;
		}

		if (!isAllowed(pConnection, pFormUID, pAppUID, pBusinessObject,
				IPermission.READ))
		{

			if (sLog.isDebugEnabled())
			{
				sLog.debug(
						Messages.UserLevelRowSecurityFilterImp_CLFNI1850E_ObjectFilterFor,
						new String[] {
								pBusinessObject != null ? pBusinessObject
										.toString() : "", pAppUID, pFormUID });
			}

			return true;
		}

		return false;
	}

	@Override
	public boolean isFilteredUpdate(Data pConnection, String pFormUID,
			String pAppUID, Map<String, Object> pBusinessObject,
			Map<String, Object> pPrevBusinessObject)
	{
		// permissions are checked against the previously stored record
		if (isInvited(pPrevBusinessObject)
				&& isInvitedAllowed(pFormUID, pAppUID, pPrevBusinessObject,
						IPermission.UPDATE))
		{
			return false;
		}

		// The decision uses the stored record, while the debug message below logs the incoming
		// one.
		if (!isAllowed(pConnection, pFormUID, pAppUID, pPrevBusinessObject,
				IPermission.UPDATE))
		{

			if (sLog.isDebugEnabled())
			{
				sLog.debug(
						Messages.UserLevelRowSecurityFilterImp_CLFNI1850E_ObjectFilterFor,
						new String[] {
								pBusinessObject != null ? pBusinessObject
										.toString() : "",
								pAppUID, pFormUID });
			}

			return true;
		}

		return false;
	}
}
