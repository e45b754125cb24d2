/*
 * Declares one setter that records whether a deployment failed.
 */
package com.ibm.form.nitro.service.database.model;

public interface IPopulateUidsSQLCommand {

	public void setDeploymentFailed(boolean pDeploymentFailed);

}
