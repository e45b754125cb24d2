/*
 * Holds one application's fields in memory, filled either from a database row or from just a uid
 * and org for a new one. Setters change only this object; nothing reaches the database until save
 * hands the object to ApplicationModel. The role list behind isExposeRead and isExposeWrite is
 * parsed from the content on first use and cached until setContent replaces the content.
 */
package com.ibm.form.nitro.service.model.impl;

import com.ibm.form.nitro.service.model.IAppPage;
import com.ibm.form.nitro.service.model.IDataEntryAppDeployedInfo;
import com.ibm.form.nitro.service.model.IDataEntryApplication;
import com.ibm.form.nitro.service.model.IDataEntryApplicationAccess;
import com.ibm.form.nitro.service.model.IDeploySettings;
import com.ibm.form.nitro.service.model.IEnhancedOrg;
import com.ibm.form.nitro.service.model.IForm;
import com.ibm.form.nitro.service.model.IGroup;
import com.ibm.form.nitro.service.model.IRootModel;
import com.ibm.form.nitro.service.model.IRunningApplication;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.source.ISourceParser;
import com.ibm.form.nitro.source.application.ApplicationSource;
import com.ibm.form.nitro.source.application.ApplicationType;
import com.ibm.form.nitro.source.application.RoleType;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An application of the builder's data (a row of FREEDOM.APPLICATIONS): its uid, org, names,
 * status, and its source XML as content. A deployed application is also a running one, whose
 * records are exposed as services as the roles of its source say. {@link #save()} writes it back
 * (inserting it when new).
 */
public class Application implements IRunningApplication, IDataEntryApplication {

	/**
	 * Owning model; getContainer and save both go through it.
	 */
	private final ApplicationModel mModel;
	/**
	 * Fixed for the object's life; a uid read from a row is trimmed of surrounding spaces first.
	 */
	private final String mUid;
	private IEnhancedOrg mOrg;
	private String mName;
	private String mLabel;
	private String mDescription;
	private String mStatus;
	private String mContent;
	private String mOwnerId;
	private Timestamp mCreated;
	private Timestamp mUpdated;
	/**
	 * Mirrors the DEPLOYED column and is what isActive reports.
	 */
	private boolean mDeployed;
	/**
	 * Cache of the source's roles; null means not parsed yet.
	 */
	private List<RoleType> mRoles;

	/**
	 * For a new application: all fields other than uid and org start null, and the application
	 * starts undeployed.
	 */
	Application(ApplicationModel pModel, String pUid, IEnhancedOrg pOrg) {
		mModel = pModel;
		mUid = pUid;
		mOrg = pOrg;
	}

	Application(ApplicationModel pModel, IEnhancedOrg pOrg, Map<String, Object> pRow) {
		// APP_ID must be present in the row, since it is trimmed.
		this(pModel, ((String) pRow.get("APP_ID")).trim(), pOrg); //$NON-NLS-1$
		mName = (String) pRow.get("NAME"); //$NON-NLS-1$
		mLabel = (String) pRow.get("LABEL"); //$NON-NLS-1$
		mDescription = (String) pRow.get("DESCRIPTION"); //$NON-NLS-1$
		mStatus = (String) pRow.get("STATUS"); //$NON-NLS-1$
		mContent = (String) pRow.get("CONTENT"); //$NON-NLS-1$
		mOwnerId = (String) pRow.get("OWNER_ID"); //$NON-NLS-1$
		mCreated = (Timestamp) pRow.get("CREATED"); //$NON-NLS-1$
		mUpdated = (Timestamp) pRow.get("UPDATED"); //$NON-NLS-1$
		// DEPLOYED must be a non-null number; any non-zero value counts as deployed (1 gives true,
		// 0 gives false).
		mDeployed = ((Number) pRow.get("DEPLOYED")).intValue() != 0; //$NON-NLS-1$
	}

	public IRootModel getContainer() { return mModel.getContainer(); }
	public String getUid() { return mUid; }
	public Timestamp getUpdated() { return mUpdated; }
	public void setUpdated(Timestamp pUpdated) { mUpdated = pUpdated; }
	public String getContent() { return mContent; }
	/**
	 * Clearing the role cache makes the next expose check parse the new content instead of using
	 * roles of the old one.
	 */
	public void setContent(String pContent) { mContent = pContent; mRoles = null; }
	public String getStatus() { return mStatus; }
	public void setStatus(String pStatus) { mStatus = pStatus; }
	public String getName() { return mName; }
	public void setName(String pName) { mName = pName; }
	/**
	 * Null when there is no name.
	 */
	public String getUppercaseName() { return mName == null ? null : mName.toUpperCase(); }
	public IEnhancedOrg getOrg() { return mOrg; }
	public void setOrg(IEnhancedOrg pOrg) { mOrg = pOrg; }
	public String getLabel() { return mLabel; }
	public void setLabel(String pLabel) { mLabel = pLabel; }
	public String getDescription() { return mDescription; }
	public void setDescription(String pDescription) { mDescription = pDescription; }
	/**
	 * The label is used unless it is null or empty: with label "" and name "Orders" this gives
	 * "Orders".
	 */
	public String getDisplayName() { return mLabel != null && !mLabel.isEmpty() ? mLabel : mName; }
	public Timestamp getCreated() { return mCreated; }
	public void setCreated(Timestamp pCreated) { mCreated = pCreated; }

	/**
	 * Owner id is only reachable within this package.
	 */
	String getOwnerId() { return mOwnerId; }
	void setOwnerId(String pOwnerId) { mOwnerId = pOwnerId; }

	/** Whether the application is deployed (running). */
	public boolean isActive() { return mDeployed; }

	/**
	 * Only the in-memory flag changes; it is stored by save.
	 */
	void setDeployed(boolean pDeployed) { mDeployed = pDeployed; }

	/**
	 * Passes this object to the model, which decides how it is written.
	 */
	public void save() { mModel.save(this); }

	/** Whether a role of the source exposes the records to services for reading. */
	public boolean isExposeRead() {
		// anyMatch over an empty list is false, so an application whose source has no security
		// section exposes nothing for reading.
		return roles().stream().anyMatch(RoleType::isExposeServiceRead);
	}

	/** Whether a role of the source exposes the records to services for writing. */
	public boolean isExposeWrite() {
		// As with reading, a single role with write exposure is enough.
		return roles().stream().anyMatch(RoleType::isExposeServiceWrite);
	}

	/**
	 * Parses the content at most once per content value; later calls return the cached list until
	 * setContent clears it.
	 */
	private List<RoleType> roles() {
		if (mRoles == null) {
			// The content is parsed as the whole application source, with the parser's read-only
			// repeated-access option, and only its security section is kept.
			ApplicationType.Security security = getContainer().getSourceParser().parse(mContent, ApplicationSource.class, ISourceParser.sREADONLY_REPEATEDACCESS).getSecurity();
			// A source without a security section gives an empty list, so callers never see null.
			mRoles = security == null ? Collections.<RoleType>emptyList() : security.getRoles().getRole();
		}
		return mRoles;
	}

	@Override
	public IForm getForm(String pFormId) {
		throw new UnsupportedOperationException("getForm"); //$NON-NLS-1$
	}

	@Override
	public List<IForm> getDeployedForms() {
		throw new UnsupportedOperationException("getDeployedForms"); //$NON-NLS-1$
	}

	@Override
	public IForm addDeployedForm(IForm pDeployedFormId, String pOldFormName) {
		throw new UnsupportedOperationException("addDeployedForm"); //$NON-NLS-1$
	}

	@Override
	public void removeDeployedForm(IForm pDeployedFormId) {
		throw new UnsupportedOperationException("removeDeployedForm"); //$NON-NLS-1$
	}

	@Override
	public IForm getFormByName(String pName) {
		throw new UnsupportedOperationException("getFormByName"); //$NON-NLS-1$
	}

	@Override
	public String getInactiveMessage() {
		throw new UnsupportedOperationException("getInactiveMessage"); //$NON-NLS-1$
	}

	@Override
	public Collection<IUser> getDesignUsers() {
		throw new UnsupportedOperationException("getDesignUsers"); //$NON-NLS-1$
	}

	@Override
	public Collection<IGroup> getDesignGroups() {
		throw new UnsupportedOperationException("getDesignGroups"); //$NON-NLS-1$
	}

	@Override
	public Collection<IAppPage> getDeployedAppPages() {
		throw new UnsupportedOperationException("getDeployedAppPages"); //$NON-NLS-1$
	}

	@Override
	public String getDeployedDefaultLaunchId() {
		throw new UnsupportedOperationException("getDeployedDefaultLaunchId"); //$NON-NLS-1$
	}

	@Override
	public void setUppercaseName(String pUppercaseName) {
		throw new UnsupportedOperationException("setUppercaseName"); //$NON-NLS-1$
	}

	@Override
	public int getSourceVersion() {
		throw new UnsupportedOperationException("getSourceVersion"); //$NON-NLS-1$
	}

	@Override
	public int getAppVersion() {
		throw new UnsupportedOperationException("getAppVersion"); //$NON-NLS-1$
	}

	@Override
	public void setSourceVersion(int pSourceVersion) {
		throw new UnsupportedOperationException("setSourceVersion"); //$NON-NLS-1$
	}

	@Override
	public String getTags() {
		throw new UnsupportedOperationException("getTags"); //$NON-NLS-1$
	}

	@Override
	public void setAutoCommit(boolean pAutoCommit) {
		throw new UnsupportedOperationException("setAutoCommit"); //$NON-NLS-1$
	}

	@Override
	public IDataEntryApplicationAccess getApplicationAccess() {
		throw new UnsupportedOperationException("getApplicationAccess"); //$NON-NLS-1$
	}

	@Override
	public IDataEntryAppDeployedInfo getDeployedInfo() {
		throw new UnsupportedOperationException("getDeployedInfo"); //$NON-NLS-1$
	}

	@Override
	public boolean isExposeServicesDataAvailable() {
		throw new UnsupportedOperationException("isExposeServicesDataAvailable"); //$NON-NLS-1$
	}

	@Override
	public IAppPage addDeployedAppPage(String pAppPageId, String pAppPageAlias, String pAppPageLabel, int pAppPageOrder) {
		throw new UnsupportedOperationException("addDeployedAppPage"); //$NON-NLS-1$
	}

	@Override
	public void removeDeployedAppPage(IAppPage pAppPage) {
		throw new UnsupportedOperationException("removeDeployedAppPage"); //$NON-NLS-1$
	}

	@Override
	public IDeploySettings getDeploySettings() {
		throw new UnsupportedOperationException("getDeploySettings"); //$NON-NLS-1$
	}

	@Override
	public IUser getCreatedBy() {
		throw new UnsupportedOperationException("getCreatedBy"); //$NON-NLS-1$
	}

	@Override
	public IUser getLastModifiedBy() {
		throw new UnsupportedOperationException("getLastModifiedBy"); //$NON-NLS-1$
	}
}
