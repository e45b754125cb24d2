package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Each list entry is written as its own serviceMapping element, in list order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceMappingsType", propOrder = { "serviceMapping" })
public class ServiceMappingsType {

	protected List<ServiceMappingType> serviceMapping;

	/**
	 * Gets the value of the serviceMapping property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the serviceMapping property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getServiceMapping().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ServiceMappingType }
	 * 
	 * 
	 */
	public List<ServiceMappingType> getServiceMapping() {
		// The list is created lazily and stored, so a document without entries still gives an
		// empty list, never null. Items added to the returned list are kept.
		if (serviceMapping == null) {
			serviceMapping = new ArrayList<ServiceMappingType>();
		}
		return this.serviceMapping;
	}

}
