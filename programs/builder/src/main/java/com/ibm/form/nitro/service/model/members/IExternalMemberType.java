/*
 * Tells whether an external member is a user or a group.
 */
package com.ibm.form.nitro.service.model.members;

public enum IExternalMemberType
{
   USER,
   GROUP
}
