/*
 * Maps the attachmentTypeField element to a JAXB object that adds a label, a description and an
 * index to what BaseType holds, written as child elements in the propOrder sequence label,
 * description, index. The accessors read and set the fields directly, with no checks.
 */
package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A field of a type that holds a file attached to a record.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attachmentTypeField", propOrder = {
    "label",
    "description",
    "index"
})
public class AttachmentTypeField
    extends BaseType
{

    // Required marks the element only in a generated schema; setLabel still accepts null.
    @XmlElement(required = true)
    protected String label;
    protected String description;
    // Null when the index element is absent.
    protected IndexType index;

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

}
