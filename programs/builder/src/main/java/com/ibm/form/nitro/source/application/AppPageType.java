package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <p>
 * AppPageType is specifically used to define either the top-level app page or
 * the default detail page. It extends the base functionality of the page to
 * include things like a description, a label, labelsPlacement and grid layout.
 * In addition, it includes the ability to define an onLoad service to invoke as
 * well as onLoad javascript and/or actions.
 * 
 * 
 * 
 * <p>
 * Java class for appPageType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="appPageType">
 *   &lt;complexContent>
 *     &lt;extension base="{http://ibm.com/dde/nitro}basePageType">
 *       &lt;sequence>
 *         &lt;element name="label" type="{http://ibm.com/dde/nitro}labelTextType"/>
 *         &lt;element name="description" type="{http://ibm.com/dde/nitro}descriptionTextType" minOccurs="0"/>
 *         &lt;element name="gridLayout" type="{http://ibm.com/dde/nitro}gridLayoutType" minOccurs="0"/>
 *         &lt;element name="events" type="{http://ibm.com/dde/nitro}formEventsType" minOccurs="0"/>
 *         &lt;element name="ariaRole" type="{http://ibm.com/dde/nitro}ariaRoleType" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="labelsPlacement" use="required" type="{http://ibm.com/dde/nitro}labelsPlacementType" />
 *       &lt;attribute name="serviceOnLoadId" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="useService" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "appPageType", propOrder = { "label", "description", "gridLayout", "events",
		"ariaRole" })
public class AppPageType extends BasePageType {

	// Every element field here must be listed in propOrder above, which fixes their XML order as
	// label, description, gridLayout, events, ariaRole; adding a field without listing it fails
	// when the JAXB context is built. The schema requires label, but JAXB does not enforce that
	// without validation, so it can still be null.
	@XmlElement(required = true)
	protected String label;

	// Optional element; null when the input leaves it out.
	protected String description;

	// Optional; null means no grid layout was given, so read it with a null check.
	protected GridLayoutType gridLayout;

	// Optional; null means the page defines no events.
	protected FormEventsType events;

	protected String ariaRole;

	// Required by the schema, but an input missing the attribute still leaves this null unless it
	// is validated.
	@XmlAttribute(name = "labelsPlacement", required = true)
	protected LabelsPlacementType labelsPlacement;

	// Optional; null when no onLoad service is named.
	@XmlAttribute(name = "serviceOnLoadId")
	protected String serviceOnLoadId;

	// Boxed, so three states: true, false, or null when the attribute is absent.
	@XmlAttribute(name = "useService")
	protected Boolean useService;

	/**
	 * Gets the value of the label property.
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
	 * Gets the value of the description property.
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
	 * Gets the value of the gridLayout property.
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
	 * Gets the value of the events property.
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
	 * Gets the value of the ariaRole property.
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
	 * Gets the value of the labelsPlacement property.
	 * 
	 * @return possible object is {@link LabelsPlacementType }
	 * 
	 */
	public LabelsPlacementType getLabelsPlacement() {
		return labelsPlacement;
	}

	/**
	 * Sets the value of the labelsPlacement property.
	 * 
	 * @param value
	 *            allowed object is {@link LabelsPlacementType }
	 * 
	 */
	public void setLabelsPlacement(LabelsPlacementType value) {
		this.labelsPlacement = value;
	}

	/**
	 * Gets the value of the serviceOnLoadId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getServiceOnLoadId() {
		return serviceOnLoadId;
	}

	/**
	 * Sets the value of the serviceOnLoadId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setServiceOnLoadId(String value) {
		this.serviceOnLoadId = value;
	}

	/**
	 * Gets the value of the useService property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isUseService() {
		// May return null, so unboxing it directly in a condition throws NullPointerException;
		// compare with Boolean.TRUE.equals(...) to treat absent as false.
		return useService;
	}

	/**
	 * Sets the value of the useService property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setUseService(Boolean value) {
		this.useService = value;
	}

}
