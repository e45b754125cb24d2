/*
 * Keeps one DataSource and a per-thread transaction connection. getJdbcConnection opens that
 * connection with auto-commit off and binds it to the thread. borrow hands out the bound
 * connection when there is one, and otherwise a fresh auto-commit connection; giveBack closes only
 * the latter, so JdbcData can borrow and return around every statement in either case. commit and
 * rollback act on the bound connection and leave it bound, while closeConnection ends it and
 * unbinds it. The data access objects handed out share nothing but this factory, so a thread's
 * transaction reaches all of them.
 */
package com.ibm.form.nitro.datastore.model.impl;

import com.ibm.form.nitro.datastore.model.*;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.util.OutOfScopeListener;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.sql.DataSource;

/**
 * The builder services' data store on the database the platform's table manager hands out for the
 * FREEDOM_DATA group (a DataSource service registered once the group's schema is current). A thread
 * may open a transaction with {@link #getConnection()}; {@link #commit()}, {@link #rollback()} and
 * {@link #closeConnection(boolean)} end it. Data access outside such a transaction runs each
 * statement on a connection of its own, committed at once. The data access objects the builder's
 * services use are here; the others are not kept by this data store.
 */
public class DataStoreFactory implements IDataStoreFactory {

	/**
	 * Volatile so that a data source set or unset on one thread is seen by requests on other
	 * threads.
	 */
	private volatile DataSource mDataSource;

	/**
	 * At most one open transaction connection per thread; a non-null entry means the thread is in
	 * a transaction.
	 */
	private final ThreadLocal<Connection> mConnection = new ThreadLocal<Connection>();

	/**
	 * Replaces any previous data source; connections already bound to threads stay on the data
	 * source they came from.
	 */
	public void setDataSource(DataSource pDataSource) {
		mDataSource = pDataSource;
	}

	public void unsetDataSource(DataSource pDataSource) {
		// Compared by identity, so unsetting an older data source after a newer one was set leaves
		// the newer one in place.
		if (mDataSource == pDataSource) {
			mDataSource = null;
		}
	}

	/** The thread's transaction, opened on first use. */
	Connection getJdbcConnection() {
		// A second call on the same thread returns the same connection, so statements inside one
		// transaction see each other's uncommitted changes.
		Connection c = mConnection.get();
		if (c == null) {
			try {
				c = mDataSource.getConnection();
				// Auto-commit off is what makes this connection a transaction: nothing is
				// committed until commit or closeConnection.
				c.setAutoCommit(false);
			} catch (SQLException ex) {
				throw new ServicesPlatformException(ex);
			}
			// Bound only after the connection has opened and been set up, so a failure leaves the
			// thread with no transaction.
			mConnection.set(c);
		}
		return c;
	}

	/** The thread's transaction when one is open, else a connection of its own in auto-commit. */
	Connection borrow() {
		// Checked first, so statements run while a transaction is open take part in it.
		Connection c = mConnection.get();
		if (c != null) {
			return c;
		}
		try {
			// Auto-commit on, so the single statement run on it is committed when it completes and
			// nothing is lost when giveBack closes it.
			c = mDataSource.getConnection();
			c.setAutoCommit(true);
			return c;
		} catch (SQLException ex) {
			throw new ServicesPlatformException(ex);
		}
	}

	void giveBack(Connection pConnection) {
		// Compared by identity with the thread's bound connection: a borrowed auto-commit
		// connection is closed, while the transaction's connection stays open for its later
		// statements.
		if (pConnection != mConnection.get()) {
			try {
				pConnection.close();
			} catch (SQLException ex) {
				throw new ServicesPlatformException(ex);
			}
		}
	}

	@Override
	public int getDbType() {
		// Uses borrow, not getJdbcConnection, so asking for the type never opens a transaction.
		Connection c = borrow();
		try {
			// The first match in the order below wins, and a name containing none of the four
			// words gives sOTHER_TYPE. For example, "PostgreSQL" lowers to "postgresql", contains
			// "postgres", and gives sPOSTGRESQL_TYPE.
			String product = c.getMetaData().getDatabaseProductName().toLowerCase();
			return product.contains("postgres") ? sPOSTGRESQL_TYPE : product.contains("db2") ? sDB2_TYPE //$NON-NLS-1$ //$NON-NLS-2$
					: product.contains("oracle") ? sORACLE_TYPE : product.contains("informix") ? sIDS_TYPE : sOTHER_TYPE; //$NON-NLS-1$ //$NON-NLS-2$
		} catch (SQLException ex) {
			throw new ServicesPlatformException(ex);
		} finally {
			// Inside a transaction this keeps the connection; outside one it closes the connection
			// borrowed for this call.
			giveBack(c);
		}
	}

	@Override
	public void commit() {
		// A no-op without an open transaction. The connection stays bound afterwards, so later
		// statements on this thread start a new unit of work on it.
		Connection c = mConnection.get();
		if (c != null) {
			try {
				// A failure surfaces as ServicesPlatformException and leaves the connection bound,
				// so closeConnection(true) can still roll back and release it.
				c.commit();
			} catch (SQLException ex) {
				throw new ServicesPlatformException(ex);
			}
		}
	}

	@Override
	public void rollback() {
		// Like commit: a no-op without a transaction, and the connection stays bound for further
		// work.
		Connection c = mConnection.get();
		if (c != null) {
			try {
				c.rollback();
			} catch (SQLException ex) {
				throw new ServicesPlatformException(ex);
			}
		}
	}

	/** Ends the thread's transaction: rolled back after an exception, else committed. */
	@Override
	public void closeConnection(boolean isException) {
		// A no-op when the thread never opened a transaction.
		Connection c = mConnection.get();
		if (c != null) {
			// Unbound before committing, so even if the commit or rollback throws, the thread no
			// longer holds this connection and its next transaction opens a fresh one.
			mConnection.remove();
			try {
				if (isException) {
					c.rollback();
				} else {
					c.commit();
				}
			} catch (SQLException ex) {
				// A failed commit or rollback is rethrown wrapped, and the close in finally runs
				// before it propagates.
				throw new ServicesPlatformException(ex);
			} finally {
				try {
					c.close();
				} catch (SQLException ex) {
					// already closed by the pool
				}
			}
		}
	}

	@Override
	public Object getConnection() {
		// Opens the thread's transaction if none is open; only closeConnection on the same thread
		// unbinds it, so without that call the connection stays bound.
		return getJdbcConnection();
	}

	@Override
	public Data getData() {
		// A new JdbcData per call; it keeps only this factory, so any number of them share the
		// thread's transaction.
		return new JdbcData(this);
	}

	@Override
	public IAttachmentData getAttachmentData() {
		// Wired like getData, wrapped for attachment access.
		return new AttachmentData(new JdbcData(this));
	}

	@Override
	public IStoredPropertyData getStoredPropertyData() {
		// Properties read and written through this join the thread's transaction the same way.
		return new StoredPropertyData(new JdbcData(this));
	}

	@Override
	public IAttachment createAttachment(byte[] bytes, String displayName, String contentType, String key, String applicationId) {
		// No id is set, so AttachmentData.createAttachment assigns one at insert; IN_USE keeps its
		// default 0, so the attachment is temporary until marked otherwise.
		Attachment attachment = new Attachment();
		attachment.setContent(bytes);
		attachment.setFileName(displayName);
		attachment.setContentType(contentType);
		// The key becomes the uuid that getAttachmentByUuid and getIdByUuid look up within the
		// application.
		attachment.setUuid(key);
		attachment.setApplicationId(applicationId);
		// Stamped now, so the insert stores this time rather than the insert time.
		attachment.setCreationTime(new Timestamp(System.currentTimeMillis()));
		return attachment;
	}

	@Override
	public IAttachment createAttachment() {
		// Every field is empty and IN_USE is 0; a creation time left null is filled with the
		// insert time by AttachmentData.createAttachment.
		return new Attachment();
	}

	/**
	 * Every accessor and factory from here to the end of the class throws
	 * UnsupportedOperationException at once, naming the method, without touching the data source
	 * or the thread's transaction.
	 */
	@Override
	public IApplicationTagData getApplicationTagData() {
		throw new UnsupportedOperationException("getApplicationTagData"); //$NON-NLS-1$
	}

	@Override
	public IApplicationAccessData getApplicationAccessData() {
		throw new UnsupportedOperationException("getApplicationAccessData"); //$NON-NLS-1$
	}

	@Override
	public IApplicationSearchData getApplicationSearchData() {
		throw new UnsupportedOperationException("getApplicationSearchData"); //$NON-NLS-1$
	}

	@Override
	public IApplicationData getApplicationData() {
		throw new UnsupportedOperationException("getApplicationData"); //$NON-NLS-1$
	}

	@Override
	public ITagData getTagData() {
		throw new UnsupportedOperationException("getTagData"); //$NON-NLS-1$
	}

	@Override
	public IUserData getUserData() {
		throw new UnsupportedOperationException("getUserData"); //$NON-NLS-1$
	}

	@Override
	public IFormData getFormData() {
		throw new UnsupportedOperationException("getFormData"); //$NON-NLS-1$
	}

	@Override
	public IAppPageData getAppPageData() {
		throw new UnsupportedOperationException("getAppPageData"); //$NON-NLS-1$
	}

	@Override
	public IPermissionsData getPermissionsData() {
		throw new UnsupportedOperationException("getPermissionsData"); //$NON-NLS-1$
	}

	@Override
	public ISamplingData getSamplingData() {
		throw new UnsupportedOperationException("getSamplingData"); //$NON-NLS-1$
	}

	@Override
	public IRunningAppData getRunningAppData() {
		throw new UnsupportedOperationException("getRunningAppData"); //$NON-NLS-1$
	}

	@Override
	public IActiveNotifyData getActiveNotifyData() {
		throw new UnsupportedOperationException("getActiveNotifyData"); //$NON-NLS-1$
	}

	@Override
	public IGroupData getGroupData() {
		throw new UnsupportedOperationException("getGroupData"); //$NON-NLS-1$
	}

	@Override
	public ILocalStorageData getLocalStorage() {
		throw new UnsupportedOperationException("getLocalStorage"); //$NON-NLS-1$
	}

	@Override
	public IInternalCacheData getInternalCacheData() {
		throw new UnsupportedOperationException("getInternalCacheData"); //$NON-NLS-1$
	}

	@Override
	public IRecordGroupRoleData getRecordGroupRoleData() {
		throw new UnsupportedOperationException("getRecordGroupRoleData"); //$NON-NLS-1$
	}

	@Override
	public IRecordUserRoleData getRecordUserRoleData() {
		throw new UnsupportedOperationException("getRecordUserRoleData"); //$NON-NLS-1$
	}

	@Override
	public IRoleData getRoleData() {
		throw new UnsupportedOperationException("getRoleData"); //$NON-NLS-1$
	}

	@Override
	public IStageData getStageData() {
		throw new UnsupportedOperationException("getStageData"); //$NON-NLS-1$
	}

	@Override
	public IStageRoleData getStageRoleData() {
		throw new UnsupportedOperationException("getStageRoleData"); //$NON-NLS-1$
	}

	@Override
	public IUserGroupData getUserGroupData() {
		throw new UnsupportedOperationException("getUserGroupData"); //$NON-NLS-1$
	}

	@Override
	public IClusterNodeData getClusterNodeData() {
		throw new UnsupportedOperationException("getClusterNodeData"); //$NON-NLS-1$
	}

	@Override
	public IPerformanceDataData getPerformanceDataData() {
		throw new UnsupportedOperationException("getPerformanceDataData"); //$NON-NLS-1$
	}

	@Override
	public IPerformanceSlotData getPerformanceSlotData() {
		throw new UnsupportedOperationException("getPerformanceSlotData"); //$NON-NLS-1$
	}

	@Override
	public IAppDependencyData getAppDependencyData() {
		throw new UnsupportedOperationException("getAppDependencyData"); //$NON-NLS-1$
	}

	@Override
	public IAppDeployerData getAppDeployerData() {
		throw new UnsupportedOperationException("getAppDeployerData"); //$NON-NLS-1$
	}

	@Override
	public IOrgData getOrgData() {
		throw new UnsupportedOperationException("getOrgData"); //$NON-NLS-1$
	}

	@Override
	public IAppUpgradeData getAppUpgradeData() {
		throw new UnsupportedOperationException("getAppUpgradeData"); //$NON-NLS-1$
	}

	@Override
	public IContentMapData getContentMapData() {
		throw new UnsupportedOperationException("getContentMapData"); //$NON-NLS-1$
	}

	@Override
	public IFriendlyNameData getFriendlyNameData() {
		throw new UnsupportedOperationException("getFriendlyNameData"); //$NON-NLS-1$
	}

	@Override
	public IVisitorData getVisitorData() {
		throw new UnsupportedOperationException("getVisitorData"); //$NON-NLS-1$
	}

	@Override
	public IAppStatsData getAppStatsData() {
		throw new UnsupportedOperationException("getAppStatsData"); //$NON-NLS-1$
	}

	@Override
	public Object createApplicationBaseResultSetHandler() {
		throw new UnsupportedOperationException("createApplicationBaseResultSetHandler"); //$NON-NLS-1$
	}

	@Override
	public Object createUsableApplicationBaseResultSetHandler() {
		throw new UnsupportedOperationException("createUsableApplicationBaseResultSetHandler"); //$NON-NLS-1$
	}

	@Override
	public Object createUsableApplicationPageResultSetHandlerWithNextResultSetCheck(int pageIndex, int pageSize) {
		throw new UnsupportedOperationException("createUsableApplicationPageResultSetHandlerWithNextResultSetCheck"); //$NON-NLS-1$
	}

	@Override
	public Object createUsableApplicationPageResultSetHandler(int pageIndex, int pageSize) {
		throw new UnsupportedOperationException("createUsableApplicationPageResultSetHandler"); //$NON-NLS-1$
	}

	@Override
	public Object createApplicationPageResultSetHandler(int pageIndex, int pageSize) {
		throw new UnsupportedOperationException("createApplicationPageResultSetHandler"); //$NON-NLS-1$
	}

	@Override
	public Object createApplicationPageResultSetHandlerWithNextResultSetCheck(int pageIndex, int pageSize) {
		throw new UnsupportedOperationException("createApplicationPageResultSetHandlerWithNextResultSetCheck"); //$NON-NLS-1$
	}

	@Override
	public void chainConnectionCleanup(OutOfScopeListener outOfScopeListener) {
		throw new UnsupportedOperationException("chainConnectionCleanup"); //$NON-NLS-1$
	}

	@Override
	public ILocalStorage createLocalStorage() {
		throw new UnsupportedOperationException("createLocalStorage"); //$NON-NLS-1$
	}

	@Override
	public IRecordGroupRole createRecordGroupRole(String appId, String formId, String recordId, String roleId, String orgId, String groupId) {
		throw new UnsupportedOperationException("createRecordGroupRole"); //$NON-NLS-1$
	}

	@Override
	public IRecordUserRole createRecordUserRole(String appId, String formId, String recordId, String roleId, String orgId, String userId) {
		throw new UnsupportedOperationException("createRecordUserRole"); //$NON-NLS-1$
	}

	@Override
	public IAppDeployer createAppDeployer(String appId, String connStr) {
		throw new UnsupportedOperationException("createAppDeployer"); //$NON-NLS-1$
	}

	@Override
	public ILocalStorage createLocalStorage(long idNum, Timestamp timestamp, String authorRef, String filename, byte[] data, String dataType, String resourceId, String applicationId) {
		throw new UnsupportedOperationException("createLocalStorage"); //$NON-NLS-1$
	}

	@Override
	public IForm createForm() {
		throw new UnsupportedOperationException("createForm"); //$NON-NLS-1$
	}

	@Override
	public IForm createForm(String formId, String appId, String orgId, String label, String formStr, boolean isDefaultField, int formOrder) {
		throw new UnsupportedOperationException("createForm"); //$NON-NLS-1$
	}

	@Override
	public IAppUpgrade createAppUpgrade() {
		throw new UnsupportedOperationException("createAppUpgrade"); //$NON-NLS-1$
	}

	@Override
	public IRole createRole() {
		throw new UnsupportedOperationException("createRole"); //$NON-NLS-1$
	}

	@Override
	public IStage createStage(String stageId, String stageName, String orgId, String appId, boolean isStart, boolean isRO, String formId) {
		throw new UnsupportedOperationException("createStage"); //$NON-NLS-1$
	}

	@Override
	public IApplicationAccess createApplicationAccess() {
		throw new UnsupportedOperationException("createApplicationAccess"); //$NON-NLS-1$
	}

	@Override
	public ITag createTag(String applicationId, String tagId, String orgId, int numericTagId) {
		throw new UnsupportedOperationException("createTag"); //$NON-NLS-1$
	}

	@Override
	public IApplicationTag createApplicationTag(String orgId, String tagId) {
		throw new UnsupportedOperationException("createApplicationTag"); //$NON-NLS-1$
	}

	@Override
	public IOrg createOrg() {
		throw new UnsupportedOperationException("createOrg"); //$NON-NLS-1$
	}

	@Override
	public IStageRole createStageRole(String stageId, String roleId, String orgId, String appId, String formId, boolean isCR, boolean isOwnRead, boolean isOwnUpdate, boolean isOwnDelete, boolean canAccess) {
		throw new UnsupportedOperationException("createStageRole"); //$NON-NLS-1$
	}

	@Override
	public IApp createApplication() {
		throw new UnsupportedOperationException("createApplication"); //$NON-NLS-1$
	}

	@Override
	public IContentMap createContentMap() {
		throw new UnsupportedOperationException("createContentMap"); //$NON-NLS-1$
	}

	@Override
	public IAppDependency createAppDependency() {
		throw new UnsupportedOperationException("createAppDependency"); //$NON-NLS-1$
	}

	@Override
	public IActiveNotify createActiveNotify() {
		throw new UnsupportedOperationException("createActiveNotify"); //$NON-NLS-1$
	}

	@Override
	public IRunningApp createRunningApp() {
		throw new UnsupportedOperationException("createRunningApp"); //$NON-NLS-1$
	}

	@Override
	public IUser createUser() {
		throw new UnsupportedOperationException("createUser"); //$NON-NLS-1$
	}

	@Override
	public IGroup createGroup(String extGroupId, String groupId, String orgId, String groupName, Timestamp timestamp, int groupType, String externalProp) {
		throw new UnsupportedOperationException("createGroup"); //$NON-NLS-1$
	}

	@Override
	public IUserGroup createUserGroup(String groupId, String orgId, String userId, int type) {
		throw new UnsupportedOperationException("createUserGroup"); //$NON-NLS-1$
	}

	@Override
	public IGroup createGroup() {
		throw new UnsupportedOperationException("createGroup"); //$NON-NLS-1$
	}

	@Override
	public IPerformanceSlot createPeformanceSlot(int slotId, String processName, String categoryName, String description, int resolution, Timestamp timestamp) {
		throw new UnsupportedOperationException("createPeformanceSlot"); //$NON-NLS-1$
	}

	@Override
	public IPerformanceData createPeformanceData(int slotId, int partition, int timeKey, int resolution, Timestamp time, long avgCount, double avgValue) {
		throw new UnsupportedOperationException("createPeformanceData"); //$NON-NLS-1$
	}

	@Override
	public IReminderRefData getReminderRefData() {
		throw new UnsupportedOperationException("getReminderRefData"); //$NON-NLS-1$
	}

	@Override
	public IAppPage createAppPage(String appId, String name, String orgId, String pageUid, String description, int layer) {
		throw new UnsupportedOperationException("createAppPage"); //$NON-NLS-1$
	}

	@Override
	public IAppPageRoleData getAppPageRoleData() {
		throw new UnsupportedOperationException("getAppPageRoleData"); //$NON-NLS-1$
	}

	@Override
	public IAppPageRole createAppPageRole(String appId, String roleId, String orgId, String pageId, Boolean viewable) {
		throw new UnsupportedOperationException("createAppPageRole"); //$NON-NLS-1$
	}
}
