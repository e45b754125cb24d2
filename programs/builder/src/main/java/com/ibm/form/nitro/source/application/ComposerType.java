/*
 * Binds the composerType element with JAXB as three child elements, id, name and version, each
 * marked required and written in that propOrder sequence. The getters and setters pass values
 * straight through, so null and empty strings are kept as given.
 */
package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The tool that composed the application: id, name and version, in that order (as
 * UpgradeV35toV36_AddCompose writes them).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "composerType", propOrder = {
    "id",
    "name",
    "version"
})
public class ComposerType {

    // Required shows only in a generated schema; without schema validation, unmarshalling leaves a
    // missing id null.
    @XmlElement(required = true)
    protected String id;
    @XmlElement(required = true)
    protected String name;
    @XmlElement(required = true)
    protected String version;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

}
