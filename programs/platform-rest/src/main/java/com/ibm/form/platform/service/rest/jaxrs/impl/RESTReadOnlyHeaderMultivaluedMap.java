/*
 * Wraps a header map as a read-only view. Each mutating method throws IllegalStateException, and
 * each read, including the typed getAs and getFirstAs lookups, is passed straight to the wrapped
 * map. The view keeps a reference to that map rather than a copy, so later changes made through
 * the original are visible here.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.rest.jaxrs.RESTHeaderMultivaluedMap;
import com.ibm.form.platform.service.rest.jaxrs.RESTHeaderName;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public class RESTReadOnlyHeaderMultivaluedMap implements RESTHeaderMultivaluedMap {
	/**
	 * This is the same map the caller passed in, and it is never copied.
	 */
	private final RESTHeaderMultivaluedMap mDelegate;
	public RESTReadOnlyHeaderMultivaluedMap(RESTHeaderMultivaluedMap pHeaders) {
		mDelegate = pHeaders;
	}
	@Override
	public void add(String key, String value) {
		// Every mutator fails the same way, whatever the arguments, before the wrapped map is
		// touched.
		throw new IllegalStateException();
	}
	@Override
	public void clear() {
		throw new IllegalStateException();
	}
	@Override
	public boolean containsKey(Object key) {
		return mDelegate.containsKey(key);
	}
	@Override
	public boolean containsValue(Object value) {
		return mDelegate.containsValue(value);
	}
	@Override
	public Set<Map.Entry<String, List<String>>> entrySet() {
		// The wrapped map's collections are returned without wrapping, so whether they accept
		// changes depends on the wrapped map.
		return mDelegate.entrySet();
	}
	@Override
	public List<String> get(Object key) {
		return mDelegate.get(key);
	}
	@Override
	public String getFirst(String key) {
		return mDelegate.getFirst(key);
	}
	@Override
	public boolean isEmpty() {
		return mDelegate.isEmpty();
	}
	@Override
	public Set<String> keySet() {
		return mDelegate.keySet();
	}
	@Override
	public List<String> put(String key, List<String> value) {
		throw new IllegalStateException();
	}
	@Override
	public void putAll(Map<? extends String, ? extends List<String>> map) {
		throw new IllegalStateException();
	}
	@Override
	public void putSingle(String key, String value) {
		throw new IllegalStateException();
	}
	@Override
	public List<String> remove(Object key) {
		throw new IllegalStateException();
	}
	@Override
	public int size() {
		return mDelegate.size();
	}
	@Override
	public Collection<List<String>> values() {
		return mDelegate.values();
	}
	/**
	 * Both the key and the flag are forwarded unchanged. What pAddDefault does is decided entirely
	 * by the wrapped map.
	 */
	@Override
	public <T> SortedSet<T> getAs(String pKey, boolean pAddDefault) {
		return mDelegate.getAs(pKey, pAddDefault);
	}
	@Override
	public <T> SortedSet<T> getAs(RESTHeaderName pKey, boolean pAddDefault) {
		return mDelegate.getAs(pKey, pAddDefault);
	}
	@Override
	public List<String> get(RESTHeaderName pKey) {
		return mDelegate.get(pKey);
	}
	@Override
	public <T> T getFirstAs(RESTHeaderName pKey, boolean pAddDefault) {
		return mDelegate.getFirstAs(pKey, pAddDefault);
	}
	@Override
	public <T> T getFirstAs(String pKey, boolean pAddDefault) {
		return mDelegate.getFirstAs(pKey, pAddDefault);
	}
	@Override
	public String getFirst(RESTHeaderName pKey) {
		return mDelegate.getFirst(pKey);
		
	}
}
