package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for actionType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="actionType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="steps">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element ref="{http://ibm.com/xfa/nitro}step" maxOccurs="unbounded"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "actionType", propOrder = { "steps" })
public class ActionType {

	// Marked required only for the schema; JAXB does not enforce this without validation, so the
	// field can still be null after unmarshalling or setSteps(null).
	@XmlElement(required = true)
	protected ActionType.Steps steps;

	// Required attribute with the same caveat: it stays null when the input omits it and no schema
	// check rejects it.
	@XmlAttribute(name = "name", required = true)
	protected String name;

	/**
	 * Gets the value of the steps property.
	 * 
	 * @return possible object is {@link ActionType.Steps }
	 * 
	 */
	public ActionType.Steps getSteps() {
		return steps;
	}

	/**
	 * Sets the value of the steps property.
	 * 
	 * @param value
	 *            allowed object is {@link ActionType.Steps }
	 * 
	 */
	public void setSteps(ActionType.Steps value) {
		this.steps = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{http://ibm.com/xfa/nitro}step" maxOccurs="unbounded"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "step" })
	public static class Steps {

		// Stays null until unmarshalling fills it or getStep first runs; read it only through
		// getStep so callers never see null.
		@XmlElement(required = true)
		protected List<StepType> step;

		/**
		 * Gets the value of the step property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the step property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getStep().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link StepType }
		 * 
		 * 
		 */
		public List<StepType> getStep() {
			// Creating the list here means getStep never returns null, and items a caller adds are
			// kept in this object.
			if (step == null) {
				step = new ArrayList<StepType>();
			}
			// Returns the field itself, so a caller's removals and reorders change the steps that
			// are marshalled.
			return this.step;
		}

	}

}
