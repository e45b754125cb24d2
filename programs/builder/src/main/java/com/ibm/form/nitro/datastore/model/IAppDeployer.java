/*
 * Queues a deploy request as an application id paired with an operation code.
 */
package com.ibm.form.nitro.datastore.model;

public interface IAppDeployer {

	/**
	 * The only operation code this interface defines.
	 */
	public static final String OPERATION_COMPILE_DEPLOY = "c";
	
	public void setAppId(String pAppId);
	public void setOperation(String pOperation);
	
	public String getAppId();
	public String getOperation();


}
