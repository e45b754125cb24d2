package com.ibm.form.nitro.source.application;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for navigatorType complex type.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "navigatorType", propOrder = {
    "width",
    "height",
    "backImageFile",
    "nextImageFile",
    "backClickImageFile",
    "nextClickImageFile",
    "backMouseOverImageFile",
    "nextMouseOverImageFile",
    "backDisabledImageFile",
    "nextDisabledImageFile",
    "backLabel",
    "nextLabel",
    "events",
    "states"
})
public class NavigatorType
    extends BaseUIType {

    // Every child element below is left out when null; output order comes from propOrder, not from
    // field order.
    protected BigInteger width;
    // BigInteger holds any whole number; nothing keeps width or height positive.
    protected BigInteger height;
    // Image files come in back and next pairs for the normal, click, mouse-over and disabled
    // looks; each is set on its own, so one side can be present without the other.
    protected String backImageFile;
    protected String nextImageFile;
    protected String backClickImageFile;
    protected String nextClickImageFile;
    protected String backMouseOverImageFile;
    protected String nextMouseOverImageFile;
    protected String backDisabledImageFile;
    protected String nextDisabledImageFile;
    // Labels are plain text, independent of the image fields.
    protected String backLabel;
    protected String nextLabel;
    // Events and states are returned as the stored objects; changes made through the getters apply
    // to this navigator.
    protected FormEventsType events;
    protected FormStatesType states;
    // Required only for the schema; an enum field has no primitive default, so it is null until
    // set or read from input, and getStyle can return null.
    @XmlAttribute(name = "style", required = true)
    protected NavigatorStyleType style;

    /**
     * Gets the value of the width property.
     *
     * @return
     *     possible object is
     *     { @link BigInteger }
     */
    public BigInteger getWidth() {
        // Null when the element was absent in the input.
        return width;
    }

    /**
     * Sets the value of the width property.
     *
     * @param value
     *     allowed object is
     *     { @link BigInteger }
     */
    public void setWidth(BigInteger value) {
        this.width = value;
    }

    /**
     * Gets the value of the height property.
     *
     * @return
     *     possible object is
     *     { @link BigInteger }
     */
    public BigInteger getHeight() {
        return height;
    }

    /**
     * Sets the value of the height property.
     *
     * @param value
     *     allowed object is
     *     { @link BigInteger }
     */
    public void setHeight(BigInteger value) {
        this.height = value;
    }

    /**
     * Gets the value of the backImageFile property.
     *
     * @return
     *     possible object is
     *     { @link String }
     */
    public String getBackImageFile() {
        return backImageFile;
    }

    /**
     * Sets the value of the backImageFile property.
     *
     * @param value
     *     allowed object is
     *     { @link String }
     */
    public void setBackImageFile(String value) {
        // Stored as given, with no check that the file exists or has any format.
        this.backImageFile = value;
    }

    /**
     * Gets the value of the nextImageFile property.
     *
     * @return
     *     possible object is
     *     { @link String }
     */
    public String getNextImageFile() {
        return nextImageFile;
    }

    /**
     * Sets the value of the nextImageFile property.
     *
     * @param value
     *     allowed object is
     *     { @link String }
     */
    public void setNextImageFile(String value) {
        this.nextImageFile = value;
    }

    /**
     * Gets the value of the backClickImageFile property.
     *
     * @return
     *     possible object is
     *     { @link String }
     */
    public String getBackClickImageFile() {
        return backClickImageFile;
    }

    /**
     * Sets the value of the backClickImageFile property.
     *
     * @param value
     *     allowed object is
     *     { @link String }
     */
    public void setBackClickImageFile(String value) {
        this.backClickImageFile = value;
    }

    /**
     * Gets the value of the nextClickImageFile property.
     *
     * @return
     *     possible object is
     *     { @link String }
     */
    public String getNextClickImageFile() {
        return nextClickImageFile;
    }

    /**
     * Sets the value of the nextClickImageFile property.
     *
     * @param value
     *     allowed object is
     *     { @link String }
     */
    public void setNextClickImageFile(String value) {
        this.nextClickImageFile = value;
    }

    /**
     * Gets the value of the backMouseOverImageFile property.
     *
     * @return
     *     possible object is
     *     { @link String }
     */
    public String getBackMouseOverImageFile() {
        return backMouseOverImageFile;
    }

    /**
     * Sets the value of the backMouseOverImageFile property.
     *
     * @param value
     *     allowed object is
     *     { @link String }
     */
    public void setBackMouseOverImageFile(String value) {
        this.backMouseOverImageFile = value;
    }

    /**
     * Gets the value of the nextMouseOverImageFile property.
     *
     * @return
     *     possible object is
     *     { @link String }
     */
    public String getNextMouseOverImageFile() {
        return nextMouseOverImageFile;
    }

    /**
     * Sets the value of the nextMouseOverImageFile property.
     *
     * @param value
     *     allowed object is
     *     { @link String }
     */
    public void setNextMouseOverImageFile(String value) {
        this.nextMouseOverImageFile = value;
    }

    /**
     * Gets the value of the backDisabledImageFile property.
     *
     * @return
     *     possible object is
     *     { @link String }
     */
    public String getBackDisabledImageFile() {
        return backDisabledImageFile;
    }

    /**
     * Sets the value of the backDisabledImageFile property.
     *
     * @param value
     *     allowed object is
     *     { @link String }
     */
    public void setBackDisabledImageFile(String value) {
        this.backDisabledImageFile = value;
    }

    /**
     * Gets the value of the nextDisabledImageFile property.
     *
     * @return
     *     possible object is
     *     { @link String }
     */
    public String getNextDisabledImageFile() {
        return nextDisabledImageFile;
    }

    /**
     * Sets the value of the nextDisabledImageFile property.
     *
     * @param value
     *     allowed object is
     *     { @link String }
     */
    public void setNextDisabledImageFile(String value) {
        this.nextDisabledImageFile = value;
    }

    /**
     * Gets the value of the backLabel property.
     *
     * @return
     *     possible object is
     *     { @link String }
     */
    public String getBackLabel() {
        return backLabel;
    }

    /**
     * Sets the value of the backLabel property.
     *
     * @param value
     *     allowed object is
     *     { @link String }
     */
    public void setBackLabel(String value) {
        this.backLabel = value;
    }

    /**
     * Gets the value of the nextLabel property.
     *
     * @return
     *     possible object is
     *     { @link String }
     */
    public String getNextLabel() {
        return nextLabel;
    }

    /**
     * Sets the value of the nextLabel property.
     *
     * @param value
     *     allowed object is
     *     { @link String }
     */
    public void setNextLabel(String value) {
        this.nextLabel = value;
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
     * Gets the value of the style property.
     *
     * @return
     *     possible object is
     *     { @link NavigatorStyleType }
     */
    public NavigatorStyleType getStyle() {
        // May be null, so a switch on the result needs a null check first.
        return style;
    }

    /**
     * Sets the value of the style property.
     *
     * @param value
     *     allowed object is
     *     { @link NavigatorStyleType }
     */
    public void setStyle(NavigatorStyleType value) {
        // Stored without check; null leaves the required attribute out of the output.
        this.style = value;
    }

}
