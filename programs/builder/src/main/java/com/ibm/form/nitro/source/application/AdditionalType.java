package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlType;

/**
 * Free-form additional data of a file (for example what its source system knows about it). The
 * content is kept as it was read, text and elements alike, and written back unchanged.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "additionalType", propOrder = {
    "content"
})
public class AdditionalType {

    @XmlMixed
    @XmlAnyElement
    protected List<Object> content;

    // The live list, created on first access: text as String, elements as DOM Element.
    public List<Object> getContent() {
        if (content == null) {
            content = new ArrayList<Object>();
        }
        return this.content;
    }

}
