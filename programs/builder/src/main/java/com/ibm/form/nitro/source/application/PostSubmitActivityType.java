/*
 * JAXB enum mapping the three postSubmitActivityType XML strings to constants, with value() and
 * fromValue() converting in each direction.
 */
package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "postSubmitActivityType")
@XmlEnum
public enum PostSubmitActivityType {

	@XmlEnumValue("clear")
	CLEAR("clear"), @XmlEnumValue("keep")
	KEEP("keep"), @XmlEnumValue("showMessagePage")
	SHOW_MESSAGE_PAGE("showMessagePage");
	private final String value;

	PostSubmitActivityType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Case-sensitive linear match on the XML string, so null or any other value, such as "Clear",
	 * throws IllegalArgumentException.
	 */
	public static PostSubmitActivityType fromValue(String v) {
		for (PostSubmitActivityType c : PostSubmitActivityType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
