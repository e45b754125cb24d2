/*
 * A member manager that also reports an ID naming it as a delegate.
 */
package com.ibm.form.nitro.service.model.members;

public interface IMemberManagerDelegate extends IMemberManager
{
	public String getDelegateID();
}
