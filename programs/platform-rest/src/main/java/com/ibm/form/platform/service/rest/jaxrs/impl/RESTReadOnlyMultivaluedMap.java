/*
 * Generic read-only view over a MultivaluedMap. Mutators throw IllegalStateException, and lookups
 * forward to the map given at construction, so changes made through that original map remain
 * visible.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.rest.jaxrs.RESTMultivaluedMap;
import com.ibm.javax.ws.rs.core.MultivaluedMap;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RESTReadOnlyMultivaluedMap<T1,T2> implements MultivaluedMap<T1, T2> {	
	/**
	 * A shared empty string map: no mutator works through the view, and the inner map is reachable
	 * only through it.
	 */
	public static final MultivaluedMap<String,String> EMPTY_STR = new RESTReadOnlyMultivaluedMap<String,String>(new RESTMultivaluedMap());
	/**
	 * Assigned only in the constructor. No method here reassigns it.
	 */
	private MultivaluedMap<T1, T2> mDelegate;
	public RESTReadOnlyMultivaluedMap(MultivaluedMap<T1, T2> pRWMap) {
		mDelegate = pRWMap;
	}
	@Override
	public void add(T1 pKey, T2 pValue) {
		// Every mutating method throws this regardless of its arguments.
		throw new IllegalStateException();
	}
	@Override
	public void clear() {
		throw new IllegalStateException();
	}
	@Override
	public boolean containsKey(Object pKey) {
		return mDelegate.containsKey(pKey);
	}
	@Override
	public boolean containsValue(Object pValue) {
		return mDelegate.containsValue(pValue);
	}
	@Override
	public Set<Map.Entry<T1, List<T2>>> entrySet() {
		// The entry, key and value collections come back exactly as the wrapped map returns them,
		// with no read-only wrapper.
		return mDelegate.entrySet();
	}
	@Override
	public List<T2> get(Object pKey) {
		return mDelegate.get(pKey);
	}
	@Override
	public T2 getFirst(T1 pKey) {
		return mDelegate.getFirst(pKey);
	}
	@Override
	public boolean isEmpty() {
		return mDelegate.isEmpty();
	}
	@Override
	public Set<T1> keySet() {
		return mDelegate.keySet();
	}
	@Override
	public List<T2> put(T1 pKey, List<T2> pValue) {
		throw new IllegalStateException();
	}
	@Override
	public void putAll(Map<? extends T1, ? extends List<T2>> pMap) {
		throw new IllegalStateException();
	}
	@Override
	public void putSingle(T1 pKey, T2 pValue) {
		throw new IllegalStateException();
	}
	@Override
	public List<T2> remove(Object pKey) {
		throw new IllegalStateException();
	}
	@Override
	public int size() {
		return mDelegate.size();
	}
	@Override
	public Collection<List<T2>> values() {
		return mDelegate.values();
	}
}
