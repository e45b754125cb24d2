package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * This type has branch child elements and a single name attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceStateActionType", propOrder = { "branch" })
public class ServiceStateActionType {

	// The list is created lazily, so findDefaultBranchByActionName can iterate getBranch() without
	// a null check.
	protected List<ServiceStateActionBranchType> branch;
	// ServiceModelUtils matches this name exactly, and case-sensitively, against the requested
	// action name.
	@XmlAttribute(name = "name")
	protected String name;

	/**
	 * Gets the value of the branch property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the branch property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getBranch().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ServiceStateActionBranchType }
	 * 
	 * 
	 */
	public List<ServiceStateActionBranchType> getBranch() {
		if (branch == null) {
			branch = new ArrayList<ServiceStateActionBranchType>();
		}
		return this.branch;
	}

	/**
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getName() {
		return name;
	}

	/**
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setName(String value) {
		this.name = value;
	}

}
