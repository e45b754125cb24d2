package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One event of a service (a form's process), naming the action of the service it runs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceEventType")
public class ServiceEventType {

    @XmlAttribute(name = "name", required = true)
    protected String name;
    // The name of an action of the same service; kept as given, not resolved here.
    @XmlAttribute(name = "action")
    protected String action;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String value) {
        this.action = value;
    }

}
