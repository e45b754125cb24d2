package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for baseUIType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="baseUIType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="uid" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="customCssClasses" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="customAttribute" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "baseUIType")
public class BaseUIType {

    /**
     * Superclass of AttachmentType. The fields are protected so subclasses can use them directly.
     * Attributes only, with no child elements.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "uid", required = true)
    protected String uid;
    /**
     * Free text with no parsing or splitting here.
     */
    @XmlAttribute(name = "customCssClasses")
    protected String customCssClasses;
    /**
     * Opaque text carried as given; not interpreted in this class.
     */
    @XmlAttribute(name = "customAttribute")
    protected String customAttribute;

    /**
     * Gets the value of the name property.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the uid property.
     */
    public String getUid() {
        return uid;
    }

    /**
     * Sets the value of the uid property.
     */
    public void setUid(String value) {
        this.uid = value;
    }

    /**
     * Gets the value of the customCssClasses property.
     */
    public String getCustomCssClasses() {
        return customCssClasses;
    }

    /**
     * Sets the value of the customCssClasses property.
     */
    public void setCustomCssClasses(String value) {
        this.customCssClasses = value;
    }

    /**
     * Gets the value of the customAttribute property.
     */
    public String getCustomAttribute() {
        return customAttribute;
    }

    /**
     * Sets the value of the customAttribute property.
     */
    public void setCustomAttribute(String value) {
        this.customAttribute = value;
    }

}
