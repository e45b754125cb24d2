/*
 * Converts one Accept-Encoding entry from its value and parameters into a RESTEncoding, and back
 * into a value plus a q parameter.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.rest.jaxrs.RESTEncoding;
import com.ibm.form.platform.service.rest.jaxrs.RESTEncodingEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Delegate implementation for the Accept-Encoding header.
 */
public class RESTEncodingHeaderDelegate extends RESTQualityStringTypeHeaderDelegate<RESTEncoding> {
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected RESTEncoding createObject(String pValue, Map<String, String> pParams, int pOriginalOrder) {
        
        // A missing q parameter means full quality 1.0; a non-numeric q makes Double.valueOf throw
        // NumberFormatException.
        String qualityStr = pParams.get("q");
        double quality = qualityStr == null
                ? 1.0
                : Double.valueOf(qualityStr);
        
        // The original string is kept beside the looked-up enum, so an encoding without a matching
        // enum can still be compared and written back by name.
        RESTEncodingEnum encodingEnum = RESTEncodingEnum.fromString(pValue);
        return new RESTEncoding(pValue, encodingEnum, quality);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected String getValue(RESTEncoding pObject) {
        
        return pObject.getEncoding();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected Map<String, String> getParams(RESTEncoding pObject) {
        
        Map<String, String> params = new HashMap<String, String>();
        // The q parameter is always put in the map, so a default quality is written as "1.0".
        params.put("q", String.valueOf(pObject.getQuality()));
        return params;
    }
    
}
