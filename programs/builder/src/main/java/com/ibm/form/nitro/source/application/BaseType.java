package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for baseType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="baseType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="uid" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="required" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="unique" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="dataLabel" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="customAttribute" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="widgetId" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="widgetVersion" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "baseType")
public class BaseType {

    /**
     * Attributes only. name and uid are required in the schema, but they are null when absent and
     * not validated.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "uid", required = true)
    protected String uid;
    /**
     * Primitive boolean: an absent attribute leaves false, the same as required="false".
     * Marshalling always writes the attribute, even when it was missing on input.
     */
    @XmlAttribute(name = "required", required = true)
    protected boolean required;
    /**
     * Same as required: false when absent, and always written on marshal. Nothing in this class
     * enforces uniqueness.
     */
    @XmlAttribute(name = "unique", required = true)
    protected boolean unique;
    /**
     * Optional text; null when absent and then not written.
     */
    @XmlAttribute(name = "dataLabel")
    protected String dataLabel;
    @XmlAttribute(name = "customAttribute")
    protected String customAttribute;
    /**
     * widgetId and widgetVersion are independent. Either may be set without the other.
     */
    @XmlAttribute(name = "widgetId")
    protected String widgetId;
    @XmlAttribute(name = "widgetVersion")
    protected String widgetVersion;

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
     * Gets the value of the required property.
     */
    public boolean isRequired() {
        // Returns a primitive and never null, unlike the wrapper Boolean getters elsewhere.
        return required;
    }

    /**
     * Sets the value of the required property.
     */
    public void setRequired(boolean value) {
        this.required = value;
    }

    /**
     * Gets the value of the unique property.
     */
    public boolean isUnique() {
        return unique;
    }

    /**
     * Sets the value of the unique property.
     */
    public void setUnique(boolean value) {
        this.unique = value;
    }

    /**
     * Gets the value of the dataLabel property.
     */
    public String getDataLabel() {
        return dataLabel;
    }

    /**
     * Sets the value of the dataLabel property.
     */
    public void setDataLabel(String value) {
        this.dataLabel = value;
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

    /**
     * Gets the value of the widgetId property.
     */
    public String getWidgetId() {
        return widgetId;
    }

    /**
     * Sets the value of the widgetId property.
     */
    public void setWidgetId(String value) {
        this.widgetId = value;
    }

    /**
     * Gets the value of the widgetVersion property.
     */
    public String getWidgetVersion() {
        return widgetVersion;
    }

    /**
     * Sets the value of the widgetVersion property.
     */
    public void setWidgetVersion(String value) {
        this.widgetVersion = value;
    }

}
