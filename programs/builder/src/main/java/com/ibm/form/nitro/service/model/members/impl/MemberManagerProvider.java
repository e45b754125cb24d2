/*
 * Keeps one member manager reference, which each setMemberManager call replaces and
 * getMemberManager returns unchanged.
 */
package com.ibm.form.nitro.service.model.members.impl;

import com.ibm.form.nitro.service.model.members.IMemberManager;
import com.ibm.form.nitro.service.model.members.IMemberManagerProvider;

/**
 * Hands out the member manager it is given (the directory's).
 */
public class MemberManagerProvider implements IMemberManagerProvider {

	/**
	 * Volatile, so a manager set on one thread is seen by getters on other threads without
	 * locking.
	 */
	private volatile IMemberManager mMemberManager;

	public IMemberManager getMemberManager() {
		// Null until setMemberManager is first called, and again after it is called with null.
		return mMemberManager;
	}

	public void setMemberManager(IMemberManager pMemberManager) {
		mMemberManager = pMemberManager;
	}
}
