/*
 * Keeps the service manager's catalogs in step with the remote apps listed in configuration, one
 * catalog per service each app exposes. activate schedules run on the injected executor, so every
 * setter must be called first. When the settings are enabled, run refreshes: it fetches each app's
 * config over HTTP, registers new valid services with a catalog group, updates versions of known
 * ones, and drops catalogs of this type no longer reported. When disabled, it removes all catalogs
 * of this type. A static running flag lets deactivate wait for an in-flight run before finishing.
 */
package com.ibm.form.nitro.service.services.impl.mx;

import com.ibm.form.nitro.service.common.HttpServiceUtils;
import com.ibm.form.nitro.service.common.JSONCommonUtils;
import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.nitro.service.config.VMXF_IntegServicesConfigEntry;
import com.ibm.form.nitro.service.config.VMXF_IntegServicesSettings;
import com.ibm.form.nitro.service.model.members.IMemberManagerProvider;
import com.ibm.form.nitro.service.services.IServiceCatalog;
import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.form.nitro.service.services.impl.CatalogsService;
import com.ibm.form.nitro.service.services.impl.ServiceCatalogGroupImpl;
import com.ibm.form.nitro.service.services.impl.ServiceManagerImpl;
import com.ibm.form.nitro.service.services.impl.nl.Messages;
import com.ibm.form.nitro.util.thread.ThreadUtils;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringDelegator;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.json.saj.ast.ObjectNode;
import com.ibm.json.saj.ast.PropertyNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.utils.HttpClientUtils;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;
import org.osgi.service.component.ComponentContext;

/**
 * Class for managing a list of MXFoundry Services exposed as Web Service Catalog. All services
 * associated with the configured MXFoundry Applications are exposed as catalogs
 */


public class VMXF_IntegServicesCatalogManager implements Runnable, ManagedService {

    private static Log sLog = LogFactory.getLog(VMXF_IntegServicesCatalogManager.class);

    private ServiceManagerImpl mServiceManager;

    private CatalogsService mCatalogsService;

    private NitroConfig mNitroConfig;

    private IMemberManagerProvider mMemberManagerProvider;

    private ScheduledExecutorService mScheduledExecutorService;

    private ScheduledFuture mScheduledTask;

    /**
     * Static and volatile so the flag set by the scheduler thread in run is seen by isRunning and
     * deactivate on other threads.
     */
    private static volatile boolean sRunning = false;
    
    public void setMemberManagerProvider(IMemberManagerProvider pMemberManagerProvider) {
        mMemberManagerProvider = pMemberManagerProvider;
    }

    public void setCatalogsService(CatalogsService pCatalogsService) {
        mCatalogsService = pCatalogsService;
    }

    public void setNitroConfig(NitroConfig pConfig) {
        mNitroConfig = pConfig;
    }

    public void setServiceManager(ServiceManagerImpl pServiceManager) {
        this.mServiceManager = pServiceManager;
    }

    public void setScheduledExecutorService(ScheduledExecutorService pScheduledExecutorService) {
        mScheduledExecutorService = pScheduledExecutorService;
    }

    /**
     * Scans the services_meta properties for entries named after the service and reads each one's
     * "version" string, so the last match wins; with no match it returns "1.0". Example: meta
     * {"orders": {"version": "2.1"}} gives "2.1" for "orders" and "1.0" for "billing".
     */
    private String getServiceVersion(List<PropertyNode> pServiceMetaNode, String pServiceName) {
        // if the version information does not exist default to 1.0
        String version = "1.0";
        Iterator<PropertyNode> srvMetaIter = pServiceMetaNode.iterator();
        while (srvMetaIter.hasNext()) {
            PropertyNode srvMeta = srvMetaIter.next();
            if (pServiceName.equals(srvMeta.getName().getValue())) {
                version = ((ObjectNode) srvMeta.getValue()).getProperty("version").getValue().getValue();
            }
        }
        return version;
    }


    /**
     * Used when the integration is disabled. Each catalog of this type loses its group first, then
     * the catalog itself. A ServiceException ends the loop as a ServicesPlatformException, which
     * run catches and logs.
     */
    private void removeCatalogs() {
        Collection<IServiceCatalog> registeredCatalogs = mServiceManager.getServiceCatalogs();
        Iterator<IServiceCatalog> catalogIter = registeredCatalogs.iterator();
        try {
            while (catalogIter.hasNext()) {
                IServiceCatalog tmpCatalog = catalogIter.next();
                if ( tmpCatalog instanceof VMXF_IntegServicesCatalog ) {
                    mCatalogsService.removeServiceCatalogGroupById(tmpCatalog.getGroupId());
                    mServiceManager.removeServiceCatalog(tmpCatalog);
                }
            }
        } catch (ServiceException se) {
            throw new ServicesPlatformException(se);
        }
    }
   
    /**
     * Works in two phases: first each configured app is queried and its services are added or
     * updated, then a sweep removes catalogs of this type whose group id is not among the service
     * names collected.
     */
    private void constructVMXFServiceCatalogs() {
        VMXF_IntegServicesSettings mxFoundrySettings = mNitroConfig.getHclMXFoundrySettings();
        List<VMXF_IntegServicesConfigEntry> mxConfigEntries = mxFoundrySettings.getHCLMXFoundryApps();
        Iterator<VMXF_IntegServicesConfigEntry> mxConfigIter = mxConfigEntries.iterator();
        // Holds the name of every valid service from every app that answered. An app whose request
        // fails adds nothing, so its catalogs are dropped by the sweep at the end.
        List<String> servicesRegisteredWithFoundry = new ArrayList<String>();
        while (mxConfigIter.hasNext()) {
            VMXF_IntegServicesConfigEntry mxConfig = mxConfigIter.next();
            HashMap<String, String> headers = new HashMap<String, String>();
            // Each app sends its own key and secret as request headers.
            headers.put("x-voltmx-app-key",mxConfig.getAppKey());
            headers.put("x-voltmx-app-secret",mxConfig.getAppSecret());
            CloseableHttpResponse appConfigResponse =  HttpServiceUtils.makeHttpRequest(mxConfig.getServiceUrl(), "GET", null, false, headers);
            // Only 200 or 201 count as success; a null response or any other status goes to the
            // error branch.
            if (appConfigResponse != null && (appConfigResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK ||
            		appConfigResponse.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED)) {
                ObjectNode appConfigNode;
                try {
                    // The body is read and parsed inside try so the finally below releases the
                    // response even when parsing throws.
                    appConfigNode = (ObjectNode) JSONCommonUtils.getValueNodeFromJsonString(HttpServiceUtils.getResponse(appConfigResponse));
                } finally {
                    HttpClientUtils.closeQuietly(appConfigResponse);
                }
                String appName = appConfigNode.getProperty("name").getValue().getValue();
                String appId = appConfigNode.getProperty("appId").getValue().getValue();
                // The app id from the response fills the config entry only when none is set; an
                // existing value is kept.
                if (mxConfig.getAppId() == null) {
                    mxConfig.setAppId(appId);
                }
                //Create a catalog for every shared service in MXFoundryApps
                PropertyNode integsvcNode = appConfigNode.getProperty("integsvc");
                // Properties of the integsvc object pair each service name with its URL;
                // services_meta holds the per-service metadata read for versions.
                List<PropertyNode> services = ((ObjectNode) integsvcNode.getValue()).getProperties();
                PropertyNode serviceMetaNode = appConfigNode.getProperty("services_meta");
                List<PropertyNode> serviceMetas = ((ObjectNode) serviceMetaNode.getValue()).getProperties();
                services.forEach(service -> {
                    String serviceName = service.getName().getValue();
                    String serviceUrl = service.getValue().getValue();
                    // A service counts only if it is not "_internal_logout" and its URL is
                    // non-blank and starts with "http".
                    boolean isValidService = (!"_internal_logout".equals(serviceName) && StringUtils.isNotBlank(serviceUrl) &&
                    						 (serviceUrl.startsWith("http") || serviceUrl.startsWith("https")) );
                    String serviceVersion = getServiceVersion(serviceMetas, serviceName); 
                    if (isValidService) {
                        boolean isRegistered = mServiceManager.isCatalogInCatalogList(serviceName);
                        // The name is recorded whether the catalog is new or already known, so the
                        // sweep keeps both.
                        servicesRegisteredWithFoundry.add(serviceName);
                        if ( !isRegistered ) {
                            // The group is added before the catalog because the catalog is built
                            // with the group's id. If adding the catalog fails, the group is
                            // removed again so it does not remain without a catalog.
                            ServiceCatalogGroupImpl mxCatalogGroup = new ServiceCatalogGroupImpl(serviceName, null, serviceName);
                            mCatalogsService.addServiceCatalogGroup(mxCatalogGroup);
                            VMXF_IntegServicesCatalog mxc = new VMXF_IntegServicesCatalog(mNitroConfig, mMemberManagerProvider.getMemberManager(), mxConfig, mxCatalogGroup.getGroupId(), serviceName, serviceVersion);
                            try {
                                mServiceManager.addServiceCatalog(mxc);
                                sLog.info(new LocalizedStringDelegator(Messages.VMXF_IntegServicesCatalogManager_NON_CLF_RegisteredFoundryServiceAsCatalog,
                                        new Object[] { appName, serviceName }));
                            } catch (ServiceException ex) {
                                mCatalogsService.removeServiceCatalogGroupById(mxCatalogGroup.getGroupId());
                                sLog.error(new LocalizedStringDelegator(Messages.VMXF_IntegServicesCatalogManager_CLFNI1808E_FailedToRegisterFoundryServiceAsCatalog,
                                        new Object[] { appName, serviceName }));
                            }
                        } else {
                            try {
                                // A known catalog is looked up by service name, and its version is
                                // changed only when the remote value differs.
                                VMXF_IntegServicesCatalog catalog = (VMXF_IntegServicesCatalog) mServiceManager.getCatalogById(serviceName);
                                if ( !(serviceVersion.equals(catalog.getServiceVersion())) ) {
                                    catalog.setServiceVersion(serviceVersion);
                                }
                            } catch (ServiceException ex) {
                                sLog.error(new LocalizedStringDelegator(Messages.VMXF_IntegServicesCatalog_CLFNI1811E_FailedToRetrieveFoundryServiceCatalog,new Object[] { serviceName }));
                            }
                        }
                    }
                });
            } else {
                // Logs the app name, then the status code and reason when a response exists, and
                // releases that response.
                sLog.error(new LocalizedStringDelegator(Messages.VMXF_IntegServicesCatalogManager_CLFNI1807E_FailedToLoadAppConfigDetails,new Object[] { mxConfig.getAppName() }));
                if ( appConfigResponse != null ) {
                    sLog.error(appConfigResponse.getStatusLine().getStatusCode() + " : " + appConfigResponse.getStatusLine().getReasonPhrase());
                    HttpClientUtils.closeQuietly(appConfigResponse);
                }
            }
        }
        // Sweep over all registered catalogs: one of this type whose group id is not in the
        // collected list loses its group, is logged, then is removed. A removal failure is
        // rethrown and ends the refresh.
        Collection<IServiceCatalog> registeredCatalogs = mServiceManager.getServiceCatalogs();
        Iterator<IServiceCatalog> catalogIter = registeredCatalogs.iterator();
        while (catalogIter.hasNext()) {
            IServiceCatalog tmpCatalog = catalogIter.next();
            if ( tmpCatalog instanceof VMXF_IntegServicesCatalog ) {
                if ( !servicesRegisteredWithFoundry.contains(tmpCatalog.getGroupId()) ) {
                    mCatalogsService.removeServiceCatalogGroupById(tmpCatalog.getGroupId());
                    sLog.info(new LocalizedStringDelegator(Messages.VMXF_IntegServicesCatalogManager_NON_CLF_UnregisterFoundryServiceAsCatalog,
                                new Object[] { tmpCatalog.getGroupId() }));
                    try {
                        mServiceManager.removeServiceCatalog(tmpCatalog);
                    } catch (ServiceException ex) {
                        throw new ServicesPlatformException(ex);
                    }
                }
            }            
        }
    }


    /**
     * Does nothing; the settings are read again on every run, so configuration changes take effect
     * on the next one.
     */
    @Override
    public void updated(Dictionary pProperties) throws ConfigurationException {
    }

    /**
     * Rebuilds on the caller's thread and, unlike run, neither sets the running flag nor prepares
     * the thread.
     */
    public void refresh() {
        sLog.info("Refreshing list of Volt MX Foundry Catalogs...");
        constructVMXFServiceCatalogs();        
        sLog.info("Volt MX Foundry Catalog Refresh complete...");
    }

    /**
     * Fixed delay means the first run starts 30 seconds after activation and each later run starts
     * 360 seconds after the previous one ends, so runs of this task never overlap.
     */
    public void activate(ComponentContext pContext) {
        //
        // Kick off the task that runs every 6 minutes. 
        mScheduledTask = mScheduledExecutorService.scheduleWithFixedDelay(this, 30, 360, TimeUnit.SECONDS);
    }

    @Override
    public void run() {
        // Paired with termThread in the finally block so the thread is cleaned up on every exit
        // path.
        ThreadUtils.initThread();
        sRunning = true;
        try {
            // The enabled flag is checked on every run, so switching it off removes the catalogs
            // on the next run.
            if (mNitroConfig.getHclMXFoundrySettings().isEnabled())
            {
	            sLog.finest("Running scheduled task for detecting HCL Volt MX Foundry service description changes...");
	            refresh();
            }
            else
            {
            	removeCatalogs();
            }
        } catch (Exception e) {
            // catch everything
            sLog.error(Messages.VMXF_IntegServicesCatalogManager_CLFNI1809E_FailedToRefreshFoundryServiceCatalogs, null, e);
        } finally {
            ThreadUtils.termThread();
            if (mNitroConfig.getHclMXFoundrySettings().isEnabled())
            {
            	sLog.info("Finished scheduled task for detecting HCL MX Foundry service description changes...");
            }
            // Cleared last, after cleanup, so deactivate does not stop waiting while the thread is
            // still ending.
            sRunning = false;
        }        
    }

    public static boolean isRunning() {
        return sRunning;
    }
    
    /**
     * Cancels the task with interruption. While a run is still in progress, it calls shutdownNow
     * and waits up to one second, at most 300 times, so about five minutes in all. The loop is
     * skipped when no run is active.
     */
    public void deactivate() {
        if (mScheduledTask != null) {
            mScheduledTask.cancel(true); // stop the timer thread so it doesn't block shutdown
            long count = 0;
            try {
                while (count < 300 && isRunning()) {
                    count++;
                    mScheduledExecutorService.shutdownNow();
                    mScheduledExecutorService.awaitTermination(1, TimeUnit.SECONDS);
                }
            } catch (Throwable t) {
                // Any failure while waiting, such as an interruption, is rethrown as a
                // ServicesPlatformException.
                throw new ServicesPlatformException(t);
            }
            // Clearing the handle makes a second deactivate call do nothing.
            mScheduledTask = null;
        }
    }

}
