/*
 * Holds a member manager that callers can read or replace.
 */
package com.ibm.form.nitro.service.model.members;

public interface IMemberManagerProvider 
{
	public IMemberManager getMemberManager();
    public void setMemberManager(IMemberManager pMemberManager);
}
