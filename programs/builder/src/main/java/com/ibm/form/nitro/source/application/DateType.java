package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With FIELD access JAXB reads and writes the fields directly, so the getters and setters play no
 * part in binding. Every name in propOrder must match a field name, and the list fixes the order
 * of the child elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dateType", propOrder = { "label", "description", "hint", "events", "states",
        "labelledBy" })
public class DateType extends BaseUIType {

    // Unannotated fields below map to child elements named after the field, so renaming a field
    // renames its XML element. The label is required in the schema, but an object built in Java
    // may still hold null here.
    @XmlElement(required = true)
    protected String label;
    protected String description;
    protected String hint;
    protected FormEventsType events;
    protected FormStatesType states;
    protected String labelledBy;
    // Required in the schema, but a Java object holds null here until it is set.
    @XmlAttribute(name = "dateStyle", required = true)
    protected DateStyleType dateStyle;
    @XmlAttribute(name = "placeHolder")
    protected String placeHolder;
    // A primitive, so an instance built in Java reads false until it is set, and "unset" cannot be
    // told apart from false.
    @XmlAttribute(name = "seenInOverview", required = true)
    protected boolean seenInOverview;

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
     * Gets the value of the hint property.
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
     * Gets the value of the states property.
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
     * Gets the value of the labelledBy property.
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
     * Gets the value of the dateStyle property.
     * 
     * @return possible object is {@link DateStyleType }
     * 
     */
    public DateStyleType getDateStyle() {
        return dateStyle;
    }

    /**
     * Sets the value of the dateStyle property.
     * 
     * @param value
     *            allowed object is {@link DateStyleType }
     * 
     */
    public void setDateStyle(DateStyleType value) {
        this.dateStyle = value;
    }

    /**
     * Gets the value of the placeHolder property.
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

    /**
     * Gets the value of the seenInOverview property.
     * 
     */
    public boolean isSeenInOverview() {
        return seenInOverview;
    }

    /**
     * Sets the value of the seenInOverview property.
     * 
     */
    public void setSeenInOverview(boolean value) {
        this.seenInOverview = value;
    }

}
