package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.common.util.EnvUtils;
import com.ibm.form.platform.service.rest.jaxrs.RESTHeadersMultivaluedMap;
import com.ibm.javax.ws.rs.core.MultivaluedMap;
import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Holds information about a cached REST response.
 */
public class RESTCacheResponse implements Serializable {
	private static final long serialVersionUID = 7347819881070242883L;

	private int _status;

	/**
	 * Values may be non-String objects, so writeObject stores them separately after converting
	 * them to Strings.
	 */
	private transient MultivaluedMap<String, Object> _headers;

	private byte[] _data;

	private long _correctedInitialAge; // in ms

	private long _responseTime; // in ms since epoch

	private long _freshnessLifetime; // in ms

	private boolean _overrideCacheControl = false;

	/**
	 * Read once when the class loads. In debug, isFresh and isFresherThan always return false, so
	 * every entry is treated as stale.
	 */
	private static boolean sIsRunningInDev = EnvUtils.isRunningAsDebug();

	public RESTCacheResponse() {
		// With a freshness lifetime of 0, isFresh returns false for an object built here.
		_status = 200;
		_headers = null;
		_data = null;
		_correctedInitialAge = 0;
		_responseTime = 0;
		_freshnessLifetime = 0;
	}

	public RESTCacheResponse(int status, MultivaluedMap<String, Object> headers, byte[] data, long correctedInitialAge, long responseTime,
			long freshnessLifetime, boolean pOverrideCacheControl) {
		_status = status;
		_headers = headers;
		_data = data;
		_correctedInitialAge = correctedInitialAge;
		_responseTime = responseTime;
		_freshnessLifetime = freshnessLifetime;
		_overrideCacheControl = pOverrideCacheControl;
	}

	/**
	 * After the default fields, headers are written as a RESTHeadersMultivaluedMap of Strings.
	 * Each non-String value is converted by the HeaderDelegate registered for its class. A null
	 * _headers throws NullPointerException.
	 */
	private void writeObject(ObjectOutputStream s) throws IOException {	
		// this implementation will fail if a header delegate is not registered. 
		s.defaultWriteObject();
		
		RuntimeDelegate delegate = RuntimeDelegate.getInstance();	
		MultivaluedMap<String, String> _stringHeaders = new RESTHeadersMultivaluedMap();

		for (Map.Entry<String, List<Object>> pair : _headers.entrySet()) {
			List<Object> valueList = pair.getValue();
			boolean isConverting = false;
			List<String> convertedList = null;
			for (ListIterator<Object> vIterator = valueList.listIterator(); vIterator.hasNext();) {
				Object v = vIterator.next();
				if (!(v instanceof String)) {
					if (!isConverting) {
						convertedList = new ArrayList<String>();
						// switch from passthrough to convert
						if (vIterator.hasPrevious()) {
							for (int counter = 0; counter < vIterator.previousIndex(); counter++) {
								Object oldValue = valueList.get(counter);
								 RuntimeDelegate.HeaderDelegate headerDelegate = delegate.createHeaderDelegate(oldValue.getClass());
								 String newValue = headerDelegate.toString(oldValue);
								 convertedList.add(newValue);
							}
						}
						isConverting = true;
					}				
					@SuppressWarnings("rawtypes")
					RuntimeDelegate.HeaderDelegate headerDelegate = delegate.createHeaderDelegate(v.getClass());
					String newValue = headerDelegate.toString(v);
					convertedList.add(newValue);
				} else if (isConverting) {
					convertedList.add((String) v);
				}
			}		
			
				// A list that held only Strings is written unchanged.
				if(convertedList == null){
					List valueListObj = valueList; // this is to prevent javac from being confused between List<String> and List<Object>
					_stringHeaders.put(pair.getKey(), valueListObj);
				}else{
					_stringHeaders.put(pair.getKey(), convertedList);
				}
		}
				
		s.writeObject(_stringHeaders);
	}

	/**
	 * After reading, header values are Strings, whatever their types were before writing.
	 */
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		s.defaultReadObject();	
		_headers = (MultivaluedMap<String, Object>) s.readObject();
	}

	public int getStatus() {
		return _status;
	}

	public MultivaluedMap<String, Object> getHeaders() {
		return _headers;
	}

	/**
	 * Use this method to determine the age of this object, but do NOT do comparisons or alter cached data.
	 * 
	 * @return true if this object is fresh.
	 */
	public boolean isFresh() {
		if (sIsRunningInDev) {
			return false;
		}
		// Age is the corrected initial age plus the time since the response, all in milliseconds.
		// Example: lifetime 60000, initial age 5000, response 30000 ms ago gives age 35000, so the
		// response is fresh.
		return (_freshnessLifetime > (_correctedInitialAge + (new Date().getTime() - _responseTime)));
	}

	/**
	 * Use this method to determine if this object is "fresher" than a given maxAge, but do NOT do comparisons or alter
	 * cached data.
	 * 
	 * @param pMaxAge
	 * @return true if this object is fresher (younger) than the pMaxAge
	 */
	public boolean isFresherThan(int pMaxAge) {
		if (sIsRunningInDev) {
			return false;
		}
		// pMaxAge is compared with the age in milliseconds, unlike getAge, which returns seconds.
		return (pMaxAge > (_correctedInitialAge + (new Date().getTime() - _responseTime)));
	}
	
	public boolean isOverrideCacheControl(){
		return _overrideCacheControl;
	}

	public byte[] getData() {
		return _data;
	}

	/**
	 * @return current age of the cached response in seconds.
	 */
	public long getAge() {
		// Integer division truncates, so 59999 ms gives 59.
		return (_correctedInitialAge + (new Date().getTime() - _responseTime)) / 1000;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Status=" + _status); //$NON-NLS-1$
		buffer.append("\nHeaders={"); //$NON-NLS-1$
		if (_headers == null) {
			buffer.append("}"); //$NON-NLS-1$
		} else {
			Iterator<Map.Entry<String, List<Object>>> iterator = _headers.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, List<Object>> entry = iterator.next();
				buffer.append(entry.getKey());
				buffer.append("="); //$NON-NLS-1$
				buffer.append(entry.getValue());
				if (iterator.hasNext()) {
					buffer.append(", "); //$NON-NLS-1$
				}
			}
			buffer.append("}"); //$NON-NLS-1$
		}
		buffer.append("\ncorrectedInitialAge=" + _correctedInitialAge); //$NON-NLS-1$
		buffer.append("\nfreshnessLifetime=" + _freshnessLifetime); //$NON-NLS-1$
		buffer.append("\noverrideCacheControl=" + _overrideCacheControl); //$NON-NLS-1$		
		return buffer.toString();
	}
}
