package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for textFieldType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "textFieldType", propOrder = {
    "label",
    "description",
    "hint",
    "events",
    "states",
    "labelledBy"
})
public class TextFieldType
    extends BaseUIType
{

    // Element order follows propOrder after BaseUIType's elements, with labelledBy last. Only
    // label is required; the other elements stay null when absent. New element fields must be
    // added to propOrder.
    @XmlElement(required = true)
    protected String label;
    protected String description;
    protected String hint;
    protected FormEventsType events;
    protected FormStatesType states;
    protected String labelledBy;
    // length is a string, not a number, so callers must parse it and handle input that does not
    // parse.
    @XmlAttribute(name = "length", required = true)
    protected String length;
    // placeHolder is optional. It is null when absent and not written.
    @XmlAttribute(name = "placeHolder")
    protected String placeHolder;
    // This attribute is primitive, so it is always written and defaults to false when missing on
    // input.
    @XmlAttribute(name = "seenInOverview", required = true)
    protected boolean seenInOverview;
    // This is a Boolean, so null (attribute absent) differs from false.
    @XmlAttribute(name = "isUppercase")
    protected Boolean isUppercase;
    // The three format attributes are optional and independent. Nothing here requires formatRegEx
    // or formatErrorMessage when formatPatterns is set.
    @XmlAttribute(name = "formatPatterns")
    protected String formatPatterns;
    // This is a Boolean wrapper, so an absent attribute reads as null, not false.
    @XmlAttribute(name = "formatRegEx")
    protected Boolean formatRegEx;
    @XmlAttribute(name = "formatErrorMessage")
    protected String formatErrorMessage;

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
     * Gets the value of the labelledBy property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLabelledBy() {
        return labelledBy;
    }

    /**
     * Sets the value of the labelledBy property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLabelledBy(String value) {
        this.labelledBy = value;
    }

    /**
     * Gets the value of the length property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLength() {
        return length;
    }

    /**
     * Sets the value of the length property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLength(String value) {
        this.length = value;
    }

    /**
     * Gets the value of the placeHolder property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPlaceHolder() {
        return placeHolder;
    }

    /**
     * Sets the value of the placeHolder property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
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

    /**
     * Gets the value of the isUppercase property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIsUppercase() {
        // A null result must not be unboxed, or a NullPointerException follows.
        return isUppercase;
    }

    /**
     * Sets the value of the isUppercase property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsUppercase(Boolean value) {
        this.isUppercase = value;
    }

    /**
     * Gets the value of the formatPatterns property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFormatPatterns() {
        return formatPatterns;
    }

    /**
     * Sets the value of the formatPatterns property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFormatPatterns(String value) {
        this.formatPatterns = value;
    }

    /**
     * Gets the value of the formatRegEx property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isFormatRegEx() {
        // This returns null when the attribute is absent. Test for null before unboxing.
        return formatRegEx;
    }

    /**
     * Sets the value of the formatRegEx property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setFormatRegEx(Boolean value) {
        this.formatRegEx = value;
    }

    /**
     * Gets the value of the formatErrorMessage property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFormatErrorMessage() {
        return formatErrorMessage;
    }

    /**
     * Sets the value of the formatErrorMessage property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFormatErrorMessage(String value) {
        this.formatErrorMessage = value;
    }

}
