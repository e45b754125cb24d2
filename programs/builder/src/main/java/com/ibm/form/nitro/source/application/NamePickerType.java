package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for namePickerType complex type.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "namePickerType", propOrder = {
    "label",
    "description",
    "hint",
    "events",
    "states",
    "labelledBy"
})
public class NamePickerType
    extends BaseUIType {

    // required marks the element mandatory only in a schema built from these classes;
    // unmarshalling without a schema still leaves label null when the element is missing.
    @XmlElement(required = true)
    protected String label;
    // These optional elements follow label in the propOrder sequence, which must match the element
    // order of the schema.
    protected String description;
    protected String hint;
    // Events and states are returned as the stored objects, so edits made through the getters
    // change this picker.
    protected FormEventsType events;
    protected FormStatesType states;
    protected String labelledBy;
    // A primitive boolean, so a missing attribute reads as false and cannot be told apart from an
    // explicit false; it is always written on marshalling.
    @XmlAttribute(name = "seenInOverview", required = true)
    protected boolean seenInOverview;
    // Optional attribute: null when absent and left out on output.
    @XmlAttribute(name = "placeHolder")
    protected String placeHolder;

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
     * Gets the value of the seenInOverview property.
     */
    public boolean isSeenInOverview() {
        // Returns false, never null, even for input that lacked the attribute.
        return seenInOverview;
    }

    /**
     * Sets the value of the seenInOverview property.
     */
    public void setSeenInOverview(boolean value) {
        this.seenInOverview = value;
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

}
