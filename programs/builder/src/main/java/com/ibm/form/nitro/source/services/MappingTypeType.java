package com.ibm.form.nitro.source.services;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for mappingTypeType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * <simpleType name="mappingTypeType">
 *   <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     <enumeration value="xml"/>
 *     <enumeration value="string"/>
 *   </restriction>
 * </simpleType>
 * </pre>
 * 
 * 
 */
@XmlType(name = "mappingTypeType")
@XmlEnum
public enum MappingTypeType {

    /**
     * The XML form is lowercase and differs from the constant names, so name() and value() are not
     * interchangeable.
     */
    @XmlEnumValue("xml")
    XML("xml"), @XmlEnumValue("string")
    STRING("string");

    private final String value;

    MappingTypeType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match on the XML form. "XML" or null falls through to the exception.
     */
    public static MappingTypeType fromValue(String v) {
        for (MappingTypeType c : MappingTypeType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // The message is the rejected input itself, which is "null" when the input was null.
        throw new IllegalArgumentException(v);
    }

}
