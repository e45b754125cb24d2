/*
 * Finds the record uid among query constraints: it scans every filter of every tuple in order and
 * returns the value of the first filter with key "uid" and operator "equals", or null when the
 * collection is null or no such filter exists.
 */
package com.ibm.freedom.common.utils;

import com.ibm.form.nitro.service.data.ConstraintFilter;
import com.ibm.form.nitro.service.data.FiltersTuple;

import java.util.Collection;

public class ConstraintUtils
{
    private ConstraintUtils()
    {
        // Utilities are not expected to be instantiated
    }
    
    public static String getRecordUidFromConstraints(Collection<FiltersTuple> pConstraints)
    {
        if (pConstraints != null)
        {
            for (FiltersTuple tuple: pConstraints)
            {
                Collection<ConstraintFilter> filters = tuple.getFilters();
                for (ConstraintFilter filter: filters)
                {
                    if (filter.getKey().equals("uid") && 
                        filter.getOperator().equals("equals"))
                    {
                        // The value must be a String, or this cast throws ClassCastException.
                        String recordUid = (String)filter.getValue();
                        return recordUid;
                    }
                }
            }
        }
        return null;
    }
}
