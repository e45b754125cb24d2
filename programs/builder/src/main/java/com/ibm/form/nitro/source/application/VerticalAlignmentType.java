package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Vertical alignment of a grid cell's content; GridCellType reads an absent value as TOP.
 */
@XmlType(name = "verticalAlignmentType")
@XmlEnum
public enum VerticalAlignmentType {

    @XmlEnumValue("top")
    TOP("top"),
    @XmlEnumValue("middle")
    MIDDLE("middle"),
    @XmlEnumValue("bottom")
    BOTTOM("bottom");
    private final String value;

    VerticalAlignmentType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches the XML token exactly and case-sensitively; any other value throws
     * IllegalArgumentException.
     */
    public static VerticalAlignmentType fromValue(String v) {
        for (VerticalAlignmentType c: VerticalAlignmentType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
