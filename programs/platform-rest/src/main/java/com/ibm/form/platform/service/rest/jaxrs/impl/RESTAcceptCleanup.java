package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.rest.jaxrs.RESTHeaderCleanup;
import com.ibm.form.platform.service.rest.jaxrs.RESTHeaderName;
import com.ibm.javax.ws.rs.core.MediaType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;

public class RESTAcceptCleanup implements RESTHeaderCleanup<MediaType> {
    private volatile MediaType mHTML_TYPE;

    @Override
    public void cleanup(RESTHeaderName pHeader, boolean pAddDefault, SortedSet<MediaType> pResultSet) {
        if (pAddDefault) {
            if (pResultSet.isEmpty()) {
                pResultSet.add(MediaType.WILDCARD_TYPE);
                // An empty set with defaults requested gets only the wildcard, without the q
                // adjustment and without the added text/html.
                return;
            }
        }
        MediaType wildcardMt = null;
        MediaType htmlMt = null;
        for (Iterator<MediaType> listIter = pResultSet.iterator(); listIter.hasNext();) {
            //Locate the */* entry and any explicit text/html entry:
            MediaType candidateMt = listIter.next();
            if (candidateMt.isWildcardType() &&
                candidateMt.isWildcardSubtype()) {
                wildcardMt = candidateMt;
            }
            else if (candidateMt.getType().equalsIgnoreCase("text") &&
                     candidateMt.getSubtype().equalsIgnoreCase("html")){
                htmlMt = candidateMt;
            }
        }
        if (wildcardMt != null) {
            Map<String, String> params = wildcardMt.getParameters();
            if (params == null || !params.containsKey("q")) {
                //Re-weight */* with a lower quality so that it is processed last:
                pResultSet.remove(wildcardMt);
                if (params == null) {
                    params = new HashMap<String, String>();
                }
                else {
                    // The parameters are copied into a new map before q is added, leaving the
                    // original media type's map unchanged.
                    params = new HashMap<String, String>(params);
                }
                params.put("q", "0.8");
                wildcardMt = new MediaType("*", "*", params);
                pResultSet.add(wildcardMt);
            }
        }
        //If */* was requested but text/html was not, add text/html ranked above the wildcard.
        if (htmlMt == null && wildcardMt != null) {
            // Built on first need and then reused across calls.
            if (mHTML_TYPE == null) {
                mHTML_TYPE = MediaType.valueOf("text/html;q=0.9");
            }
            pResultSet.add(mHTML_TYPE);
        }
    }
}
