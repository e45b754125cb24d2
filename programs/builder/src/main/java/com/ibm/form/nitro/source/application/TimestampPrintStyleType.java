/*
 * Binds four timestamp print style strings to enum constants through JAXB. It has the same three
 * styles as TimeStyleType plus "long".
 */
package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for timestampPrintStyleType.
 * 
 */
@XmlType(name = "timestampPrintStyleType")
@XmlEnum
public enum TimestampPrintStyleType {

    @XmlEnumValue("numeric")
    NUMERIC("numeric"),
    @XmlEnumValue("short")
    SHORT("short"),
    @XmlEnumValue("medium")
    MEDIUM("medium"),
    @XmlEnumValue("long")
    LONG("long");
    /**
     * Holds the exact XML string of each constant, which value() returns and fromValue() compares
     * against.
     */
    private final String value;

    TimestampPrintStyleType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the constants for a case-sensitive match, so "long" gives LONG. "Long", null or any
     * unlisted string throws IllegalArgumentException with that input as the message.
     */
    public static TimestampPrintStyleType fromValue(String v) {
        for (TimestampPrintStyleType c: TimestampPrintStyleType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
