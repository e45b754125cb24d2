/*
 * Marks an external member as a user; it adds no methods.
 */
package com.ibm.form.nitro.service.model.members;

public interface IExternalUser extends IExternalMember
{
}
