/*
 * Holds namespace prefixes, constants and an ordered list of mapping elements, and runs those
 * elements against input parameters. execute wraps the parameters and an empty result in MapValue
 * objects that share one ValueFactory built from the namespace mapping. Each element then visits a
 * Mapper that has the parameters, the result and the constants, and whatever the elements wrote
 * into the result is returned as a map.
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.services.IServiceMapping;
import com.ibm.form.nitro.service.services.IServiceMappingElement;
import com.ibm.form.nitro.service.services.impl.mapping.MapValue;
import com.ibm.form.nitro.service.services.impl.mapping.Mapper;
import com.ibm.form.nitro.service.services.impl.mapping.ServiceMappingElementImpl;
import com.ibm.form.nitro.service.services.impl.mapping.ValueFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class ServiceMappingImpl implements IServiceMapping {

	/**
	 * These initial collections are replaced in the constructor.
	 */
	Map<String, String> mNamespaceMapping = new HashMap<String, String>();
	Map<String, String> mConstants = new HashMap<String, String>();
	List<IServiceMappingElement> mServiceMappingElements = new ArrayList<IServiceMappingElement>();

	/**
	 * The arguments are wrapped as read-only views, not copied, so changes the caller makes to
	 * them afterwards show here; none may be null, because the wrappers reject null.
	 */
	public ServiceMappingImpl(Map<String, String> pNamespaceMapping, Map<String, String> pConstants, List<IServiceMappingElement> pServiceMappingElements) {
		mNamespaceMapping = Collections.unmodifiableMap(pNamespaceMapping);
		mConstants = Collections.unmodifiableMap(pConstants);
	    mServiceMappingElements = Collections.unmodifiableList(pServiceMappingElements);
	}

	public String getNamespaceURI(String pPrefix) {
		return mNamespaceMapping.get(pPrefix);
	}

	public Set<String> getNamespacePrefixes() {
		return mNamespaceMapping.keySet();
	}

	public Map<String, String> getNamespaceMapping() {
		return mNamespaceMapping;
	}

	public String getConstant(String pKey) {
		return mConstants.get(pKey);
	}

	public Set<String> getConstantNames() {
		return mConstants.keySet();
	}

	public List<IServiceMappingElement> getServiceMappingElements() {
		return mServiceMappingElements;
	}

	public boolean equals(Object pOther) {
		if (this == pOther) {
			return true;
		}
		if (pOther == null) {
			return false;
		}
		if (pOther.getClass() != this.getClass()) {
			return false;
		}
		// All three collections take part here and in hashCode, so mappings that are equal also
		// get equal hash codes.
		EqualsBuilder builder = new EqualsBuilder();
		ServiceMappingImpl rhs = (ServiceMappingImpl)pOther;
		builder.append(mConstants, rhs.mConstants);
		builder.append(mServiceMappingElements, rhs.mServiceMappingElements);
		builder.append(mNamespaceMapping, rhs.mNamespaceMapping);
		return builder.isEquals();
	}

	public int hashCode() {
		HashCodeBuilder builder = new HashCodeBuilder(41, 89);
		builder.append(mConstants);
		builder.append(mServiceMappingElements);
		builder.append(mNamespaceMapping);
		return builder.toHashCode();
	}

	public Map<String, Object> execute(Map<String, Object> pParameters) {
		// A new factory, result and mapper are made for each call, so no state carries over from
		// one execute to the next.
		ValueFactory valueFactory = new ValueFactory(getNamespaceMapping());

		MapValue resultsValue = new MapValue(valueFactory);
		MapValue parametersValue = new MapValue(valueFactory, pParameters);

		Mapper mapper = new Mapper(null, resultsValue, parametersValue, mConstants, valueFactory); 

		// Elements run in list order against the same Mapper and result.
		for (IServiceMappingElement element : mServiceMappingElements) {
			if (element instanceof ServiceMappingElementImpl) {
				((ServiceMappingElementImpl)element).accept(mapper);
			}
			else {
				// Only ServiceMappingElementImpl can accept a Mapper, so any other element type
				// stops the run.
				throw new IllegalStateException();
			}
		}

		// Unchecked cast of the object value accumulated in resultsValue by the elements.
		Map<String, Object> results = (Map<String, Object>)resultsValue.getObjectValue();

		return results;
	}
}
