/*
 * Wraps a layout-info element and keeps its pagehashes child as a list of pageref-to-hash pairs.
 * The constructor makes sure the pagehashes child exists, adding it when absent, so later reads
 * and writes never need to check for it. Reads go through a lazily built map from pageref text to
 * hash text. setPageHashes rewrites the children and drops that map, so the next read rebuilds it
 * from the element.
 */
package com.ibm.form.api.dsig.internal.model;

import com.ibm.form.api.dsig.PageHashValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class LayoutInfo extends AbstractSignatureObject {
    private IElementWrapper pageHashes;
    /**
     * Cache of pageref to hash; null means it is not built yet or was invalidated by
     * setPageHashes.
     */
    private Map<String, String> refHashMap;

    public LayoutInfo(IElementWrapper elementWrapper) {
        super(elementWrapper);
        pageHashes = elementWrapper.getChild(Signature.PAGE_HASHES);
        if (pageHashes == null) {
            pageHashes = elementWrapper.addChild(Signature.PAGE_HASHES);
        }
    }

    public String getPageHash(String pageRef) {
        if (refHashMap == null) {
            refHashMap = createRefHashMap();
        }
        return refHashMap.get(pageRef);
    }

    public String[] getPageRefs() {
        if (refHashMap == null) {
            refHashMap = createRefHashMap();
        }
        Object[] keyArray = refHashMap.keySet().toArray();
        String[] array = new String[keyArray.length];
        System.arraycopy(keyArray, 0, array, 0, keyArray.length);
        // Sorting makes the order independent of HashMap iteration; keys p2, p10, p1 come back in
        // string order as p1, p10, p2.
        Arrays.sort(array);
        return array;
    }

    private Map<String, String> createRefHashMap() {
        Map<String, String> cache = new HashMap<String, String>(5);
        IElementWrapper[] pageHashElements = pageHashes.getChildren(Signature.PAGE_HASH);
        for (int i = 0; i < pageHashElements.length; i++) {
            String pageRef = pageHashElements[i].getChild(Signature.PAGE_REF).getText();
            String hash = pageHashElements[i].getChild(Signature.HASH).getText();
            // Duplicate pageref values collapse, so a later pagehash element overwrites the hash
            // of an earlier one with the same pageref.
            cache.put(pageRef, hash);
        }
        return cache;
    }

    public void setPageHashes(PageHashValue[] pageHashValues) {
        // Null or empty input leaves the existing page hashes untouched rather than clearing them.
        if (pageHashValues == null || pageHashValues.length <= 0)
            return;
        pageHashes.removeChildren(Signature.PAGE_HASH);
        for (int i = 0; i < pageHashValues.length; i++) {
            IElementWrapper pageHash = pageHashes.addChild(Signature.PAGE_HASH);
            IElementWrapper pageRef = pageHash.addChild(Signature.PAGE_REF);
            IElementWrapper hash = pageHash.addChild(Signature.HASH);
            pageRef.setText(pageHashValues[i].getPageRef());
            hash.setAttribute(Signature.ENCODING, "base64");
            hash.setText(pageHashValues[i].getHash());
        }

        // clear the cache
        if (refHashMap != null) {
            // Clearing empties the same map instance a caller may still hold from getPageRefMap,
            // so that map reads as empty afterwards instead of stale.
            refHashMap.clear();
        }
        refHashMap = null;
    }

    public PageHashValue[] getPageHashes() {
        String[] pageRefs = getPageRefs();
        PageHashValue[] pageHasheValues = new PageHashValue[pageRefs.length];
        for (int i = 0; i < pageHasheValues.length; i++) {
            pageHasheValues[i] = new PageHashValue(pageRefs[i], getPageHash(pageRefs[i]));
        }
        return pageHasheValues;
    }

    /**
     * Return the map between pageref and pagehash.
     * 
     * @return the map between pageref and pagehash.
     */
    public Map<String, String> getPageRefMap() {
        if (refHashMap == null) {
            refHashMap = createRefHashMap();
        }
        return refHashMap;
    }
}
