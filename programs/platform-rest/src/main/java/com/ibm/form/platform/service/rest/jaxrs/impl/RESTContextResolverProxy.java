package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.javax.ws.rs.ext.ContextResolver;

import java.util.Collection;
import java.util.Iterator;

/**
 * Helper class that wraps resolvers to a single access point.
 * The first non-null context found in the wrapped resolvers is returned.
 *
 * @param <T>
 */
public class RESTContextResolverProxy<T> implements ContextResolver<T> {
 
    private Collection<ContextResolver<T>> _list;
    
    public RESTContextResolverProxy( final Collection<ContextResolver<T>> list ) {
        super();
        // Keeps the caller's collection itself rather than a copy, so resolvers added or removed
        // later are seen by getContext.
        _list = list;
    }
    
    @Override
    public T getContext(Class<?> type) {
        
        // Resolvers are asked in the collection's iteration order. An empty collection, or all
        // resolvers answering null, gives null.
        final Iterator<ContextResolver<T>> i = _list.iterator();
        while( i.hasNext() ) {
            final ContextResolver<T> resolver = i.next();
            @SuppressWarnings("unchecked")
            final
            T result = resolver.getContext(type);
            if( result != null ) {
                return result;
            }
        }
        return null;
    }
}
