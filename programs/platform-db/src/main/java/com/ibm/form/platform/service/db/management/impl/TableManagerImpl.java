/*
 * Tracks database infos, database product infos, per-group version declarations, overrides and
 * upgrade steps as they are added and removed, and checks each declared group's version against
 * the version stored in a version table inside the matching database. When the stored version
 * equals the declared one, it registers a DataSource and a DataSourceAndOverrides service tagged
 * with the group name. Otherwise it schedules itself on the executor, where run applies upgrade
 * chains and rescans until every group matches. Every add and remove ends in scanForProcessing;
 * removals that may invalidate registrations first unregister all of them through cleanup, so the
 * scan re-registers only what is still valid. Scanning does nothing until the bundle context, the
 * version table name and the executor are all present.
 */
package com.ibm.form.platform.service.db.management.impl;

import com.ibm.form.platform.service.common.util.PropertyUtils;
import com.ibm.form.platform.service.db.management.DataSourceAndOverrides;
import com.ibm.form.platform.service.db.management.DatabaseGroupUpgrade;
import com.ibm.form.platform.service.db.management.DatabaseGroupVersionInfo;
import com.ibm.form.platform.service.db.management.DatabaseInfo;
import com.ibm.form.platform.service.db.management.DatabaseOverrides;
import com.ibm.form.platform.service.db.management.DatabaseProductInfo;
import com.ibm.form.platform.service.db.management.DatabaseType;
import com.ibm.form.platform.service.db.management.TableManager;
import com.ibm.form.platform.service.db.management.nl.Messages;
import com.ibm.form.platform.service.db.management.utils.WrappedDatabaseInfo;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.logging.DependencyDisposition;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.form.platform.service.osgi.AbstractComponent;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Dictionary;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.eclipse.osgi.service.resolver.VersionRange;
import org.osgi.framework.ServiceRegistration;
import org.osgi.framework.Version;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;

/**
 * The add and remove methods only change the shared collections below and then rescan.
 * scanForProcessing reads those collections to decide which services to register, and run,
 * executed on the scheduled executor's thread, reads the same collections to apply upgrades.
 */
@SuppressWarnings("unchecked")
public class TableManagerImpl extends AbstractComponent implements ManagedService, TableManager, Runnable {

    private static final Log log = LogFactory.getLog(TableManagerImpl.class);

    /**
     * Candidates for getDatabaseProductInfo, which picks the most specific one whose name pattern
     * and version range fit a database.
     */
    private final Collection<DatabaseProductInfo>               mDatabaseProductInfoList;
    /**
     * Declared group versions; addDatabaseGroupVersionInfo keeps at most one per combination of
     * associated types array, database name and group name.
     */
    private final Collection<DatabaseGroupVersionInfo>          mVersionInfoList;
    /**
     * Database infos not yet matched to a product info; populateDatabaseInfos moves each one into
     * mDatabaseInfoMap once a product info matches it.
     */
    private final Collection<DatabaseInfo>                      mDatabaseInfoList;
    /**
     * Matched database infos keyed by the matching product info's database type and the database
     * name.
     */
    private final Map<DatabaseKey, DatabaseInfo>                mDatabaseInfoMap;
    /**
     * Upgrade steps nested as database type, then database name, then group name, then start
     * version, giving the list of steps that begin at that version.
     */
    private final ConcurrentMap<DatabaseType, ConcurrentMap<String, ConcurrentMap<String, ConcurrentMap<Version, Collection<DatabaseGroupUpgrade>>>>> mTableUpgradeMap;
    /**
     * Overrides per group name; findOverrides picks one by database name, database version and
     * group version.
     */
    private final ConcurrentMap<String, Collection<DatabaseOverrides>>                        mOverridesMap;
    /**
     * The two registrations made for a version info; an entry means that version info is done, so
     * scans skip it until cleanup clears the whole map.
     */
    private final ConcurrentMap<DatabaseGroupVersionInfo, ServiceRegistration[]>              mRegisteredSources = new ConcurrentHashMap<DatabaseGroupVersionInfo, ServiceRegistration[]>();
    /**
     * Database name mapped to TRUE once the version table is known to exist there; FALSE is never
     * stored, so a missing table is looked up again on every call.
     */
    private final Map<String, Boolean>                                                        mGroupVersionTableCheckMap;
    private String                                              mVersionSchemaName;
    /**
     * Set through setGroupVersionTableName; while it is null, scanForProcessing returns at once.
     */
    private String                                              mVersionTableName;
    /**
     * While null, scanForProcessing returns at once; setting it does not start a scan on its own.
     */
    private volatile ScheduledExecutorService                   mExecutorService;
    /**
     * Non-null while the periodic check is scheduled; scanForProcessing cancels it and sets it
     * back to null once every version info with a database is valid.
     */
    private volatile ScheduledFuture<?>                         mCheckSchedule;
    /**
     * Counts runs of the current 10-second schedule; scanForProcessing resets it to 0 each time it
     * starts a new one.
     */
    private volatile AtomicInteger                              mScheduleCount;

    /**
     * Concurrent maps and copy-on-write lists are used because the add and remove calls and the
     * scheduled run reach these collections from different threads, and the copy-on-write lists
     * can be iterated while they are changed.
     */
    public TableManagerImpl() {
        mDatabaseProductInfoList = new CopyOnWriteArrayList<DatabaseProductInfo>();
        mDatabaseInfoList = new CopyOnWriteArrayList<DatabaseInfo>();
        mDatabaseInfoMap = new ConcurrentHashMap<DatabaseKey, DatabaseInfo>();
        mOverridesMap = new ConcurrentHashMap<String, Collection<DatabaseOverrides>>();
        mTableUpgradeMap = new ConcurrentHashMap<DatabaseType, ConcurrentMap<String, ConcurrentMap<String, ConcurrentMap<Version, Collection<DatabaseGroupUpgrade>>>>>();
        mGroupVersionTableCheckMap = new ConcurrentHashMap<String, Boolean>();
        mVersionInfoList = new CopyOnWriteArrayList<DatabaseGroupVersionInfo>();
        mScheduleCount = new AtomicInteger();
    }

    /**
     * Rescans on activation, because every scan made before a bundle context existed returned
     * without doing anything.
     */
    @Override
    protected void start() {
        scanForProcessing();
    }

    /**
     * Applies the configuration dictionary through PropertyUtils and rescans, so a version table
     * name or schema name arriving this way can start the processing.
     */
    @Override
    public void updated(@SuppressWarnings("rawtypes") final Dictionary properties) throws ConfigurationException {
        PropertyUtils.updateProperties(this, properties, PropertyUtils.DEFAULT_SKIP_PROPERTIES, null);
        scanForProcessing();
    }

    /**
     * Enables scanning but does not trigger it; the next start, update or add or remove call runs
     * the scan.
     */
    public void setScheduledExecutorService(final ScheduledExecutorService pService) {
        mExecutorService = pService;
    }

    /**
     * No product-info check happens here; the scan's populateDatabaseInfos moves the info into the
     * map once a product info matches it.
     */
    public void addDatabaseInfo(final DatabaseInfo info) {
        mDatabaseInfoList.add(info);
        scanForProcessing();
    }

    public void removeDatabaseInfo(final DatabaseInfo info) {
        if (mDatabaseInfoList.contains(info)) {
            // Remove from the populate DB info list
            mDatabaseInfoList.remove(info);
        }
        // With a matching product info, the map key can be rebuilt directly; otherwise (no product
        // info matches any more) every map entry is compared to the info by equals and removed on
        // a match.
        final DatabaseProductInfo databaseProductInfo = getDatabaseProductInfo(info);
        if (databaseProductInfo != null) {
            final DatabaseType databaseType = databaseProductInfo.getDatabaseType();
            mDatabaseInfoMap.remove(new DatabaseKey(databaseType, info.getDatabaseName()));
        } else {
            // Have to iterate the map looking for it
            final Iterator<Map.Entry<DatabaseKey, DatabaseInfo>> it = mDatabaseInfoMap.entrySet().iterator();
            while (it.hasNext()) {
                final Map.Entry<DatabaseKey, DatabaseInfo> item = it.next();
                if (info.equals(item.getValue())) {
                    it.remove();
                }
            }
        }
        // cleanup unregisters every registration, not only those of this database; the following
        // scan re-registers each version info whose database is still present and valid.
        cleanup();
        scanForProcessing();
    }

    /**
     * Called at the start of each scan so that lookups in mDatabaseInfoMap see every database info
     * that can be matched so far.
     */
    private void populateDatabaseInfos () {
        if (mDatabaseInfoList.isEmpty()) {
            return;
        }
        // Iterates a copy while removing from the original; infos with no matching product info
        // stay in the list and are retried at a later scan, for example one triggered by
        // addDatabaseProductInfo.
        final Collection<DatabaseInfo> cloneDatabaseInfoList = new ArrayList<DatabaseInfo>(mDatabaseInfoList);
        for (final DatabaseInfo info : cloneDatabaseInfoList) {
            final DatabaseProductInfo databaseProductInfo = getDatabaseProductInfo(info);
            if (databaseProductInfo != null) {
                final DatabaseType databaseType = databaseProductInfo.getDatabaseType();
                // The key uses the product info's type, so a version info finds this database only
                // when that type is among its associated types.
                mDatabaseInfoMap.put(new DatabaseKey(databaseType, info.getDatabaseName()), info);
                mDatabaseInfoList.remove(info);
            }
        }
    }

    public void addDatabaseOverrides(final DatabaseOverrides info) {
        // The putIfAbsent step makes two threads adding overrides for a new group share one list:
        // the thread that loses the race uses the winner's list, so neither thread's additions are
        // lost.
        Collection<DatabaseOverrides> collection = mOverridesMap.get(info.getGroupName());
        if (collection == null) {
            final Collection<DatabaseOverrides> newCollection = new CopyOnWriteArrayList<DatabaseOverrides>();
            if ((collection = mOverridesMap.putIfAbsent(info.getGroupName(), newCollection)) == null) {
                collection = newCollection;
            }
        }
        collection.add(info);
        // A new overrides can satisfy a version info that was skipped for lacking overrides, so
        // the scan may now register it.
        scanForProcessing();
    }

    public void removeDatabaseOverrides(final DatabaseOverrides info) {
        final Collection<DatabaseOverrides> collection = mOverridesMap.get(info.getGroupName());
        if (collection != null) {
            // An emptied list stays in the map, and findOverrides then finds no match for that
            // group; cleanup and the scan drop registrations that depended on this overrides.
            collection.remove(info);
        }
        cleanup();
        scanForProcessing();
    }

    public void addDatabaseGroupVersionInfo(final DatabaseGroupVersionInfo info) {
        DatabaseGroupVersionInfo removeInfo = null;
        final DatabaseType[] databaseTypes = info.getAllAssociatedDatabaseTypes();
        final String databaseName = info.getAssociatedDatabaseName();
        final String groupName = info.getGroupName();
        // A duplicate has an equal associated types array (order-sensitive, via Arrays.equals),
        // database name and group name; the group version may differ, so adding version 2.0.0 of a
        // group replaces a previous 1.0.0 entry.
        for (final DatabaseGroupVersionInfo testInfo : mVersionInfoList) {
            if (Arrays.equals(testInfo.getAllAssociatedDatabaseTypes(), databaseTypes) &&
                testInfo.getAssociatedDatabaseName().equals(databaseName)                     &&
                testInfo.getGroupName().equals(groupName)) {
                // Definitely found a duplicate, remove this version
                mVersionInfoList.remove(testInfo);
                removeInfo = testInfo;
                break;
            }
        }
        // cleanup runs only when an entry was replaced, dropping the registrations kept under the
        // old object; a plain addition keeps all existing registrations.
        mVersionInfoList.add(info);
        if (removeInfo != null) {
            cleanup();
        }
        scanForProcessing();
    }

    public void removeDatabaseGroupVersionInfo(final DatabaseGroupVersionInfo info) {
        // cleanup runs only when the info was actually in the list.
        if (mVersionInfoList.remove(info)) {
            cleanup();
        }
        scanForProcessing();
    }

    public void addDatabaseProductInfo(final DatabaseProductInfo info) {
        // A new product info can let database infos still pending in mDatabaseInfoList move into
        // the map at this scan.
        mDatabaseProductInfoList.add(info);
        scanForProcessing();
    }

    public void removeDatabaseProductInfo(final DatabaseProductInfo info) {
        mDatabaseProductInfoList.remove(info);
        // Unregisters everything, since registrations made with this product info may no longer be
        // backed by it; the scan restores those still matched.
        cleanup();
        scanForProcessing();
    }

    /**
     * Registers the step once for each associated type, so performUpdate finds it under whichever
     * type the database was matched with.
     */
    public void addDatabaseGroupUpgrade(final DatabaseGroupUpgrade info) {
        final DatabaseType[] databaseTypes = info.getAllAssociatedDatabaseTypes();
        for (final DatabaseType databaseType : databaseTypes) {
            addDatabaseGroupUpgradeByType(info, databaseType);
        }
    }

    /**
     * Builds the four map levels on demand, each with the same putIfAbsent step so concurrent
     * additions share one map or list; a step for type T, database "db", group "g" and start 1.0.0
     * ends up in the list at T, "db", "g", 1.0.0.
     */
    public void addDatabaseGroupUpgradeByType (final DatabaseGroupUpgrade info, final DatabaseType databaseType) {
        ConcurrentMap<String, ConcurrentMap<String, ConcurrentMap<Version, Collection<DatabaseGroupUpgrade>>>> dbUpgradeMap = mTableUpgradeMap.get(databaseType);
        if (dbUpgradeMap == null) {
            final ConcurrentMap<String, ConcurrentMap<String, ConcurrentMap<Version, Collection<DatabaseGroupUpgrade>>>> newDbUpgradeMap = new ConcurrentHashMap<String, ConcurrentMap<String, ConcurrentMap<Version, Collection<DatabaseGroupUpgrade>>>>();
            if ((dbUpgradeMap = mTableUpgradeMap.putIfAbsent(databaseType, newDbUpgradeMap)) == null) {
                dbUpgradeMap = newDbUpgradeMap;
            }
        }
        ConcurrentMap<String, ConcurrentMap<Version, Collection<DatabaseGroupUpgrade>>> upgradeMap = dbUpgradeMap.get(info.getAssociatedDatabaseName());
        if (upgradeMap == null) {
            final ConcurrentMap<String, ConcurrentMap<Version, Collection<DatabaseGroupUpgrade>>> newUpgradeMap = new ConcurrentHashMap<String, ConcurrentMap<Version, Collection<DatabaseGroupUpgrade>>>();
            if ((upgradeMap = dbUpgradeMap.putIfAbsent(info.getAssociatedDatabaseName(), newUpgradeMap)) == null) {
                upgradeMap = newUpgradeMap;
            }
        }
        ConcurrentMap<Version, Collection<DatabaseGroupUpgrade>> versionMap = upgradeMap.get(info.getAssociatedGroupName());
        if (versionMap == null) {
            final ConcurrentMap<Version, Collection<DatabaseGroupUpgrade>> newVersionMap = new ConcurrentHashMap<Version, Collection<DatabaseGroupUpgrade>>();
            if ((versionMap = upgradeMap.putIfAbsent(info.getAssociatedGroupName(), newVersionMap)) == null) {
                versionMap = newVersionMap;
            }
        }
        final Version startVersion = info.getStartVersion();
        Collection<DatabaseGroupUpgrade> upgradeList = versionMap.get(startVersion);
        if (upgradeList == null) {
            final Collection<DatabaseGroupUpgrade> newUpgradeList = new CopyOnWriteArrayList<DatabaseGroupUpgrade>();
            if ((upgradeList = versionMap.putIfAbsent(startVersion, newUpgradeList)) == null) {
                upgradeList = newUpgradeList;
            }
        }
        upgradeList.add(info);
        scanForProcessing();
    }

    public void removeDatabaseGroupUpgrade(final DatabaseGroupUpgrade info) {
        final DatabaseType[] databaseTypes = info.getAllAssociatedDatabaseTypes();
        for (final DatabaseType databaseType : databaseTypes) {
            removeDatabaseGroupUpgradeByType(info, databaseType);
        }
    }

    /**
     * Only the step itself is removed; emptied lists and maps stay in place, where lookups find no
     * step and recurseLookForUpgradePath returns null.
     */
    public void removeDatabaseGroupUpgradeByType (final DatabaseGroupUpgrade info, final DatabaseType databaseType) {
        final ConcurrentMap<String, ConcurrentMap<String, ConcurrentMap<Version, Collection<DatabaseGroupUpgrade>>>> dbMap = mTableUpgradeMap.get(databaseType);
        if (dbMap != null) {
            final ConcurrentMap<String, ConcurrentMap<Version, Collection<DatabaseGroupUpgrade>>> map = dbMap.get(info.getAssociatedDatabaseName());
            if (map != null) {
                final ConcurrentMap<Version, Collection<DatabaseGroupUpgrade>> versionMap = map.get(info.getAssociatedGroupName());
                if (versionMap != null) {
                    final Collection<DatabaseGroupUpgrade> list = versionMap.get(info.getStartVersion());
                    if (list != null) {
                        list.remove(info);
                    }
                }
            }
        }
        scanForProcessing();
    }

    /**
     * Unregisters every registration made by performRegistrations across all groups; because the
     * map is cleared, callers follow with scanForProcessing, which registers again each version
     * info that is still valid.
     */
    private void cleanup() {
        final Collection<ServiceRegistration[]> deregisterList = new ArrayList<ServiceRegistration[]>(mRegisteredSources.values());
        mRegisteredSources.clear();
        for (final ServiceRegistration[] regs : deregisterList) {
            for (final ServiceRegistration reg : regs) {
                reg.unregister();
            }
        }
    }

    /**
     * Registers services for each version info whose database, product info and overrides are all
     * found and whose stored version equals the declared one; any mismatch starts the periodic
     * check instead of registering. It returns without work until the bundle context, version
     * table name and executor exist.
     */
    @Override
    public void scanForProcessing() {
        if (getBundleContext() == null) {
            return;
        }
        if (getGroupVersionTableName() == null) {
            return;            
        }
        if (mExecutorService == null) {
            return;
        }
        populateDatabaseInfos();
        boolean allValid = true;
        final boolean debugEnabled = log.isDebugEnabled();
        // Each version info is handled independently; a failure for one only marks allValid false
        // and moves on to the next.
        for (final DatabaseGroupVersionInfo versionInfo : mVersionInfoList) {
            DatabaseType supportDatabaseType = null;
            final DatabaseType[] databaseTypes = versionInfo.getAllAssociatedDatabaseTypes();
            // The first associated type, in array order, that has a matched database info decides
            // the database and the type used below.
            for (final DatabaseType databaseType : databaseTypes) {
                final DatabaseInfo matchDbInfo = mDatabaseInfoMap.get(new DatabaseKey(databaseType, versionInfo.getAssociatedDatabaseName()));
                if (matchDbInfo != null) {
                    supportDatabaseType = databaseType;
                    break;
                }
            }
            // A version info with no database for any of its types is skipped without clearing
            // allValid, so it never keeps the periodic check alive.
            if (supportDatabaseType == null) {
                continue;
            }
            final ServiceRegistration[] registeredVersions = mRegisteredSources.get(versionInfo);
            if (registeredVersions != null) {
                continue;
            }
            DatabaseInfo dbInfo = mDatabaseInfoMap.get(new DatabaseKey(supportDatabaseType, versionInfo.getAssociatedDatabaseName()));
            if (dbInfo == null) {
                if (debugEnabled) {
                  log.dependencyDebug(DependencyDisposition.NOT_MET,
                                      "No matching database info for the {0}/{1} {2} for {3}",
                                      new String[]{versionInfo.getAssociatedDatabaseName(),
                                                   versionInfo.getGroupName(),
                                                   versionInfo.getGroupVersion().toString(),
                                                   supportDatabaseType.name()});
                }
                allValid = false;
                continue;
            }
            // Product and overrides matching below use the wrapped info built with the chosen
            // type.
            dbInfo = wrap(dbInfo, supportDatabaseType);
            final DatabaseProductInfo matchingProductInfo = getDatabaseProductInfo(dbInfo);
            if (matchingProductInfo == null) {
                if (debugEnabled) {
                  log.dependencyDebug(DependencyDisposition.NOT_MET,
                                      "No matching product info for the database {0} {1}",
                                      new String[]{dbInfo.getDatabaseProductName(), dbInfo.getDatabaseProductVersion()==null?"(null)":dbInfo.getDatabaseProductVersion().toString()});
                }
                allValid = false;
                continue;
            }
            final DatabaseOverrides matchingOverrides = findOverrides(versionInfo.getGroupName(), versionInfo.getGroupVersion(), dbInfo);
            if (matchingOverrides == null) {
                if (debugEnabled) {
                  log.dependencyDebug(DependencyDisposition.NOT_MET,
                                      "No database overrides for the group {0} {1} and database {2} {3}",
                                      new String[]{versionInfo.getGroupName(), versionInfo.getGroupVersion().toString(), dbInfo.getDatabaseProductName(), dbInfo.getDatabaseProductVersion()==null?"(null)":dbInfo.getDatabaseProductVersion().toString()});
                }
                allValid = false;
                continue;
            }
            // Reads the version stored in the database, which is 0.0.0 when the version table or
            // the group's row is missing.
            final Version actualVersion = getActualGroupVersion(dbInfo, matchingProductInfo, versionInfo.getGroupName());
            final Version currentVersion = versionInfo.getGroupVersion();
            // Any difference, higher or lower, holds back the registration; for example a declared
            // 2.0.0 against a stored 0.0.0 starts the check so performUpdate can look for a path
            // from 0.0.0 to 2.0.0.
            if (currentVersion.compareTo(actualVersion) != 0) {
                // The lock keeps two concurrent scans from each starting a schedule for this
                // object.
                synchronized (this) {
                    if (mCheckSchedule == null) {
                        mScheduleCount.set(0);
                        // The first run comes after 10 seconds, and each further run 10 seconds
                        // after the previous one ends.
                        mCheckSchedule = mExecutorService.scheduleWithFixedDelay(this, 10, 10, TimeUnit.SECONDS);
                    }
                }
                // If we're not doing the right version, we are blocking activating everything else
                allValid = false;
                continue;
            }
            // Recording the registrations makes later scans skip this version info until cleanup
            // clears them.
            final ServiceRegistration[] regs = performRegistrations(versionInfo, dbInfo, matchingOverrides);
            mRegisteredSources.put(versionInfo, regs);
        }
        // The schedule is only cancelled once no version info with a database failed in this scan;
        // cancel(false) lets a run already in progress finish.
        if (allValid && mCheckSchedule != null) {
            final ScheduledFuture<?> future = mCheckSchedule;
            mCheckSchedule = null;
            future.cancel(false);
        }
    }

    /**
     * Repeats the matching done by scanForProcessing, but instead of registering services it runs
     * upgrade steps for each group whose stored version is below the declared one. It does not
     * register anything; run calls scanForProcessing afterwards to register the groups that are
     * now current.
     */
    @Override
    public void performUpdate() {
        final boolean debugEnabled = log.isDebugEnabled();
        for (final DatabaseGroupVersionInfo versionInfo : mVersionInfoList) {
            DatabaseType supportDatabaseType = null;
            final DatabaseType[] databaseTypes = versionInfo.getAllAssociatedDatabaseTypes();
            for (final DatabaseType databaseType : databaseTypes) {
                final DatabaseInfo matchDbInfo = mDatabaseInfoMap.get(new DatabaseKey(databaseType, versionInfo.getAssociatedDatabaseName()));
                if (matchDbInfo != null) {
                    supportDatabaseType = databaseType;
                    break;
                }
            }
            if (supportDatabaseType == null) {
                continue;
            }
            final ServiceRegistration[] registeredVersions = mRegisteredSources.get(versionInfo);
            if (registeredVersions != null) {
                continue;
            }
            DatabaseInfo dbInfo = mDatabaseInfoMap.get(new DatabaseKey(supportDatabaseType, versionInfo.getAssociatedDatabaseName()));
            if (dbInfo == null) {
                if (debugEnabled) {
                  log.dependencyDebug(DependencyDisposition.NOT_MET,
                                      "No matching database info for the {0}/{1} {2} for {3}",
                                      new String[]{versionInfo.getAssociatedDatabaseName(),
                                                   versionInfo.getGroupName(),
                                                   versionInfo.getGroupVersion().toString(),
                                                   supportDatabaseType.name()});
                }
                continue;
            }
            dbInfo = wrap(dbInfo, supportDatabaseType);
            final DatabaseProductInfo matchingProductInfo = getDatabaseProductInfo(dbInfo);
            if (matchingProductInfo == null) {
                if (debugEnabled) {
                  log.dependencyDebug(DependencyDisposition.NOT_MET,
                                      "No matching product info for the database {0} {1}",
                                      new String[]{dbInfo.getDatabaseProductName(), dbInfo.getDatabaseProductVersion()==null?"(null)":dbInfo.getDatabaseProductVersion().toString()});
                }
                continue;
            }
            final DatabaseOverrides matchingOverrides = findOverrides(versionInfo.getGroupName(), versionInfo.getGroupVersion(), dbInfo);
            if (matchingOverrides == null) {
                if (debugEnabled) {
                  log.dependencyDebug(DependencyDisposition.NOT_MET,
                                      "No database overrides for the group {0} {1} and database {2} {3}",
                                      new String[]{versionInfo.getGroupName(), versionInfo.getGroupVersion().toString(), dbInfo.getDatabaseProductName(), dbInfo.getDatabaseProductVersion()==null?"(null)":dbInfo.getDatabaseProductVersion().toString()});
                }
                continue;
            }
            boolean processed;
            // The loop repeats only when an upgrade step returns false, so the path is worked out
            // again from the version stored after that step.
            do {            
                processed = true;
                // A missing level at any of the three lookups only logs, leaving processed true,
                // so this version info is finished for the current run.
                final ConcurrentMap<String, ConcurrentMap<String, ConcurrentMap<Version, Collection<DatabaseGroupUpgrade>>>> dbUpgradeMap = mTableUpgradeMap.get(supportDatabaseType);
                if (dbUpgradeMap == null) {
                    if (debugEnabled) {
                      log.dependencyDebug(DependencyDisposition.NOT_MET,
                                          "No group upgrade for the database {0} {1} to {2} {3} for {4}",
                                          new String[]{dbInfo.getDatabaseProductName(), dbInfo.getDatabaseProductVersion()==null?"(null)":dbInfo.getDatabaseProductVersion().toString(), versionInfo.getGroupName(), versionInfo.getGroupVersion()==null?"(null)":versionInfo.getGroupVersion().toString(), supportDatabaseType.name()});
                    }
                } else {
                    final ConcurrentMap<String, ConcurrentMap<Version, Collection<DatabaseGroupUpgrade>>> upgradeMap = dbUpgradeMap.get(dbInfo.getDatabaseName());
                    if (upgradeMap == null) {
                        if (debugEnabled) {
                          log.dependencyDebug(DependencyDisposition.NOT_MET,
                                              "No group upgrade for the database {0} {1} to {2} {3} for {4}",
                                              new String[]{dbInfo.getDatabaseProductName(), dbInfo.getDatabaseProductVersion()==null?"(null)":dbInfo.getDatabaseProductVersion().toString(), versionInfo.getGroupName(), versionInfo.getGroupVersion()==null?"(null)":versionInfo.getGroupVersion().toString(), supportDatabaseType.name()});
                        }
                    } else {
                        final ConcurrentMap<Version, Collection<DatabaseGroupUpgrade>> versionMap = upgradeMap.get(versionInfo.getGroupName());
                        if (versionMap == null) {
                            if (debugEnabled) {
                              log.dependencyDebug(DependencyDisposition.NOT_MET,
                                                  "No group upgrade for the database {0} {1} to {2} {3} for {4}",
                                                  new String[]{dbInfo.getDatabaseProductName(), dbInfo.getDatabaseProductVersion()==null?"(null)":dbInfo.getDatabaseProductVersion().toString(), versionInfo.getGroupName(), versionInfo.getGroupVersion()==null?"(null)":versionInfo.getGroupVersion().toString(), supportDatabaseType.name()});
                            }
                        } else {
                            Version actualVersion = getActualGroupVersion(dbInfo, matchingProductInfo, versionInfo.getGroupName());
                            final Version currentVersion = versionInfo.getGroupVersion();
                            Collection<DatabaseGroupUpgrade> upgradeProcess = null;
                            // A path is searched only when the declared version is above the
                            // stored one; a stored version above the declared one gets no path and
                            // is reported by the debug message at the end.
                            if (currentVersion.compareTo(actualVersion) > 0) {
                                upgradeProcess = recurseLookForUpgradePath(versionMap, actualVersion, currentVersion);
                            }
                            if (upgradeProcess != null) {
                                // Every step's start and end overrides are checked before any step
                                // runs, so a chain either starts with overrides for all its
                                // versions or does not start at all.
                                for (final DatabaseGroupUpgrade tableUpgrade : upgradeProcess) {
                                    final DatabaseOverrides startOverrides = findOverrides(versionInfo.getGroupName(), tableUpgrade.getStartVersion(), dbInfo);
                                    if (startOverrides == null) {
                                        upgradeProcess = null;
                                        break;
                                    }
                                    final DatabaseOverrides endOverrides = findOverrides(versionInfo.getGroupName(), tableUpgrade.getEndVersion(), dbInfo);
                                    if (endOverrides == null) {
                                        upgradeProcess = null;
                                        break;
                                    }
                                }
                                if (upgradeProcess != null) {
                                    // Steps run in path order, each moving from its start version
                                    // to its end version.
                                    for (final DatabaseGroupUpgrade tableUpgrade : upgradeProcess) {
                                        log.configureInfo(Messages.TableManagerImpl_CLFNI1375I_StartUpgrade,
                                                          new String[]{dbInfo.getDatabaseProductName(),
                                                                       dbInfo.getDatabaseProductVersion()==null?"(null)":dbInfo.getDatabaseProductVersion().toString(),
                                                                       versionInfo.getGroupName(),
                                                                       versionInfo.getGroupVersion()==null?"(null)":versionInfo.getGroupVersion().toString(),
                                                                       tableUpgrade.getStartVersion()==null?"(null)":tableUpgrade.getStartVersion().toString(),
                                                                       tableUpgrade.getEndVersion()==null?"(null)":tableUpgrade.getEndVersion().toString()});
                                        final DatabaseOverrides startOverrides = findOverrides(versionInfo.getGroupName(), tableUpgrade.getStartVersion(), dbInfo);
                                        final DatabaseOverrides endOverrides = findOverrides(versionInfo.getGroupName(), tableUpgrade.getEndVersion(), dbInfo);
                                        // The step receives this manager, the wrapped database
                                        // info, the product info, the version info and the
                                        // overrides for both ends of the step; a false return
                                        // stops the chain.
                                        final boolean continueUpgrade = tableUpgrade.performUpgrade(this, dbInfo, matchingProductInfo, versionInfo, startOverrides, endOverrides);
                                        // On false, the stored version is read again for the log,
                                        // processed is set to false so the do-while searches a new
                                        // path from that version, and the remaining steps are
                                        // skipped.
                                        if (!continueUpgrade) {
                                            processed = false;
                                            final Version newVersion = getActualGroupVersion(dbInfo, matchingProductInfo, versionInfo.getGroupName());
                                            log.configureInfo(Messages.TableManagerImpl_CLFNI1376I_UpgradeSuccess,
                                                              new String[]{dbInfo.getDatabaseProductName(),
                                                                           dbInfo.getDatabaseProductVersion()==null?"(null)":dbInfo.getDatabaseProductVersion().toString(),
                                                                           versionInfo.getGroupName(),
                                                                           versionInfo.getGroupVersion()==null?"(null)":versionInfo.getGroupVersion().toString(),
                                                                           tableUpgrade.getStartVersion()==null?"(null)":tableUpgrade.getStartVersion().toString(),
                                                                           newVersion==null?"(null)":newVersion.toString()});
                                            break;
                                        }
                                        log.configureInfo(Messages.TableManagerImpl_CLFNI1376I_UpgradeSuccess,
                                                          new String[]{dbInfo.getDatabaseProductName(),
                                                                       dbInfo.getDatabaseProductVersion()==null?"(null)":dbInfo.getDatabaseProductVersion().toString(),
                                                                       versionInfo.getGroupName(),
                                                                       versionInfo.getGroupVersion()==null?"(null)":versionInfo.getGroupVersion().toString(),
                                                                       tableUpgrade.getStartVersion()==null?"(null)":tableUpgrade.getStartVersion().toString(),
                                                                       tableUpgrade.getEndVersion()==null?"(null)":tableUpgrade.getEndVersion().toString()});
                                    }
                                    // After all steps return true, the declared version is taken
                                    // as reached without reading the table again.
                                    if (processed) { // If not processed, don't have to do anything.  Actual version would be the same
                                        actualVersion = currentVersion;
                                    }
                                }
                            }
                            // Logs only when no path brought the versions together; an exception
                            // thrown by a step skips this and propagates to run.
                            if (processed && currentVersion.compareTo(actualVersion) != 0) {
                                if (debugEnabled) {
                                  log.dependencyDebug(DependencyDisposition.NOT_MET,
                                                      "No valid upgrade found for the database {0} {1} currently at {2} {3} with a destination of {4}",
                                                      new String[]{dbInfo.getDatabaseProductName(),
                                                                   dbInfo.getDatabaseProductVersion()==null?"(null)":dbInfo.getDatabaseProductVersion().toString(),
                                                                   versionInfo.getGroupName(),
                                                                   actualVersion==null?"(null)":actualVersion.toString(),
                                                                   versionInfo.getGroupVersion()==null?"(null)":versionInfo.getGroupVersion().toString()});
                                }
                            }
                        }
                    }
                }
            } while (!processed);
        }
    }

    /**
     * A null info passes through unchanged; an SQLException from the wrapper's constructor is
     * rethrown as the unchecked ServicesPlatformException, which run catches and logs.
     */
    private DatabaseInfo wrap (final DatabaseInfo pDbInfo, final DatabaseType pSupportDatabaseType) {
        if (pDbInfo == null) {
            return null;
        }
        try {
            return new WrappedDatabaseInfo(pDbInfo, pSupportDatabaseType);
        } catch (final SQLException e) {
            throw new ServicesPlatformException(e);
        }
    }

    /**
     * The pattern must match the whole product name and the product version must lie in the range.
     * Among several matches, the one whose range has the highest minimum wins; with equal minima,
     * the smaller maximum wins; a full tie keeps the earlier one. For version 10.5, ranges [9,11)
     * and [10,11) both match and [10,11) is chosen.
     */
    @Override
    public DatabaseProductInfo getDatabaseProductInfo(final DatabaseInfo dbInfo) {
        DatabaseProductInfo matchingProductInfo = null;
        for (final DatabaseProductInfo productInfo : mDatabaseProductInfoList) {
            final Pattern pattern = productInfo.getDatabaseNamePattern();
            final Matcher matcher = pattern.matcher(dbInfo.getDatabaseProductName());
            if (!matcher.matches()) {
                continue;
            }
            final VersionRange range = productInfo.getDatabaseVersionRange();
            if (!range.isIncluded(dbInfo.getDatabaseProductVersion())) {
                continue;
            }
            if (matchingProductInfo == null) {
                matchingProductInfo = productInfo;
                continue;
            }
            // Compares the current choice with the new candidate, so a negative result means the
            // candidate's minimum is higher.
            Version minimum = matchingProductInfo.getDatabaseVersionRange().getMinimum();
            int result = minimum.compareTo(range.getMinimum());
            if (result == 0) {
                final Version maximum = matchingProductInfo.getDatabaseVersionRange().getMaximum();
                result = maximum.compareTo(range.getMaximum());
                // With equal minima, a positive result means the candidate's maximum is lower,
                // giving it the narrower range.
                if (result > 0) {
                    matchingProductInfo = productInfo;
                }
                continue;
            }
            if (result < 0) {
                matchingProductInfo = productInfo;
            }
        }
        return matchingProductInfo;
    }

    /**
     * Each of the two services gets its own dictionary holding the group name, so consumers can
     * select the services of one group.
     */
    protected ServiceRegistration[] performRegistrations(final DatabaseGroupVersionInfo pGroupVersionInfo, final DatabaseInfo pDbInfo, final DatabaseOverrides pMatchingOverrides) {
        log.debug("TableManagerImpl is programatically registering DataSource and DataSourceAndOverrides services");
        final ServiceRegistration[] registrations = new ServiceRegistration[2];
        Dictionary properties = new Properties();
        properties.put("groupName", pGroupVersionInfo.getGroupName());
        // The first registration exposes the database's data source itself; the second pairs the
        // same data source with the chosen overrides.
        registrations[0] = registerService(DataSource.class, pDbInfo.getDataSource(), properties);
        properties = new Properties();
        properties.put("groupName", pGroupVersionInfo.getGroupName());
        registrations[1] = registerService(DataSourceAndOverrides.class, new DataSourceAndOverridesImpl(pDbInfo.getDataSource(), pMatchingOverrides), properties);
        return registrations;
    }

    /**
     * Returns the shortest chain of registered steps from pCurrentVersion to pRequiredVersion, or
     * null when none exists. Each map level is dereferenced without a null check, so the database
     * must have a product info and registered steps for this group, or a NullPointerException
     * follows.
     */
    @Override
    public Collection<DatabaseGroupUpgrade> determineUpgradePath (final DatabaseInfo pDatabaseInfo, final String pGroupName, final Version pCurrentVersion, final Version pRequiredVersion) {
        final DatabaseProductInfo databaseProductInfo = getDatabaseProductInfo(pDatabaseInfo);
        final DatabaseType databaseType = databaseProductInfo.getDatabaseType();
        final ConcurrentMap<String, ConcurrentMap<String, ConcurrentMap<Version, Collection<DatabaseGroupUpgrade>>>> dbUpgradeMap = mTableUpgradeMap.get(databaseType);        
        final ConcurrentMap<String, ConcurrentMap<Version, Collection<DatabaseGroupUpgrade>>> upgradeMap = dbUpgradeMap.get(pDatabaseInfo.getDatabaseName());
        final ConcurrentMap<Version, Collection<DatabaseGroupUpgrade>> versionMap = upgradeMap.get(pGroupName);
        return recurseLookForUpgradePath(versionMap, pCurrentVersion, pRequiredVersion);
    }

    /**
     * Here actualVersion is the version to start from and currentVersion the target. With steps A
     * 1.0→1.5, B 1.0→2.0 and C 1.5→2.0 and a target of 2.0 from 1.0, A is followed to 1.5, where C
     * gives [A, C]; then B ends at the target and [B] is returned.
     */
    private Collection<DatabaseGroupUpgrade> recurseLookForUpgradePath (
      final Map<Version, Collection<DatabaseGroupUpgrade>> upgradeMap,
      final Version actualVersion, final Version currentVersion) {
        Collection<DatabaseGroupUpgrade> result = null;
        final Collection<DatabaseGroupUpgrade> list = upgradeMap.get(actualVersion);
        if (list != null) {
            for (final DatabaseGroupUpgrade tableUpgrade : list) {
                final Version endVersion = tableUpgrade.getEndVersion();
                // A step ending exactly at the target is returned at once, replacing any longer
                // chain already found in this list.
                if (endVersion.compareTo(currentVersion) == 0) {
                    result = new ArrayList<DatabaseGroupUpgrade>();
                    result.add(tableUpgrade);
                    return result;
                }
                // Only steps ending strictly between the start and the target are followed; since
                // each recursion starts at a higher version the search cannot loop, and steps that
                // pass the target are ignored.
                if (endVersion.compareTo(currentVersion)<0 && endVersion.compareTo(actualVersion)>0) {
                    final Collection<DatabaseGroupUpgrade> recurseResult = recurseLookForUpgradePath(upgradeMap, endVersion, currentVersion);
                    if (recurseResult != null) {
                        final Collection<DatabaseGroupUpgrade> possibleResult = new ArrayList<DatabaseGroupUpgrade>();
                        possibleResult.add(tableUpgrade);
                        possibleResult.addAll(recurseResult);
                        if (result == null) {
                            result = possibleResult;
                        } else {
                            // The shorter chain is kept; with equal length the earlier step's
                            // chain stays.
                            if (result.size() > possibleResult.size()) {
                                result = possibleResult;
                            }
                        }
                    }
                }
            }
        }
        // Null means no step starts at actualVersion, or none leads to the target.
        return result;
    }

    private static final String sCOL_VERSION_GROUPNAME = "groupName";
    private static final String sCOL_VERSION_GROUPVERSION = "groupVersion";
    /**
     * getActualGroupVersion returns this same instance when no table or row exists, and
     * setGroupVersion tells that case apart by identity.
     */
    private static final Version sUNKNOWN_VERSION = new Version(0,0,0);
    
    /**
     * Reads the version stored for the group from the version table, using the per-database cache
     * to skip the metadata lookup once the table is known to exist.
     */
    @Override
    public Version getActualGroupVersion (final DatabaseInfo dbInfo, final DatabaseProductInfo productInfo, final String groupName) {
        try {
            // Only TRUE is ever cached, so a database without the table runs
            // checkGroupVersionTableExists on every call.
            Boolean groupVersionTableExists = mGroupVersionTableCheckMap.get(dbInfo.getDatabaseName());
            if (groupVersionTableExists == null) {
                groupVersionTableExists = checkGroupVersionTableExists(dbInfo);
            }
            if (!groupVersionTableExists) {
                return sUNKNOWN_VERSION;
            }
            final Connection conn = dbInfo.getDataSource().getConnection();
            try {
                // The schema and table names are joined into the SQL text while the group name is
                // bound as a parameter.
                final PreparedStatement getVersionStatement = conn.prepareStatement("select " +
                                                                                    sCOL_VERSION_GROUPVERSION +
                                                                                    " from " +
                                                                                    getGroupVersionSchemaName() +
                                                                                    "." +
                                                                                    getGroupVersionTableName() +
                                                                                    " where " +
                                                                                    sCOL_VERSION_GROUPNAME +
                                                                                    "=?");
                try {
                    getVersionStatement.setString(1, groupName);
                    ResultSet resultSet = null;
                    try {
                        resultSet = getVersionStatement.executeQuery();
                        // Only the first row counts; its text is parsed with the OSGi Version
                        // format, such as "1.2.0".
                        if (resultSet.next()) {
                            final String groupVersion = resultSet.getString(1);
                            return new Version(groupVersion);
                        }
                        // No row for the group also yields the shared 0.0.0 instance.
                        return sUNKNOWN_VERSION;
                    } finally {
                        if (resultSet != null) {
                            resultSet.close();
                        }
                    }
                } finally {
                    getVersionStatement.close();
                }
            } finally {
                conn.close();
            }
        } catch (final SQLException ex) {
            // Every SQLException, from connecting to closing, is rethrown as the unchecked
            // ServicesPlatformException.
            throw new ServicesPlatformException(ex);
        }
    }

    /**
     * Returns the overrides of the group whose name pattern matches the whole product name and
     * whose database version range and group version range include the given versions. Among
     * several matches the priority is: higher group-range minimum, then lower group-range maximum,
     * then higher database-range minimum, then lower database-range maximum; a full tie keeps the
     * earlier one. For group version 1.5, group ranges [1,2) and [1.5,2) both match and [1.5,2)
     * wins.
     */
    private DatabaseOverrides findOverrides(final String groupName, final Version groupVersion, final DatabaseInfo dbInfo) {
        DatabaseOverrides matchingOverrides = null;
        final Collection<DatabaseOverrides> overridesList = mOverridesMap.get(groupName);
        if (overridesList != null) {
            for (final DatabaseOverrides overrides : overridesList) {
                final Pattern pattern = overrides.getDatabaseNamePattern();
                final Matcher matcher = pattern.matcher(dbInfo.getDatabaseProductName());
                if (!matcher.matches()) {
                    continue;
                }
                final VersionRange range = overrides.getDatabaseVersionRange();
                if (!range.isIncluded(dbInfo.getDatabaseProductVersion())) {
                    continue;
                }
                final VersionRange groupVersionRange = overrides.getGroupVersionRange();
                if (!groupVersionRange.isIncluded(groupVersion)) {
                    continue;
                }
                if (matchingOverrides == null) {
                    matchingOverrides = overrides;
                    continue;
                }
                // Each result compares the current choice with the candidate, so a negative result
                // on a minimum, or a positive one on a maximum, favours the candidate's narrower
                // range.
                Version minimum = matchingOverrides.getGroupVersionRange().getMinimum();
                int result = minimum.compareTo(groupVersionRange.getMinimum());
                if (result == 0) {
                    Version maximum = matchingOverrides.getGroupVersionRange().getMaximum();
                    result = maximum.compareTo(groupVersionRange.getMaximum());
                    if (result == 0) {
                        minimum = matchingOverrides.getDatabaseVersionRange().getMinimum();
                        result = minimum.compareTo(range.getMinimum());
                        if (result == 0) {
                            maximum = matchingOverrides.getDatabaseVersionRange().getMaximum();
                            result = maximum.compareTo(range.getMaximum());
                            if (result > 0) {
                                matchingOverrides = overrides;
                            }
                            continue;
                        }
                        if (result < 0) {
                            matchingOverrides = overrides;
                        }
                        continue;
                    }
                    if (result > 0) {
                        matchingOverrides = overrides;
                    }
                    continue;
                }
                if (result < 0) {
                    matchingOverrides = overrides;
                }
            }
        }
        return matchingOverrides;
    }

    /**
     * Looks through the table metadata for the version table in the configured schema and caches
     * only a positive result.
     */
    @Override
    public Boolean checkGroupVersionTableExists (final DatabaseInfo dbInfo) throws SQLException {
        final Connection conn = dbInfo.getDataSource().getConnection();
        ResultSet tables = null;
        final String tableName = getGroupVersionTableName();
        final String schemaName = getGroupVersionSchemaName();
        Boolean groupVersionTableExists = Boolean.FALSE;
        try {
            final DatabaseMetaData dbMetaData = conn.getMetaData();
            // A null catalog and schema with the pattern "%" lists the tables of every schema, so
            // the loop itself has to check the schema.
            tables = dbMetaData.getTables(null, null, "%", null);
            while (tables.next()) {
                final String possibleTableSchema = tables.getString("TABLE_SCHEM");
                final String possibleTableName = tables.getString("TABLE_NAME");
                // Both names are compared ignoring case, so a table stored as VERSIONS matches a
                // configured name of versions.
                if (possibleTableName.equalsIgnoreCase(tableName) && schemaName.equalsIgnoreCase(possibleTableSchema)) {
                    // A table of this name may exist in another schema, so the schema has to match as well
                    mGroupVersionTableCheckMap.put(dbInfo.getDatabaseName(), true);
                    groupVersionTableExists = Boolean.TRUE;
                    break;
                }
            }
        } finally {
            if (tables != null) {
                tables.close();
            }
            if (conn != null) {
                conn.close();
            }
        }
        // FALSE is returned without being cached, so the next call looks again.
        return groupVersionTableExists;
    }

    /**
     * Stores a group's version, creating the version table when it is not yet known to exist and
     * then inserting a row for a new group or updating the existing row.
     */
    @Override
    public void setGroupVersion (final DatabaseInfo dbInfo, final DatabaseProductInfo productInfo, final String groupName, final Version version) {
        try {
            Boolean groupVersionTableExists = mGroupVersionTableCheckMap.get(dbInfo.getDatabaseName());
            if (groupVersionTableExists == null) {
                groupVersionTableExists = checkGroupVersionTableExists(dbInfo);
            }
            if (!groupVersionTableExists) {
                createGroupVersionTable(dbInfo);
            }
            // The read decides between inserting and updating the row.
            final Version testGroupVersion = getActualGroupVersion(dbInfo, productInfo, groupName);
            Connection conn = null;
            PreparedStatement setVersionStatement = null;
            PreparedStatement updateVersionStatement = null;
            try {
                conn = dbInfo.getDataSource().getConnection();
                // The identity check means no row exists; a row holding "0.0.0" is parsed into a
                // new Version object and so takes the update branch.
                if (sUNKNOWN_VERSION == testGroupVersion) {
                    setVersionStatement = conn.prepareStatement("insert into " +
                                                                getGroupVersionSchemaName() +
                                                                "." +
                                                                getGroupVersionTableName() +
                                                                " (" +
                                                                sCOL_VERSION_GROUPNAME +
                                                                "," +
                                                                sCOL_VERSION_GROUPVERSION +
                                                                ")" +
                                                                " values (?,?)");
                    setVersionStatement.setString(1, groupName);
                    setVersionStatement.setString(2, version.toString());
                    setVersionStatement.execute();
                } else {
                    // Every row with this group name gets the new version.
                    updateVersionStatement = conn.prepareStatement("update " +
                                                                   getGroupVersionSchemaName() +
                                                                   "." +
                                                                   getGroupVersionTableName() +
                                                                   " set " +
                                                                   sCOL_VERSION_GROUPVERSION +
                                                                   "=? where " +
                                                                   sCOL_VERSION_GROUPNAME +
                                                                   "=?");
                    updateVersionStatement.setString(1, version.toString());
                    updateVersionStatement.setString(2, groupName);
                    updateVersionStatement.execute();
                }
            } finally {
                if (setVersionStatement != null) {
                    setVersionStatement.close();
                }
                if (updateVersionStatement != null) {
                    updateVersionStatement.close();
                }
                if (conn != null) {
                    conn.close();
                }
            }
        } catch (final SQLException ex) {
            throw new ServicesPlatformException(ex);
        }
    }

    /**
     * Creates the configured schema when it is missing (unless the database is Oracle) and then
     * the version table, committing both together, and marks the table as present in the cache.
     */
    private void createGroupVersionTable(final DatabaseInfo dbInfo) {
        try {
            final Connection conn = dbInfo.getDataSource().getConnection();
            try {
                // Autocommit is off so the schema and table creation take effect only at the
                // commit near the end.
                conn.setAutoCommit(false);
                String schemaName = getGroupVersionSchemaName();
                schemaName = schemaName == null ? "" : schemaName;
                if (schemaName.isEmpty() == false) {
                    // Go looking for the schema
                    final DatabaseMetaData databaseMetaData = conn.getMetaData();
                    boolean foundSchema = false;
                    final ResultSet schemas = databaseMetaData.getSchemas();
                    try {
                        while (schemas.next()) {
                            final String schema = schemas.getString("TABLE_SCHEM");
                            // The schema name is compared case-sensitively here, unlike the
                            // case-insensitive table check in checkGroupVersionTableExists.
                            if (schemaName.equals(schema)) {
                                foundSchema = true;
                                break;
                            }
                        }
                    } finally {
                        schemas.close();
                    }
                    if (foundSchema == false) {
                        // On Oracle the schema is not created here, so a missing schema is an error
                        final DatabaseProductInfo productInfo = getDatabaseProductInfo(dbInfo);
                        // A database with no matching product info counts as not Oracle, so its
                        // schema gets created.
                        if (DatabaseType.ORACLE.equals(productInfo==null?null:productInfo.getDatabaseType())) {
                            throw new ServicesPlatformException(Messages.TableManagerImpl_CLFNI1377E_MissingFreedomSchema);
                        }
                        if (foundSchema == false) {
                            final Statement schemaStatement = conn.createStatement();
                            try {
                                schemaStatement.execute("create schema " + schemaName);
                            } finally {
                                schemaStatement.close();
                            }                            
                        }
                    }
                }
                final Statement statement = conn.createStatement();
                try {
                    // Two varchar(255) columns hold the group name and the version text, matching
                    // the queries in getActualGroupVersion and setGroupVersion.
                    statement.execute("create table " + schemaName + "." + getGroupVersionTableName() + " (" + sCOL_VERSION_GROUPNAME + " varchar(255), " + sCOL_VERSION_GROUPVERSION + " varchar(255))");
                    // The cache is marked before the commit, so later calls skip the metadata
                    // lookup for this database.
                    mGroupVersionTableCheckMap.put(dbInfo.getDatabaseName(), true);
                } finally {
                    statement.close();
                }
                conn.commit();
            } finally {
                conn.close();
            }
        } catch (final SQLException ex) {
            throw new ServicesPlatformException(ex);
        }
    }

    /**
     * While this returns null, scanForProcessing does nothing.
     */
    public String getGroupVersionTableName() {
        return mVersionTableName;
    }

    public void setGroupVersionTableName(final String versionTableName) {
        mVersionTableName = versionTableName;
    }

    public String getGroupVersionSchemaName() {
        return mVersionSchemaName;
    }

    public void setGroupVersionSchemaName(final String versionSchemaName) {
        // A null schema name is stored as an empty string, which makes createGroupVersionTable
        // skip the schema lookup.
        mVersionSchemaName = versionSchemaName == null ? "" : versionSchemaName;
    }

    /**
     * The periodic check, running while a group is not at its required version: it upgrades what
     * it can, then registers what has become current. Exceptions (a failed upgrade among them,
     * retried at the next run) are caught because a ScheduledExecutorService stops all further
     * runs of a fixed-delay task once one run throws.
     */
    @Override
    public void run() {
        try {
            performUpdate();
            scanForProcessing();
            if (mCheckSchedule != null) {
                // After 360 checks at 10 seconds, fall back to checking every 2 minutes
                if (mScheduleCount.incrementAndGet() == 360) {
                    // This cancels the future of the task that is running now; the new two-minute
                    // schedule takes over from the next run.
                    mCheckSchedule.cancel(true);
                    mCheckSchedule = mExecutorService.scheduleWithFixedDelay(this, 2, 2, TimeUnit.MINUTES);
                }
            }
        } catch (final Exception ex) {
            log.info("An error ocurred while checking DB configuration.", ex);
        }
    }

    /**
     * Value key for mDatabaseInfoMap, so a key built again from the same type and name finds the
     * stored entry.
     */
    private static class DatabaseKey {

        public DatabaseType databaseType = null;
        public String       databaseName = null;

        public DatabaseKey (final DatabaseType pDatabaseType, final String pDatabaseName) {
            databaseType = pDatabaseType;
            databaseName = pDatabaseName;
        }

        @Override
        public int hashCode () {
            // The type's hash is weighted by 7 and the name's by 13; a null part adds 0.
            return (databaseType == null ? 0:databaseType.hashCode()*7) + (databaseName == null ? 0:databaseName.hashCode()*13);
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof DatabaseKey) {
                // Two keys are equal when both parts are equal, a null part matching only another
                // null.
                return (databaseType == null ? ((DatabaseKey)o).databaseType==null:databaseType.equals(((DatabaseKey)o).databaseType)) &&
                       (databaseName == null ? ((DatabaseKey)o).databaseName==null:databaseName.equals(((DatabaseKey)o).databaseName));
            }
            return false;
        }
    }
}
