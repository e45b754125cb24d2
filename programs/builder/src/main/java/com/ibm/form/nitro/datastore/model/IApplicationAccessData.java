package com.ibm.form.nitro.datastore.model;

public interface IApplicationAccessData {
	
	
	/**
	 * pId is a String, while IApplicationAccess.getId returns a long, so callers convert.
	 */
	public IApplicationAccess getApplicationAccess(String pId);
	
	
	/**
	 * This is a database level removal method.  It removes based on the data provided.  If nothing is found we will see a delete of 0.
	 * @param pModel
	 * @return
	 */
	public int deleteApplicationAccess(IApplicationAccess pModel);	

	
	public int createApplicationAccess(IApplicationAccess pModel);
	
	/**
	 * This is a database level update method.
	 * @param pModel
	 * @return
	 */
	public int updateApplicationAccess(IApplicationAccess pModel);
	
	
	
	
}
