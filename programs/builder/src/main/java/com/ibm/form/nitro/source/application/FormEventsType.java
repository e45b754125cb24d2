package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The events element of a form, a page or an item: a list of event elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "formEventsType", propOrder = {
    "event"
})
public class FormEventsType {

    protected List<EventType> event;

    // The live list, created on first access, so it is never null; an empty list writes no event
    // elements.
    public List<EventType> getEvent() {
        if (event == null) {
            event = new ArrayList<EventType>();
        }
        return this.event;
    }

}
