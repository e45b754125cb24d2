/*
 * Adds a check of one user and permission against a given form and stage.
 */
package com.ibm.form.nitro.service.model;

public interface IDataEntryApplicationAccess extends IApplicationAccess {

	public boolean isUserAuthorized(IForm pForm, IStage pCurrentStage,
			IUser pRequestingUser, IPermission pRestMethod);

}
