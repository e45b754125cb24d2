/*
 * Copies details from an external user record onto a stored user.
 */
package com.ibm.form.nitro.service.model;

import com.ibm.form.nitro.service.model.members.IExternalUser;

public interface IUserUpdater {
	void update(IUser pUser, IExternalUser pExternalUser);
}
