package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An action run by a branch of a service state action. The name refers to an action of the
 * service (ServiceType.Actions).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceActionType")
public class ServiceActionType {

    @XmlAttribute(name = "name", required = true)
    protected String name;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
