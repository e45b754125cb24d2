/*
 * Common base of parameter builders: start a nested parameter builder or add a finished parameter.
 */
package com.ibm.form.nitro.service.services;

public interface IBaseServiceParameterBuilder {
  IServiceParameterBuilder newParameterBuilder();
  void addParameter(IServiceParameter pBuilder);
}
