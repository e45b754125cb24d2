package com.ibm.form.nitro.service.model;

public interface IOrg {

	/**
	 * "1" is the default org id and "0" marks an org that does not exist.
	 */
	public static final String sDEFAULT_ORG_ID = "1";

	public static final String sNONEXIST_ORG_ID = "0";
	
	public static final String sDEFAULT_ORG_VALUE = "org";
	
	public static final String sTARGET_ORG="target_org"; 

	/**
	 * returns the org value for this organization
	 */
	public String getOrgValue();

	/**
	 * This sets the org value for this org group
	 * 
	 * @param pOrgValue
	 */
	public void setOrgValue(String pOrgValue);

	/**
	 * This returns the id for this org group
	 */
	public String getOrgId();

	/**
	 * This sets the id for this org group
	 * 
	 * @param pOrgId
	 */
	public void setOrgId(String pOrgId);

	/**
	 * This returns the external provider id for this org
	 */
	public String getExtId();

	/**
	 * This set the external provider id for this org
	 * @param pExtId
	 */
	public void setExtId(String pExtId);

}
