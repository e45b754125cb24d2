package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A field of a type that holds the records of another type (a table in a form). boundType names
 * the type whose records it holds; the field's name may differ from it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "aggregationTypeField", propOrder = {
    "label",
    "description"
})
public class AggregationTypeField
    extends BaseType
{

    @XmlElement(required = true)
    protected String label;
    protected String description;
    // The name of the bound type, compared with TypeType names by the callers.
    @XmlAttribute(name = "boundType", required = true)
    protected String boundType;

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

    public String getBoundType() {
        return boundType;
    }

    public void setBoundType(String value) {
        this.boundType = value;
    }

}
