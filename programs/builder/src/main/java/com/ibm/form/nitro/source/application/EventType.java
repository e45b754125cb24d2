package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One event of the application, a form or an item (for example onLoad or onItemChange) and what
 * it runs: a service, a formula, or both. serviceId and formulaId are kept as given; nothing here
 * resolves them.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "eventType")
public class EventType {

    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "serviceId")
    protected String serviceId;
    @XmlAttribute(name = "formulaId")
    protected String formulaId;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String value) {
        this.serviceId = value;
    }

    public String getFormulaId() {
        return formulaId;
    }

    public void setFormulaId(String value) {
        this.formulaId = value;
    }

}
