/*
 * Holds a service binding's parameter list and its optional mapping. Parameters are exposed only
 * through a read-only list. Equality and the hash code are computed from the same two fields. A
 * binding counts as empty when it has no mapping and no parameters.
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.services.IServiceBinding;
import com.ibm.form.nitro.service.services.IServiceMapping;
import com.ibm.form.nitro.service.services.IServiceParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * The Default IServiceBinding implementation
 * 
 */
public class ServiceBindingImpl implements IServiceBinding {
    private List<IServiceParameter> mServiceParameters = null;

    private ServiceMappingImpl mServiceMapping = null;
    
    public ServiceBindingImpl(List<IServiceParameter> pServiceParameters, ServiceMappingImpl pServiceMapping) {
        // expose the parameters only as an unmodifiable view
        if (pServiceParameters != null) {
            // The view wraps the caller's list rather than copying it, so later changes to that
            // list show through here.
            mServiceParameters = Collections.unmodifiableList(pServiceParameters);
        } else {
            // A null list becomes an empty read-only list, so getServiceParameters,
            // setDefaultLocale and isEmpty never meet null.
            mServiceParameters = Collections.unmodifiableList(new ArrayList<IServiceParameter>());
        }
        mServiceMapping = pServiceMapping;
    }

    public IServiceMapping getServiceMapping() {
        return mServiceMapping;
    }

    public List<IServiceParameter> getServiceParameters() {
        return mServiceParameters;
    }

    public void setDefaultLocale(Locale pLocale) {
        for (IServiceParameter parameter : mServiceParameters) {
            // only the default parameter implementation takes a default locale
            if (parameter instanceof ServiceParameterImpl) {
                ((ServiceParameterImpl) parameter).setDefaultLocale(pLocale);
            }
        }
    }

    @Override
    public boolean equals(Object pOther) {
        if (this == pOther) {
            return true;
        }
        if (pOther == null) {
            return false;
        }
        // Because classes are compared exactly, a subclass instance never equals a
        // ServiceBindingImpl, even with the same fields.
        if (pOther.getClass() != this.getClass()) {
            return false;
        }
        final EqualsBuilder builder = new EqualsBuilder();
        ServiceBindingImpl rhs = (ServiceBindingImpl) pOther;
        // Lists are compared element by element in order, so the same parameters in a different
        // order are not equal.
        builder.append(mServiceParameters, rhs.mServiceParameters);
        builder.append(mServiceMapping, rhs.mServiceMapping);

        return builder.isEquals();
    }

    @Override
    public int hashCode() {
        // Both seeds are odd, as HashCodeBuilder requires. Hashing the same fields that equals
        // compares keeps equal bindings at equal hash codes.
        final HashCodeBuilder builder = new HashCodeBuilder(41, 89);
        builder.append(mServiceParameters);
        builder.append(mServiceMapping);
        return builder.toHashCode();
    }

    public boolean isEmpty() {
        // For example, a null mapping with one parameter is not empty, and neither is a mapping
        // with no parameters.
        if ((mServiceMapping == null) && mServiceParameters.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }
}
