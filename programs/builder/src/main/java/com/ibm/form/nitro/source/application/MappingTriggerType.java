package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <div class="JDObject">
 * <h3>Object Model</h3>
 * <p>Java class for mappingTriggerType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre style="width: 512px;">
 * <b><font color="#000080">mappingTriggerType</font></b>
 * </pre>
 * 
 * </div>
 * 
 * 
 */
@XmlType(name = "mappingTriggerType")
@XmlEnum
public enum MappingTriggerType {

    @XmlEnumValue("event")
    EVENT("event"),
    @XmlEnumValue("auto")
    AUTO("auto");
    private final String value;

    MappingTriggerType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * This is an exact, case-sensitive lookup of the XML token: "auto" gives AUTO, while "AUTO" or
     * null throws IllegalArgumentException.
     */
    public static MappingTriggerType fromValue(String v) {
        for (MappingTriggerType c: MappingTriggerType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
