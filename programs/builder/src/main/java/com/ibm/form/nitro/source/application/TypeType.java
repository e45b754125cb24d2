package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for typeType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "typeType", propOrder = {

})
public class TypeType {

    // The empty propOrder leaves child elements unordered, so label, description and fields may
    // appear in any order in the XML.
    protected String label;
    protected String description;
    // fields is the only required child element; it holds the typed field definitions.
    @XmlElement(required = true)
    protected TypeField fields;
    @XmlAttribute(name = "name")
    protected String name;
    // Kept as raw attribute text. Nothing here parses it as a boolean, so any string is read and
    // written back unchanged.
    @XmlAttribute(name = "oneItemPerUser")
    protected String oneItemPerUser;
    // uid and origUid are independent attributes; setting one never updates the other.
    @XmlAttribute(name = "uid")
    protected String uid;
    @XmlAttribute(name = "origUid")
    protected String origUid;
    // Mapped through TypeKind, so only "form" and "appPage" correspond to a constant. A null value
    // leaves the attribute out.
    @XmlAttribute(name = "kind")
    protected TypeKind kind;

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
     * Gets the value of the fields property.
     * 
     * @return
     *     possible object is
     *     {@link TypeField }
     *     
     */
    public TypeField getFields() {
        return fields;
    }

    /**
     * Sets the value of the fields property.
     * 
     * @param value
     *     allowed object is
     *     {@link TypeField }
     *     
     */
    public void setFields(TypeField value) {
        this.fields = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the oneItemPerUser property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOneItemPerUser() {
        return oneItemPerUser;
    }

    /**
     * Sets the value of the oneItemPerUser property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOneItemPerUser(String value) {
        this.oneItemPerUser = value;
    }

    /**
     * Gets the value of the uid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUid() {
        return uid;
    }

    /**
     * Sets the value of the uid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUid(String value) {
        this.uid = value;
    }

    /**
     * Gets the value of the origUid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOrigUid() {
        return origUid;
    }

    /**
     * Sets the value of the origUid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOrigUid(String value) {
        this.origUid = value;
    }

    /**
     * Gets the value of the kind property.
     * 
     * @return
     *     possible object is
     *     {@link TypeKind }
     *     
     */
    public TypeKind getKind() {
        return kind;
    }

    /**
     * Sets the value of the kind property.
     * 
     * @param value
     *     allowed object is
     *     {@link TypeKind }
     *     
     */
    public void setKind(TypeKind value) {
        this.kind = value;
    }

}
