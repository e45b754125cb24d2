/*
 * Id and display name of a catalog group; the default setGroupName does nothing unless overridden.
 */
package com.ibm.form.nitro.service.services;

public interface IServiceCatalogGroup {
  String getGroupId();
  String getGroupName();
  default void setGroupName(String pName) {}
}
