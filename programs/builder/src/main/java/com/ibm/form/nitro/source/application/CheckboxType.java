/*
 * Holds a checkbox widget bound to XML through JAXB with field access, as a BaseUIType subclass.
 * Label, description, hint, events, states and labelledBy are child elements in that order, and
 * seenInOverview is an attribute. The accessors only store and return values.
 */
package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "checkboxType", propOrder = {
    "label",
    "description",
    "hint",
    "events",
    "states",
    "labelledBy"
})
public class CheckboxType
    extends BaseUIType
{

    // Label is the required child element. The rest are optional and stay null when missing.
    @XmlElement(required = true)
    protected String label;
    protected String description;
    protected String hint;
    protected FormEventsType events;
    protected FormStatesType states;
    protected String labelledBy;
    // Uses a primitive boolean, so it can never be null. If the attribute is absent on reading,
    // the field keeps Java's default of false, and JAXB always writes it out when marshalling.
    @XmlAttribute(name = "seenInOverview", required = true)
    protected boolean seenInOverview;

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String value) {
        this.hint = value;
    }

    public FormEventsType getEvents() {
        return events;
    }

    public void setEvents(FormEventsType value) {
        this.events = value;
    }

    public FormStatesType getStates() {
        return states;
    }

    public void setStates(FormStatesType value) {
        this.states = value;
    }

    public String getLabelledBy() {
        return labelledBy;
    }

    public void setLabelledBy(String value) {
        this.labelledBy = value;
    }

    // Returns false both for an explicit "false" and for a field that was never set, and callers
    // cannot tell these apart.
    public boolean isSeenInOverview() {
        return seenInOverview;
    }

    public void setSeenInOverview(boolean value) {
        this.seenInOverview = value;
    }

}
