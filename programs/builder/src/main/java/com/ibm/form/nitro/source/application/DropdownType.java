package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * propOrder places formfields between states and labelledBy. Its names must match the fields, or
 * JAXB rejects the class when the context is built.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dropdownType", propOrder = { "label", "description", "hint", "events", "states",
        "formfields", "labelledBy" })
public class DropdownType extends BaseUIType {

    @XmlElement(required = true)
    protected String label;
    protected String description;
    protected String hint;
    protected FormEventsType events;
    protected FormStatesType states;
    // Wraps a single formfield, not a list.
    protected Formfields formfields;
    protected String labelledBy;
    // A primitive boolean, so it reads false until set, even though the attribute is required.
    @XmlAttribute(name = "seenInOverview", required = true)
    protected boolean seenInOverview;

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
     * Gets the value of the hint property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getHint() {
        return hint;
    }

    /**
     * Sets the value of the hint property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setHint(String value) {
        this.hint = value;
    }

    /**
     * Gets the value of the events property.
     * 
     * @return possible object is {@link FormEventsType }
     * 
     */
    public FormEventsType getEvents() {
        return events;
    }

    /**
     * Sets the value of the events property.
     * 
     * @param value
     *            allowed object is {@link FormEventsType }
     * 
     */
    public void setEvents(FormEventsType value) {
        this.events = value;
    }

    /**
     * Gets the value of the states property.
     * 
     * @return possible object is {@link FormStatesType }
     * 
     */
    public FormStatesType getStates() {
        return states;
    }

    /**
     * Sets the value of the states property.
     * 
     * @param value
     *            allowed object is {@link FormStatesType }
     * 
     */
    public void setStates(FormStatesType value) {
        this.states = value;
    }

    /**
     * Gets the value of the formfields property.
     * 
     * @return possible object is {@link Formfields }
     * 
     */
    public Formfields getFormfields() {
        return formfields;
    }

    /**
     * Sets the value of the formfields property.
     * 
     * @param value
     *            allowed object is {@link Formfields }
     * 
     */
    public void setFormfields(Formfields value) {
        this.formfields = value;
    }

    /**
     * Gets the value of the labelledBy property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getLabelledBy() {
        return labelledBy;
    }

    /**
     * Sets the value of the labelledBy property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setLabelledBy(String value) {
        this.labelledBy = value;
    }

    /**
     * Gets the value of the seenInOverview property.
     * 
     */
    public boolean isSeenInOverview() {
        return seenInOverview;
    }

    /**
     * Sets the value of the seenInOverview property.
     * 
     */
    public void setSeenInOverview(boolean value) {
        this.seenInOverview = value;
    }

    // An anonymous nested type: the empty XmlType name keeps it out of the schema's named types,
    // so it appears only as this dropdown's formfields element.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "formfield" })
    public static class Formfields {

        protected Formfield formfield;

        /**
         * Gets the value of the formfield property.
         * 
         * @return possible object is {@link Formfield }
         * 
         */
        public Formfield getFormfield() {
            return formfield;
        }

        /**
         * Sets the value of the formfield property.
         * 
         * @param value
         *            allowed object is {@link Formfield }
         * 
         */
        public void setFormfield(Formfield value) {
            this.formfield = value;
        }

        // The text content goes to value and the name attribute to name. For example, <formfield
        // name="a">Alpha</formfield> yields name "a" and value "Alpha".
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "value" })
        public static class Formfield {

            // With XmlValue the type may carry no child elements, so adding an element field here
            // makes JAXB reject the class.
            @XmlValue
            protected String value;
            @XmlAttribute(name = "name")
            protected String name;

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
             * Gets the value of the name property.
             * 
             * @return possible object is {@link String }
             * 
             */
            public String getName() {
                return name;
            }

            /**
             * Sets the value of the name property.
             * 
             * @param value
             *            allowed object is {@link String }
             * 
             */
            public void setName(String value) {
                this.name = value;
            }

        }

    }

}
