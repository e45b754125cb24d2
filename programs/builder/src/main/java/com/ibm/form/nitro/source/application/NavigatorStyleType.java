/*
 * Maps each XML spelling of the navigator style attribute to an enum constant; value() gives the
 * spelling back and fromValue() does the reverse lookup by exact, case-sensitive match.
 */
package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "navigatorStyleType")
@XmlEnum
public enum NavigatorStyleType {

    @XmlEnumValue("in-place")
    IN_PLACE("in-place"),
    @XmlEnumValue("attached-to-title")
    ATTACHED_TO_TITLE("attached-to-title"),
    @XmlEnumValue("attached-to-footer")
    ATTACHED_TO_FOOTER("attached-to-footer");

    private final String value;

    NavigatorStyleType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static NavigatorStyleType fromValue(String v) {
        for (NavigatorStyleType c : NavigatorStyleType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Reached for null or for any unlisted spelling such as "In-Place", because equals is
        // called on the constant's non-null value rather than on v.
        throw new IllegalArgumentException(v);
    }

}
