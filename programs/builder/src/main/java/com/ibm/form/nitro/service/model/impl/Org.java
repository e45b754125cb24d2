package com.ibm.form.nitro.service.model.impl;

import com.ibm.form.nitro.service.model.IEnhancedOrg;
import com.ibm.form.nitro.service.model.IGroup;

/**
 * An org of the builder's data: its id (the ORG_ID of its users and applications) and its value
 * (the name the URLs use). The default org has id "1" and value "org".
 */
public class Org implements IEnhancedOrg {

	private String mOrgId;
	private String mOrgValue;
	private String mExtId;

	public Org(String pOrgId, String pOrgValue) {
		mOrgId = pOrgId;
		mOrgValue = pOrgValue;
	}

	public String getOrgValue() { return mOrgValue; }
	public void setOrgValue(String pOrgValue) { mOrgValue = pOrgValue; }
	public String getOrgId() { return mOrgId; }
	public void setOrgId(String pOrgId) { mOrgId = pOrgId; }
	public String getExtId() { return mExtId; }
	public void setExtId(String pExtId) { mExtId = pExtId; }

	/** The org id, as callers that name an org by a string use it. */
	@Override
	public String toString() { return mOrgId; }

	@Override
	public IGroup getAllAuthenticatedUsersGroup() {
		throw new UnsupportedOperationException("getAllAuthenticatedUsersGroup"); //$NON-NLS-1$
	}

	@Override
	public IGroup getInvitedUsersGroup() {
		throw new UnsupportedOperationException("getInvitedUsersGroup"); //$NON-NLS-1$
	}

	@Override
	public IGroup getAnonymousUsersGroup() {
		throw new UnsupportedOperationException("getAnonymousUsersGroup"); //$NON-NLS-1$
	}

	@Override
	public IGroup getInstanceCreatorsGroup() {
		throw new UnsupportedOperationException("getInstanceCreatorsGroup"); //$NON-NLS-1$
	}
}
