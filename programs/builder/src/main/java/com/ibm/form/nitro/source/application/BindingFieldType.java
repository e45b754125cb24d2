package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for bindingFieldType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="bindingFieldType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="uiField" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="typeField" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bindingFieldType")
public class BindingFieldType {

    /**
     * uiField and typeField form a pair. Both are required in the schema, but nothing here checks
     * that they name existing fields.
     */
    @XmlAttribute(name = "uiField", required = true)
    protected String uiField;
    @XmlAttribute(name = "typeField", required = true)
    protected String typeField;

    /**
     * Gets the value of the uiField property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUiField() {
        // May return null despite the required flag when the document was not validated.
        return uiField;
    }

    /**
     * Sets the value of the uiField property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUiField(String value) {
        this.uiField = value;
    }

    /**
     * Gets the value of the typeField property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTypeField() {
        return typeField;
    }

    /**
     * Sets the value of the typeField property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTypeField(String value) {
        this.typeField = value;
    }

}
