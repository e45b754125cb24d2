/*
 * Binds the three table style strings of an XML attribute to enum constants through JAXB. value()
 * turns a constant back into its string, and fromValue() turns a string into a constant.
 */
package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for tableStyleType.
 * 
 */
@XmlType(name = "tableStyleType")
@XmlEnum
public enum TableStyleType {

    @XmlEnumValue("buttonsBelow")
    BUTTONS_BELOW("buttonsBelow"),
    @XmlEnumValue("buttonsOnRight")
    BUTTONS_ON_RIGHT("buttonsOnRight"),
    @XmlEnumValue("noButtons")
    NO_BUTTONS("noButtons");
    private final String value;

    TableStyleType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Checks each constant in declaration order with an exact, case-sensitive match. "noButtons"
     * gives NO_BUTTONS, while "NoButtons", null or any unknown string throws
     * IllegalArgumentException.
     */
    public static TableStyleType fromValue(String v) {
        for (TableStyleType c: TableStyleType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
