package com.ibm.freedom.common.utils;

import java.util.UUID;

public class UuidUtilities
{
    /**
     * Return a new UUID.  The return format is standard UUID format.
     * 
     * @return The new UUID.
     */
    public static String getUuid()
    {
        // Random UUID. toString gives 36 lower-case characters with hyphens.
        UUID uuid = UUID.randomUUID();
        
        return uuid.toString();
    }
    
    
    /**
     * Return a new short UUID.
     * 
     * @return The new UUID.
     */
    public static String getShortUuid()
    {
        String uuidStr = getUuid();
        
        return toShortUuid(uuidStr);
    }
    
    
    /**
     * This method will convert a short UUID into a format consistent with the
     * format of a standard UUID
     * 
     * @param pShortUuid The short UUID to format.
     * @return The long UUID.
     */
    public static String toUuid(String pShortUuid)
    {
        // Only exactly 32 characters are accepted, and anything else, null included, yields null.
        // The characters are not checked to be hex.
        if ((null != pShortUuid) && (pShortUuid.length() == 32))
        {
            String uuidStr = pShortUuid.toLowerCase();
            // Re-inserts hyphens in the 8-4-4-4-12 pattern. For example,
            // "0123456789ABCDEF0123456789ABCDEF" becomes "01234567-89ab-cdef-0123-456789abcdef".
            String result = uuidStr.substring(0, 8) + 
                            "-" + 
                            uuidStr.substring(8, 12) +
                            "-" + 
                            uuidStr.substring(12, 16) +
                            "-" + 
                            uuidStr.substring(16, 20) +
                            "-" + 
                            uuidStr.substring(20);
            
            return result;
        }
        
        return null;
    }
    
    
    /**
     * This method will convert a standard UUID into the short format
     * (no dashes, upper case).
     * 
     * @param pUuid The UUID to format.
     * @return The short UUID.
     */
    public static String toShortUuid(String pUuid)
    {
        // Only 36-character input is converted, giving 32 upper-case characters. Other lengths,
        // and null, yield null.
        if ((null != pUuid) && (pUuid.length() == 36))
        {
            return pUuid.replaceAll("-", "").toUpperCase();
        }
        
        return null;
    }
}
