/*
 * One mapping from a source to a target, each given as a scheme, a reference and a type. Elements
 * form a tree through child mappings and a parent link.
 */
package com.ibm.form.nitro.service.services;

import java.util.List;

/**
 * The superclass for all service mappings.
 */
public interface IServiceMappingElement {

  IServiceMappingScheme getTarget();
  IServiceMappingReference getTargetRef();
  /**
   * Only the references and the parent have setters, so these can be relinked after the element is
   * built.
   */
  void setTargetRef(IServiceMappingReference pTargetRef);
  ServiceMappingElementType getTargetType();
  IServiceMappingScheme getSource();
  IServiceMappingReference getSourceRef();
  void setSourceRef(IServiceMappingReference pSourceRef);
  ServiceMappingElementType getSourceType();
  List<IServiceMappingElement> getChildMappings();
  IServiceMappingElement getParent();
  void setParent(IServiceMappingElement pParent);

}
