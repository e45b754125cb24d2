/*
 * Holds a custom widget bound to XML through JAXB with field access, as a BaseUIType subclass. It
 * is identified by the widgetId and widgetVersion attributes. Its settings are kept as one props
 * string, alongside optional events and states. The accessors only store and return values.
 */
package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "customFieldType", propOrder = {
    "props",
    "events",
    "states"
})
public class CustomFieldType
    extends BaseUIType
{

    // Props is a required element held as a single opaque string, and it is not parsed in this
    // class.
    @XmlElement(required = true)
    protected String props;
    protected FormEventsType events;
    protected FormStatesType states;
    // Both identifying attributes are marked required, but the setters accept any value, including
    // null.
    @XmlAttribute(name = "widgetId", required = true)
    protected String widgetId;
    @XmlAttribute(name = "widgetVersion", required = true)
    protected String widgetVersion;
    // Unlike the checkbox and currency widgets, seenInOverview is an optional wrapper here, so it
    // can be null.
    @XmlAttribute(name = "seenInOverview")
    protected Boolean seenInOverview;

    public String getProps() {
        return props;
    }

    public void setProps(String value) {
        this.props = value;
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

    public String getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(String value) {
        this.widgetId = value;
    }

    public String getWidgetVersion() {
        return widgetVersion;
    }

    public void setWidgetVersion(String value) {
        this.widgetVersion = value;
    }

    // Returns the wrapper as stored, so it is null when the attribute was not given, and callers
    // must check before unboxing.
    public Boolean isSeenInOverview() {
        return seenInOverview;
    }

    public void setSeenInOverview(Boolean value) {
        this.seenInOverview = value;
    }

}
