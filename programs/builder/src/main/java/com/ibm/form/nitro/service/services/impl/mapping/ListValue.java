/*
 * Holds an ordered list of Values, each built through a ValueFactory, and serves as the repeated
 * result of a mapping. Reading it back gives a plain List of each element's object value. It
 * accepts a write only from another ListValue, whose elements are rebuilt as MapValues. Lookup by
 * reference, string reads, scheme resolution and conversion to map, string, XML or JSON all throw
 * ServiceRuntimeException; conversion to list returns the list itself.
 */
package com.ibm.form.nitro.service.services.impl.mapping;

import com.ibm.form.nitro.service.services.IServiceMappingReference;
import com.ibm.form.nitro.service.services.IServiceMappingScheme;
import com.ibm.form.nitro.service.services.ServiceMappingElementType;
import com.ibm.form.nitro.service.services.ServiceRuntimeException;
import com.ibm.form.nitro.service.services.impl.nl.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ListValue implements Value {

	private ValueFactory mValueFactory = null;

	private List<Value> mValues = null;
	
	public ListValue(ValueFactory pValueFactory) {
		mValueFactory = pValueFactory;
		mValues = new ArrayList<Value>();
	}
	
	/**
	 * Each raw object is wrapped by the factory in the order given. A null pValues fails in the
	 * for-each with a NullPointerException.
	 */
	public ListValue(ValueFactory pValueFactory, List<Object> pValues) {
		this(pValueFactory);
		for(Object o : pValues) {
			mValues.add(mValueFactory.newValue(o));
		}
	}

	public void add(Value pValue) {
		mValues.add(pValue);
	}


	/**
	 * The reference is ignored and a new empty MapValue is returned. Mapper uses it as a fresh row
	 * to fill through child mappings.
	 */
	public Value create(IServiceMappingReference pReference) {
		return new MapValue(mValueFactory);
	}

	public Value get(IServiceMappingReference pReference) {
		throw new ServiceRuntimeException(MessageFormat.format(Messages.Value_CLFNI1762E_CannotGetFrom.toString(), "List", pReference));
	}

	public String getStringValue() {
		throw new ServiceRuntimeException(MessageFormat.format(Messages.Value_CLFNI1763E_CannotGetStringValueFrom.toString(), "List"));
	}
	
	/**
	 * Builds a new List on every call and converts each element through its own getObjectValue. A
	 * list of MapValues therefore comes back as a List of Maps.
	 */
	public Object getObjectValue() {
		List<Object> values = new ArrayList<Object>();
		for(Value value : mValues) {
			values.add(value.getObjectValue());
		}
		return values;
	}

	public Iterator<Value> iterator() {
		return mValues.iterator();
	}

	/**
	 * The source's elements are read into a new list before mValues is cleared, so passing this
	 * list itself rebuilds it rather than emptying it. Each element's object value must be a Map,
	 * as MapValue elements give; a list of plain strings fails the cast inside the loop.
	 */
	@SuppressWarnings("unchecked")
	public void set(IServiceMappingReference pReference, Value pValue) {
		if (pValue instanceof ListValue) {
			List<Map<String, Object>> values = (List<Map<String, Object>>) pValue.getObjectValue();
			mValues.clear();
			for(Map<String, Object> value : values)
				mValues.add(new MapValue(mValueFactory, value));
		} else {
			throw new ServiceRuntimeException(MessageFormat.format(Messages.Value_CLFNI1764E_CannotSetTo.toString(), "List", pReference));
		}
	}

	public int size() {
		return mValues.size();
	}
	
	/**
	 * Returns null for an empty list instead of throwing.
	 */
	public Value first() {
		if (mValues.size() > 0)
			return mValues.get(0);
		return null;
	}

	public Value resolve(IServiceMappingScheme pScheme) {
		throw new ServiceRuntimeException(MessageFormat.format(Messages.Value_CLFNI1765E_CannotResolveAgainst.toString(), "List", pScheme));
	}

	public ListValue convertToListValue() {
		// already this type
		return this;
	}
	
	public MapValue convertToMapValue() {
		// conversion not supported for list-to-map
		throw new ServiceRuntimeException(MessageFormat.format(Messages.Value_CLFNI1782E_CannotConvertAtoB.toString(), "List", "Map"));
	}
	
	public StringValue convertToStringValue() {
		// conversion not supported for list-to-string
		throw new ServiceRuntimeException(MessageFormat.format(Messages.Value_CLFNI1782E_CannotConvertAtoB.toString(), "List", "String"));
	}
	
	public XMLValue convertToXMLValue() {
		// conversion not supported for list-to-xml
		throw new ServiceRuntimeException(MessageFormat.format(Messages.Value_CLFNI1782E_CannotConvertAtoB.toString(), "List", "XML"));
	}
	
	public JSONValue convertToJSONValue() {
		// conversion not supported for list-to-json
		throw new ServiceRuntimeException(MessageFormat.format(Messages.Value_CLFNI1782E_CannotConvertAtoB.toString(), "List", "JSON"));
	}
	
	/**
	 * Conversion is left to ValueUtils with this list as the input.
	 */
	public Value convertToType(ServiceMappingElementType pType) {
		return ValueUtils.convertValueToType(this, pType);
	}
}
