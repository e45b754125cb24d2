/*
 * Stores service description XML documents by id, with calls to list, create and remove them.
 */
package com.ibm.form.nitro.service.services;

import java.util.List;

public interface IGsdManager {

  String getServiceDescriptionXml(String pId);

  List<String> getServiceDescriptionIds();

  void createServiceDescription(String pId, String pXml);

  void removeServiceDescription(String pId);

}
