package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A file that belongs to the application (for example a PDF document). A file with a url is a
 * reference to content elsewhere; a file without one is stored with the application.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "fileType", propOrder = {
    "description",
    "additional"
})
public class FileType {

    protected String description;
    // Optional extra data about the file's source; null when absent.
    protected AdditionalType additional;
    @XmlAttribute(name = "uid", required = true)
    protected String uid;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // The MIME type of the file, for example "application/pdf".
    @XmlAttribute(name = "type")
    protected String type;
    // Null or empty for a file stored with the application. ApplicationSource.sanitize replaces
    // unknown URL schemes.
    @XmlAttribute(name = "url")
    protected String url;
    @XmlAttribute(name = "source")
    protected String source;

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public AdditionalType getAdditional() {
        return additional;
    }

    public void setAdditional(AdditionalType value) {
        this.additional = value;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String value) {
        this.uid = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String value) {
        this.url = value;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String value) {
        this.source = value;
    }

}
