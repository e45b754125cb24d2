package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.nitro.service.config.ServiceAuthorizationConfig;
import com.ibm.form.nitro.service.model.IOrg;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.IServiceCatalog;
import com.ibm.form.nitro.service.services.IServiceCatalogGroup;
import com.ibm.form.nitro.service.services.IServiceCredentialsConfiguration;
import com.ibm.form.nitro.service.services.IServiceCredentialsProvider;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.IServiceManager;
import com.ibm.form.nitro.service.services.IServiceTransport;
import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.form.nitro.service.services.impl.mapping.JSONValue;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.stream.Collectors;

/**
 * Maintains a list of the service transports available in the system. Also maintains a list of configured service list catalog providers. Provides an API for retrieving service
 * descriptions with optional filtering by catalog id, status and filter text.
 */
public class ServiceManagerImpl implements IServiceManager {

    /**
     * Service manager log
     */
    private static Log sLog = LogFactory.getLog(ServiceManagerImpl.class);

    /**
     * 
     * Service transport map: key= transport id, value = service transport
     */
    private Map<String, IServiceTransport> mServiceTransports;

    /**
     * 
     * Service credentials provider map: key= provider id, value = service credentials provider
     */
    private Map<String, IServiceCredentialsProvider> mServiceCredentialsProviders;

    /**
     * 
     * The list of all service catalogs
     */
    private Set<IServiceCatalog> mServiceCatalogs;

    /**
     * List of 'configured' service catalogs
     */
    private Set<IServiceCatalog> mConfigServiceCatalogs;

    /**
     * The reference to the NitroConfig
     */
    private NitroConfig mNitroConfig;

    /**
     * Copy of the last updated config db time
     */
    private Date mConfigDBLastUdated = new Date(0);

    /**
     * The catalogs service
     */
    private CatalogsService mCatalogsService;

    /**
     * Default constructor
     */
    public ServiceManagerImpl() {
        mServiceTransports = new HashMap<String, IServiceTransport>();
        mServiceCredentialsProviders = new HashMap<String, IServiceCredentialsProvider>();
        // Copy-on-write sets let callers iterate the catalogs while other threads add or remove
        // them.
        mServiceCatalogs = new CopyOnWriteArraySet<IServiceCatalog>();
        mConfigServiceCatalogs = new HashSet<>();
    }

    /**
     * Set the catalogs service
     * 
     * @param pCatalogsService
     *            The catalogs service
     */
    public void setCatalogsService(CatalogsService pCatalogsService) {
        this.mCatalogsService = pCatalogsService;
    }

    /**
     * @return returns the current list of service catalogs, if admin config is active filter out all file catalogs
     */
    private Set<IServiceCatalog> getAllServiceCatalogs() {
        // Set semantics drop catalogs that are equal. Registered catalogs are added before config
        // catalogs, so getServiceDescription() checks them first. When the admin config UI is
        // active, file-type catalogs are filtered out through an unordered set, and their order
        // there is not defined.
        Set<IServiceCatalog> serviceCatalogs = new CopyOnWriteArraySet<IServiceCatalog>();
        // add the registered catalogs, without 'file' catalogs if the admin config UI is active
        Set<IServiceCatalog> registeredCatalogs = !mNitroConfig.isAdminConfigUIActive() ?
            mServiceCatalogs :
            mServiceCatalogs.stream().filter((IServiceCatalog sc) -> !sc.getType().equals(IServiceCatalog.CatalogType.file)).collect(Collectors.toSet());
        serviceCatalogs.addAll(registeredCatalogs);
        // add the config catalogs, rebuilt if the config database has been updated
        serviceCatalogs.addAll(getConfigServiceCatalogs());
        return serviceCatalogs;
    }

    /**
     * @return the current list of ConfigServiceCatalog entries based on the last configDB.lastUpdated date
     */
    private synchronized Set<IServiceCatalog> getConfigServiceCatalogs() {
        // Config catalogs are rebuilt only when the config database date changes. The cached date
        // starts at the epoch, so the first call rebuilds unless the config also reports the
        // epoch.
        Date lastUpdated = mNitroConfig.getConfigDBLastUpdated();
        if (!mConfigDBLastUdated.equals(lastUpdated)) {
            mConfigDBLastUdated = lastUpdated;
            Set<IServiceCatalog> configCatalogs = new HashSet<>();
            List<NitroConfig.ConfigServiceDescription> descriptions = mNitroConfig.getConfigServiceDescriptions();
            List<IServiceCatalogGroup> groups = CatalogsService.getConfigCatalogGroups(mNitroConfig);
            // One ConfigServiceCatalog is built per config catalog group, and every one of them
            // gets the same full description list.
            for (IServiceCatalogGroup catalogGroup : groups) {
                configCatalogs.add(new ConfigServiceCatalog(catalogGroup.getGroupId(), descriptions));
            }
            mConfigServiceCatalogs = configCatalogs;
        }
        return mConfigServiceCatalogs;
    }

    /**
     * @param pGroupId
     * @return the list of service catalog groups from the catalogs service
     */
    public List<IServiceCatalogGroup> getServiceCatalogGroups(String pGroupId) {
        return mCatalogsService.getServiceCatalogGroups(pGroupId);
    }

    /**
     * Get matching service description
     * 
     * @param pOrg
     *            organization
     * @param pUser
     *            user
     * @param pId
     *            service description identifier
     * 
     * @return service description
     */
    @Override
    public IServiceDescription getServiceDescription(IOrg pOrg, IUser pUser, String pId) throws ServiceException {
        // Returns the first non-null match in the iteration order of getAllServiceCatalogs(), or
        // null if no catalog knows the id.
        IServiceDescription description = null;
        for (IServiceCatalog catalog : getAllServiceCatalogs()) {
            description = catalog.getServiceDescription(this, pOrg, pUser, pId);
            if (description != null)
                break;
        }
        return description;

    }

    /**
     * Get collection of service descriptions. Optionally, service descriptions can be restricted to service descriptions matching a catalog identifier or a filter text.
     * 
     * @param pOrg
     *            organization
     * @param pUser
     *            user
     * @param pFilterCatalog
     *            optional catalog identifier
     * @param pFilterStatus
     *            optional status filter
     * @param pFilterText
     *            optional filter text string
     * @param pFilterIncludesDesc
     *            flag to determine if the filter text search is to include descriptions
     * @param pFilterLocale
     *            the target locale in which to filter the return values
     * 
     * @return collection of service descriptions
     */
    @Override
    public Collection<IServiceDescription> getServiceDescriptions(
                                                                  IOrg pOrg,
                                                                  IUser pUser,
                                                                  String pFilterCatalog,
                                                                  String pFilterStatus,
                                                                  String pFilterText,
                                                                  boolean pFilterIncludesDesc,
                                                                  Locale pFilterLocale) throws ServiceException {

        Collection<IServiceDescription> descriptions = new ArrayList<IServiceDescription>();

        sLog.debug("Retrieving list of service descriptions");

        for (IServiceCatalog catalog : getAllServiceCatalogs()) {
            // only add service descriptions from requested catalogs
            if (pFilterCatalog != null && !"all".equalsIgnoreCase(pFilterCatalog) && !"".equalsIgnoreCase(pFilterCatalog) && !pFilterCatalog.equals(catalog.getGroupId()) &&
                !("currentapp".equalsIgnoreCase(pFilterCatalog) && "nitroapps".equals(catalog.getGroupId()))) {
                sLog.debug(MessageFormat.format("Service catalog {0} does not match filters, ignoring", catalog.getClass().getName()));
            }
            else {
                sLog.debug(MessageFormat.format("Retrieving service descriptions from catalog {0}", catalog.getClass().getName()));
                Collection<IServiceDescription> catalogDescriptions = catalog.getServiceDescriptions(this, pOrg, pUser, pFilterCatalog, pFilterStatus, pFilterText, pFilterIncludesDesc, pFilterLocale);
                // A catalog that returns null adds nothing. Descriptions found in several catalogs
                // are all kept, because the result is a list.
                Optional.ofNullable(catalogDescriptions).ifPresent(descriptions::addAll);
            }
        }

        // remove not eligible services
        ServiceAuthorizationConfig saConfig = this.mNitroConfig.getServiceAuthorizationConfig();
        // Descriptions not discoverable by this user, directly or through group membership, are
        // removed after collection. pUser must be non-null here, and mNitroConfig must already be
        // set.
        descriptions.removeIf((IServiceDescription sd) -> !saConfig.isServiceDiscoverable(sd.getId(), pUser.getLoginId(), true, pUser::isMemberOfGroup));

        return Collections.unmodifiableCollection(descriptions);
    }

    /**
     * Get service transport for specific service description
     * 
     * @param pServiceDescription
     *            service description
     * 
     * @return service transport
     */
    @Override
    public IServiceTransport getServiceTransport(IServiceDescription pServiceDescription) throws ServiceException {
        if (pServiceDescription == null) {
            return null;
        }

        // Find the matching transport
        String transportId = pServiceDescription.getTransportId();
        // Returns null when no transport is registered under the description's transport id.
        IServiceTransport transport = this.mServiceTransports.get(transportId);
        return transport;
    }

    /**
     * Get service transport for specified transport identifier
     * 
     * @param pTransportId
     *            transport identifier
     * 
     * @return service transport
     */
    @Override
    public IServiceTransport getServiceTransport(String pTransportId) throws ServiceException {
        IServiceTransport transport = this.mServiceTransports.get(pTransportId);
        return transport;
    }

    /**
     * Add service transport
     * 
     * @param pServiceTransport
     *            service transport
     */
    public void addServiceTransport(IServiceTransport pServiceTransport) throws ServiceException {
        if (pServiceTransport == null) {
            return;
        }

        sLog.debug(MessageFormat.format("Adding service transport {0}", pServiceTransport.getId()));
        // A transport with an id that is already registered replaces the earlier one.
        this.mServiceTransports.put(pServiceTransport.getId(), pServiceTransport);
    }

    /**
     * Remove service transport
     * 
     * @param pServiceTransport
     *            service transport
     */
    public void removeServiceTransport(IServiceTransport pServiceTransport) throws ServiceException {
        if (pServiceTransport == null) {
            return;
        }

        sLog.debug(MessageFormat.format("Removing service transport {0}", pServiceTransport.getId()));
        // Removes whatever transport is registered under this id, even if it is a different
        // instance.
        this.mServiceTransports.remove(pServiceTransport.getId());
    }

    /**
     * Get service transports
     * 
     * @return collection of service transports.
     */
    public Collection<IServiceTransport> getServiceTransports() {
        // A snapshot copy, so later add or remove calls do not change the returned collection.
        Collection<IServiceTransport> transports = new ArrayList<IServiceTransport>();
        for (IServiceTransport transport : this.mServiceTransports.values()) {
            transports.add(transport);
        }

        return Collections.unmodifiableCollection(transports);
    }

    /**
     * Add service catalog
     * 
     * @param pCatalog
     *            service catalog
     */
    public void addServiceCatalog(IServiceCatalog pCatalog) throws ServiceException {
        if (pCatalog == null) {
            return;
        }

        sLog.info(MessageFormat.format("Adding service catalog {0}", pCatalog.getClass().getName()));
        // A null catalog is ignored. Adding an equal catalog again has no effect, because this is
        // a set.
        this.mServiceCatalogs.add(pCatalog);
    }

    /**
     * Remove service catalog
     * 
     * @param pCatalog
     *            service catalog
     */
    public void removeServiceCatalog(IServiceCatalog pCatalog) throws ServiceException {
        sLog.info(MessageFormat.format("Removing service catalog {0}", null == pCatalog ? "null" : pCatalog.getClass().getName()));
        this.mServiceCatalogs.remove(pCatalog);
    }

    /**
     * Get all service catalogs that match a certain type
     * 
     * @param pType
     *            The catalog type
     * @return collection of service catalogs
     */
    public Collection<IServiceCatalog> getServiceCatalogs(IServiceCatalog.CatalogType pType) {
        List<IServiceCatalog> catalogs = new ArrayList<IServiceCatalog>();
        for (IServiceCatalog catalog : this.mServiceCatalogs) {
            if (catalog.getType().equals(pType)) {
                catalogs.add(catalog);
            }
        }

        return Collections.unmodifiableCollection(catalogs);
    }

    /**
     * Get all service catalogs
     * 
     * @return collection of service catalogs
     */
    public Collection<IServiceCatalog> getServiceCatalogs() {
        // This is a read-only live view over the copy-on-write set, not a snapshot.
        return Collections.unmodifiableCollection(this.mServiceCatalogs);
    }

    /**
     * Get service catalog by id
     * 
     * @param pCatalogId
     *            catalog identifier
     * @return service catalog
     */
    public IServiceCatalog getServiceCatalog(String pCatalogId) {
        IServiceCatalog foundCatalog = null;
        for (IServiceCatalog catalog : this.mServiceCatalogs) {
            if (catalog.getGroupId().equals(pCatalogId)) {
                foundCatalog = catalog;
                break;
            }
        }
        return foundCatalog;
    }

    /**
     * Add service security credentials provider
     * 
     * @param pServiceCredentialsProvider
     *            service security credentials provider
     */
    public void addServiceCredentialsProvider(IServiceCredentialsProvider pServiceCredentialsProvider) throws ServiceException {

        sLog.debug(MessageFormat.format("Adding service credentials provider {0}", pServiceCredentialsProvider.getId()));
        // A provider with the same id replaces the earlier one. A null provider fails with a
        // NullPointerException at getId().
        this.mServiceCredentialsProviders.put(pServiceCredentialsProvider.getId(), pServiceCredentialsProvider);
    }

    /**
     * Remove service credentials provider
     * 
     * @param pServiceCredentialsProvider
     *            service credentials provider
     */
    public void removeServiceCredentialsProvider(IServiceCredentialsProvider pServiceCredentialsProvider) {

        sLog.debug(MessageFormat.format("Removing service credentials provider {0}", pServiceCredentialsProvider.getId()));
        this.mServiceCredentialsProviders.remove(pServiceCredentialsProvider.getId());
    }

    /**
     * Get service credentials providers
     * 
     * @return collection of service security credentials providers
     */
    public Collection<IServiceCredentialsProvider> getServiceCredentialsProviders() {

        // This is a read-only live view of the map's values, not a copy.
        return Collections.unmodifiableCollection(this.mServiceCredentialsProviders.values());
    }

    /**
     * Get matching service credentials provider for a service description
     * 
     * @param pServiceCredentialsConfiguration
     *            service credentials configuration
     * 
     * @return credentials provider for specified configuration
     */
    private IServiceCredentialsProvider getSecurityCredentialsProvider(IServiceCredentialsConfiguration pServiceCredentialsConfiguration) {
        if (pServiceCredentialsConfiguration == null) {
            return null;
        }

        IServiceCredentialsProvider provider = this.mServiceCredentialsProviders.get(pServiceCredentialsConfiguration.getProviderId());
        return provider;
    }

    /**
     * Allocate new service credentials provider
     * 
     * @param pServiceCredentialsConfiguration
     *            service credentials configuration
     * 
     * @return security credentials provider
     */
    @Override
    public IServiceCredentialsProvider newSecurityCredentialsProvider(IServiceCredentialsConfiguration pServiceCredentialsConfiguration) {
        // Precondition: a provider must be registered for the configuration's provider id, which
        // isAvailable() checks. Otherwise provider is null and newInstance() throws a
        // NullPointerException.
        IServiceCredentialsProvider provider = getSecurityCredentialsProvider(pServiceCredentialsConfiguration);
        return provider.newInstance();
    }

    /**
     * Check availability of a service description. A Service description is available, if matching security credentials provider and transport are available.
     * 
     * @param pServiceDescription
     *            service description
     * 
     * @return true if service is available, false otherwise.
     */
    public boolean isAvailable(IServiceDescription pServiceDescription) {
        if (pServiceDescription == null) {
            return false;
        }

        sLog.debug(MessageFormat.format("Checking availability of service description {0}", pServiceDescription.getId()));

        // check for matching security credentials provider
        if (pServiceDescription.hasServiceCredentialsConfiguration()) {
            IServiceCredentialsConfiguration credentialsConfiguration = pServiceDescription.getServiceCredentialsConfiguration();
            IServiceCredentialsProvider credentialsProvider = getSecurityCredentialsProvider(credentialsConfiguration);
            if (credentialsProvider == null) {
                sLog.debug(MessageFormat.format("Service description {0} is unavailable due to missing credentials provider {1}", pServiceDescription.getId(), credentialsConfiguration.getProviderId()));
                return false;
            }
        }

        // check for matching transport
        IServiceTransport transport;
        try {
            transport = getServiceTransport(pServiceDescription);
        }
        catch (ServiceException ex) {
            // no way to continue without a valid transport
            sLog.debug(MessageFormat.format("Service description {0} is unavailable due to error during lookup of service transport {1}", pServiceDescription.getId(), pServiceDescription.getTransportId()), ex);
            return false;
        }
        if (transport == null) {
            sLog.debug(MessageFormat.format("Service description {0} is unavailable due to missing service transport {1}", pServiceDescription.getId(), pServiceDescription.getTransportId()));
            return false;
        }

        sLog.debug(MessageFormat.format("Service description {0} is available", pServiceDescription.getId()));
        return true;
    }

    /**
     * 
     * @param pCatalogId
     *            - the catalog id
     * @return the service catalog if found
     */
    public IServiceCatalog getCatalogById(String pCatalogId) throws ServiceException {
        IServiceCatalog catalog = null;
        Collection<IServiceCatalog> registeredCatalogs = getServiceCatalogs();
        Iterator<IServiceCatalog> catalogIter = registeredCatalogs.iterator();

        while (catalogIter.hasNext()) {
            IServiceCatalog tmpCatalog = catalogIter.next();
            // pCatalogId must be non-null, since equals() is called on it. The first catalog whose
            // group id matches is returned, or null if none matches.
            if (pCatalogId.equals(tmpCatalog.getGroupId())) {
                catalog = tmpCatalog;
                break;
            }
        }

        return catalog;
    }

    /**
     * Removes a catalog based on the catalog id
     * 
     * @param pCatalogId
     *            - the catalog id
     */
    public void removeCatalogById(String pCatalogId) throws ServiceException {

        // Removing inside the loop is allowed, because the copy-on-write set iterates over a
        // snapshot. Only the first catalog with a matching group id is removed.
        for (IServiceCatalog catalog : this.mServiceCatalogs) {
            if (pCatalogId.equals(catalog.getGroupId())) {
                sLog.debug(MessageFormat.format("Removing service catalog {0}", null == catalog ? "null" : catalog.getClass().getName()));
                this.mServiceCatalogs.remove(catalog);
                break;
            }
        }

    }

    /**
     * 
     * @param pCatalogId
     *            - the catalog id
     * @return true if a catalog with the id is found
     */
    public boolean isCatalogInCatalogList(String pCatalogId) {

        boolean inCatalogs = false;

        for (IServiceCatalog catalog : this.mServiceCatalogs) {
            // pCatalogId must be non-null, since equals() is called on it.
            if (pCatalogId.equals(catalog.getGroupId())) {
                inCatalogs = true;
                break;
            }
        }

        return inCatalogs;
    }

    /**
     * @see com.ibm.form.nitro.service.config.NitroConfig#setNitroConfig
     * 
     * @param pNitroConfig
     *            The Nitro configuration
     */
    public void setNitroConfig(NitroConfig pNitroConfig) {
        this.mNitroConfig = pNitroConfig;
        // JSONValue receives the config through a static setter, so the last instance to call this
        // sets it for all users of JSONValue.
        JSONValue.setNitroConfig(pNitroConfig);
    }
}
