package com.ibm.form.nitro.service.source;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class SourceConstants
{
    
    private SourceConstants()
    {
        // nothing
    }
    
    /**
     * @return a map whose entries are the read only and repeated access constants
     */
    public static Map<String, Object> generateReadonlyRepeatedAccess()
    {
        Map<String, Object> result;
        result = new HashMap<String, Object>();
        result.put(ISourceParser.sREAD_ONLY, Boolean.TRUE);
        result.put(ISourceParser.sREPEATED_ACCESS, Boolean.TRUE);
        // Unmodifiable because it backs the shared ISourceParser constant; callers trying to
        // change it get UnsupportedOperationException.
        return Collections.unmodifiableMap(result);
    }

}
