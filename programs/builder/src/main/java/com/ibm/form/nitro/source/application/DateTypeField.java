package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The fields are bound directly, and propOrder fixes the order of the label, description and index
 * elements. Each name in it must match a field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dateTypeField", propOrder = { "label", "description", "index" })
public class DateTypeField extends BaseType {

    @XmlElement(required = true)
    protected String label;
    protected String description;
    protected IndexType index;
    // Kept as a plain string. Nothing here parses it or checks it against min or max.
    @XmlAttribute(name = "defaultValue")
    protected String defaultValue;
    // Declared as xs:date in the schema. Either bound may be null when its attribute is absent,
    // and no order between min and max is enforced here.
    @XmlAttribute(name = "min")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar min;
    @XmlAttribute(name = "max")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar max;

    /**
     * Gets the value of the label property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the value of the label property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setLabel(String value) {
        this.label = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the index property.
     * 
     * @return possible object is {@link IndexType }
     * 
     */
    public IndexType getIndex() {
        return index;
    }

    /**
     * Sets the value of the index property.
     * 
     * @param value
     *            allowed object is {@link IndexType }
     * 
     */
    public void setIndex(IndexType value) {
        this.index = value;
    }

    /**
     * Gets the value of the defaultValue property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Sets the value of the defaultValue property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDefaultValue(String value) {
        this.defaultValue = value;
    }

    /**
     * Gets the value of the min property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getMin() {
        // Returns the same mutable calendar held in the field, so changing it changes this object.
        return min;
    }

    /**
     * Sets the value of the min property.
     * 
     * @param value
     *            allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setMin(XMLGregorianCalendar value) {
        this.min = value;
    }

    /**
     * Gets the value of the max property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getMax() {
        // Returns the same mutable calendar held in the field, so changing it changes this object.
        return max;
    }

    /**
     * Sets the value of the max property.
     * 
     * @param value
     *            allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setMax(XMLGregorianCalendar value) {
        this.max = value;
    }

}
