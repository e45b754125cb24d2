/*
 * Collects parameters and an optional mapping, then produces a ServiceBindingImpl from them. The
 * default locale given at construction is passed to each parameter builder it creates.
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.services.IServiceBinding;
import com.ibm.form.nitro.service.services.IServiceBindingBuilder;
import com.ibm.form.nitro.service.services.IServiceMapping;
import com.ibm.form.nitro.service.services.IServiceMappingBuilder;
import com.ibm.form.nitro.service.services.IServiceParameter;
import com.ibm.form.nitro.service.services.IServiceParameterBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ServiceBindingBuilderImpl implements IServiceBindingBuilder {
    Locale mDefaultLocale = null;

    ServiceMappingImpl mMapping = null;

    List<IServiceParameter> mParameters = new ArrayList<IServiceParameter>();

    public ServiceBindingBuilderImpl(Locale pDefaultLocale) {
        mDefaultLocale = pDefaultLocale;
    }

    public void setMapping(IServiceMapping pMapping) {
        // Only ServiceMappingImpl instances are accepted; any other IServiceMapping throws
        // ClassCastException here.
        mMapping = (ServiceMappingImpl) pMapping;
    }

    public void addParameter(IServiceParameter pParameter) {
        mParameters.add(pParameter);
    }

    public IServiceMappingBuilder newMappingBuilder() {
        return new ServiceMappingBuilderImpl();
    }

    public IServiceParameterBuilder newParameterBuilder() {
        return new ServiceParameterBuilderImpl(mDefaultLocale);
    }

    public IServiceBinding getServiceBinding() {
        // The builder passes its own list, so a binding built earlier still sees parameters added
        // afterwards through its read-only view.
        return new ServiceBindingImpl(mParameters, mMapping);
    }
}
