/*
 * Maps three XML string values to enum constants for a button style. value() returns the XML text
 * and fromValue goes back the other way.
 */
package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "buttonsStyleType")
@XmlEnum
public enum ButtonsStyleType {

    @XmlEnumValue("iconOnly")
    ICON_ONLY("iconOnly"),
    @XmlEnumValue("iconLabel")
    ICON_LABEL("iconLabel"),
    @XmlEnumValue("labelOnly")
    LABEL_ONLY("labelOnly");
    private final String value;

    ButtonsStyleType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the constants and compares their XML text exactly and case-sensitively. For example,
     * "iconLabel" gives ICON_LABEL, while "IconLabel", an unknown string or null throws
     * IllegalArgumentException.
     */
    public static ButtonsStyleType fromValue(String v) {
        for (ButtonsStyleType c : ButtonsStyleType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
