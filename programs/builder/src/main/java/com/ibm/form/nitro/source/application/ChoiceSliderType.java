/*
 * Holds a choice slider widget bound to XML through JAXB with field access. It extends BaseUIType
 * and has the same label, description, hint, events, states and labelledBy elements as the other
 * input widgets, followed by startLabel and stopLabel. It also carries three required attributes:
 * seenInOverview, length and showLabels. The accessors are plain field reads and writes.
 */
package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Sets the XML element order. The slider's end labels come last, after the shared widget elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "choiceSliderType", propOrder = {
    "label",
    "description",
    "hint",
    "events",
    "states",
    "labelledBy",
    "startLabel",
    "stopLabel"
})
public class ChoiceSliderType
    extends BaseUIType
{

    @XmlElement(required = true)
    protected String label;
    protected String description;
    protected String hint;
    protected FormEventsType events;
    protected FormStatesType states;
    protected String labelledBy;
    // Text shown at the two ends of the slider. Each is optional and null when its element is
    // missing.
    protected String startLabel;
    protected String stopLabel;
    // All three attributes are marked required. Two of them are primitive booleans that default to
    // false when unset, while length is a String that stays null.
    @XmlAttribute(name = "seenInOverview", required = true)
    protected boolean seenInOverview;
    // Length is kept as raw text, not a number, so nothing here parses or range-checks it. Any
    // conversion is up to the code that reads it.
    @XmlAttribute(name = "length", required = true)
    protected String length;
    @XmlAttribute(name = "showLabels", required = true)
    protected boolean showLabels;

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

    public String getStartLabel() {
        return startLabel;
    }

    public void setStartLabel(String value) {
        this.startLabel = value;
    }

    public String getStopLabel() {
        return stopLabel;
    }

    public void setStopLabel(String value) {
        this.stopLabel = value;
    }

    public boolean isSeenInOverview() {
        return seenInOverview;
    }

    public void setSeenInOverview(boolean value) {
        this.seenInOverview = value;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String value) {
        this.length = value;
    }

    // Like isSeenInOverview, this returns false when the attribute was never given, because the
    // field is primitive.
    public boolean isShowLabels() {
        return showLabels;
    }

    public void setShowLabels(boolean value) {
        this.showLabels = value;
    }

}
