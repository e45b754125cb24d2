/*
 * Maps the five date style tokens used in the XML binding to enum constants. Each constant keeps
 * its token so that value() and fromValue(String) convert in both directions.
 */
package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "dateStyleType")
@XmlEnum
public enum DateStyleType {

    @XmlEnumValue("numeric")
    NUMERIC("numeric"),
    @XmlEnumValue("short")
    SHORT("short"),
    @XmlEnumValue("medium")
    MEDIUM("medium"),
    @XmlEnumValue("long")
    LONG("long"),
    @XmlEnumValue("full")
    FULL("full");
    private final String value;

    DateStyleType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the constants in order for an exact, case-sensitive match, so "Short" or null matches
     * nothing and ends in an IllegalArgumentException that carries the input.
     */
    public static DateStyleType fromValue(String v) {
        for (DateStyleType c : DateStyleType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
