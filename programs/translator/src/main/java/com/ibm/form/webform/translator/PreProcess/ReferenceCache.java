package com.ibm.form.webform.translator.PreProcess;

import com.ZenmeZa.StringHolder;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;

import java.util.HashMap;
import java.util.Map;

/**
 * ReferenceCache caches node references and SIDs during Form
 * preprocessing.  A value that is not yet in the cache is read
 * from the node and stored.
 */
public class ReferenceCache
{
    
    //////////////////////////////////////////////////////////////////////////////////////
    // Local variables
    //////////////////////////////////////////////////////////////////////////////////////
    private Map refMap = new HashMap(); 
    /**
     * Both maps are keyed by the FormNodeP objects themselves, so hits depend on their equals and
     * hashCode.
     */
    private Map sidMap = new HashMap();
    
    public String getRef(FormNodeP node) throws UWIException{
        String ref = (String) refMap.get(node);
        // A null reference is stored as null, so it is looked up again on every call.
        if(ref == null){
            ref = node.getReference();
            refMap.put(node, ref);
        }
        return ref;
    }
    
    public String getSID(FormNodeP node) throws UWIException{
        String sid = (String) sidMap.get(node);
        // As with references, a null SID is not remembered and is read again from the node each
        // time.
        if(sid == null){
            StringHolder sidHolder = new StringHolder();
            node.getInfoEx(null, null, null, sidHolder, null);
            sid = sidHolder.value;
            sidMap.put(node, sid);
        }
        return sid;
    }
}
