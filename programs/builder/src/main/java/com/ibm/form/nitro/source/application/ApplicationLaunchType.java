package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for applicationLaunchType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;simpleType name="applicationLaunchType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="none"/>
 *     &lt;enumeration value="form"/>
 *     &lt;enumeration value="appPage"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 * 
 */
@XmlType(name = "applicationLaunchType")
@XmlEnum
public enum ApplicationLaunchType {

	/**
	 * Each annotation spelling must equal its constructor string, since fromValue matches input
	 * against the constructor string.
	 */
	@XmlEnumValue("none")
	NONE("none"), @XmlEnumValue("form")
	FORM("form"), @XmlEnumValue("appPage")
	APP_PAGE("appPage");

	private final String value;

	ApplicationLaunchType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Exact, case-sensitive match: "appPage" gives APP_PAGE, while "APP_PAGE", "AppPage" or null
	 * throw IllegalArgumentException.
	 */
	public static ApplicationLaunchType fromValue(String v) {
		for (ApplicationLaunchType c : ApplicationLaunchType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
