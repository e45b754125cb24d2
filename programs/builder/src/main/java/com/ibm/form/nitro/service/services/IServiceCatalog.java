package com.ibm.form.nitro.service.services;

import com.ibm.form.nitro.service.model.IOrg;
import com.ibm.form.nitro.service.model.IUser;

import java.util.Collection;
import java.util.Locale;

/**
 * Service catalog.
 *
 */
public interface IServiceCatalog {

  public enum CatalogType { undefined, inApp, nitroApp, directory, link, document, db, file, builtIn };

  /**
   * Defaults to builtIn, so every other kind of catalog has to override it.
   */
  default CatalogType getType() { return CatalogType.builtIn; }

  String getGroupId();
  IServiceDescription getServiceDescription(IServiceManager pManager, IOrg pOrg, IUser pUser, String serviceId);

  /**
   * Filter out service that don't match the filter:
   * status/text
   * sortOrder
   * 
   * @param pManager Service manager
   * @param pOrg
   * @param pUser 
   * @param pFilterStatus Filter ("active" or "inactive")
   * @param pFilterText Filter text
   * @param pSortOrder Sort order
   * @param pFilterIncludesDesc Whether to filter on description, also
   * @param pFilterLocale Filter locale
   * @return List of matching services.
   */
  Collection<IServiceDescription> getServiceDescriptions(IServiceManager pManager, IOrg pOrg, IUser pUser, final String pFilterStatus, final String pFilterText, final String pSortOrder, final boolean pFilterIncludesDesc, final Locale pFilterLocale);
  /**
   * Unfiltered listing. AbstractServiceCatalog forwards it to the eight-argument form with all
   * filters unset.
   */
  Collection<IServiceDescription> getServiceDescriptions(IServiceManager pManager, IOrg pOrg, IUser pUser);

}
