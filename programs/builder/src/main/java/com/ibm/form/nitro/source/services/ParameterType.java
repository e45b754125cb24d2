package com.ibm.form.nitro.source.services;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for parameterType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * <complexType name="parameterType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="id" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         <element name="name" type="{http://www.ibm.com/xmlns/prod/forms/services/serviceDescription/1.0}localizedType" maxOccurs="unbounded"/>
 *         <element name="description" type="{http://www.ibm.com/xmlns/prod/forms/services/serviceDescription/1.0}localizedType" maxOccurs="unbounded"/>
 *         <element name="mandatory" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         <element name="type" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         <element name="advanced" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "parameterType", propOrder = {"id", "name", "description", "mandatory", "type", "advanced"})
public class ParameterType {

    // Required in the schema, but the setter does not reject null.
    @XmlElement(required = true)
    protected String id;
    // name and description are required lists with no upper bound; their getters create them
    // lazily.
    @XmlElement(required = true)
    protected List<LocalizedType> name;
    @XmlElement(required = true)
    protected List<LocalizedType> description;
    // A primitive boolean, so an absent mandatory element reads as false, not as unknown.
    protected boolean mandatory;
    // Marshalled as an xs:string in the schema.
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected TypeType type;
    // A Boolean, unlike mandatory, so an absent element stays null.
    protected Boolean advanced;

    /**
     * Gets the value of the id property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB
     * object. This is why there is not a <CODE>set</CODE> method for the name property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getName().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link LocalizedType }
     * 
     * 
     */
    public List<LocalizedType> getName() {
        // Lazy creation means the getter never returns null; the returned list is live.
        if (name == null) {
            name = new ArrayList<LocalizedType>();
        }
        return this.name;
    }

    /**
     * Gets the value of the description property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB
     * object. This is why there is not a <CODE>set</CODE> method for the description property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getDescription().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link LocalizedType }
     * 
     * 
     */
    public List<LocalizedType> getDescription() {
        // Same lazy, live-list behaviour as getName.
        if (description == null) {
            description = new ArrayList<LocalizedType>();
        }
        return this.description;
    }

    /**
     * Gets the value of the mandatory property.
     * 
     * @return the value of the mandatory property
     */
    public boolean isMandatory() {
        // Also false when the element was absent.
        return mandatory;
    }

    /**
     * Sets the value of the mandatory property.
     * 
     * @param value
     *            the value to set for the mandatory property
     */
    public void setMandatory(boolean value) {
        this.mandatory = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return possible object is {@link TypeType }
     * 
     */
    public TypeType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *            allowed object is {@link TypeType }
     * 
     */
    public void setType(TypeType value) {
        this.type = value;
    }

    /**
     * Gets the value of the advanced property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isAdvanced() {
        // Returns null when the element is absent; unboxing it in a boolean context throws
        // NullPointerException.
        return advanced;
    }

    /**
     * Sets the value of the advanced property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setAdvanced(Boolean value) {
        this.advanced = value;
    }

}
