/*
 * Recognises in-app service ids and splits them into parts: the prefix, an optional type name
 * ending in a colon, an app uid, a colon and a service uid. parseInAppServiceId does the matching
 * and fills an InAppServiceId, and isInAppService and isInAppServiceType only test its result for
 * null or for a given type.
 */
package com.ibm.form.nitro.util.services;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class InAppServiceUtils
{
    public static String IN_APP_SERVICE_PREFIX = "nitro:in-app:";

    /**
     * The pattern is built once, when the class loads, from the prefix's value at that moment, so
     * assigning the public prefix later does not change matching. Each uid must be exactly 36
     * letters, digits or hyphens.
     */
    private final static Pattern IN_APP_SERVICE_PATTERN =
            Pattern.compile("^" + IN_APP_SERVICE_PREFIX + "([a-zA-Z]+:)?([a-zA-Z0-9-]{36}):([a-zA-Z0-9-]{36})$");

    public enum InAppServiceType
    {
        BY_URL("byURL"),
        DOMINO("domino");

        String mValue;

        InAppServiceType(String pValue)
        {
            this.mValue = pValue;
        }

        public String getValue()
        {
            return mValue;
        }

        @Override
        public String toString()
        {
            return mValue;
        }

        /**
         * Compares the value case-sensitively and returns null when no constant matches.
         */
        public static InAppServiceType fromValue(String pValue)
        {
            for (InAppServiceType t: values())
            {
                if (t.getValue().equals(pValue))
                {
                    return t;
                }
            }
            return null;
        }
    }

    public static class InAppServiceId
    {
        public InAppServiceType mServiceType;
        public String mAppUid;
        public String mServiceUid;
    }

    public static boolean isInAppService(String pServiceId)
    {
        InAppServiceId idObj = InAppServiceUtils.parseInAppServiceId(pServiceId);

        return idObj != null;
    }

    
    public static boolean isInAppServiceType(String pServiceId, InAppServiceType pType) {
    	InAppServiceId idObj = InAppServiceUtils.parseInAppServiceId(pServiceId);
    	
    	return idObj != null && idObj.mServiceType == pType;
    }
    
    
    public static InAppServiceId parseInAppServiceId(String pServiceId)
    {
        InAppServiceId idObj = null;

        Matcher matcher = IN_APP_SERVICE_PATTERN.matcher(pServiceId);

        boolean found = matcher.find();
        if (found)
        {
            idObj = new InAppServiceId();

            String serviceType = matcher.group(1);
            // Without a type segment the id has the two-uid form, prefix + appUid + ':' +
            // serviceUid, and it is read as byURL.
            if (StringUtils.isBlank(serviceType))
            {
                serviceType = InAppServiceType.BY_URL.getValue();
            }
            else
            {
                serviceType = serviceType.split(":")[0]; // remove the trailing ':'
            }
            // A type such as 'Domino:' still matches the pattern, but fromValue finds no constant
            // for it, so the id parses with a null type and isInAppService returns true.
            idObj.mServiceType = InAppServiceType.fromValue(serviceType);
            idObj.mAppUid = matcher.group(2);
            idObj.mServiceUid = matcher.group(3);
        }

        return idObj;
    }
}
