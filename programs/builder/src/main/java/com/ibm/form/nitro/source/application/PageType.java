package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With field access, JAXB binds the fields directly and ignores the accessors. Each propOrder
 * entry must name a field here, and the order fixes the element order in the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pageType", propOrder = { "label", "description", "gridLayout", "events", "states", "ariaRole", })
public class PageType extends BasePageType {

	// Required only in the schema sense. The setter and a freshly created page both allow a null
	// label.
	@XmlElement(required = true)
	protected String label;
	protected String description;
	protected GridLayoutType gridLayout;
	protected FormEventsType events;
	protected FormStatesType states;
	protected String ariaRole;
	// The Boolean wrapper keeps an absent attribute as null, which is distinct from an explicit
	// false.
	@XmlAttribute(name = "allowSubmission")
	protected Boolean allowSubmission;

	/**
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets the value of the label property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLabel(String value) {
		this.label = value;
	}

	/**
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * 
	 * @return possible object is {@link GridLayoutType }
	 * 
	 */
	public GridLayoutType getGridLayout() {
		return gridLayout;
	}

	/**
	 * Sets the value of the gridLayout property.
	 * 
	 * @param value
	 *            allowed object is {@link GridLayoutType }
	 * 
	 */
	public void setGridLayout(GridLayoutType value) {
		this.gridLayout = value;
	}

	/**
	 * 
	 * @return possible object is {@link FormEventsType }
	 * 
	 */
	public FormEventsType getEvents() {
		return events;
	}

	/**
	 * Sets the value of the events property.
	 * 
	 * @param value
	 *            allowed object is {@link FormEventsType }
	 * 
	 */
	public void setEvents(FormEventsType value) {
		this.events = value;
	}

	/**
	 * 
	 * @return possible object is {@link FormStatesType }
	 * 
	 */
	public FormStatesType getStates() {
		return states;
	}

	/**
	 * Sets the value of the states property.
	 * 
	 * @param value
	 *            allowed object is {@link FormStatesType }
	 * 
	 */
	public void setStates(FormStatesType value) {
		this.states = value;
	}

	/**
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAriaRole() {
		return ariaRole;
	}

	/**
	 * Sets the value of the ariaRole property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAriaRole(String value) {
		this.ariaRole = value;
	}

	/**
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isAllowSubmission() {
		// May return null when the attribute is absent. Unboxing the result into a boolean would
		// then throw NullPointerException.
		return allowSubmission;
	}

	/**
	 * Sets the value of the allowSubmission property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setAllowSubmission(Boolean value) {
		this.allowSubmission = value;
	}

}
