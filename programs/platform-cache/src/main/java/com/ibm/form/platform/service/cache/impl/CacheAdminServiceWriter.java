/*
 * Turns a CacheAdminService into name/value pairs for two vendor media types, each offered at the
 * low quality of 0.1 so other representations win when a client accepts several.
 */
package com.ibm.form.platform.service.cache.impl;

import com.ibm.form.platform.service.cache.nl.Messages;
import com.ibm.form.platform.service.cache.rest.CacheAdminService;
import com.ibm.form.platform.service.rest.jaxrs.AbstractMessageBodyWriter;
import com.ibm.javax.ws.rs.Produces;
import com.ibm.javax.ws.rs.WebApplicationException;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.MultivaluedMap;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.SortedMap;

@Produces({
    "application/x-ibm-rollup;q=0.1",
    "application/x-ibm-simpleobj;q=0.1"
})
public class CacheAdminServiceWriter extends AbstractMessageBodyWriter<CacheAdminService> {

    public CacheAdminServiceWriter() {
        super(CacheAdminService.class);
    }
    
   
    // Nothing is written to the output stream; all data goes into the headers map mm, and the
    // media type subtype decides which pairs. A rollup request gets only the name and the size,
    // while any other type this writer produces gets every details and statistics pair.
    @Override
    public void writeTo(CacheAdminService t, Class<?> type, Type genericType,
            Annotation[] annotations, MediaType mt, MultivaluedMap<String, Object> mm,
            OutputStream os) throws IOException, WebApplicationException {
        
        // Build message
        if ("x-ibm-rollup".equals(mt.getSubtype())) {            
            mm.putSingle("id", t.getName());
            mm.putSingle(Messages.CacheAdminServiceWriter_NON_CLF_Count.toStringAsRequest(), String.valueOf(t.getSize()));
        }
        else {
            SortedMap<String,String> details = t.getDetails();
            for (Map.Entry<String, String> elem : details.entrySet()) {
                mm.putSingle(elem.getKey(), elem.getValue());
            }
                      
            // Statistics are added after details, and putSingle replaces existing values, so a
            // statistics key equal to a details key overwrites it.
            SortedMap<String,String> statistics = t.getStatistics();
            for (Map.Entry<String, String> elem : statistics.entrySet()) {
                mm.putSingle(elem.getKey(), elem.getValue());
            }
        }
    }

}
