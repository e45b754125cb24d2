package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for mappingType complex type.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mappingType", propOrder = {
    "mapping"
})
public class MappingType {

    // Has no attribute annotation, so field access maps it to repeated child "mapping" elements,
    // each another MappingType, so mappings can nest to any depth.
    protected List<MappingType> mapping;
    @XmlAttribute(name = "source")
    protected String source;
    @XmlAttribute(name = "target")
    protected String target;

    /**
     * Gets the value of the mapping property.
     *
     * @return
     *     the live list of nested mappings, created on first access
     */

    public List<MappingType> getMapping() {
        // Created on first read so callers never see null; there is no setter, so entries are
        // added through the returned list.
        if (mapping == null) {
            mapping = new ArrayList<MappingType>();
        }
        return this.mapping;
    }

    /**
     * Gets the value of the source property.
     *
     * @return
     *     possible object is
     *     { @link String }
     */
    public String getSource() {
        return source;
    }

    /**
     * Sets the value of the source property.
     *
     * @param value
     *     allowed object is
     *     { @link String }
     */
    public void setSource(String value) {
        this.source = value;
    }

    /**
     * Gets the value of the target property.
     *
     * @return
     *     possible object is
     *     { @link String }
     */
    public String getTarget() {
        return target;
    }

    /**
     * Sets the value of the target property.
     *
     * @param value
     *     allowed object is
     *     { @link String }
     */
    public void setTarget(String value) {
        this.target = value;
    }
}
