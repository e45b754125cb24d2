package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB reads and writes the fields directly and ignores the getters. So the
 * isBlockInput and getTrigger defaults below never reach the XML, and an absent value is written
 * back as absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceMappingType", propOrder = { "outbound", "inbound" })
public class ServiceMappingType {

	// Both elements are required in the schema, and outbound is always written before inbound. The
	// setters still accept null, and nothing in this class checks for it.
	@XmlElement(required = true)
	protected OutboundType outbound;
	@XmlElement(required = true)
	protected InboundType inbound;
	@XmlAttribute(name = "uid")
	protected String uid;
	@XmlAttribute(name = "name")
	protected String name;
	@XmlAttribute(name = "label")
	protected String label;
	@XmlAttribute(name = "description")
	protected String description;
	@XmlAttribute(name = "serviceId")
	protected String serviceId;
	@XmlAttribute(name = "formUid")
	protected String formUid;
	@XmlAttribute(name = "executionContext")
	protected String executionContext;
	// This is a Boolean wrapper so that a missing attribute stays null instead of becoming false.
	@XmlAttribute(name = "blockInput")
	protected Boolean blockInput;
	@XmlAttribute(name = "trigger")
	protected MappingTriggerType trigger;

	/**
	 * 
	 * @return
	 *     possible object is
	 *     {@link OutboundType }
	 *     
	 */
	public OutboundType getOutbound() {
		return outbound;
	}

	/**
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link OutboundType }
	 *     
	 */
	public void setOutbound(OutboundType value) {
		this.outbound = value;
	}

	/**
	 * 
	 * @return
	 *     possible object is
	 *     {@link InboundType }
	 *     
	 */
	public InboundType getInbound() {
		return inbound;
	}

	/**
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link InboundType }
	 *     
	 */
	public void setInbound(InboundType value) {
		this.inbound = value;
	}

	/**
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setUid(String value) {
		this.uid = value;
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
	public String getLabel() {
		return label;
	}

	/**
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setLabel(String value) {
		this.label = value;
	}

	/**
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getServiceId() {
		return serviceId;
	}

	/**
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setServiceId(String value) {
		this.serviceId = value;
	}

	/**
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getFormUid() {
		return formUid;
	}

	/**
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setFormUid(String value) {
		this.formUid = value;
	}

	/**
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getExecutionContext() {
		return executionContext;
	}

	/**
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setExecutionContext(String value) {
		this.executionContext = value;
	}

	/**
	 * 
	 * @return
	 *     possible object is
	 *     {@link Boolean }
	 *     
	 */
	public boolean isBlockInput() {
		// An absent attribute reads as false, so callers cannot tell a missing blockInput from an
		// explicit false.
		if (blockInput == null) {
			return false;
		} else {
			return blockInput;
		}
	}

	/**
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Boolean }
	 *     
	 */
	public void setBlockInput(Boolean value) {
		this.blockInput = value;
	}

	/**
	 * 
	 * @return
	 *     possible object is
	 *     {@link MappingTriggerType }
	 *     
	 */
	public MappingTriggerType getTrigger() {
		// An absent trigger reads as EVENT, but the field stays null, so marshalling still omits
		// the attribute.
		if (trigger == null) {
			return MappingTriggerType.EVENT;
		} else {
			return trigger;
		}
	}

	/**
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link MappingTriggerType }
	 *     
	 */
	public void setTrigger(MappingTriggerType value) {
		this.trigger = value;
	}

}
