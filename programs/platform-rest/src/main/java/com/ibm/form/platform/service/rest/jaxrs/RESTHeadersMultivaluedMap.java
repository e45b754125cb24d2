/*
 * Makes the ordered multivalued map match header names regardless of case while keeping the
 * spelling first stored. mCaseChangeMap maps each lower-cased name to that spelling. Writing
 * methods pass keys through findOrAddKey so every case variant reaches the same entry. Reading
 * methods pass keys through findKey and answer null or false when no spelling is recorded. For
 * example, after add("Content-Type", v), get("CONTENT-TYPE") resolves to "Content-Type".
 */
package com.ibm.form.platform.service.rest.jaxrs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("serial")
public class RESTHeadersMultivaluedMap<T2> extends RESTMultivaluedMap<String, T2> {
    private Map<String,String> mCaseChangeMap = new HashMap<String, String>();

    // ============================================================
    // PRIVATE METHODS
    //
    // ============================================================
    private String findOrAddKey(String pKey) {
        final String lowerCaseKey = pKey.toLowerCase();

        String origKey = mCaseChangeMap.get(lowerCaseKey);

        if (origKey != null) {
            return origKey;
        }
        // The first spelling wins: a later put("CONTENT-TYPE", list) is stored under
        // "Content-Type".
        mCaseChangeMap.put(lowerCaseKey, pKey);
        return pKey;
    }

    private String findKey(String pKey) {
        final String lowerCaseKey = pKey.toLowerCase();

        return mCaseChangeMap.get(lowerCaseKey);
    }

    // ============================================================
    //
    // PUBLIC METHODS
    //
    // ============================================================

    @Override
    public void add(String pKey,
                    T2     pValue) {
        super.add(findOrAddKey(pKey), pValue);
    }

    @Override
    public T2 getFirst(String pKey) {
        final String origKey = findKey(pKey);

        return origKey == null ? null : super.getFirst(origKey);
    }

    @Override
    public void putSingle(String pKey, T2 pValue) {
        super.putSingle(findOrAddKey(pKey), pValue);
    }

    @Override
    public boolean containsKey(Object pKey) {
        // A non-String key fails the cast with ClassCastException, and a null key fails in
        // toLowerCase.
        final String origKey = findKey((String)pKey);

        return origKey == null ? false : super.containsKey(origKey);
    }

    @Override
    public List<T2> get(Object pKey) {
        final String origKey = findKey((String)pKey);

        return origKey == null ? null : super.get(origKey);
    }

    @Override
    public List<T2> put(String pKey, List<T2> pValue) {
        return super.put(findOrAddKey(pKey), pValue);
    }

    @Override
    public void putAll(Map<? extends String, ? extends List<T2>> pMap) {
        // Each entry is routed through findOrAddKey here instead of handing the whole map to the
        // base putAll, which would store the keys exactly as spelled.
        for (Map.Entry<? extends String, ? extends List<T2>> pair :pMap.entrySet()) {
            super.put(findOrAddKey(pair.getKey()), pair.getValue());
        }
    }

    @Override
    public void addFirst(String pKey, T2 pValue) {
        super.addFirst(findOrAddKey(pKey), pValue);
    }
}
