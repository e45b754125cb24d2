package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for bindingType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bindingType", propOrder = {
        "bindingFields"
})
public class BindingType {

    // Optional wrapper: null when the bindingFields element is absent. An empty one gives a
    // wrapper whose list is created lazily.
    protected BindingFields bindingFields;
    // uiElement and type are required only in the schema. Without validation either may be null
    // after unmarshalling.
    @XmlAttribute(name = "uiElement", required = true)
    protected String uiElement;
    // Optional attribute; null when absent and then not written on marshal.
    @XmlAttribute(name = "service")
    protected String service;
    @XmlAttribute(name = "type", required = true)
    protected String type;
    // Null when the kind attribute is absent, and then not written on marshal.
    @XmlAttribute(name = "kind")
    protected TypeKind kind;

    /**
     * Gets the value of the bindingFields property.
     */
    public BindingFields getBindingFields() {
        return bindingFields;
    }

    /**
     * Sets the value of the bindingFields property.
     */
    public void setBindingFields(BindingFields value) {
        this.bindingFields = value;
    }

    /**
     * Gets the value of the uiElement property.
     */
    public String getUiElement() {
        return uiElement;
    }

    /**
     * Sets the value of the uiElement property.
     */
    public void setUiElement(String value) {
        this.uiElement = value;
    }

    /**
     * Gets the value of the service property.
     */
    public String getService() {
        return service;
    }

    /**
     * Sets the value of the service property.
     */
    public void setService(String value) {
        this.service = value;
    }

    /**
     * Gets the value of the type property.
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the kind property.
     */
    public TypeKind getKind() {
        return kind;
    }

    /**
     * Sets the value of the kind property.
     */
    public void setKind(TypeKind value) {
        this.kind = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "bindingField"
    })
    public static class BindingFields {

        // Optional repeated bindingField elements inside the wrapper.
        protected List<BindingFieldType> bindingField;

        /**
         * Gets the value of the bindingField property.
         * <p>
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the bindingField property.
         * <p>
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getBindingField().add(newItem);
         * </pre>
         * <p>
         * <p>
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link BindingFieldType }
         */
        public List<BindingFieldType> getBindingField() {
            // Created on first access; an absent list and an empty list marshal identically.
            if (bindingField == null) {
                bindingField = new ArrayList<BindingFieldType>();
            }
            // Returns the live list, not a copy. Changes made through it are what gets marshalled.
            return this.bindingField;
        }

    }

}
