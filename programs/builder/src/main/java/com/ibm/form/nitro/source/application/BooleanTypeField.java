/*
 * Holds a boolean field definition bound to XML through JAXB. With field access, JAXB reads and
 * writes the fields directly. It emits label, description and index as child elements in that
 * order, and defaultValue as an attribute. The accessors only get and set these fields and do no
 * checking.
 */
package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "booleanTypeField", propOrder = {
    "label",
    "description",
    "index"
})
public class BooleanTypeField
    extends BaseType
{

    @XmlElement(required = true)
    protected String label;
    protected String description;
    protected IndexType index;
    @XmlAttribute(name = "defaultValue")
    protected Boolean defaultValue;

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

    public IndexType getIndex() {
        return index;
    }

    public void setIndex(IndexType value) {
        this.index = value;
    }

    // Returns the wrapper, so the result is null when the defaultValue attribute was absent.
    // Unboxing it straight into a boolean would then throw NullPointerException.
    public Boolean isDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Boolean value) {
        this.defaultValue = value;
    }

}
