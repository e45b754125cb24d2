/*
 * JAXB binding for the outboundType XML element, holding its mapping child elements as a list
 * bound through the field.
 */
package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "outboundType", propOrder = { "mapping", })
public class OutboundType {

	protected List<MappingType> mapping;

	/**
	 * 
	 * @return a collection of MappingType instances
	 */
	public List<MappingType> getMapping() {
		// The list is created on first access, so this getter never returns null and callers add
		// to the returned live list directly.
		if (this.mapping == null) {
			this.mapping = new ArrayList<MappingType>();
		}
		return this.mapping;
	}

}
