/*
 * Converts language header entries between header text and RESTLanguageType, which holds a Locale,
 * a quality and the entry's original position. Parsed values are limited to letters, digits,
 * hyphen and asterisk. A locale is written back as its language, country and variant joined by
 * hyphens.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.rest.jaxrs.RESTLanguageType;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Delegate for processing language headers.
 */
public class RESTLanguageHeaderDelegate extends RESTQualityStringTypeHeaderDelegate<RESTLanguageType> {
    
    private static final BitSet ALLOWED_LANGUAGE_CHARS = new BitSet();
    
    static {
        // BitSet.set(from, to) excludes the upper bound, so '[' and '{', the characters just after
        // 'Z' and 'z', end the letter ranges; likewise ':' follows '9'.
        ALLOWED_LANGUAGE_CHARS.set('A', '['); // A-Z
        ALLOWED_LANGUAGE_CHARS.set('a', '{'); // a-z
        ALLOWED_LANGUAGE_CHARS.set('0', ':'); // 0-9
        ALLOWED_LANGUAGE_CHARS.set('-');
        // The asterisk lets a wildcard language range pass the character check.
        ALLOWED_LANGUAGE_CHARS.set('*');
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected BitSet getAllowedStringChars() {
        
        return ALLOWED_LANGUAGE_CHARS;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected RESTLanguageType createObject(String pValue, Map<String, String> pParams, int pOriginalOrder) {
        
        Locale locale = RESTImplUtils.createLocaleFromString(pValue);
        
        double quality;
        // A null map, a missing q or an empty q all mean quality 1.0. For example, q=0.8 gives
        // 0.8, while a non-numeric q makes Double.parseDouble throw NumberFormatException.
        if (pParams != null) {
            String qualityString = pParams.get("q");
            if (qualityString != null && qualityString.length() != 0) {
                quality = Double.parseDouble(qualityString);
            }
            else {
                quality = 1.0;
            }
        }
        else {
            quality = 1.0;
        }
        
        // The original position is passed through unchanged, together with the locale and the
        // quality.
        return new RESTLanguageType(locale, quality, pOriginalOrder);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected Map<String, String> getParams(RESTLanguageType pObject) {
        
        HashMap<String, String> result = new HashMap<String, String>();
        result.put("q", String.valueOf(pObject.getQuality()));
        return result;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected String getValue(RESTLanguageType pObject) {
        
        Locale locale = pObject.getLocale();
        StringBuilder sb = new StringBuilder();
        // For example, language en with country US gives en-US. An empty country is skipped, but a
        // non-empty variant is still appended, so language de with variant x gives de-x.
        sb.append(locale.getLanguage());
        String country = locale.getCountry();
        if (country.length() > 0) {
            sb.append('-').append(country);
        }
        String variant = locale.getVariant();
        if (variant.length() > 0) {
            sb.append('-').append(variant);
        }
        return sb.toString();
    }
    
}
