/*
 * Lists the actions that stage permissions can grant to a role.
 */
package com.ibm.form.nitro.service.model;

public enum IPermission
{
    CREATE, READ, UPDATE, DELETE, LIST,  LIMITED_READ
    
}
