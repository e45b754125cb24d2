package com.ibm.form.nitro.service.model.platform;

import com.ibm.form.nitro.service.model.IEnhancedOrg;
import com.ibm.form.nitro.service.model.IGroup;

/**
 * The org a request names (the orgId of its path, else the default org "1"). Its groups live in
 * the application model's data store, which this org does not reach.
 */
public class PlatformOrg implements IEnhancedOrg {

    private String mOrgId;
    private String mOrgValue;
    private String mExtId;

    public PlatformOrg(String pOrgId) {
        mOrgId = pOrgId;
        mOrgValue = sDEFAULT_ORG_VALUE;
    }

    public String getOrgValue() {
        return mOrgValue;
    }

    public void setOrgValue(String pOrgValue) {
        mOrgValue = pOrgValue;
    }

    public String getOrgId() {
        return mOrgId;
    }

    public void setOrgId(String pOrgId) {
        mOrgId = pOrgId;
    }

    public String getExtId() {
        return mExtId;
    }

    public void setExtId(String pExtId) {
        mExtId = pExtId;
    }

    public IGroup getAllAuthenticatedUsersGroup() {
        throw new UnsupportedOperationException("The org's groups need the application model"); //$NON-NLS-1$
    }

    public IGroup getInvitedUsersGroup() {
        throw new UnsupportedOperationException("The org's groups need the application model"); //$NON-NLS-1$
    }

    public IGroup getAnonymousUsersGroup() {
        throw new UnsupportedOperationException("The org's groups need the application model"); //$NON-NLS-1$
    }

    public IGroup getInstanceCreatorsGroup() {
        throw new UnsupportedOperationException("The org's groups need the application model"); //$NON-NLS-1$
    }
}
