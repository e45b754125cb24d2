/*
 * Binds the XML schema type typeType to these constants, whose XML text is each constant's name.
 */
package com.ibm.form.nitro.source.services;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "typeType")
@XmlEnum
public enum TypeType {

    STRING,
    BOOLEAN,
    DECIMAL,
    INTEGER,
    FLOAT,
    DOUBLE,
    DURATION,
    DATETIME,
    TIME,
    DATE,
    LIST;
    
    public String value() {
        return name();
    }
    
    /**
     * Matching is exact and case-sensitive, so text naming no constant throws
     * IllegalArgumentException.
     */
    public static TypeType fromValue(final String v) {
        return valueOf(v);
    }
    
}
