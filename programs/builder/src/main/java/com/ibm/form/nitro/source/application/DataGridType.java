/*
 * Holds a data grid widget bound to XML through JAXB with field access, as a BaseUIType subclass.
 * It has label, description, jsonData, events and states child elements, in that order. The
 * accessors are plain field reads and writes.
 */
package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dataGridType", propOrder = {
    "label",
    "description",
    "jsonData",
    "events",
    "states"
})
public class DataGridType
    extends BaseUIType
{

    // Label is the required element, and the others are optional and null when missing.
    @XmlElement(required = true)
    protected String label;
    protected String description;
    // The grid data is held as raw JSON text. Nothing in this class parses or validates it.
    protected String jsonData;
    protected FormEventsType events;
    protected FormStatesType states;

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

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String value) {
        this.jsonData = value;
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

}
