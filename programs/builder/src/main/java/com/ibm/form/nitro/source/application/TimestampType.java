package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for timestampType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "timestampType", propOrder = {
    "label",
    "description",
    "hint",
    "events",
    "states"
})
public class TimestampType extends BaseUIType {

    // Elements are written in propOrder sequence: label, description, hint, events, states. Only
    // label is required; the others read as null when absent from the XML.
    @XmlElement(required = true)
    protected String label;
    protected String description;
    protected String hint;
    protected FormEventsType events;
    // UIType.timestamp reads this field through getStates(), so leaving it null makes
    // UiModelUtils.getStates return an empty list for this field.
    protected FormStatesType states;
    // timeStyle and dateStyle are enum-backed attributes; a null value leaves the attribute out
    // when written.
    @XmlAttribute(name = "timeStyle")
    protected TimeStyleType timeStyle;
    @XmlAttribute(name = "dateStyle")
    protected DateStyleType dateStyle;
    // printStyle and overviewStyle share TimestampPrintStyleType but are separate attributes;
    // setting one leaves the other unchanged.
    @XmlAttribute(name = "printStyle")
    protected TimestampPrintStyleType printStyle;
    @XmlAttribute(name = "overviewStyle")
    protected TimestampPrintStyleType overviewStyle;
    // Primitive, so it is never null. When it is not yet set, or the XML lacks this attribute, it
    // holds false, and a value is always written on output.
    @XmlAttribute(name = "seenInOverview", required = true)
    protected boolean seenInOverview;

    /**
     * Gets the value of the label property.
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
     * Sets the value of the label property.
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
     * Gets the value of the description property.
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
     * Sets the value of the description property.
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
     * Gets the value of the hint property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHint() {
        return hint;
    }

    /**
     * Sets the value of the hint property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHint(String value) {
        this.hint = value;
    }

    /**
     * Gets the value of the events property.
     * 
     * @return
     *     possible object is
     *     {@link FormEventsType }
     *     
     */
    public FormEventsType getEvents() {
        return events;
    }

    /**
     * Sets the value of the events property.
     * 
     * @param value
     *     allowed object is
     *     {@link FormEventsType }
     *     
     */
    public void setEvents(FormEventsType value) {
        this.events = value;
    }

    /**
     * Gets the value of the states property.
     * 
     * @return
     *     possible object is
     *     {@link FormStatesType }
     *     
     */
    public FormStatesType getStates() {
        return states;
    }

    /**
     * Sets the value of the states property.
     * 
     * @param value
     *     allowed object is
     *     {@link FormStatesType }
     *     
     */
    public void setStates(FormStatesType value) {
        this.states = value;
    }

    /**
     * Gets the value of the timeStyle property.
     * 
     * @return
     *     possible object is
     *     {@link TimeStyleType }
     *     
     */
    public TimeStyleType getTimeStyle() {
        return timeStyle;
    }

    /**
     * Sets the value of the timeStyle property.
     * 
     * @param value
     *     allowed object is
     *     {@link TimeStyleType }
     *     
     */
    public void setTimeStyle(TimeStyleType value) {
        this.timeStyle = value;
    }

    /**
     * Gets the value of the dateStyle property.
     * 
     * @return
     *     possible object is
     *     {@link DateStyleType }
     *     
     */
    public DateStyleType getDateStyle() {
        return dateStyle;
    }

    /**
     * Sets the value of the dateStyle property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateStyleType }
     *     
     */
    public void setDateStyle(DateStyleType value) {
        this.dateStyle = value;
    }

    /**
     * Gets the value of the printStyle property.
     * 
     * @return
     *     possible object is
     *     {@link TimestampPrintStyleType }
     *     
     */
    public TimestampPrintStyleType getPrintStyle() {
        return printStyle;
    }

    /**
     * Sets the value of the printStyle property.
     * 
     * @param value
     *     allowed object is
     *     {@link TimestampPrintStyleType }
     *     
     */
    public void setPrintStyle(TimestampPrintStyleType value) {
        this.printStyle = value;
    }

    /**
     * Gets the value of the overviewStyle property.
     * 
     * @return
     *     possible object is
     *     {@link TimestampPrintStyleType }
     *     
     */
    public TimestampPrintStyleType getOverviewStyle() {
        return overviewStyle;
    }

    /**
     * Sets the value of the overviewStyle property.
     * 
     * @param value
     *     allowed object is
     *     {@link TimestampPrintStyleType }
     *     
     */
    public void setOverviewStyle(TimestampPrintStyleType value) {
        this.overviewStyle = value;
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
