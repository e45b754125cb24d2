package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for attachmentType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attachmentType", propOrder = {
        "label",
        "description",
        "hint",
        "events",
        "states"
})
public class AttachmentType extends com.ibm.form.nitro.source.application.BaseUIType {

    // The name, uid, customCssClasses and customAttribute attributes come from BaseUIType. The
    // base has no child elements, so the element order is exactly label, description, hint,
    // events, states.
    @XmlElement(required = true)
    protected String label;
    protected String description;
    protected String hint;
    // Fully qualified names point into this same package. They resolve to the same types as short
    // names would.
    protected com.ibm.form.nitro.source.application.FormEventsType events;
    protected com.ibm.form.nitro.source.application.FormStatesType states;
    // Primitive boolean: a missing attribute leaves false, which cannot be told apart from
    // seenInOverview="false". Marshalling always writes the attribute.
    @XmlAttribute(name = "seenInOverview", required = true)
    protected boolean seenInOverview;

    /**
     * Gets the value of the label property.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the value of the label property.
     */
    public void setLabel(String value) {
        this.label = value;
    }

    /**
     * Gets the value of the description property.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the hint property.
     */
    public String getHint() {
        return hint;
    }

    /**
     * Sets the value of the hint property.
     */
    public void setHint(String value) {
        this.hint = value;
    }

    /**
     * Gets the value of the events property.
     */
    public com.ibm.form.nitro.source.application.FormEventsType getEvents() {
        return events;
    }

    /**
     * Sets the value of the events property.
     */
    public void setEvents(com.ibm.form.nitro.source.application.FormEventsType value) {
        this.events = value;
    }

    /**
     * Gets the value of the states property.
     */
    public com.ibm.form.nitro.source.application.FormStatesType getStates() {
        return states;
    }

    /**
     * Sets the value of the states property.
     */
    public void setStates(com.ibm.form.nitro.source.application.FormStatesType value) {
        this.states = value;
    }

    /**
     * Gets the value of the seenInOverview property.
     */
    public boolean isSeenInOverview() {
        // Never null; returns false when the attribute was absent from the document.
        return seenInOverview;
    }

    /**
     * Sets the value of the seenInOverview property.
     */
    public void setSeenInOverview(boolean value) {
        this.seenInOverview = value;
    }

}
