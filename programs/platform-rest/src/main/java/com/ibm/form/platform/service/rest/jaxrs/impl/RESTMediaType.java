package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.javax.ws.rs.core.MediaType;

import java.util.Map;

/**
 * Class that extends MediaType adding some additional support on top of what
 * Java defines.
 */
public class RESTMediaType extends MediaType {
    
    /**
     * {@inheritDoc}
     */
    public RESTMediaType() {
        
        super();
    }
    
    /**
     * {@inheritDoc}
     */
    public RESTMediaType(String pType, String pSubtype, Map<String, String> pParameters) {
        
        super(pType, pSubtype, pParameters);
    }
    
    /**
     * {@inheritDoc}
     */
    public RESTMediaType(String pType, String pSubtype) {
        
        super(pType, pSubtype);
    }
    
    /**
     * {@inheritDoc}
     * <p>
     * A subtype starting with "*" is also compatible with any subtype that ends
     * with the rest of its value.
     */
    @Override
    public boolean isCompatible(MediaType pOther) {
        
        // null is never compatible.
        if (pOther == null) {
            return false;
        }
        
        String thisType = this.getType();
        String otherType = pOther.getType();
        
        String thisSubType = this.getSubtype();
        String otherSubType = pOther.getSubtype();
        
        // A "*" type on either side matches anything, whatever the subtypes are.
        if ("*".equals(thisType) || "*".equals(otherType)) {
            return true;
        }
        // Types compare case-insensitively.
        if (!thisType.equalsIgnoreCase(otherType)) {
            return false;
        }
        if ("*".equals(thisSubType) || "*".equals(otherSubType)) {
            return true;
        }
        // Suffix wildcard: "*+xml" is compatible with "atom+xml". The suffix match is
        // case-sensitive, unlike the final equality check.
        if (thisSubType.startsWith("*")) {
            /*
             * check to see if the subtype at least ends in the same value
             */
            if (otherSubType.endsWith(thisSubType.substring(1))) {
                /*
                 * equal for all intents and purposes
                 */
                return true;
            }
        }
        /*
         * only check otherSubType if thisSubType didn't start with "*"
         */
        else if (otherSubType.startsWith("*")) {
            /*
             * check to see if the subtype at least ends in the same value
             */
            if (thisSubType.endsWith(otherSubType.substring(1))) {
                /*
                 * equal for all intents and purposes
                 */
                return true;
            }
        }
        // Reached when neither subtype is a wildcard, or when a suffix wildcard did not match.
        if (!thisSubType.equalsIgnoreCase(otherSubType)) {
            return false;
        }
        
        return true;
    }
    
    /**
     * isWildcardSubtype() returns true if the subtype contains a '*'
     * character anywhere, not only when it is exactly "*".
     */
    @Override
    public boolean isWildcardSubtype() {
        
        // Any '*' counts, so "*+xml" is a wildcard subtype. A null subtype is not.
        String subtype = this.getSubtype();
        if (subtype != null && subtype.indexOf("*") != -1) {
            return true;
        }
        
        /*
         * must not be a wildcard subtype
         */
        return false;
    }
    
}
