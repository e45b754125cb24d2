/*
 * Binds the three time style strings of an XML attribute to enum constants through JAXB. value()
 * returns a constant's string, and fromValue() reverses it.
 */
package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for timeStyleType.
 * 
 */
@XmlType(name = "timeStyleType")
@XmlEnum
public enum TimeStyleType {

    @XmlEnumValue("numeric")
    NUMERIC("numeric"),
    @XmlEnumValue("short")
    SHORT("short"),
    @XmlEnumValue("medium")
    MEDIUM("medium");
    private final String value;

    TimeStyleType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive lookup: "short" yields SHORT, while "long", null or any other string
     * throws IllegalArgumentException.
     */
    public static TimeStyleType fromValue(String v) {
        for (TimeStyleType c: TimeStyleType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
