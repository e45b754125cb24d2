/*
 * Read side of a service mapping: namespace prefixes with their URIs, named constants, and the
 * list of mapping elements.
 */
package com.ibm.form.nitro.service.services;

import java.util.List;
import java.util.Set;

public interface IServiceMapping {

  String getNamespaceURI(String pNamespacePrefix);
  Set<String> getNamespacePrefixes();

  String getConstant(String pId);
  Set<String> getConstantNames();

  List<IServiceMappingElement> getServiceMappingElements();

}
