package com.ibm.form.nitro.source.application;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly (FIELD access), so JAXB reads and writes the fields below and never
 * calls these getters or setters. propOrder fixes the order of child elements on output. Each
 * entry must match a field name, so renaming a field means updating this list, or the JAXB context
 * fails to build. Properties inherited from BaseUIType are written before these.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "richTextAreaType", propOrder = {
    "label",
    "description",
    "hint",
    "events",
    "states",
    "labelledBy"
})
public class RichTextAreaType
    extends BaseUIType
{

    // Required only in the schema sense. Unmarshalling a document without a label does not fail;
    // the field is simply left null.
    @XmlElement(required = true)
    protected String label;
    protected String description;
    protected String hint;
    protected FormEventsType events;
    protected FormStatesType states;
    protected String labelledBy;
    // Attributes are outside propOrder, so that list does not control where they appear in the
    // output.
    @XmlAttribute(name = "placeHolder")
    protected String placeHolder;
    @XmlAttribute(name = "length")
    protected String length;
    // This is a wrapper type, so null means the attribute was absent. Unlike the select types, the
    // attribute is optional here.
    @XmlAttribute(name = "seenInOverview")
    protected Boolean seenInOverview;
    // A document without this attribute still unmarshals, leaving the field null. BigInteger
    // accepts any xs:integer, and intValue() on a value outside the int range silently keeps only
    // the low 32 bits.
    @XmlAttribute(name = "defaultHeight", required = true)
    protected BigInteger defaultHeight;
    // This is a primitive, so an absent attribute reads as false, the same as an explicit false,
    // and marshalling always writes it.
    @XmlAttribute(name = "enableAutogrow", required = true)
    protected boolean enableAutogrow;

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
     * Gets the value of the seenInOverview property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isSeenInOverview() {
        // Returns the wrapper unchanged. Assigning the result to a boolean throws
        // NullPointerException when the attribute was absent.
        return seenInOverview;
    }

    /**
     * Sets the value of the seenInOverview property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setSeenInOverview(Boolean value) {
        this.seenInOverview = value;
    }

    /**
     * Gets the value of the defaultHeight property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getDefaultHeight() {
        return defaultHeight;
    }

    /**
     * Sets the value of the defaultHeight property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setDefaultHeight(BigInteger value) {
        this.defaultHeight = value;
    }

    /**
     * Gets the value of the enableAutogrow property.
     * 
     */
    public boolean isEnableAutogrow() {
        return enableAutogrow;
    }

    /**
     * Sets the value of the enableAutogrow property.
     * 
     */
    public void setEnableAutogrow(boolean value) {
        this.enableAutogrow = value;
    }

}
