/*
 * Resolves orgs by id, value, user login, group or application, with existence taken from the rows
 * of FREEDOM.USERS and FREEDOM.APPLICATIONS. Each lookup turns a stored or given id into a new Org
 * through org(), which derives its value. getOrgs puts the default org first, then the other
 * distinct ids from both tables. setContainer must be called first, since every query reaches the
 * data store through the container.
 */
package com.ibm.form.nitro.service.model.impl;

import com.ibm.form.nitro.service.model.IOrg;
import com.ibm.form.nitro.service.model.IOrgModel;
import com.ibm.form.nitro.service.model.IRootModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The orgs of the builder's data: the orgs of its users and applications, the default org ("1",
 * value "org") always among them. An org's value is its id, except the default org's. Creating an
 * org asked for is not supported: one that holds nothing is not found.
 */
public class OrgModel implements IOrgModel {

	private RootModel mContainer;

	public IRootModel getContainer() {
		return mContainer;
	}

	public void setContainer(IRootModel pContainer) {
		mContainer = (RootModel) pContainer;
	}

	/**
	 * The value is the id itself except for the default org; for example, id "acme" gives value
	 * "acme", and sDEFAULT_ORG_ID gives sDEFAULT_ORG_VALUE.
	 */
	private static Org org(String pOrgId) {
		return new Org(pOrgId, IOrg.sDEFAULT_ORG_ID.equals(pOrgId) ? IOrg.sDEFAULT_ORG_VALUE : pOrgId);
	}

	private boolean exists(String pOrgId) {
		// The default org exists without any query, even when no user or application holds it.
		if (IOrg.sDEFAULT_ORG_ID.equals(pOrgId)) {
			return true;
		}
		return mContainer.getDataStoreFactory().getData().queryFirst(
				"SELECT ORG_ID FROM FREEDOM.USERS WHERE ORG_ID = ? UNION SELECT ORG_ID FROM FREEDOM.APPLICATIONS WHERE ORG_ID = ?", pOrgId, pOrgId) != null; //$NON-NLS-1$
	}

	public IOrg getOrgByValue(String pOrgValue, boolean pCreate) {
		// This reverses org(): the default value maps back to the default id, and any other value
		// is taken as the id.
		String id = IOrg.sDEFAULT_ORG_VALUE.equals(pOrgValue) ? IOrg.sDEFAULT_ORG_ID : pOrgValue;
		return getOrgById(id, pCreate);
	}

	public IOrg getOrgByExtId(String pExtId, boolean pCreate) {
		throw new UnsupportedOperationException("getOrgByExtId"); //$NON-NLS-1$
	}

	public IOrg getOrgById(String pId, boolean pCreate) {
		if (pId == null) {
			return null;
		}
		// The id is trimmed both for the existence check and for the Org built, so " acme "
		// resolves to "acme". With pCreate true, an id that does not exist throws instead of
		// returning null.
		if (!exists(pId.trim())) {
			if (pCreate) {
				throw new UnsupportedOperationException("creating org " + pId); //$NON-NLS-1$
			}
			return null;
		}
		return org(pId.trim());
	}

	public Iterator<IOrg> getOrgs() {
		List<IOrg> orgs = new ArrayList<IOrg>();
		// The default org is added first in any case and skipped in the loop, so it appears once
		// and at the head.
		orgs.add(org(IOrg.sDEFAULT_ORG_ID));
		for (Iterator<Map<String, Object>> rows = mContainer.getDataStoreFactory().getData().queryIterator(
				"SELECT DISTINCT ORG_ID FROM FREEDOM.USERS UNION SELECT DISTINCT ORG_ID FROM FREEDOM.APPLICATIONS ORDER BY 1"); rows.hasNext();) { //$NON-NLS-1$
			// Ids are trimmed so that a stored id with surrounding spaces yields the same Org as
			// its trimmed form.
			String id = ((String) rows.next().get("ORG_ID")).trim(); //$NON-NLS-1$
			if (!IOrg.sDEFAULT_ORG_ID.equals(id)) {
				orgs.add(org(id));
			}
		}
		return orgs.iterator();
	}

	public IOrg findOrgByUniqueUserLoginId(String pUserName) {
		// Only the first matching row is used; a login present in several orgs gives whichever row
		// the store returns first.
		Map<String, Object> row = mContainer.getDataStoreFactory().getData().queryFirst("SELECT ORG_ID FROM FREEDOM.USERS WHERE LOGIN_ID = ?", pUserName); //$NON-NLS-1$
		return row == null ? null : org(((String) row.get("ORG_ID")).trim()); //$NON-NLS-1$
	}

	public IOrg findOrgByUniqueGroupExtId(String pGroupId) {
		Map<String, Object> row = mContainer.getDataStoreFactory().getData().queryFirst("SELECT ORG_ID FROM FREEDOM.GROUPS WHERE EXT_GROUP_ID = ?", pGroupId); //$NON-NLS-1$
		return row == null ? null : org(((String) row.get("ORG_ID")).trim()); //$NON-NLS-1$
	}

	public IOrg findOrgByUniqueAppUid(String pAppId) {
		Map<String, Object> row = mContainer.getDataStoreFactory().getData().queryFirst("SELECT ORG_ID FROM FREEDOM.APPLICATIONS WHERE APP_ID = ?", pAppId); //$NON-NLS-1$
		return row == null ? null : org(((String) row.get("ORG_ID")).trim()); //$NON-NLS-1$
	}
}
