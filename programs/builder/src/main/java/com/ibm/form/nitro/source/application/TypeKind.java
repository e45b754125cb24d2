package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for typeKind.
 * 
 */
@XmlType(name = "typeKind")
@XmlEnum
public enum TypeKind {


    /**
     * A type that can back a form.
     * 
     */
    @XmlEnumValue("form")
    FORM("form"),

    /**
     * A type that can back an app page.
     * 
     */
    @XmlEnumValue("appPage")
    APP_PAGE("appPage");
    private final String value;

    TypeKind(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive against the XML text, so "appPage" matches but
     * "APP_PAGE" does not. Null or unknown text throws IllegalArgumentException carrying that
     * text.
     */
    public static TypeKind fromValue(String v) {
        for (TypeKind c: TypeKind.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
