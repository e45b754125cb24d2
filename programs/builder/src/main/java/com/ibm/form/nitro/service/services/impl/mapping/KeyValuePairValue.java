/*
 * Acts as a live view of one entry in a map of Values. Each conversion and query looks up the key
 * at call time and forwards to the value found there, so later changes to the map show through. A
 * missing entry gives null from most methods, an empty string value from convertToStringValue, and
 * a new MapValue from create. set writes into the shared map under the key and unwraps another
 * pair to its current value; get returns null for any reference.
 */
package com.ibm.form.nitro.service.services.impl.mapping;

import com.ibm.form.nitro.service.services.IServiceMappingReference;
import com.ibm.form.nitro.service.services.IServiceMappingScheme;
import com.ibm.form.nitro.service.services.ServiceMappingElementType;

import java.util.Iterator;
import java.util.Map;

public class KeyValuePairValue implements Value
{
	private ValueFactory mValueFactory = null;
	/**
	 * Held by reference, so the caller sees every put that set makes.
	 */
	private Map<String, Value> mMap = null;
	private String mKey = null;
	
	public KeyValuePairValue(ValueFactory pValueFactory, Map<String, Value> pMap, String pKey)
	{
		mValueFactory = pValueFactory;
		mMap = pMap;
		mKey = pKey;
	}

	/*
	 * @see com.ibm.form.nitro.service.services.impl.mapping.Value#convertToListValue()
	 */
	@Override
	public ListValue convertToListValue()
	{
		Value value = mMap.get(mKey);
		return (value == null) ? null : value.convertToListValue();
	}

	/*
	 * @see com.ibm.form.nitro.service.services.impl.mapping.Value#convertToMapValue()
	 */
	@Override
	public MapValue convertToMapValue()
	{
		Value value = mMap.get(mKey);
		return (value == null) ? null : value.convertToMapValue();
	}

	/*
	 * @see com.ibm.form.nitro.service.services.impl.mapping.Value#convertToStringValue()
	 */
	@Override
	public StringValue convertToStringValue()
	{
		Value value = mMap.get(mKey);
		// A missing entry reads as an empty string here, while getStringValue returns null for the
		// same case.
		return (value == null) ? (StringValue)mValueFactory.newValue("", ServiceMappingElementType.STRING) : value.convertToStringValue();
	}

	/*
	 * @see com.ibm.form.nitro.service.services.impl.mapping.Value#convertToType(com.ibm.form.nitro.service.services.ServiceMappingElementType)
	 */
	@Override
	public Value convertToType(ServiceMappingElementType pType)
	{
		return ValueUtils.convertValueToType(this, pType);
	}

	/*
	 * @see com.ibm.form.nitro.service.services.impl.mapping.Value#convertToXMLValue()
	 */
	@Override
	public XMLValue convertToXMLValue()
	{
		Value value = mMap.get(mKey);
		return (value == null) ? null : value.convertToXMLValue();
	}

	/*
	 * @see com.ibm.form.nitro.service.services.impl.mapping.Value#convertToJSONValue()
	 */
	@Override
	public JSONValue convertToJSONValue()
	{
		Value value = mMap.get(mKey);
		return (value == null) ? null : value.convertToJSONValue();
	}

	/*
	 * @see com.ibm.form.nitro.service.services.impl.mapping.Value#create(com.ibm.form.nitro.service.services.IServiceMappingReference)
	 */
	@Override
	public Value create(IServiceMappingReference pReference)
	{
		Value value = mMap.get(mKey);
		// With no entry yet, an empty MapValue is returned as a container; this call does not put
		// it into the map.
		return (value == null) ? new MapValue(mValueFactory) : value.create(pReference);
	}

	/*
	 * @see com.ibm.form.nitro.service.services.impl.mapping.Value#get(com.ibm.form.nitro.service.services.IServiceMappingReference)
	 */
	@Override
	public Value get(IServiceMappingReference pReference)
	{
		return null;
	}

	/*
	 * @see com.ibm.form.nitro.service.services.impl.mapping.Value#getObjectValue()
	 */
	@Override
	public Object getObjectValue()
	{
		Value value = mMap.get(mKey);
		return (value == null) ? null : value.getObjectValue();
	}
	
	/*
	 * @see com.ibm.form.nitro.service.services.impl.mapping.Value#getStringValue()
	 */
	@Override
	public String getStringValue()
	{
		Value value = mMap.get(mKey);
		return (value == null) ? null : value.getStringValue();
	}

	/*
	 * @see com.ibm.form.nitro.service.services.impl.mapping.Value#iterator()
	 */
	@Override
	public Iterator<Value> iterator()
	{
		Value value = mMap.get(mKey);
		// A missing entry gives a null iterator rather than an empty one, so callers must check
		// for null before looping.
		return (value == null) ? null : value.iterator();
	}

	/*
	 * @see com.ibm.form.nitro.service.services.impl.mapping.Value#resolve(com.ibm.form.nitro.service.services.IServiceMappingScheme)
	 */
	@Override
	public Value resolve(IServiceMappingScheme pScheme)
	{
		Value value = mMap.get(mKey);
		return (value == null) ? null : value.resolve(pScheme);
	}

	/*
	 * @see com.ibm.form.nitro.service.services.impl.mapping.Value#set(com.ibm.form.nitro.service.services.IServiceMappingReference, com.ibm.form.nitro.service.services.impl.mapping.Value)
	 */
	@Override
	public void set(IServiceMappingReference pReference, Value pValue)
	{
		// pReference is ignored and the whole entry is replaced. Storing the inner value of
		// another pair keeps the map from holding a pair that points at a pair.
		if (pValue instanceof KeyValuePairValue)
			mMap.put(mKey, ((KeyValuePairValue)pValue).getValue());
		else
			mMap.put(mKey, pValue);
	}
	
	public String getKey()
	{
		return mKey;
	}
	
	public Value getValue()
	{
		// Reads the map at call time, so the result reflects the latest set on this key.
		return mMap.get(mKey);
	}
}
