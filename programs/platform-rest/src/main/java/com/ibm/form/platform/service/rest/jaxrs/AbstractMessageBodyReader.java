/*
 * Base for JAX-RS body readers tied to one primary class, which is given at construction.
 * isReadable refuses null types and types not assignable to that class. For the rollup subtype it
 * defers to the injected SecurityContext, so only callers in the admin role may send such bodies.
 */
package com.ibm.form.platform.service.rest.jaxrs;

import com.ibm.javax.ws.rs.core.Context;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.SecurityContext;
import com.ibm.javax.ws.rs.ext.MessageBodyReader;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public abstract class AbstractMessageBodyReader<T> implements MessageBodyReader<T> {

    /**
     * Injected per request by the JAX-RS runtime. It is read only when the media subtype is the
     * rollup one.
     */
    @Context
    public SecurityContext _securityContext;

    protected Class<?> _primaryClass = null;

    public AbstractMessageBodyReader(Class<?> primaryClass) {
        _primaryClass = primaryClass;
    }

    @Override
    public boolean isReadable(Class<?> type, Type genericType,
            Annotation[] annotations, MediaType mediaType) {

        if (type == null) {
            return false;
        }
        // For a primary class of Collection, an ArrayList type passes and a String type fails.
        if (!_primaryClass.isAssignableFrom(type)) {
            return false;
        }
        if ((mediaType != null) && RESTConstants.ROLLUP_SUBTYPE.equals(mediaType.getSubtype())) {
            //only admin can provide x-ibm-rollup data
            return _securityContext.isUserInRole(RESTConstants.ADMIN_ROLE);
        }
        return true;
    }
}
