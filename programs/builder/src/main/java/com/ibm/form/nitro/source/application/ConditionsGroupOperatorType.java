/*
 * Maps the XML strings "and" and "or" to enum constants that say how a condition group combines
 * its members.
 */
package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "conditionsGroupOperatorType")
@XmlEnum
public enum ConditionsGroupOperatorType {

    @XmlEnumValue("and")
    AND("and"),
    @XmlEnumValue("or")
    OR("or");
    private final String value;

    ConditionsGroupOperatorType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches the XML text exactly and is case-sensitive. For example, "or" gives OR, while "OR",
     * any other string or null throws IllegalArgumentException carrying that value.
     */
    public static ConditionsGroupOperatorType fromValue(String v) {
        for (ConditionsGroupOperatorType c : ConditionsGroupOperatorType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
