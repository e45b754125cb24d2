/*
 * Declares creating, deleting and checking visitors, who are identified by an external id.
 */
package com.ibm.form.nitro.datastore.model;

public interface IVisitorData 
{
	public int createVisitor(String organizationId, String applicationId, String externalId);
	public void deleteVisitorByUserIdAndOrgId(String externalId, String contactId);
	public Boolean isVisitor(String externalId, String organizationId);
}
