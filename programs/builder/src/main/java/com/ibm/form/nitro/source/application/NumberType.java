package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for numberType complex type.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "numberType", propOrder = {
    "label",
    "description",
    "hint",
    "events",
    "states",
    "labelledBy"
})
public class NumberType
    extends BaseUIType {

    // required marks label mandatory only in the schema; with no schema set for unmarshalling, a
    // missing label leaves it null.
    @XmlElement(required = true)
    protected String label;
    protected String description;
    protected String hint;
    // Stored objects are returned as they are; edits through getEvents or getStates change this
    // element.
    protected FormEventsType events;
    protected FormStatesType states;
    protected String labelledBy;
    // Length is kept as a string, not a number, so any text is accepted and callers must parse it
    // themselves.
    @XmlAttribute(name = "length")
    protected String length;
    // Optional; null when absent and omitted on marshalling.
    @XmlAttribute(name = "placeHolder")
    protected String placeHolder;
    // A primitive boolean: an absent attribute reads as false, and the value is always written
    // out, even when never set.
    @XmlAttribute(name = "seenInOverview", required = true)
    protected boolean seenInOverview;

    /**
     * Gets the value of the label property.
     *
     * @return
     *     possible object is
     *     { @link String }
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the value of the label property.
     *
     * @param value
     *     allowed object is
     *     { @link String }
     */
    public void setLabel(String value) {
        this.label = value;
    }

    /**
     * Gets the value of the description property.
     *
     * @return
     *     possible object is
     *     { @link String }
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     *
     * @param value
     *     allowed object is
     *     { @link String }
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the hint property.
     *
     * @return
     *     possible object is
     *     { @link String }
     */
    public String getHint() {
        return hint;
    }

    /**
     * Sets the value of the hint property.
     *
     * @param value
     *     allowed object is
     *     { @link String }
     */
    public void setHint(String value) {
        this.hint = value;
    }

    /**
     * Gets the value of the events property.
     *
     * @return
     *     possible object is
     *     { @link FormEventsType }
     */
    public FormEventsType getEvents() {
        return events;
    }

    /**
     * Sets the value of the events property.
     *
     * @param value
     *     allowed object is
     *     { @link FormEventsType }
     */
    public void setEvents(FormEventsType value) {
        this.events = value;
    }

    /**
     * Gets the value of the states property.
     *
     * @return
     *     possible object is
     *     { @link FormStatesType }
     */
    public FormStatesType getStates() {
        return states;
    }

    /**
     * Sets the value of the states property.
     *
     * @param value
     *     allowed object is
     *     { @link FormStatesType }
     */
    public void setStates(FormStatesType value) {
        this.states = value;
    }

    /**
     * Gets the value of the labelledBy property.
     *
     * @return
     *     possible object is
     *     { @link String }
     */
    public String getLabelledBy() {
        return labelledBy;
    }

    /**
     * Sets the value of the labelledBy property.
     *
     * @param value
     *     allowed object is
     *     { @link String }
     */
    public void setLabelledBy(String value) {
        this.labelledBy = value;
    }

    /**
     * Gets the value of the length property.
     *
     * @return
     *     possible object is
     *     { @link String }
     */
    public String getLength() {
        return length;
    }

    /**
     * Sets the value of the length property.
     *
     * @param value
     *     allowed object is
     *     { @link String }
     */
    public void setLength(String value) {
        // No check that the text is numeric; for example "abc" is stored as is.
        this.length = value;
    }

    /**
     * Gets the value of the placeHolder property.
     *
     * @return
     *     possible object is
     *     { @link String }
     */
    public String getPlaceHolder() {
        return placeHolder;
    }

    /**
     * Sets the value of the placeHolder property.
     *
     * @param value
     *     allowed object is
     *     { @link String }
     */
    public void setPlaceHolder(String value) {
        this.placeHolder = value;
    }

    /**
     * Gets the value of the seenInOverview property.
     */
    public boolean isSeenInOverview() {
        return seenInOverview;
    }

    /**
     * Sets the value of the seenInOverview property.
     */
    public void setSeenInOverview(boolean value) {
        this.seenInOverview = value;
    }

}
