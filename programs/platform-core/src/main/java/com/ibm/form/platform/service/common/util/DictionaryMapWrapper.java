package com.ibm.form.platform.service.common.util;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Map;

import org.apache.commons.collections.iterators.IteratorEnumeration;

/**
 * Provides a Dictionary interface around a Map.
 */
public class DictionaryMapWrapper extends Dictionary
{
	/** Property attributes. */
	private Map _properties;

	/**
	 * Creates a new Dictionary with the given Map.<br>
	 * 
	 * @param aProperties
	 *            A Map of properties.
	 */
	public DictionaryMapWrapper(Map aProperties)
	{
		// The map is wrapped, not copied, and every write goes straight through to it. Null keys
		// and values are accepted whenever the map accepts them, unlike Hashtable.
		_properties = aProperties;
	}

	/* (non-Javadoc)
	 * @see java.util.Dictionary#elements()
	 */
	public Enumeration elements()
	{
		// Enumerations walk the live map. Changing it mid-enumeration behaves as the map's own
		// iterator does.
		return new IteratorEnumeration(_properties.values().iterator());
	}

	/* (non-Javadoc)
	 * @see java.util.Dictionary#get(java.lang.Object)
	 */
	public Object get(Object key)
	{
		return _properties.get(key);
	}

	/* (non-Javadoc)
	 * @see java.util.Dictionary#isEmpty()
	 */
	public boolean isEmpty()
	{
		return _properties.isEmpty();
	}

	/* (non-Javadoc)
	 * @see java.util.Dictionary#keys()
	 */
	public Enumeration keys()
	{
		return new IteratorEnumeration(_properties.keySet().iterator());
	}

	/* (non-Javadoc)
	 * @see java.util.Dictionary#put(java.lang.Object, java.lang.Object)
	 */
	public Object put(Object key, Object value)
	{
		return _properties.put(key, value);
	}

	/* (non-Javadoc)
	 * @see java.util.Dictionary#remove(java.lang.Object)
	 */
	public Object remove(Object key)
	{
		return _properties.remove(key);
	}

	/* (non-Javadoc)
	 * @see java.util.Dictionary#size()
	 */
	public int size()
	{
		return _properties.size();
	}
}
