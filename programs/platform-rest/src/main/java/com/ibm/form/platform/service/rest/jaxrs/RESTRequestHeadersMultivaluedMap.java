/*
 * Presents an incoming request's headers as a String-keyed multivalued map whose values are read
 * from the dispatcher request only when first asked for. The constructor indexes names: those
 * RESTHeaderName.fromString recognises go into an EnumMap, the rest into a map keyed by
 * lower-cased name, each with a ValueInfo whose caches start null. get and getFirst fill the raw
 * string list through _loadValueStringList. getAs and getFirstAs build a sorted set of parsed
 * values through _loadValueObjectList, using the header type's delegate, comparator and cleanup.
 * put, add and putSingle swap in a new ValueInfo and drop the cached entry set; putAll, remove and
 * clear throw.
 */
package com.ibm.form.platform.service.rest.jaxrs;

import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang.NotImplementedException;

/**
 * This class holds header values for an incoming request, loading them lazily.
 */
public class RESTRequestHeadersMultivaluedMap implements RESTHeaderMultivaluedMap {
    /**
     * Null when built with the no-argument constructor; _loadValueStringList then finds no values,
     * so only put, add and putSingle give headers values.
     */
    private final Request mFSPRequest;
    private final EnumMap<RESTHeaderName,ValueInfo> mHeaders;
    private final Map<String,ValueInfo> mExtraHeaders;
    /**
     * Holds the original spellings of the stored names, served by keySet and counted by size.
     */
    private final Set<String> mKeySet;
    /**
     * Built on the first call to entrySet and set back to null by put, add and putSingle, so the
     * next call rebuilds it.
     */
    private Set<Map.Entry<String, List<String>>> mEntrySet;

    /**
     * One record per header name. mHeader is null for names RESTHeaderName does not recognise,
     * which makes _loadValueObjectList keep their values as strings.
     */
    static class ValueInfo {
        RESTHeaderName mHeader;
        String  mOriginalKey;

        // These values are filled in at first requests
        List<String> mValueStringList;
        /**
         * Ordered by the header type's comparator, and shaped by the pUseDefault of the getAs or
         * getFirstAs call that first filled it.
         */
        SortedSet<Object> mValueObjectList;
    }

    // ============================================================
    // STATE METHODS
    //
    // ============================================================
    public RESTRequestHeadersMultivaluedMap() {
        // Starts with no headers and no request to read from.
        mFSPRequest = null;
        mHeaders = new EnumMap<RESTHeaderName, RESTRequestHeadersMultivaluedMap.ValueInfo>(RESTHeaderName.class);
        mExtraHeaders = new HashMap<String, RESTRequestHeadersMultivaluedMap.ValueInfo>();
        mKeySet = new HashSet<String>();
    }

    public RESTRequestHeadersMultivaluedMap(Request pFSPRequest) {
        mFSPRequest = pFSPRequest;
        mHeaders = new EnumMap<RESTHeaderName, RESTRequestHeadersMultivaluedMap.ValueInfo>(RESTHeaderName.class);
        mExtraHeaders = new HashMap<String, RESTRequestHeadersMultivaluedMap.ValueInfo>();
        mKeySet = new HashSet<String>();

        // Load headers from request into a map for quick lookup. We will only load values when
        // someone asks for them
        for(Iterator<String> i = mFSPRequest.getRequestHeaderNames(); i.hasNext(); ) {
            String key = i.next();

            // fromString gives null for unrecognised names, which then go to mExtraHeaders.
            RESTHeaderName fsKey = RESTHeaderName.fromString(key);

            ValueInfo info = new ValueInfo();
            info.mOriginalKey = key;
            info.mHeader      = fsKey;

            if (fsKey != null) {
                mHeaders.put(fsKey, info);
            }
            else {
                // Lower-casing lets lookups in any case find non-standard headers, while mKeySet
                // keeps the spelling the request used.
                mExtraHeaders.put(key.toLowerCase(), info);
            }

            mKeySet.add(key);
        }
    }

    // ============================================================
    // PUBLIC METHODS
    //
    // ============================================================
    @Override
    public boolean containsKey(Object pKey) {
        // Non-String keys, null included, raise IllegalArgumentException rather than returning
        // false.
        if (!(pKey instanceof String)) throw new IllegalArgumentException();

        RESTHeaderName fsKey = RESTHeaderName.fromString((String)pKey);

        // Recognised names are checked in the enum map first; otherwise the lower-cased name is
        // tried in mExtraHeaders.
        if (fsKey != null && mHeaders.containsKey(fsKey)) return true;

        String lowerKey = ((String)pKey).toLowerCase(); // Assume case of non-standard headers is not a problem

        return mExtraHeaders.containsKey(lowerKey);
    }

    @Override
    public boolean containsValue(Object pValue) {
        // Not supported
        throw new NotImplementedException();
    }

    @Override
    public <T> SortedSet<T> getAs(String  pKey ,
                                  boolean pUseDefault) {
        RESTHeaderName fsKey = RESTHeaderName.fromString(pKey);

        ValueInfo info = fsKey == null ? null : mHeaders.get(fsKey);

        if (info == null) {
            // Assume case of non-standard headers is not a problem

            String lowerKey = pKey.toLowerCase();

            info = mExtraHeaders.get(lowerKey);

            if (info == null) {
                // Defaults apply only to recognised names and only when requested; otherwise a
                // missing header yields null.
                if (!pUseDefault || fsKey == null) return null;

                // Make a dummy value info to pass through for preprocessing and vaildation
                info = new ValueInfo();
                // This ValueInfo is never put into mHeaders, so the defaulted set is rebuilt on
                // each call instead of cached.
                info.mHeader = fsKey;
                info.mOriginalKey = pKey;
            }
        }

        // Lazy fill of value
        if (info.mValueObjectList == null) _loadValueObjectList(info, pUseDefault);

        // The cached set itself is returned, not a copy, and the cast is unchecked, so T must
        // match what the delegate produced. The pUseDefault of the call that first loaded the set
        // stays in effect for later calls.
        return (SortedSet<T>)info.mValueObjectList;
    }

    @Override
    public <T> SortedSet<T> getAs(RESTHeaderName pKey,
                                  boolean        pUseDefault) {
        // Only the enum map is consulted, so non-standard headers cannot be reached through this
        // overload.
        ValueInfo info = mHeaders.get(pKey);

        if (info == null) {
            if (!pUseDefault || pKey == null) return null;

            // Make a dummy value info to pass through for preprocessing and vaildation
            info = new ValueInfo();
            info.mHeader = pKey;
            // The enum's toString becomes the name passed to the request when strings are loaded.
            info.mOriginalKey = pKey.toString();
        }

        // Lazy fill of value
        if (info.mValueObjectList == null) _loadValueObjectList(info, pUseDefault);

        return (SortedSet<T>)info.mValueObjectList;
    }

    @Override
    public List<String> get(Object pKey) {
        // Same key check as containsKey.
        if (!(pKey instanceof String)) throw new IllegalArgumentException();

        RESTHeaderName fsKey = RESTHeaderName.fromString((String)pKey);

        ValueInfo info = fsKey == null ? null : mHeaders.get(fsKey);

        if (info == null) {
            info = mExtraHeaders.get(((String)pKey).toLowerCase());

            // No defaults here: an absent header gives null.
            if (info == null) return null;
        }

        // Lazy fill of value
        if (info.mValueStringList == null) _loadValueStringList(info);

        // If the request returned no non-null values, the list stays null, null is returned, and
        // the next call asks the request again.
        return info.mValueStringList;
    }

    @Override
    public List<String> get(RESTHeaderName pKey) {
        // Looks only in the enum map.
        ValueInfo info = mHeaders.get(pKey);

        if (info == null) return null;

        // Lazy fill of value
        if (info.mValueStringList == null) _loadValueStringList(info);

        return info.mValueStringList;
    }

    @Override
    public Set<Map.Entry<String, List<String>>> entrySet() {
        // Built once. Every string list is loaded first, so each entry pairs the original spelling
        // with the same list object the ValueInfo caches, and edits to those lists show through
        // get.
        if (mEntrySet == null) {

            // Load all values before building the entry set
            for (ValueInfo info : mHeaders.values()) {
                // Lazy fill of value
                if (info.mValueStringList == null) _loadValueStringList(info);
            }

            for (ValueInfo info : mExtraHeaders.values()) {
                // Lazy fill of value
                if (info.mValueStringList == null) _loadValueStringList(info);
            }

            mEntrySet = new HashSet<Map.Entry<String,List<String>>>();

            // Standard headers
            for (ValueInfo info : mHeaders.values()) {
                mEntrySet.add(new AbstractMap.SimpleEntry<String, List<String>>(info.mOriginalKey,info.mValueStringList));
            }

            // Non-standard headers
            for (ValueInfo info : mExtraHeaders.values()) {
                mEntrySet.add(new AbstractMap.SimpleEntry<String, List<String>>(info.mOriginalKey,info.mValueStringList));
            }
        }

        return mEntrySet;
    }

    @Override
    public boolean isEmpty() {
        // Tests the two maps rather than mKeySet.
        if (!mHeaders.isEmpty()) return false;

        return mExtraHeaders.isEmpty();
    }

    @Override
    public Set<String> keySet() {
        // Returns the live set, so caller changes alter what size reports.
        return mKeySet;
    }

    @Override
    public int size() {
        return mKeySet.size();
    }

    @Override
    public Collection<List<String>> values() {
        // Not supported
        throw new NotImplementedException();
    }

    @Override
    public <T> T getFirstAs(RESTHeaderName pKey,
                            boolean        pUseDefault) {
        ValueInfo info = mHeaders.get(pKey);

        if (info == null) {
            if (!pUseDefault || pKey == null) return null;

            // Make a dummy value info to pass through for preprocessing and vaildation
            info = new ValueInfo();
            info.mHeader = pKey;
            info.mOriginalKey = pKey.toString();
        }

        // Lazy fill of value
        if (info.mValueObjectList == null) _loadValueObjectList(info, pUseDefault);

        // first() is the lowest element under the comparator. Under natural order,
        // RESTLanguageType values with q 0.5 and 0.8 put the 0.8 one first. An empty set makes
        // first() throw NoSuchElementException.
        return (T)info.mValueObjectList.first();
    }

    @Override
    public <T> T getFirstAs(String  pKey,
                            boolean pUseDefault) {
        RESTHeaderName fsKey = RESTHeaderName.fromString(pKey);

        ValueInfo info = fsKey == null ? null : mHeaders.get(fsKey);

        if (info == null) {
            info = mExtraHeaders.get(pKey.toLowerCase());

            if (info == null) {
                if (!pUseDefault || fsKey == null) return null;

                // Make a dummy value info to pass through for preprocessing and vaildation
                info = new ValueInfo();
                info.mHeader = fsKey;
                info.mOriginalKey = pKey;
            }
        }

        // Lazy fill of value
        if (info.mValueObjectList == null) _loadValueObjectList(info, pUseDefault);

        // Same lookup as getAs(String), taking the first element of the set.
        return (T)info.mValueObjectList.first();
    }

    @Override
    public String getFirst(String pKey) {
        RESTHeaderName fsKey = RESTHeaderName.fromString(pKey);

        ValueInfo info = fsKey == null ? null : mHeaders.get(fsKey);

        if (info == null) {
            info = mExtraHeaders.get(pKey.toLowerCase());

            if (info == null) return null;
        }

        // Lazy fill of value
        if (info.mValueStringList == null) _loadValueStringList(info);

        // Returns the first value in request order, after any comma splitting.
        return info.mValueStringList.get(0);
    }

    @Override
    public String getFirst(RESTHeaderName pKey) {
        ValueInfo info = mHeaders.get(pKey);

        if (info == null) return null;

        // Lazy fill of value
        if (info.mValueStringList == null) _loadValueStringList(info);

        return info.mValueStringList.get(0);
    }

    // ============================================================
    // PRIVATE METHODS
    //
    // ============================================================
    private void _loadValueObjectList(ValueInfo pInfo,
                                      boolean   pUseDefault) {
        // The string list is loaded first if no get call has done so, so both caches come from the
        // same raw values.
        if (pInfo.mValueStringList == null) _loadValueStringList(pInfo);

        final RuntimeDelegate.HeaderDelegate<?> delegate;
        final RESTHeaderDelegate<?> advDelegate;
        @SuppressWarnings({"unchecked","rawtypes" })
        final Comparator<Object> comparator;
        final RESTHeaderCleanup cleanup;

        // Non-standard headers have no type, so values stay strings in natural String order: "b",
        // "a", "b" become the set {a, b}, with the duplicate dropped.
        if (pInfo.mHeader == null) {
            delegate = null;
            advDelegate = null;
            comparator = null;
            cleanup = null;
        }
        else {
            final RESTHeaderType headerType = pInfo.mHeader.getType();

            delegate = headerType.getDelegate();

            // A RESTHeaderDelegate receives each value's position as well as its text.
            if (delegate != null && delegate instanceof RESTHeaderDelegate) {
                advDelegate = (RESTHeaderDelegate<?>)delegate;
            }
            else {
                advDelegate = null;
            }

            comparator = (Comparator)headerType.getComparator();

            cleanup = pInfo.mHeader.getCleanup();
        }

        // With a null comparator the TreeSet uses natural ordering, so the parsed values must then
        // be Comparable.
        SortedSet<Object> resultSet = new TreeSet<Object>(comparator);

        // we allow header values that are blank
        if (pInfo.mValueStringList != null) {
            // counter rises only on the fromStringPortion branch and skips null values, so the
            // third non-null value gets position 3.
            int counter = 0;

            for (String val : pInfo.mValueStringList) {
                if (val == null) continue;

                // If no delegate, assume desired type is string
                Object parsedVal = delegate == null ? val : advDelegate == null ? delegate.fromString(val) : advDelegate.fromStringPortion(val, ++counter);

                // Values the comparator finds equal collapse into one element.
                resultSet.add(parsedVal);
            }
        }

        // Do header-specific cleanup
        if (cleanup != null) {
            // Cleanup gets the header, the pUseDefault flag and the mutable set, and runs even
            // when the set is empty, as with the unstored ValueInfo built by getAs.
            cleanup.cleanup(pInfo.mHeader, pUseDefault, resultSet);
        }

        // Assigned after cleanup finishes, so the cache holds the cleaned set.
        pInfo.mValueObjectList = resultSet;
    }

    private void _loadValueStringList(ValueInfo pInfo) {
        // Without a request there is nothing to read, and the list stays null.
        Iterator<String> i = mFSPRequest == null ? null : mFSPRequest.getRequestHeaders(pInfo.mOriginalKey);

        if (i != null) {


            while (i.hasNext()) {
                String val = i.next();

                if (val == null) continue;

                // For headers in sCOMMA_HEADERS_SET, each raw line is split by
                // parseCommaHeaderList, so two lines of one header merge into one flat list in
                // arrival order.
                if (RESTUtils.sCOMMA_HEADERS_SET.contains(pInfo.mHeader)) {
                    List<String> commaValues = RESTUtils.parseCommaHeaderList(val);

                    // The first parsed list becomes the cache and later lines are appended to it,
                    // so parseCommaHeaderList must return a modifiable list.
                    if (pInfo.mValueStringList == null) pInfo.mValueStringList = commaValues;
                    else pInfo.mValueStringList.addAll(commaValues);
                }
                else {
                    if (pInfo.mValueStringList == null) pInfo.mValueStringList = new ArrayList<String>(1);

                    pInfo.mValueStringList.add(val);
                }
            }
        }
    }

    @Override
    public List<String> put(String pKey,
                            List<String> pValue) {
        RESTHeaderName fsKey = RESTHeaderName.fromString(pKey);

        ValueInfo info = new ValueInfo();
        info.mOriginalKey = pKey;
        info.mHeader      = fsKey;
        // pValue is kept as given and the parsed cache stays null, so the next getAs parses the
        // new strings.
        info.mValueStringList = pValue;

        ValueInfo oldInfo;

        if (fsKey != null) {
            oldInfo = mHeaders.put(fsKey, info);
        }
        else {
            oldInfo = mExtraHeaders.put(pKey.toLowerCase(), info);
        }

        // Drops the old spelling: put("x-foo", list) over a header received as "X-Foo" leaves only
        // "x-foo" in keySet.
        if (oldInfo != null) mKeySet.remove(oldInfo.mOriginalKey);

        mKeySet.add(pKey);

        mEntrySet = null;

        if (oldInfo == null) return null;

        // An old value never read is loaded from the request now, so the caller gets the request's
        // values even though that ValueInfo is discarded.
        if (oldInfo.mValueStringList == null) _loadValueStringList(oldInfo);

        return oldInfo.mValueStringList;
    }

    @Override
    public void putAll(Map<? extends String, ? extends List<String>> pMap) {
        // Only put, add and putSingle may change headers; bulk writes and removals are refused.
        throw new IllegalStateException(); // Not allowed to modify headers while they are being processed
    }

    @Override
    public List<String> remove(Object pKey) {
        throw new IllegalStateException(); // Not allowed to modify headers while they are being processed
    }

    @Override
    public void add(String pKey,
                    String pValue) {
        // Like RESTMultivaluedMap.add, this appends pValue to the values the header already has.
        RESTHeaderName fsKey = RESTHeaderName.fromString(pKey);
        // The current values come from get, which loads them from the request if needed.
        List<String> oldValues = get(pKey);

        ValueInfo info = new ValueInfo();
        info.mOriginalKey = pKey;
        info.mHeader      = fsKey;
        info.mValueStringList = new ArrayList<String>(1);
        // The values are copied into a new list, so the earlier list object is left unchanged.
        if (oldValues != null) info.mValueStringList.addAll(oldValues);
        // pValue is appended even when null; _loadValueObjectList skips null values later.
        info.mValueStringList.add(pValue);

        ValueInfo oldInfo;

        if (fsKey != null) {
            oldInfo = mHeaders.put(fsKey, info);
        }
        else {
            oldInfo = mExtraHeaders.put(pKey.toLowerCase(), info);
        }

        // Same spelling swap as in put.
        if (oldInfo != null) mKeySet.remove(oldInfo.mOriginalKey);

        mKeySet.add(pKey);

        mEntrySet = null;
    }

    @Override
    public void putSingle(String pKey, String pValueString) {
        // Replaces whatever values the header had with the single given value, keyed as in put.
        RESTHeaderName fsKey = RESTHeaderName.fromString(pKey);

        ValueInfo info = new ValueInfo();
        info.mOriginalKey = pKey;
        info.mHeader      = fsKey;
        info.mValueStringList = new ArrayList<String>(1);
        info.mValueStringList.add(pValueString);

        ValueInfo oldInfo;

        if (fsKey != null) {
            oldInfo = mHeaders.put(fsKey, info);
        }
        else {
            oldInfo = mExtraHeaders.put(pKey.toLowerCase(), info);
        }

        if (oldInfo != null) mKeySet.remove(oldInfo.mOriginalKey);

        mKeySet.add(pKey);

        mEntrySet = null;
    }

    @Override
    public void clear() {
        // Refused like putAll and remove.
        throw new IllegalStateException(); // Not allowed to modify headers while they are being processed
    }
}
