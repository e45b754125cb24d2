/*
 * Central access point for the datastore. It reports which database kind backs it through
 * getDbType and the s..._TYPE codes, and exposes commit, rollback and closeConnection. It hands
 * out one data-access object per entity kind through the get...Data methods, and builds model
 * objects through the create... methods. Model objects built here are the types the matching data
 * objects accept; for example, createForm yields an IForm that IFormData.createForm and updateForm
 * take. Paged result set handlers and the raw connection are returned as Object.
 */
package com.ibm.form.nitro.datastore.model;

import com.ibm.form.platform.service.framework.util.OutOfScopeListener;

import java.sql.Timestamp;

public interface IDataStoreFactory
{
    /**
     * Database kind codes for comparing against getDbType: sOTHER_TYPE is 0, and DB2, IDS, Oracle,
     * Domino and PostgreSQL follow as 1 through 5.
     */
    public static final int sOTHER_TYPE = 0;

    public static final int sDB2_TYPE = 1;

    public static final int sIDS_TYPE = 2;

    public static final int sORACLE_TYPE = 3;

    public static final int sDOMINO_TYPE = 4;

    public static final int sPOSTGRESQL_TYPE = 5;

    public int getDbType();

    /**
     * commit, rollback and closeConnection take no connection or transaction argument, so they act
     * on state held by the factory itself.
     */
    public void commit();

    public void rollback();

    public void closeConnection(boolean isException);

    public IApplicationTagData getApplicationTagData();

    public IApplicationAccessData getApplicationAccessData();

    public IApplicationSearchData getApplicationSearchData();

    public IApplicationData getApplicationData();

    public ITagData getTagData();

    public IUserData getUserData();

    public IFormData getFormData();

    public IAppPageData getAppPageData();

    public IPermissionsData getPermissionsData();

    public ISamplingData getSamplingData();

    public IRunningAppData getRunningAppData();

    public IActiveNotifyData getActiveNotifyData();

    public IGroupData getGroupData();

    public ILocalStorageData getLocalStorage();

    public IInternalCacheData getInternalCacheData();

    public IRecordGroupRoleData getRecordGroupRoleData();

    public IRecordUserRoleData getRecordUserRoleData();

    public IRoleData getRoleData();

    public IStageData getStageData();

    public IStageRoleData getStageRoleData();

    public IUserGroupData getUserGroupData();

    public IClusterNodeData getClusterNodeData();

    public IPerformanceDataData getPerformanceDataData();

    public IPerformanceSlotData getPerformanceSlotData();

    public IAppDependencyData getAppDependencyData();

    public IAppDeployerData getAppDeployerData();

    public IOrgData getOrgData();

    public IAppUpgradeData getAppUpgradeData();

    public IContentMapData getContentMapData();

    public IFriendlyNameData getFriendlyNameData();

    public IAttachmentData getAttachmentData();

    public IVisitorData getVisitorData();

    public IAppStatsData getAppStatsData();

    /**
     * The handler factories return Object, so callers must cast to the handler type they expect.
     * The paged ones take a page index and a page size, and the WithNextResultSetCheck variants
     * keep exactly the same parameters as their plain counterparts.
     */
    public Object createApplicationBaseResultSetHandler();

    public Object createUsableApplicationBaseResultSetHandler();

    public Object createUsableApplicationPageResultSetHandlerWithNextResultSetCheck(int pageIndex, int pageSize);

    public Object createUsableApplicationPageResultSetHandler(int pageIndex, int pageSize);

    public Object createApplicationPageResultSetHandler(int pageIndex, int pageSize);

    public Object createApplicationPageResultSetHandlerWithNextResultSetCheck(int pageIndex, int pageSize);

    public Data getData();

    public void chainConnectionCleanup(OutOfScopeListener outOfScopeListener);

    /**
     * Returned as Object, so this interface does not tie callers to one connection type; a caller
     * must cast before use.
     */
    public Object getConnection();

    public ILocalStorage createLocalStorage();

    /**
     * The six parameters are the six ids IRecordGroupRole exposes; createRecordUserRole below
     * takes userId in place of groupId.
     */
    public IRecordGroupRole createRecordGroupRole(String appId, String formId, String recordId, String roleId,
            String orgId, String groupId);

    public IRecordUserRole createRecordUserRole(String appId, String formId, String recordId, String roleId,
            String orgId, String userId);

    /**
     * One of two overloads: this one takes the content bytes, display name, content type, key and
     * application id; the other takes no arguments.
     */
    public IAttachment createAttachment(byte[] bytes, String displayName, String contentType, String key,
            String applicationId);

    public IAttachment createAttachment();

    public IAppDeployer createAppDeployer(String appId, String connStr);

    public ILocalStorage createLocalStorage(long idNum, Timestamp timestamp, String authorRef,
            String filename, byte[] data, String dataType, String resourceId, String applicationId);

    public IForm createForm();

    public IForm createForm(String formId, String appId, String orgId, String label, String formStr, boolean isDefaultField,
            int formOrder);

    public IAppUpgrade createAppUpgrade();

    public IRole createRole();

    /**
     * Takes the seven values IStage exposes: id, name, org, app, form, and the start and read-only
     * flags.
     */
    public IStage createStage(String stageId, String stageName, String orgId, String appId, boolean isStart, boolean isRO,
            String formId);

    public IApplicationAccess createApplicationAccess();

    public ITag createTag(String applicationId, String tagId, String orgId, int numericTagId);

    public IApplicationTag createApplicationTag(String orgId, String tagId);

    public IOrg createOrg();

    /**
     * The isCR and isOwnRead flags here carry the same names as the flags that several
     * IPermissionsData checks take.
     */
    public IStageRole createStageRole(String stageId, String roleId, String orgId, String appId, String formId,
            boolean isCR, boolean isOwnRead, boolean isOwnUpdate, boolean isOwnDelete, boolean canAccess);

    public IApp createApplication();

    public IContentMap createContentMap();

    public IAppDependency createAppDependency();

    public IActiveNotify createActiveNotify();

    public IRunningApp createRunningApp();

    public IUser createUser();

    public IGroup createGroup(String extGroupId, String groupId, String orgId, String groupName, Timestamp timestamp,
        int groupType, String externalProp);

    public IUserGroup createUserGroup(String groupId, String orgId, String userId, int type);

    public IGroup createGroup();

    public IPerformanceSlot createPeformanceSlot(int slotId, String processName, String categoryName, String description,
            int resolution, Timestamp timestamp);

    /**
     * slotId, partition, timeKey and resolution are the same four values
     * IPerformanceDataData.getPerformanceData takes to select a row.
     */
    public IPerformanceData createPeformanceData(int slotId, int partition, int timeKey, int resolution,
            Timestamp time, long avgCount, double avgValue);

    public IReminderRefData getReminderRefData();

    public IAppPage createAppPage(String appId, String name, String orgId, String pageUid, String description,
            int layer);

    public IAppPageRoleData getAppPageRoleData();

    /**
     * viewable is a boxed Boolean, so null can be passed as well as true or false.
     */
    public IAppPageRole createAppPageRole(String appId, String roleId, String orgId, String pageId,
            Boolean viewable);

    public IStoredPropertyData getStoredPropertyData();
}
