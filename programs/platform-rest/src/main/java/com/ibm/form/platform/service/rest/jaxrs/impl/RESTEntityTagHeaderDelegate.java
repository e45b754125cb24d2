/*
 * Parses and writes HTTP entity tags: a quoted string, optionally prefixed with W/ to mark it
 * weak, with embedded quotes escaped by a backslash.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.javax.ws.rs.core.EntityTag;
import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

/**
 * Parses and converts an entity tag string to and from a object.
 */
public class RESTEntityTagHeaderDelegate implements RuntimeDelegate.HeaderDelegate<EntityTag> {
    
    /**
     * {@inheritDoc}
     */
    public EntityTag fromString(String value) throws IllegalArgumentException {
        
        boolean isWeak = false;
        // The prefix check is case-sensitive; e.g. W/"abc" becomes weak tag abc, while w/"abc"
        // fails the quote check below.
        if (value.startsWith("W/")) {
            isWeak = true;
            value = value.substring(2);
        }
        
        // Empty input, or input without surrounding quotes, is rejected with
        // IllegalArgumentException.
        if (!value.startsWith("\"") || !value.endsWith("\"")) {
            throw new IllegalArgumentException();
        }

        String tag = value.substring(1, value.length() - 1);
        // Only backslash-quote pairs are unescaped, which reverses the escaping that toString
        // applies.
        tag = tag.replace("\\\"", "\"");
        
        return new EntityTag(tag, isWeak);
    }
    
    /**
     * {@inheritDoc}
     */
    public String toString(EntityTag value) {
        
        StringBuilder sb = new StringBuilder();
        if (value.isWeak()) {
            sb.append("W/");
        }
        sb.append('"').append(value.getValue().replace("\"", "\\\"")).append('"');
        
        return sb.toString();
    }
    
}
