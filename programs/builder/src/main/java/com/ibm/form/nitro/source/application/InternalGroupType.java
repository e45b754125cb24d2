package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <div class="JDObject">
 * <h3>Object Model</h3>
 * <p>Java class for internalGroupType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre style="width: 512px;">
 * <b><font color="#000080">internalGroupType</font></b>
 * </pre>
 * 
 * </div>
 * 
 * 
 */
@XmlType(name = "internalGroupType")
@XmlEnum
public enum InternalGroupType {

    /**
     * The XML tokens contain spaces and capitals and must match exactly; the constant names are
     * only the Java side.
     */
    @XmlEnumValue("Instance Creator")
    INSTANCE_CREATOR("Instance Creator"),
    @XmlEnumValue("All Authenticated Users")
    ALL_AUTHENTICATED_USERS("All Authenticated Users"),
    @XmlEnumValue("Anonymous Users")
    ANONYMOUS_USERS("Anonymous Users"),
    @XmlEnumValue("Invited Users")
    INVITED_USERS("Invited Users"),
    @XmlEnumValue("All Users in My Company")
    ALL_USERS_IN_MY_COMPANY("All Users in My Company");
    private final String value;

    InternalGroupType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * This is an exact, case-sensitive match on the full text: "Invited Users" gives
     * INVITED_USERS, while "invited users" or null throws IllegalArgumentException.
     */
    public static InternalGroupType fromValue(String v) {
        for (InternalGroupType c: InternalGroupType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
