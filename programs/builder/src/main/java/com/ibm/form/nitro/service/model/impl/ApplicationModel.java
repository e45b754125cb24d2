/*
 * Stores and reads application rows of FREEDOM.APPLICATIONS, scoped by org, through the data store
 * of the root model set with setContainer, which must be called before any query.
 * createApplication builds an unsaved Application in memory, and setDeployed changes its flags and
 * then calls save. save writes the row with an UPDATE and falls back to an INSERT when no row
 * matched. find and list add their WHERE clauses to one shared SELECT, optionally limited to
 * DEPLOYED = 1, and turn each row into an Application whose org is always an IEnhancedOrg.
 */
package com.ibm.form.nitro.service.model.impl;

import com.ibm.form.nitro.datastore.model.Data;
import com.ibm.form.nitro.service.common.IClosableIterator;
import com.ibm.form.nitro.service.model.IApplication;
import com.ibm.form.nitro.service.model.IApplicationModel;
import com.ibm.form.nitro.service.model.IEnhancedOrg;
import com.ibm.form.nitro.service.model.IOrg;
import com.ibm.form.nitro.service.model.IRootModel;
import com.ibm.form.nitro.service.model.IRunningApplication;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The applications of each org in FREEDOM.APPLICATIONS, through the root model's data store. An
 * application of another org is not found. The running applications are the deployed ones.
 */
public class ApplicationModel implements IApplicationModel {

	/**
	 * find and list both append their WHERE clauses to this statement, so every Application built
	 * from a row sees the same columns.
	 */
	private static final String sSELECT = "SELECT ORG_ID, APP_ID, NAME, LABEL, DESCRIPTION, STATUS, CONTENT, OWNER_ID, CREATED, UPDATED, DEPLOYED FROM FREEDOM.APPLICATIONS"; //$NON-NLS-1$

	private RootModel mContainer;

	public IRootModel getContainer() {
		return mContainer;
	}

	public void setContainer(IRootModel pContainer) {
		// The cast makes setting any IRootModel other than a RootModel fail at once with
		// ClassCastException.
		mContainer = (RootModel) pContainer;
	}

	private Data data() {
		// The Data is fetched from the factory on every call and not kept.
		return mContainer.getDataStoreFactory().getData();
	}

	private IEnhancedOrg org(IOrg pOrg) {
		// An IEnhancedOrg is passed through unchanged; any other IOrg is copied into an Org with
		// the same id and value.
		return pOrg instanceof IEnhancedOrg ? (IEnhancedOrg) pOrg : new Org(pOrg.getOrgId(), pOrg.getOrgValue());
	}

	/** A new application of the org, not saved yet. */
	public Application createApplication(IOrg pOrg, String pUid, String pName) {
		Application app = new Application(this, pUid, org(pOrg));
		app.setName(pName);
		// NOT_SAVED marks the application as having no row yet; save turns it into SAVED on the
		// first write.
		app.setStatus(IApplication.APPLICATION_STATUS_NOT_SAVED);
		return app;
	}

	/** Marks the application deployed (running) or not, and saves it. */
	public void setDeployed(Application pApplication, boolean pDeployed) {
		pApplication.setDeployed(pDeployed);
		// The status chosen here survives save, because save only replaces NOT_SAVED.
		pApplication.setStatus(pDeployed ? IApplication.APPLICATION_STATUS_PUBLISHED : IApplication.APPLICATION_STATUS_SAVED);
		save(pApplication);
	}

	void save(Application pApp) {
		// One timestamp is used for UPDATED and, when a row is inserted, for CREATED as well.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		pApp.setUpdated(now);
		if (IApplication.APPLICATION_STATUS_NOT_SAVED.equals(pApp.getStatus())) {
			pApp.setStatus(IApplication.APPLICATION_STATUS_SAVED);
		}
		// The row is matched on both APP_ID and ORG_ID, so an application with the same id in
		// another org is left untouched; DEPLOYED is written as 1 or 0 from isActive().
		int updated = data().update("UPDATE FREEDOM.APPLICATIONS SET NAME = ?, LABEL = ?, DESCRIPTION = ?, STATUS = ?, CONTENT = ?, UPDATED = ?, DEPLOYED = ?" //$NON-NLS-1$
				+ " WHERE APP_ID = ? AND ORG_ID = ?", pApp.getName(), pApp.getLabel(), pApp.getDescription(), pApp.getStatus(), pApp.getContent(), now, //$NON-NLS-1$
				(short) (pApp.isActive() ? 1 : 0), pApp.getUid(), pApp.getOrg().getOrgId());
		// Zero updated rows means the application has no row yet. The insert also sets OWNER_ID
		// and CREATED, which the update never changes.
		if (updated == 0) {
			pApp.setCreated(now);
			data().update("INSERT INTO FREEDOM.APPLICATIONS (ORG_ID, APP_ID, NAME, LABEL, DESCRIPTION, STATUS, CONTENT, OWNER_ID, CREATED, UPDATED, DEPLOYED)" //$NON-NLS-1$
					+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", pApp.getOrg().getOrgId(), pApp.getUid(), pApp.getName(), pApp.getLabel(), //$NON-NLS-1$
					pApp.getDescription(), pApp.getStatus(), pApp.getContent(), pApp.getOwnerId(), now, now, (short) (pApp.isActive() ? 1 : 0));
		}
	}

	private Application find(IOrg pOrg, String pAppId, boolean pRunning) {
		// For example, find(org, "a", true) runs the SELECT with WHERE ORG_ID = ? AND APP_ID = ?
		// AND DEPLOYED = 1. No matching row gives null.
		Map<String, Object> row = data().queryFirst(sSELECT + " WHERE ORG_ID = ? AND APP_ID = ?" + (pRunning ? " AND DEPLOYED = 1" : ""), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				pOrg.getOrgId(), pAppId);
		return row == null ? null : new Application(this, org(pOrg), row);
	}

	private IClosableIterator<IApplication<?>> list(IOrg pOrg, boolean pRunning) {
		final List<IApplication<?>> apps = new ArrayList<IApplication<?>>();
		// All rows are read into the list before returning, ordered by NAME, so the caller gets no
		// open cursor.
		for (Iterator<Map<String, Object>> rows = data().queryIterator(sSELECT + " WHERE ORG_ID = ?" + (pRunning ? " AND DEPLOYED = 1" : "") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ " ORDER BY NAME", pOrg.getOrgId()); rows.hasNext();) { //$NON-NLS-1$
			apps.add(new Application(this, org(pOrg), rows.next()));
		}
		final Iterator<IApplication<?>> it = apps.iterator();
		return new IClosableIterator<IApplication<?>>() {
			public boolean hasNext() { return it.hasNext(); }
			public IApplication<?> next() { return it.next(); }
			// Nothing is held open, so close has nothing to release and may be skipped.
			public void close() { /* the rows are read already */ }
		};
	}

	public IClosableIterator<IApplication<?>> listAllApplications(IOrg pCurrentOrg) {
		return list(pCurrentOrg, false);
	}

	public IApplication<?> getApplicationById(IOrg pCurrentOrg, String pAppId) {
		return find(pCurrentOrg, pAppId, false);
	}

	/** The same as {@link #getApplicationById}: the model does no access checks of its own. */
	public IApplication<?> getApplicationByIdElevated(IOrg pCurrentOrg, String pAppId) {
		return find(pCurrentOrg, pAppId, false);
	}

	public IRunningApplication getRunningApplicationById(IOrg pCurrentOrg, String pAppUid) {
		return find(pCurrentOrg, pAppUid, true);
	}

	public IRunningApplication getRunningApplicationById(String pOrgValue, String pAppUid) {
		// The value is mapped to an org id by the org model with creation off, so an unknown value
		// returns null instead of throwing.
		IOrg org = mContainer.getOrgModel().getOrgByValue(pOrgValue, false);
		return org == null ? null : find(org, pAppUid, true);
	}

	public IClosableIterator<IApplication<?>> listAllRunningApplications(IOrg pOrg) {
		return list(pOrg, true);
	}

	public IClosableIterator<IApplication<?>> listInvalidRunningApplications(IOrg pOrg) {
		throw new UnsupportedOperationException("listInvalidRunningApplications"); //$NON-NLS-1$
	}

	public Iterator<IApplication> listAllApplicationsByGroupId(String pGroupId, String pOrgValue) {
		throw new UnsupportedOperationException("listAllApplicationsByGroupId"); //$NON-NLS-1$
	}
}
