/*
 * Base for JAX-RS body writers tied to one primary class. isWriteable accepts only subtypes of
 * that class. For the rollup subtype it also requires the admin role, checked through the injected
 * SecurityContext. getSize always reports -1, which JAX-RS reads as an unknown length.
 */
package com.ibm.form.platform.service.rest.jaxrs;

import com.ibm.javax.ws.rs.core.Context;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.SecurityContext;
import com.ibm.javax.ws.rs.ext.MessageBodyWriter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public abstract class AbstractMessageBodyWriter<T> implements MessageBodyWriter<T> {

    @Context
    public SecurityContext _securityContext;

    protected Class<?> _primaryClass = null;

    public AbstractMessageBodyWriter(Class<?> primaryClass) {
        _primaryClass = primaryClass;
    }

    @Override
    public long getSize(T t, Class<?> type, Type genericType,
            Annotation[] annotations, MediaType mediaType) {
        return -1;
    }

    @Override
    public boolean isWriteable(Class<?> type, Type genericType,
            Annotation[] annotations, MediaType mediaType) {

        if (type == null) {
            return false;
        }
        if (!_primaryClass.isAssignableFrom(type)) {
            return false;
        }
        // HTMLTemplates.objectList looks up writers for the rollup media type. A writer built on
        // this class is therefore reported not writeable there for a non-admin caller.
        if ((mediaType != null) && RESTConstants.ROLLUP_SUBTYPE.equals(mediaType.getSubtype())) {
            //only admin can see x-ibm-rollup data
            return _securityContext.isUserInRole(RESTConstants.ADMIN_ROLE);
        }
        return true;
    }
}
