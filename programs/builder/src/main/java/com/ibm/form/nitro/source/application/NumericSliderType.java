package com.ibm.form.nitro.source.application;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for numericSliderType complex type.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "numericSliderType", propOrder = {
    "label",
    "description",
    "hint",
    "events",
    "states",
    "labelledBy",
    "startLabel",
    "stopLabel"
})
public class NumericSliderType
    extends BaseUIType {

    // required marks label mandatory in the schema only; without schema validation a missing
    // element leaves it null.
    @XmlElement(required = true)
    protected String label;
    protected String description;
    protected String hint;
    // Returned as the stored objects, so edits through the getters change this slider.
    protected FormEventsType events;
    protected FormStatesType states;
    protected String labelledBy;
    // startLabel and stopLabel come last in the propOrder sequence, after labelledBy, which must
    // match the element order of the schema.
    protected String startLabel;
    protected String stopLabel;
    // Required but held as a string, so any text is accepted; parsing it is up to the caller.
    @XmlAttribute(name = "length", required = true)
    protected String length;
    // seenInOverview, showLabels and snapToTicks are primitive booleans: an absent attribute reads
    // as false and each is always written out.
    @XmlAttribute(name = "seenInOverview", required = true)
    protected boolean seenInOverview;
    @XmlAttribute(name = "showLabels", required = true)
    protected boolean showLabels;
    @XmlAttribute(name = "snapToTicks", required = true)
    protected boolean snapToTicks;
    // Unlike the three flags above, this one is a boxed, optional Boolean; it stays null when
    // absent, so unboxing it in a condition throws NullPointerException.
    @XmlAttribute(name = "userSetPrecision")
    protected Boolean userSetPrecision;
    // Required BigInteger with no range check: zero, negative or very large tick counts are stored
    // as given, and null leaves the attribute out of the output.
    @XmlAttribute(name = "numTicks", required = true)
    protected BigInteger numTicks;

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
     * Gets the value of the startLabel property.
     *
     * @return
     *     possible object is
     *     { @link String }
     */
    public String getStartLabel() {
        return startLabel;
    }

    /**
     * Sets the value of the startLabel property.
     *
     * @param value
     *     allowed object is
     *     { @link String }
     */
    public void setStartLabel(String value) {
        this.startLabel = value;
    }

    /**
     * Gets the value of the stopLabel property.
     *
     * @return
     *     possible object is
     *     { @link String }
     */
    public String getStopLabel() {
        return stopLabel;
    }

    /**
     * Sets the value of the stopLabel property.
     *
     * @param value
     *     allowed object is
     *     { @link String }
     */
    public void setStopLabel(String value) {
        this.stopLabel = value;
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
        this.length = value;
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

    /**
     * Gets the value of the showLabels property.
     */
    public boolean isShowLabels() {
        return showLabels;
    }

    /**
     * Sets the value of the showLabels property.
     */
    public void setShowLabels(boolean value) {
        this.showLabels = value;
    }

    /**
     * Gets the value of the snapToTicks property.
     */
    public boolean isSnapToTicks() {
        return snapToTicks;
    }

    /**
     * Sets the value of the snapToTicks property.
     */
    public void setSnapToTicks(boolean value) {
        this.snapToTicks = value;
    }

    /**
     * Gets the value of the userSetPrecision property.
     *
     * @return
     *     possible object is
     *     { @link Boolean }
     */
    public Boolean isUserSetPrecision() {
        // May return null; compare with Boolean.TRUE.equals rather than unboxing.
        return userSetPrecision;
    }

    /**
     * Sets the value of the userSetPrecision property.
     *
     * @param value
     *     allowed object is
     *     { @link Boolean }
     */
    public void setUserSetPrecision(Boolean value) {
        this.userSetPrecision = value;
    }

    /**
     * Gets the value of the numTicks property.
     *
     * @return
     *     possible object is
     *     { @link BigInteger }
     */
    public BigInteger getNumTicks() {
        // Null when the attribute was absent; check before calling BigInteger methods.
        return numTicks;
    }

    /**
     * Sets the value of the numTicks property.
     *
     * @param value
     *     allowed object is
     *     { @link BigInteger }
     */
    public void setNumTicks(BigInteger value) {
        this.numTicks = value;
    }

}
