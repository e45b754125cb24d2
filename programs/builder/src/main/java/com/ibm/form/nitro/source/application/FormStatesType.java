package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Each state element becomes one State entry, in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "formStatesType", propOrder = { "state" })
public class FormStatesType {

    protected List<State> state;

    /**
     * Gets the value of the state property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be
     * present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the state property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getState().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link State }
     * 
     * 
     */
    public List<State> getState() {
        // The list is created on first access, so this never returns null.
        if (state == null) {
            state = new ArrayList<State>();
        }
        return this.state;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "value" })
    public static class State {

        // The element's text becomes value. For example, <state uid="s1">x</state> gives uid "s1"
        // and value "x".
        @XmlValue
        protected String value;
        // uid is required, while editable and shown are optional.
        @XmlAttribute(name = "uid", required = true)
        protected String uid;
        // A Boolean rather than a boolean, so an absent attribute stays null instead of false.
        // Unboxing it directly throws NullPointerException.
        @XmlAttribute(name = "editable")
        protected Boolean editable;
        // Also null when the attribute is absent, so check it before unboxing.
        @XmlAttribute(name = "shown")
        protected Boolean shown;

        /**
         * Gets the value of the value property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         * @param value
         *            allowed object is {@link String }
         * 
         */
        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Gets the value of the uid property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getUid() {
            return uid;
        }

        /**
         * Sets the value of the uid property.
         * 
         * @param value
         *            allowed object is {@link String }
         * 
         */
        public void setUid(String value) {
            this.uid = value;
        }

        /**
         * Gets the value of the editable property.
         * 
         * @return possible object is {@link Boolean }
         * 
         */
        public Boolean isEditable() {
            return editable;
        }

        /**
         * Sets the value of the editable property.
         * 
         * @param value
         *            allowed object is {@link Boolean }
         * 
         */
        public void setEditable(Boolean value) {
            this.editable = value;
        }

        /**
         * Gets the value of the shown property.
         * 
         * @return possible object is {@link Boolean }
         * 
         */
        public Boolean isShown() {
            return shown;
        }

        /**
         * Sets the value of the shown property.
         * 
         * @param value
         *            allowed object is {@link Boolean }
         * 
         */
        public void setShown(Boolean value) {
            this.shown = value;
        }

    }

}
