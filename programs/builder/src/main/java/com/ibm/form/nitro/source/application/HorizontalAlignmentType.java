package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <div class="JDObject">
 * <h3>Object Model</h3>
 * <p>Java class for horizontalAlignmentType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre style="width: 512px;">
 * <b><font color="#000080">horizontalAlignmentType</font></b>
 * </pre>
 * 
 * </div>
 * 
 * 
 */
@XmlType(name = "horizontalAlignmentType")
@XmlEnum
public enum HorizontalAlignmentType {

    @XmlEnumValue("lead")
    LEAD("lead"),
    @XmlEnumValue("center")
    CENTER("center"),
    @XmlEnumValue("trail")
    TRAIL("trail");
    private final String value;

    HorizontalAlignmentType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * This matches the XML token exactly and case-sensitively: "center" gives CENTER, while
     * "Center", "left" or null throws IllegalArgumentException.
     */
    public static HorizontalAlignmentType fromValue(String v) {
        for (HorizontalAlignmentType c: HorizontalAlignmentType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
