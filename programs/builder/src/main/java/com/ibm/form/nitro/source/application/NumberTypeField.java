package com.ibm.form.nitro.source.application;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for numberTypeField complex type.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "numberTypeField", propOrder = {
    "label",
    "description",
    "index"
})
public class NumberTypeField
    extends BaseType {

    // required affects the schema only; a missing label unmarshals as null.
    @XmlElement(required = true)
    protected String label;
    protected String description;
    protected IndexType index;
    // Primitive boolean, so a missing attribute reads as false; it is always written on
    // marshalling.
    @XmlAttribute(name = "integer", required = true)
    protected boolean integer;
    // Kept as text and not checked against integer, min, max or decimalPlaces.
    @XmlAttribute(name = "defaultValue")
    protected String defaultValue;
    // BigDecimal keeps the decimal text exactly, so 0.1 stays 0.1 rather than a binary
    // approximation; null means no bound was given.
    @XmlAttribute(name = "min")
    protected BigDecimal min;
    // Nothing here checks that min is not greater than max.
    @XmlAttribute(name = "max")
    protected BigDecimal max;
    // A boxed Byte: null when absent, and only -128 to 127 fit.
    @XmlAttribute(name = "decimalPlaces")
    protected Byte decimalPlaces;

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
     * Gets the value of the index property.
     *
     * @return
     *     possible object is
     *     { @link IndexType }
     */
    public IndexType getIndex() {
        return index;
    }

    /**
     * Sets the value of the index property.
     *
     * @param value
     *     allowed object is
     *     { @link IndexType }
     */
    public void setIndex(IndexType value) {
        this.index = value;
    }

    /**
     * Gets the value of the integer property.
     */
    public boolean isInteger() {
        return integer;
    }

    /**
     * Sets the value of the integer property.
     */
    public void setInteger(boolean value) {
        this.integer = value;
    }

    /**
     * Gets the value of the defaultValue property.
     *
     * @return
     *     possible object is
     *     { @link String }
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Sets the value of the defaultValue property.
     *
     * @param value
     *     allowed object is
     *     { @link String }
     */
    public void setDefaultValue(String value) {
        this.defaultValue = value;
    }

    /**
     * Gets the value of the min property.
     *
     * @return
     *     possible object is
     *     { @link BigDecimal }
     */
    public BigDecimal getMin() {
        return min;
    }

    /**
     * Sets the value of the min property.
     *
     * @param value
     *     allowed object is
     *     { @link BigDecimal }
     */
    public void setMin(BigDecimal value) {
        this.min = value;
    }

    /**
     * Gets the value of the max property.
     *
     * @return
     *     possible object is
     *     { @link BigDecimal }
     */
    public BigDecimal getMax() {
        return max;
    }

    /**
     * Sets the value of the max property.
     *
     * @param value
     *     allowed object is
     *     { @link BigDecimal }
     */
    public void setMax(BigDecimal value) {
        this.max = value;
    }

    /**
     * Gets the value of the decimalPlaces property.
     *
     * @return
     *     possible object is
     *     { @link Byte }
     */
    public Byte getDecimalPlaces() {
        // Null when absent; unboxing to byte without a check throws NullPointerException.
        return decimalPlaces;
    }

    /**
     * Sets the value of the decimalPlaces property.
     *
     * @param value
     *     allowed object is
     *     { @link Byte }
     */
    public void setDecimalPlaces(Byte value) {
        this.decimalPlaces = value;
    }

}
