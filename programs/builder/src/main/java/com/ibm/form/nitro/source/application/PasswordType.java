package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists only the child elements. The length and placeHolder attributes are left out
 * because attributes have no element order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "passwordType", propOrder = { "label", "description", "hint", "useConfirmPasswordProperty",
		"confirmationTitle", "events", "states", "labelledBy",

})
public class PasswordType extends BaseUIType {

	// Required in the schema, but nothing here rejects null.
	@XmlElement(required = true)
	protected String label;
	protected String description;
	protected String hint;
	// A primitive cannot be null, so an absent element reads as false and the value is always
	// written when marshalling.
	protected boolean useConfirmPasswordProperty;
	protected String confirmationTitle;
	protected FormEventsType events;
	protected FormStatesType states;
	protected String labelledBy;
	// Kept as a String. No numeric parsing or range check happens in this class.
	@XmlAttribute(name = "length")
	protected String length;
	@XmlAttribute(name = "placeHolder")
	protected String placeHolder;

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
	 * @return possible object is {@link String }
	 * 
	 */
	public String getHint() {
		return hint;
	}

	/**
	 * Sets the value of the hint property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setHint(String value) {
		this.hint = value;
	}

	/**
	 * Gets the value of the useConfirmPasswordProperty property.
	 * 
	 */
	public boolean isUseConfirmPasswordProperty() {
		// Returns false both when the element was absent and when it was explicitly false.
		return useConfirmPasswordProperty;
	}

	/**
	 * Sets the value of the useConfirmPasswordProperty property.
	 * 
	 */
	public void setUseConfirmPasswordProperty(boolean value) {
		this.useConfirmPasswordProperty = value;
	}

	/**
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getConfirmationTitle() {
		return confirmationTitle;
	}

	/**
	 * Sets the value of the confirmationTitle property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setConfirmationTitle(String value) {
		this.confirmationTitle = value;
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
	public String getLabelledBy() {
		return labelledBy;
	}

	/**
	 * Sets the value of the labelledBy property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLabelledBy(String value) {
		this.labelledBy = value;
	}

	/**
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLength() {
		return length;
	}

	/**
	 * Sets the value of the length property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLength(String value) {
		this.length = value;
	}

	/**
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPlaceHolder() {
		return placeHolder;
	}

	/**
	 * Sets the value of the placeHolder property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPlaceHolder(String value) {
		this.placeHolder = value;
	}

}
