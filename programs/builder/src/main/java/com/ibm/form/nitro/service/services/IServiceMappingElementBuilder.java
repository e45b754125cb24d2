/*
 * Fluent builder for one mapping element: set the target and source scheme, reference and type,
 * then call getServiceMappingElement. newReference and newScheme make those parts from strings,
 * and the inherited methods add child elements.
 */
package com.ibm.form.nitro.service.services;

public interface IServiceMappingElementBuilder extends IBaseServiceMappingBuilder {

  IServiceMappingElementBuilder setTarget(IServiceMappingScheme pTarget);
  IServiceMappingElementBuilder setTargetRef(IServiceMappingReference pTargetRef);
  IServiceMappingElementBuilder setTargetType(ServiceMappingElementType pTargetType);
  IServiceMappingElementBuilder setSource(IServiceMappingScheme pSource);
  IServiceMappingElementBuilder setSourceRef(IServiceMappingReference pSourceRef);
  IServiceMappingElementBuilder setSourceType(ServiceMappingElementType pSourceType);
  IServiceMappingElement getServiceMappingElement();

  IServiceMappingReference newReference(String pReference);
  IServiceMappingScheme newScheme(String pScheme);

}
