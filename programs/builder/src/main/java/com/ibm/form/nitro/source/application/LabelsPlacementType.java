package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Where the labels of a form's or page's items are placed: above the items or beside them.
 */
@XmlType(name = "labelsPlacementType")
@XmlEnum
public enum LabelsPlacementType {

    @XmlEnumValue("top")
    TOP("top"),
    @XmlEnumValue("left")
    LEFT("left");
    private final String value;

    LabelsPlacementType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches the XML token exactly and case-sensitively; any other value throws
     * IllegalArgumentException.
     */
    public static LabelsPlacementType fromValue(String v) {
        for (LabelsPlacementType c: LabelsPlacementType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
