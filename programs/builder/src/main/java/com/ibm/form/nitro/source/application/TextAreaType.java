package com.ibm.form.nitro.source.application;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for textAreaType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "textAreaType", propOrder = {
    "label",
    "description",
    "hint",
    "events",
    "states",
    "labelledBy"
})
public class TextAreaType
    extends BaseUIType
{

    // Element order follows propOrder after BaseUIType's elements, with labelledBy last. Only
    // label is required. New element fields must be added to propOrder, or the JAXBContext will
    // not build.
    @XmlElement(required = true)
    protected String label;
    protected String description;
    protected String hint;
    protected FormEventsType events;
    protected FormStatesType states;
    protected String labelledBy;
    // placeHolder is optional. Null means the attribute is absent, and it is not written.
    @XmlAttribute(name = "placeHolder")
    protected String placeHolder;
    // length is kept as a string, not a number. Any numeric use needs parsing, and the caller must
    // handle input that does not parse.
    @XmlAttribute(name = "length", required = true)
    protected String length;
    // rows is an unbounded BigInteger. Converting it to int with intValue() truncates values
    // beyond 32 bits.
    @XmlAttribute(name = "rows", required = true)
    protected BigInteger rows;
    // This attribute is primitive, so it is always written and is false when missing from the
    // input.
    @XmlAttribute(name = "seenInOverview", required = true)
    protected boolean seenInOverview;
    // This is a Boolean rather than a boolean, so an absent attribute (null) differs from false. A
    // null value is omitted when marshalling.
    @XmlAttribute(name = "isUppercase")
    protected Boolean isUppercase;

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
     * Gets the value of the rows property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getRows() {
        return rows;
    }

    /**
     * Sets the value of the rows property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setRows(BigInteger value) {
        this.rows = value;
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
        // This returns the wrapper. Unboxing a null result into a boolean throws
        // NullPointerException, so test for null first.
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

}
