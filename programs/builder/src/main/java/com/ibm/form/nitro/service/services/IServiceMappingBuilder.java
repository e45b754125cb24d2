/*
 * Adds namespace and constant registration to the base mapping builder, plus getServiceMapping for
 * the finished mapping; addNamespace returns only the base type.
 */
package com.ibm.form.nitro.service.services;

/**
 * Service Mapping definition builder.
 */
public interface IServiceMappingBuilder extends IBaseServiceMappingBuilder {

  IBaseServiceMappingBuilder addNamespace(String pPrefix, String pURI);
  IServiceMappingBuilder addConstant(String pPrefix, String pURI);
  IServiceMapping getServiceMapping();

}
