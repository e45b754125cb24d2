/*
 * Wraps a required, repeatable list of composer entries for XML binding through JAXB.
 */
package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "composeType", propOrder = {
    "composer"
})
public class ComposeType
{

    @XmlElement(required = true)
    protected List<ComposerType> composer;

    // Lazily creates the list, so this never returns null. Callers add composers to the returned
    // list directly, because there is no setter.
    public List<ComposerType> getComposer() {
        if (composer == null) {
            composer = new ArrayList<ComposerType>();
        }
        return this.composer;
    }

}
