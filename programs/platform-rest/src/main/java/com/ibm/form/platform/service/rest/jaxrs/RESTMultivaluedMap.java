package com.ibm.form.platform.service.rest.jaxrs;

import com.ibm.javax.ws.rs.core.MultivaluedMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.map.ListOrderedMap;

/**
 * Keys keep insertion order through ListOrderedMap. Each call locks this instance, but the lists
 * and views returned by get, keySet, values and entrySet are live, so iterating or changing them
 * needs the caller to hold the same lock.
 */
@SuppressWarnings("serial")
public class RESTMultivaluedMap<T1,T2> implements MultivaluedMap<T1,T2> {

    public static final MultivaluedMap<String,String> EMPTY = new RESTMultivaluedMap<String,String>();

    private Map<T1,List<T2>> _map = new ListOrderedMap();

    /**
     * Add new value to multi-valued map.
     *
     * When you add a key+combination that already exists in this map, its value will be added to the existing list of values mapped for that key, keeping any existing values.
     * As with a regular map, calling put() will entirely delete any previously associated value.
     *
     * Lists of values are maintained on a "first in, first out" basis.
     *
     * @param   pKey Key to use
     * @param   pValue Value to add to list. If null, nothing is added to the list
     */
    public void add(T1 pKey,
                    T2 pValue) {
        synchronized( this ) {
            List<T2> collection = _map.get( pKey );

            // A null value still creates an empty list, so containsKey turns true with no values.
            if ( collection == null ) { collection = new ArrayList<T2>(); _map.put( pKey, collection ); }

            if ( pValue != null ) collection.add( pValue );
        }
    }

    @Override
    public T2 getFirst(T1 pKey) {
        synchronized( this ) {
            List<T2> collection = _map.get( pKey);

            if ( collection == null || collection.isEmpty() ) return null;

            // Returns null when the key maps to an empty list, as after add
            // with a null value.
            return collection.get( 0 );
        }
    }

    @Override
    public void putSingle(T1 pKey, T2 pValue) {
        synchronized( this ) {
            // Replaces every earlier value; a null value leaves the key mapped to an empty list.
            List<T2> collection = new ArrayList<T2>();
            _map.put( pKey, collection );

            if ( pValue != null ) collection.add( pValue );
        }
    }

    @Override
    public void clear() {
        synchronized( this ) {
            _map.clear();
        }
    }

    @Override
    public boolean containsKey(Object pKey) {
        synchronized( this ) {
            return _map.containsKey( pKey );
        }
    }

    @Override
    public boolean containsValue(Object pValue) {
        synchronized ( this ) {
            for (List<T2> list : _map.values() ) {
                if ( list.contains( pValue )) return true;
            }

            return false;
        }
    }

    @Override
    public Set<java.util.Map.Entry<T1, List<T2>>> entrySet() {
        synchronized( this ) {
            return _map.entrySet();
        }
    }

    @Override
    public List<T2> get(Object pKey) {
        synchronized( this ) {
            return _map.get( pKey);
        }
    }

    @Override
    public boolean isEmpty() {
        synchronized( this ) {
            return _map.isEmpty();
        }
    }

    @Override
    public Set<T1> keySet() {
        synchronized( this ) {
            return _map.keySet();
        }
    }

    @Override
    public List<T2> put(T1 pKey, List<T2> pValue) {
        synchronized( this ) {
            return _map.put( pKey, pValue );
        }
    }

    @Override
    public void putAll(Map<? extends T1, ? extends List<T2>> pMap) {
        synchronized( this ) {
            // The given lists are stored as they are, so later changes through the caller's lists
            // show here.
            _map.putAll( pMap);
        }
    }

    @Override
    public List<T2> remove(Object pKey) {
        synchronized( this ) {
            return _map.remove( pKey);
        }
    }

    @Override
    public int size() {
        synchronized( this ) {
            return _map.size();
        }
    }

    @Override
    public Collection<List<T2>> values() {
        synchronized( this ) {
            return _map.values();
        }
    }

    /**
     * This is a non-standard method. It will add a value to the first position in the list of values.
     *
     * @param   pKey Key to use
     * @param   pValue Value to add to list. If null, nothing is added to the list
     */
    public void addFirst( T1 pKey, T2 pValue ) {
        synchronized( this ) {
            List<T2> collection = _map.get( pKey );

            if ( collection == null ) { collection = new ArrayList<T2>(); _map.put( pKey, collection ); }

            // Index 0 makes this the value getFirst returns.
            if ( pValue != null ) collection.add( 0, pValue );
        }
    }
}
