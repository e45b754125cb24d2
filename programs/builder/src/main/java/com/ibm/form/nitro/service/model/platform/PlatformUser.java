package com.ibm.form.nitro.service.model.platform;

import com.ibm.form.nitro.service.model.IApplication;
import com.ibm.form.nitro.service.model.IDataEntryApplication;
import com.ibm.form.nitro.service.model.IEnhancedOrg;
import com.ibm.form.nitro.service.model.IOrg;
import com.ibm.form.nitro.service.model.IRole;
import com.ibm.form.nitro.service.model.IRootModel;
import com.ibm.form.nitro.service.model.IRunningApplication;
import com.ibm.form.nitro.service.model.ITargetOrg;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.model.impl.Org;
import com.ibm.form.nitro.service.source.ISourceParser;
import com.ibm.form.nitro.source.application.ApplicationSource;
import com.ibm.form.nitro.source.application.ApplicationType;
import com.ibm.form.nitro.source.application.InternalGroupType;
import com.ibm.form.nitro.source.application.RoleType;
import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;
import com.ibm.javax.ws.rs.core.SecurityContext;
import com.ibm.javax.ws.rs.core.UriInfo;

import java.security.Principal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

import javax.servlet.http.HttpServletRequest;

/**
 * The user signed in to the platform for the request being served: its login id is the platform
 * user's name (the thread's "userPrincipal", else the servlet request's principal), its org the
 * one the request's path names by {orgId} (else the default org), its roles and groups the
 * container's roles of the request
 * (AdministrativeUsers, SuperAdminUsers, EditApplicationsUsers, UseApplicationsUsers). All are
 * read at each call, so one instance serves every request, as REST providers injected once need.
 * Of the applications, this user reaches the ones whose services are exposed to it, in the
 * builder's application model; the others need a user model, which the builder has not.
 */
public class PlatformUser implements IUser {

    private static final String[] sROLE_NAMES = { "UseApplicationsUsers", "AdministrativeUsers", //$NON-NLS-1$ //$NON-NLS-2$
        "EditApplicationsUsers", "SuperAdminUsers" }; //$NON-NLS-1$ //$NON-NLS-2$

    private final UriInfo mUriInfo;
    private final SecurityContext mSecurity;
    private final Request mRequest;
    private final Supplier<IRootModel> mRootModel;
    private String mUserId;
    private String mLoginId;
    private String mDisplayName;
    private String mEmail;
    private String mExternalId;
    private String mSTContactId;
    private Timestamp mLastUpdate;
    private boolean mArchived;

    /**
     * @param pUriInfo the URI of the request being served, read for its {orgId}
     * @param pSecurity the security context of the request being served, asked for roles
     * @param pRequest the platform's request being served
     * @param pRootModel the builder's root model at the time of a call (null without one)
     */
    public PlatformUser(UriInfo pUriInfo, SecurityContext pSecurity, Request pRequest, Supplier<IRootModel> pRootModel) {
        mUriInfo = pUriInfo;
        mSecurity = pSecurity;
        mRequest = pRequest;
        mRootModel = pRootModel;
    }

    public IRootModel getContainer() {
        return mRootModel.get();
    }

    public IEnhancedOrg getOrg() {
        String orgId = mUriInfo.getPathParameters().getFirst("orgId"); //$NON-NLS-1$
        if (orgId == null) {
            orgId = IOrg.sDEFAULT_ORG_ID;
        }
        return new Org(orgId, IOrg.sDEFAULT_ORG_ID.equals(orgId) ? IOrg.sDEFAULT_ORG_VALUE : orgId);
    }

    public String getUserId() {
        if (mUserId != null) {
            return mUserId;
        }
        String loginId = getLoginId();
        return loginId == null ? sNITRO_GUEST_USER_ID : loginId;
    }

    public void setUserId(String userid) {
        mUserId = userid;
    }

    public String getLoginId() {
        if (mLoginId != null) {
            return mLoginId;
        }
        Principal principal = ThreadLocalStorage.getThreadLocal(ThreadLocalStorage.USER_PRINCIPAL, Principal.class);
        if (principal == null && mRequest.getRawRequest() instanceof HttpServletRequest) {
            principal = ((HttpServletRequest) mRequest.getRawRequest()).getUserPrincipal();
        }
        return principal == null ? null : principal.getName();
    }

    public void setLoginId(String loginId) {
        mLoginId = loginId;
    }

    public String getDisplayName() {
        return mDisplayName != null ? mDisplayName : getUserId();
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getExternalId() {
        return mExternalId;
    }

    public void setExternalId(String externalId) {
        mExternalId = externalId;
    }

    public String getSTContactId() {
        return mSTContactId;
    }

    public void setSTContactId(String externalId) {
        mSTContactId = externalId;
    }

    public Timestamp getLastUpdate() {
        return mLastUpdate;
    }

    public void setLastUpdate(Timestamp last_update) {
        mLastUpdate = last_update;
    }

    public boolean isArchived() {
        return mArchived;
    }

    public void setArchived(boolean isArchived) {
        mArchived = isArchived;
    }

    public boolean isGuestUser() {
        return getLoginId() == null;
    }

    /**
     * The role's container role name, asked of the request.
     */
    public boolean isUserInRole(ValidRoles pUserRole) {
        return !isGuestUser() && mSecurity.isUserInRole(sROLE_NAMES[pUserRole.ordinal()]);
    }

    /**
     * Groups are the container's roles of the request.
     */
    public boolean isMemberOfGroup(String pGroupId) {
        return !isGuestUser() && pGroupId != null && mSecurity.isUserInRole(pGroupId);
    }

    public boolean isVisitor(String pAppId) {
        throw unsupported();
    }

    public void createVisitor(String pAppId) {
        throw unsupported();
    }

    public void deleteVisitor(String pAppId) {
        throw unsupported();
    }

    public Iterator<IApplication> getPublishedApplications(int firstResult, int maxResults) {
        throw unsupported();
    }

    public Iterator<IApplication> getPublishedApplicationsWithOneMoreItem(int pFirstResult, int pMaxResults) {
        throw unsupported();
    }

    public Iterator<IApplication> getUsableApplications(String pName, String pOrgId, List<String> pGroupIds, String pSortBy, int pFirstResult, int pMaxResults) {
        throw unsupported();
    }

    public Iterator<IApplication> getUsableApplicationsWithOneMoreItem(String pName, String pOrgId, List<String> pGroupIds, String pSortBy, int pFirstResult, int pMaxResults) {
        throw unsupported();
    }

    public IRunningApplication getUsableApplication(String pAppId) {
        throw unsupported();
    }

    public IApplication createApplication(String pName) {
        throw unsupported();
    }

    public void deleteApplication(String pAppId) {
        throw unsupported();
    }

    public Iterator<IApplication> getEditableApplications(String pName, String pOrgId, List<String> pGroupIds, String pSortBy, int pFirstResult, int pMaxResults) {
        throw unsupported();
    }

    public Iterator<IApplication> getEditableApplicationsWithOneMoreItem(String pName, String pOrgId, List<String> pGroupIds, String pSortBy, int pFirstResult, int pMaxResults) {
        throw unsupported();
    }

    /**
     * The org's running application pAppId, when a role of its source exposing services has this
     * user in it.
     */
    public Iterator<IDataEntryApplication> getApplicationWithExposedServices(String pAppId) {
        IRootModel root = getContainer();
        IRunningApplication app = root == null ? null : root.getApplicationModel().getRunningApplicationById(getOrg(), pAppId);
        return exposed(app == null ? Collections.<IApplication<?>>emptyIterator() : Collections.<IApplication<?>>singleton(app).iterator());
    }

    /**
     * The org's running applications of which a role of the source exposing services has this
     * user in it.
     */
    public Iterator<IDataEntryApplication> getApplicationsWithExposedServices() {
        IRootModel root = getContainer();
        return root == null ? Collections.<IDataEntryApplication>emptyIterator() : exposed(root.getApplicationModel().listAllRunningApplications(getOrg()));
    }

    private Iterator<IDataEntryApplication> exposed(Iterator<IApplication<?>> pApps) {
        List<IDataEntryApplication> apps = new ArrayList<IDataEntryApplication>();
        while (pApps.hasNext()) {
            IApplication<?> app = pApps.next();
            ApplicationType.Security security = getContainer().getSourceParser().parse(app.getContent(), ApplicationSource.class, ISourceParser.sREADONLY_REPEATEDACCESS).getSecurity();
            if (security != null && security.getRoles().getRole().stream().anyMatch(r -> (r.isExposeServiceRead() || r.isExposeServiceWrite()) && isInRole(r))) {
                apps.add((IDataEntryApplication) app);
            }
        }
        return apps.iterator();
    }

    /**
     * Whether the role has this user in it: all authenticated users, the user by its login id, or
     * one of its groups.
     */
    private boolean isInRole(RoleType pRole) {
        if (isGuestUser()) {
            return false;
        }
        if (pRole.getInternal() != null && pRole.getInternal().getGroup().contains(InternalGroupType.ALL_AUTHENTICATED_USERS)) {
            return true;
        }
        for (Object member : pRole.getExternal() == null ? Collections.emptyList() : pRole.getExternal().getUserOrGroup()) {
            if (member instanceof RoleType.External.User ? getLoginId().equals(((RoleType.External.User) member).getUserId())
                    : isMemberOfGroup(((RoleType.External.Group) member).getGroupId())) {
                return true;
            }
        }
        return false;
    }

    public IApplication getEditableApplication(String pAppId) {
        throw unsupported();
    }

    public boolean isOwnerOfApplication(String pApplicationId) {
        throw unsupported();
    }

    public <T> T getDelayedApplication(String pAppId, Class<T> pAppClass) {
        throw unsupported();
    }

    public List<IRole> getRoles(String pOrgId, String pAppId, String pFormId) {
        throw unsupported();
    }

    public List<IApplication> getDeployedApplicationsByGroupIdAndGroupType(String pGroupId, String pGroupCategory, String pOrgId, int pGroupType) {
        throw unsupported();
    }

    public List<IApplication> getDeployedApplicationsByGroupId(String pGroupId, String pOrgId, String pAppId) {
        throw unsupported();
    }

    public List<IApplication> getEditableApplicationsByGroupId(String pGroupId, String pOrgId, List<String> pAppIds, String pName, String pSortBy) {
        throw unsupported();
    }

    public ITargetOrg getTargetOrg() {
        throw unsupported();
    }

    public IEnhancedOrg getSelfOrg() {
        return getOrg();
    }

    private static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("A user's applications need the application model"); //$NON-NLS-1$
    }
}
