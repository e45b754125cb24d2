/*
 * Builds a binding: add parameters through the inherited methods, set a mapping made with a
 * mapping builder, then call getServiceBinding.
 */
package com.ibm.form.nitro.service.services;

public interface IServiceBindingBuilder extends IBaseServiceParameterBuilder {

  IServiceMappingBuilder newMappingBuilder();

  void setMapping(IServiceMapping pMapping);
  IServiceBinding getServiceBinding();

}
