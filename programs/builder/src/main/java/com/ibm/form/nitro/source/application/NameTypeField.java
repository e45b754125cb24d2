package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for nameTypeField complex type.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "nameTypeField", propOrder = {
    "label",
    "description",
    "index"
})
public class NameTypeField
    extends BaseType {

    // Marked required for the schema only; without schema validation a missing label leaves this
    // null.
    @XmlElement(required = true)
    protected String label;
    protected String description;
    // Optional; null when no index element is present, so callers check before use.
    protected IndexType index;
    // The default is kept as raw text, with no conversion and no check against any field type.
    @XmlAttribute(name = "defaultValue")
    protected String defaultValue;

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

}
