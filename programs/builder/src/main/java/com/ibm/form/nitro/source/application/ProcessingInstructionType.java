package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Each propOrder entry must name a field, and the order fixes the sequence of child elements in
 * the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "processingInstructionType", propOrder = { "instruction", "events", "states", "tabbable",

})
public class ProcessingInstructionType extends BaseUIType {

	// Required in the schema, but the setter and a new instance both allow null.
	@XmlElement(required = true)
	protected String instruction;
	protected FormEventsType events;
	protected FormStatesType states;
	// A primitive defaults to false when the element is absent. Because it can never be null, it
	// is always written when marshalling.
	protected boolean tabbable;

	/**
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getInstruction() {
		return instruction;
	}

	/**
	 * Sets the value of the instruction property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setInstruction(String value) {
		this.instruction = value;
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
	 * Gets the value of the tabbable property.
	 * 
	 */
	public boolean isTabbable() {
		return tabbable;
	}

	/**
	 * Sets the value of the tabbable property.
	 * 
	 */
	public void setTabbable(boolean value) {
		this.tabbable = value;
	}

}
