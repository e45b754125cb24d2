/*
 * Fluent builder for a service parameter: set the id, localized name and description, the
 * mandatory and advanced flags and the type, then call getServiceParameter; nested parameters come
 * through the inherited methods.
 */
package com.ibm.form.nitro.service.services;

import java.util.Locale;

public interface IServiceParameterBuilder extends IBaseServiceParameterBuilder {

  IServiceParameterBuilder setId(String pId);
  IServiceParameterBuilder setName(Locale pLocale, String pName);
  IServiceParameterBuilder setDescription(Locale pLocale, String pDescription);
  IServiceParameterBuilder setMandatory(boolean pMandatory);
  IServiceParameterBuilder setAdvanced(boolean pAdvanced);
  IServiceParameterBuilder setType(ServiceParameterType pType);
  IServiceParameter getServiceParameter() throws ServiceException;

}
