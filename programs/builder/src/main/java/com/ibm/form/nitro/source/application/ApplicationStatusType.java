/*
 * Maps application status constants to the exact strings used in XML, such as NOT_SAVED to "not
 * saved". fromValue performs the reverse lookup by scanning every constant.
 */
package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "applicationStatusType")
@XmlEnum
public enum ApplicationStatusType {

    @XmlEnumValue("nonexistant")
    NONEXISTANT("nonexistant"),
    @XmlEnumValue("not saved")
    NOT_SAVED("not saved"),
    @XmlEnumValue("saved")
    SAVED("saved"),
    @XmlEnumValue("published")
    PUBLISHED("published"),
    @XmlEnumValue("compiled")
    COMPILED("compiled"),
    @XmlEnumValue("oos-published")
    OOS_PUBLISHED("oos-published"),
    @XmlEnumValue("oos-compiled")
    OOS_COMPILED("oos-compiled"),
	@XmlEnumValue("publish-stopped")
	PUBLISH_STOPPED("publish-stopped");

    private final String value;

    ApplicationStatusType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is exact and case-sensitive, so "Saved" does not match SAVED.
     */
    public static ApplicationStatusType fromValue(String v) {
        for (ApplicationStatusType c: ApplicationStatusType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Reached for any unmatched string, including null, since no stored value equals null; the
        // message is the input itself.
        throw new IllegalArgumentException(v);
    }

}
