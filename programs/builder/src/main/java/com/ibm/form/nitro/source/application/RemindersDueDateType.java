package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * When a reminder falls due. type is one of the DueDateType values (idleTime, calendarDate,
 * fieldValue); the text is the raw due date for that type (a time span, a date or a field name),
 * kept as given.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "remindersDueDateType", propOrder = {
    "value"
})
public class RemindersDueDateType {

    @XmlValue
    protected String value;
    @XmlAttribute(name = "type", required = true)
    protected String type;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

}
