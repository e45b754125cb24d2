package com.ibm.form.nitro.service.ftsearch;

import java.sql.Timestamp;

/**
 * Interface describing a FT search aggregate result
 *
 */
public interface IFtSearchResult {
	
	/**
	 * @return the orgId
	 */
	public String getOrgId();

	/**
	 * @param pOrgId the orgId to set
	 */
	public void setOrgId(String pOrgId);

	/**
	 * @return the appId
	 */
	public String getAppId();

	/**
	 * @param pAppId the appId to set
	 */
	public void setAppId(String pAppId);

	/**
	 * @return the formId
	 */
	public String getFormId();

	/**
	 * @param pFormId the formId to set
	 */
	public void setFormId(String pFormId);

	/**
	 * @return the resultScore
	 */
	public int getResultScore();

	/**
	 * @param pResultScore the resultScore to set
	 */
	public void setResultScore(int pResultScore);

	/**
	 * @return the recordId
	 */
	public String getRecordId();

	/**
	 * @param pRecordId the recordId to set
	 */
	public void setRecordId(String pRecordId);

	/**
	 * @return the createdOn
	 */
	public Timestamp getCreatedOn();

	/**
	 * @param pCreatedOn the createdOn to set
	 */
	public void setCreatedOn(Timestamp pCreatedOn);
	
	/**
	 * @return the lastModified
	 */
	public Timestamp getLastModified();
	
	/**
	 * @param pLastModified the lastModified to set
	 */
	public void setLastModified(Timestamp pLastModified);

	/**
	 * @return the authorUserName
	 */
	public String getAuthorUserName();

	/**
	 * @param pAuthorUserName the authorUserName to set
	 */
	public void setAuthorUserName(String pAuthorUserName);

	/**
	 * @return the stage
	 */
	public String getStage();
	
	/**
	 * @param pStage the stage to set
	 */
	public void setStage(String pStage);
}
