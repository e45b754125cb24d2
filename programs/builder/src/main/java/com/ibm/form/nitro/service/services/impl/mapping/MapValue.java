/*
 * Keyed collection of Values, built from a plain Map through a ValueFactory, that acts as the
 * record type in mappings: Mapper fills it as a new row and reads parameters from it through
 * resolve. Entries are handed out as KeyValuePairValue objects created over the backing map, both
 * when iterating and when resolving a scheme's value as a key. set copies those pairs back in from
 * another MapValue. getObjectValue turns it into a plain HashMap, while string reads and
 * conversion to list, string, XML or JSON throw ServiceRuntimeException.
 */
package com.ibm.form.nitro.service.services.impl.mapping;

import com.ibm.form.nitro.service.services.IServiceMappingReference;
import com.ibm.form.nitro.service.services.IServiceMappingScheme;
import com.ibm.form.nitro.service.services.ServiceMappingElementType;
import com.ibm.form.nitro.service.services.ServiceRuntimeException;
import com.ibm.form.nitro.service.services.impl.nl.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MapValue implements Value {

	private ValueFactory mValueFactory = null;

	private Map<String, Value> mValue = null;

	public MapValue(ValueFactory pValueFactory) {
		mValueFactory = pValueFactory;
		mValue = new HashMap<String, Value>();
	}
	
	/**
	 * A null pValue leaves the map empty. Otherwise every entry's value is wrapped by the factory
	 * under the same key.
	 */
	@SuppressWarnings("unchecked")
	public MapValue(ValueFactory pValueFactory, Map<String, ?> pValue) {
		this(pValueFactory);
		
		if (pValue != null) {
			Iterator<?> iter = pValue.entrySet().iterator();
			while(iter.hasNext()) {
				Entry<String, ?> entry = (Entry<String, ?>)iter.next();
				Value value = mValueFactory.newValue(entry.getValue());
				mValue.put(entry.getKey(), value);
			}
		}
	}

	/**
	 * The reference is ignored; a new empty MapValue sharing this factory is returned.
	 */
	public Value create(IServiceMappingReference pReference) {
		return new MapValue(mValueFactory);
	}

	/**
	 * The reference is ignored and the whole map is returned, so a read by reference never narrows
	 * into an entry.
	 */
	public Value get(IServiceMappingReference pReference) {
		return this;
	}

	public String getStringValue() {
		throw new ServiceRuntimeException(MessageFormat.format(Messages.Value_CLFNI1763E_CannotGetStringValueFrom.toString(), "Map"));
	}

	/**
	 * Entries whose Value is null are left out. For example, {a=x, b=null} yields a map holding
	 * only key a.
	 */
	public Object getObjectValue() {
		Map<String, Object> map = new HashMap<String, Object>();

		Set<Entry<String, Value>> entries = mValue.entrySet();
		for(Entry<String, Value> entry : entries) {
			Value value = entry.getValue();
			if (value != null) {
				Object objectValue = entry.getValue().getObjectValue();
				map.put(entry.getKey(), objectValue);
			}
		}

		return map;
	}

	/**
	 * Builds a snapshot list with one KeyValuePairValue per key present at call time, each given
	 * the backing map and its key. The order follows HashMap iteration, not insertion.
	 */
	public Iterator<Value> iterator() {
		List<Value> values = new ArrayList<Value>();
		for(Entry<String,Value> entry : mValue.entrySet())
			values.add(new KeyValuePairValue(mValueFactory, mValue, entry.getKey()));
		return values.iterator();
	}

	/**
	 * The reference is ignored. Setting this map to itself keeps it as it is. Otherwise the old map
	 * is dropped before the input is checked, so a null input empties this map, and a wrong type
	 * throws after the map has already been emptied.
	 */
	public void set(IServiceMappingReference pReference, Value pValue) {
		if (pValue == this)
			return;
		// the given MapValue holds key=value pairs; copy all of them into this map
		mValue = new HashMap<String, Value>();

		if (pValue != null) {
			if (pValue instanceof MapValue) {
				Iterator<Value> iter = pValue.iterator();
				while(iter.hasNext()) {
					Value value = iter.next();
					if (value instanceof KeyValuePairValue) {
						KeyValuePairValue nv = (KeyValuePairValue) value;
						// The pair's Value object itself is stored under its key, so both maps
						// hold the same Value instances.
						mValue.put(nv.getKey(), nv.getValue());
					} else {
						throw new ServiceRuntimeException(Messages.Value_CLFNI1783E_CannotAddNonKeyValuePairToMap);
					}
				}
			} else {
				throw new ServiceRuntimeException(MessageFormat.format(Messages.Value_CLFNI1784E_CannotSetValueOfMapTo.toString(), pValue.getClass().getName()));
			}
		}
	}

	public Value resolve(IServiceMappingScheme pScheme) {
		// The scheme's value is used as the key, and a pair is returned even when the key is
		// absent. Mapper.lookup treats a pair whose getValue is null as missing and falls back to
		// its parent.
		return new KeyValuePairValue(mValueFactory, mValue, pScheme.getValue());
	}

	public ListValue convertToListValue() {
		// conversion to list not supported from map
		throw new ServiceRuntimeException(MessageFormat.format(Messages.Value_CLFNI1782E_CannotConvertAtoB.toString(), "Map", "List"));
	}
	
	public MapValue convertToMapValue() {
		// already this type
		return this;
	}
	
	public StringValue convertToStringValue() {
		throw new ServiceRuntimeException(MessageFormat.format(Messages.Value_CLFNI1782E_CannotConvertAtoB.toString(), "Map", "String"));
	}
	
	public XMLValue convertToXMLValue() {
		// conversion not supported for map-to-xml
		throw new ServiceRuntimeException(MessageFormat.format(Messages.Value_CLFNI1782E_CannotConvertAtoB.toString(), "Map", "XML"));
	}
	
	public JSONValue convertToJSONValue() {
		// conversion not supported for map-to-json
		throw new ServiceRuntimeException(MessageFormat.format(Messages.Value_CLFNI1782E_CannotConvertAtoB.toString(), "Map", "JSON"));
	}
	
	public Value convertToType(ServiceMappingElementType pType) {
		return ValueUtils.convertValueToType(this, pType);
	}
}
