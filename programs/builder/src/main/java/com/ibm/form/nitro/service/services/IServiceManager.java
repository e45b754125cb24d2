package com.ibm.form.nitro.service.services;

import com.ibm.form.nitro.service.model.IOrg;
import com.ibm.form.nitro.service.model.IUser;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.NotImplementedException;

/**
 * The primary façade service, through which services are managed
 *
 */
public interface IServiceManager {

  List<IServiceCatalogGroup> getServiceCatalogGroups(String pCurrentGroupId);

  /**
   * Get the service catalogs.
   */
  Collection<IServiceCatalog> getServiceCatalogs();

  Collection<IServiceCatalog> getServiceCatalogs(IServiceCatalog.CatalogType pType);

  /**
   * Get the specific catalog. The default implementation is not implemented.
   *
   * @param pId catalog id (not group id)
   * @return the catalog
   */
  default IServiceCatalog getServiceCatalog(final String pId) {
    // NotImplementedException is unchecked, so callers compile without handling it, but they fail
    // at run time unless an implementation overrides this.
    throw new NotImplementedException();
  };

  /**
   * pFilterStatus is "active" or "inactive". pFilterText is the JSON form that
   * AbstractServiceCatalog reads filters.filtertext from.
   */
  Collection<IServiceDescription> getServiceDescriptions(IOrg pOrg, IUser pUser, final String pFilterStatus, final String pFilterText, final String pSortOrder, final boolean pFilterIncludesDesc, final Locale pFilterLocale) throws ServiceException;

  IServiceDescription getServiceDescription(IOrg pOrg, IUser pUser, String pId) throws ServiceException;

  IServiceTransport getServiceTransport(IServiceDescription pDescription) throws ServiceException;

  IServiceTransport getServiceTransport(String pTransportId) throws ServiceException;

  Collection<IServiceTransport> getServiceTransports();

  IServiceCredentialsProvider newSecurityCredentialsProvider(IServiceCredentialsConfiguration pConfiguration);

  /**
   * Drives the active and inactive status filter in AbstractServiceCatalog.
   */
  boolean isAvailable(IServiceDescription description);

}
