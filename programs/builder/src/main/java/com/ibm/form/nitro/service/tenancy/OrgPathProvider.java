package com.ibm.form.nitro.service.tenancy;

import com.ibm.form.nitro.service.model.IOrg;
import com.ibm.form.nitro.service.model.IOrgPathProvider;
import com.ibm.form.nitro.service.model.IRootModel;

import java.util.UUID;

// Per-tenancy class to determine the tenant instance of IOrg
public class OrgPathProvider implements IOrgPathProvider {

	//////////////////////////////////////////////////////////////
	// IOC Components
	//////////////////////////////////////////////////////////////

	private IRootModel rootModel;

	public void setRootModel(IRootModel pRootModel) {
		this.rootModel = pRootModel;
	}

	/**
	 * Get IOrg object using orgValue
	 * @param orgValue the orgValue to search for
	 * @param saveOrg if true will save the organization object, when a new  one needs to be created
	 * @return the IOrg object with the specified orgValue
	 */

	@Override
	public IOrg getOrg(String orgValue, boolean saveOrg) {
		// "1" and UUID-shaped values are looked up by id; anything else, null included, is looked
		// up by value.
		if (this.verifyOrgValueAsUuid(orgValue)) {
			return this.rootModel.getOrgModel().getOrgById(orgValue, saveOrg);
		} else {
			return this.rootModel.getOrgModel().getOrgByValue(orgValue, saveOrg);
		}
	}

	private boolean verifyOrgValueAsUuid(String pOrgValue) {
		if (pOrgValue == null) {
			return false;
		}
		// Special handling for verifying org "1", which is special.
		if ("1".equalsIgnoreCase(pOrgValue)) {
			return true;
		}
		// Only a 36-character value can be a UUID
		if (pOrgValue.length() == 36) {
			try {
				// Called only for its exception; the parsed value is not kept.
				UUID.fromString(pOrgValue);
			} catch (IllegalArgumentException e) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}
}
