/*
 * Marks an org as the target of a request; it adds no methods.
 */
package com.ibm.form.nitro.service.model;

public interface ITargetOrg extends IOrg
{
}
