package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * This type has one optional parameters wrapper element, plus the name, trigger and title
 * attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "stepType", propOrder = { "parameters" })
public class StepType {

	// This is null when the parameters element is absent. StepModelUtils.findParameterByName
	// checks for that.
	protected StepType.Parameters parameters;
	@XmlAttribute(name = "name")
	protected String name;
	// trigger is plain text here, with no default. This differs from ServiceMappingType, where the
	// trigger is typed and defaults to EVENT.
	@XmlAttribute(name = "trigger")
	protected String trigger;
	// title is required only in the schema. The setter accepts null, and nothing here checks it.
	@XmlAttribute(name = "title", required = true)
	protected String title;

	/**
	 * 
	 * @return
	 *     possible object is
	 *     {@link StepType.Parameters }
	 *     
	 */
	public StepType.Parameters getParameters() {
		return parameters;
	}

	/**
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link StepType.Parameters }
	 *     
	 */
	public void setParameters(StepType.Parameters value) {
		this.parameters = value;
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

	/**
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getTrigger() {
		return trigger;
	}

	/**
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setTrigger(String value) {
		this.trigger = value;
	}

	/**
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setTitle(String value) {
		this.title = value;
	}

	/**
	 * <p>Java class for anonymous complex type.
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "parameter" })
	public static class Parameters {

		// Each entry is written as a parameter element inside the parameters wrapper, in list
		// order.
		protected List<Parameter> parameter;

		/**
		 * Gets the value of the parameter property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list,
		 * not a snapshot. Therefore any modification you make to the
		 * returned list will be present inside the JAXB object.
		 * This is why there is not a <CODE>set</CODE> method for the parameter property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * <pre>
		 *    getParameter().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link StepType.Parameters.Parameter }
		 * 
		 * 
		 */
		public List<Parameters.Parameter> getParameter() {
			// The list is created lazily and stored, so findParameterByName can iterate it without
			// a null check.
			if (parameter == null) {
				parameter = new ArrayList<Parameter>();
			}
			return this.parameter;
		}


		/**
		 * <p>Java class for anonymous complex type.
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "value" })
		public static class Parameter {

			// The text content of the parameter element lands in value. A class with an @XmlValue
			// property may hold only attributes besides it, so adding an element field here would
			// make JAXB reject the class.
			@XmlValue
			protected String value;
			// The name attribute is what findParameterByName matches against, exactly and
			// case-sensitively.
			@XmlAttribute(name = "name")
			protected String name;

			/**
			 * 
			 * @return
			 *     possible object is
			 *     {@link String }
			 *     
			 */
			public String getValue() {
				return value;
			}

			/**
			 * 
			 * @param value
			 *     allowed object is
			 *     {@link String }
			 *     
			 */
			public void setValue(String value) {
				this.value = value;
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

	}

}
