/*
 * Collects namespace prefixes, constants and mapping elements through chained calls, then wraps
 * them in a ServiceMappingImpl. getServiceMapping hands over this builder's own maps and list
 * rather than copies, and the mapping keeps them as read-only views, so anything added here later
 * also shows in a mapping already returned.
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.services.IBaseServiceMappingBuilder;
import com.ibm.form.nitro.service.services.IServiceMapping;
import com.ibm.form.nitro.service.services.IServiceMappingBuilder;
import com.ibm.form.nitro.service.services.IServiceMappingElement;
import com.ibm.form.nitro.service.services.IServiceMappingElementBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceMappingBuilderImpl implements IServiceMappingBuilder {
	Map<String, String> mNamespaceMapping = new HashMap<String, String>();
	Map<String, String> mConstants = new HashMap<String, String>();
	List<IServiceMappingElement> mServiceMappingElements = new ArrayList<IServiceMappingElement>();

	public IServiceMappingBuilder addNamespace(String pPrefix, String pURI) {
	    // The first URI registered for a prefix wins and later calls with that prefix are ignored,
	    // unlike addConstant, where a repeated key replaces the earlier value.
	    if (! mNamespaceMapping.containsKey(pPrefix))
	    	mNamespaceMapping.put(pPrefix, pURI);
		return this;
	}

	public IServiceMappingBuilder addConstant(String pKey, String pValue) {
    	mConstants.put(pKey, pValue);
		return this;
	}

	public IBaseServiceMappingBuilder addServiceMappingElement(IServiceMappingElement pMapping) {
    	mServiceMappingElements.add(pMapping);
		return this;
	}
	
	public IServiceMapping getServiceMapping() {
		return new ServiceMappingImpl(mNamespaceMapping, mConstants, mServiceMappingElements);
	}

	/**
	 * An element built by the returned builder is not added here; pass it to
	 * addServiceMappingElement.
	 */
	public IServiceMappingElementBuilder newServiceMappingElementBuilder() {
		return new ServiceMappingElementBuilderImpl();
	}
}
