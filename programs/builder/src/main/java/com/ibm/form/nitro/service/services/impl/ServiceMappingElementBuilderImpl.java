/*
 * Gathers the source and target scheme, reference and type of one mapping element, plus its nested
 * child elements, and builds a ServiceMappingElementImpl from them. Setters may be called in any
 * order, and any left uncalled stay null. Schemes and references are made from strings by
 * newScheme and newReference. A tree of elements is built by taking a fresh builder from
 * newServiceMappingElementBuilder, building the child and adding it here with
 * addServiceMappingElement.
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.services.IBaseServiceMappingBuilder;
import com.ibm.form.nitro.service.services.IServiceMappingElement;
import com.ibm.form.nitro.service.services.IServiceMappingElementBuilder;
import com.ibm.form.nitro.service.services.IServiceMappingReference;
import com.ibm.form.nitro.service.services.IServiceMappingScheme;
import com.ibm.form.nitro.service.services.ServiceMappingElementType;
import com.ibm.form.nitro.service.services.impl.mapping.ServiceMappingElementImpl;
import com.ibm.form.nitro.service.services.impl.mapping.ServiceMappingReferenceImpl;
import com.ibm.form.nitro.service.services.impl.mapping.ServiceMappingSchemeImpl;

import java.util.ArrayList;
import java.util.List;

public class ServiceMappingElementBuilderImpl implements IServiceMappingElementBuilder {
	IServiceMappingScheme mSource = null;
	IServiceMappingReference mSourceRef = null;
	ServiceMappingElementType mSourceType = null;
	IServiceMappingScheme mTarget = null;
	IServiceMappingReference mTargetRef = null;
	ServiceMappingElementType mTargetType = null;
	/**
	 * Child elements in the order added; this same list object goes to every element built from
	 * this builder, so such elements share it.
	 */
	List<IServiceMappingElement> mMappings = new ArrayList<IServiceMappingElement>();

	public IBaseServiceMappingBuilder addServiceMappingElement(IServiceMappingElement pMapping) {
		mMappings.add(pMapping);
		return this;
	}

	public IServiceMappingElementBuilder setSource(IServiceMappingScheme pScheme) {
		mSource = pScheme;
		return this;
	}

	public IServiceMappingElementBuilder setSourceRef(IServiceMappingReference pReference) {
		mSourceRef = pReference;
		return this;
	}

	public IServiceMappingElementBuilder setSourceType(ServiceMappingElementType pSourceType) {
		mSourceType = pSourceType;
		return this;
	}

	public IServiceMappingElementBuilder setTarget(IServiceMappingScheme pScheme) {
		mTarget = pScheme;
		return this;
	}

	public IServiceMappingElementBuilder setTargetRef(IServiceMappingReference pReference) {
		mTargetRef = pReference;
		return this;
	}

	public IServiceMappingElementBuilder setTargetType(ServiceMappingElementType pTargetType) {
		mTargetType = pTargetType;
		return this;
	}

	public IServiceMappingElement getServiceMappingElement() {
		// Can be called more than once; each call makes a new element from the current field
		// values and the shared child list, with null as the first argument.
		return new ServiceMappingElementImpl(null, mSource, mSourceRef, mSourceType, mTarget, mTargetRef, mTargetType, mMappings);
	}

	/**
	 * The new builder is independent; its element only nests under this one once it is passed to
	 * addServiceMappingElement here.
	 */
	public IServiceMappingElementBuilder newServiceMappingElementBuilder() {
		return new ServiceMappingElementBuilderImpl();
	}

	public IServiceMappingReference newReference(String pReference) {
		return new ServiceMappingReferenceImpl(pReference);
	}

	public IServiceMappingScheme newScheme(String pScheme) {
		return new ServiceMappingSchemeImpl(pScheme);
	}

}
