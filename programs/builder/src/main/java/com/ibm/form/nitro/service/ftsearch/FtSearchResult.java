package com.ibm.form.nitro.service.ftsearch;

import java.sql.Timestamp;

/**
 * Plain mutable holder for one full-text search result. Setters store values as given, with no
 * checks.
 */
public class FtSearchResult implements IFtSearchResult {

	private String orgId;
	private String appId;
	private String formId;
	/**
	 * Defaults to 0 until setResultScore is called. Every other field stays null until it is set.
	 */
	private int resultScore;
	private String recordId;
	private Timestamp createdOn;
	private Timestamp lastModified;
	private String authorUserName;
	private String stage;

	/**
	 * @return the orgId
	 */
	public String getOrgId() {
		return orgId;
	}

	/**
	 * @param pOrgId
	 *            the orgId to set
	 */
	public void setOrgId(String pOrgId) {
		this.orgId = pOrgId;
	}

	/**
	 * @return the appId
	 */
	public String getAppId() {
		return appId;
	}

	/**
	 * @param pAppId
	 *            the appId to set
	 */
	public void setAppId(String pAppId) {
		this.appId = pAppId;
	}

	/**
	 * @return the formId
	 */
	public String getFormId() {
		return formId;
	}

	/**
	 * @param pFormId
	 *            the formId to set
	 */
	public void setFormId(String pFormId) {
		this.formId = pFormId;
	}

	/**
	 * @return the resultScore
	 */
	public int getResultScore() {
		return resultScore;
	}

	/**
	 * @param pResultScore
	 *            the resultScore to set
	 */
	public void setResultScore(int pResultScore) {
		this.resultScore = pResultScore;
	}

	/**
	 * @return the recordId
	 */
	public String getRecordId() {
		return recordId;
	}

	/**
	 * @param pRecordId
	 *            the recordId to set
	 */
	public void setRecordId(String pRecordId) {
		this.recordId = pRecordId;
	}

	/**
	 * @return the createdOn
	 */
	public Timestamp getCreatedOn() {
		return createdOn;
	}

	/**
	 * @param pCreatedOn
	 *            the createdOn to set
	 */
	public void setCreatedOn(Timestamp pCreatedOn) {
		// Keeps the caller's Timestamp instance, so later changes to that object show through
		// getCreatedOn. setLastModified does the same.
		this.createdOn = pCreatedOn;
	}

	/**
	 * @return the lastModified
	 */
	public Timestamp getLastModified() {
		return lastModified;
	}

	/**
	 * @param pLastModified
	 *            the lastModified to set
	 */
	public void setLastModified(Timestamp pLastModified) {
		this.lastModified = pLastModified;
	}

	/**
	 * @return the authorUserName
	 */
	public String getAuthorUserName() {
		return authorUserName;
	}

	/**
	 * @param pAuthorUserName
	 *            the authorUserName to set
	 */
	public void setAuthorUserName(String pAuthorUserName) {
		this.authorUserName = pAuthorUserName;
	}

	/**
	 * @return the stage
	 */
	public String getStage() {
		return stage;
	}

	/**
	 * @param pStage
	 *            the stage to set
	 */
	public void setStage(String pStage) {
		this.stage = pStage;
	}

}
