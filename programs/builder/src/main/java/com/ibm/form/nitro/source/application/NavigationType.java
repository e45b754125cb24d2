package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for navigationType complex type.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "navigationType", propOrder = {
    "value"
})
public class NavigationType {

    // XmlValue makes this string the element's text content; a class with an XmlValue field may
    // have only attributes besides it, no child elements.
    @XmlValue
    protected String value;
    // Boxed Boolean, so an absent attribute stays null; using isOpenInNewTab or
    // isSuppressLeaveWarning directly in a condition then throws NullPointerException.
    @XmlAttribute(name = "openInNewTab")
    protected Boolean openInNewTab;
    @XmlAttribute(name = "suppressLeaveWarning")
    protected Boolean suppressLeaveWarning;

    /**
     * Gets the value of the value property.
     *
     * @return
     *     possible object is
     *     { @link String }
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     *
     * @param value
     *     allowed object is
     *     { @link String }
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the openInNewTab property.
     */
    public Boolean isOpenInNewTab() {
        return openInNewTab;
    }

    /**
     * Sets the value of the openInNewTab property.
     */
    public void setOpenInNewTab(Boolean value) {
        this.openInNewTab = value;
    }

    /**
     * Gets the value of the suppressLeaveWarning property.
     */
    public Boolean isSuppressLeaveWarning() {
        return suppressLeaveWarning;
    }

    /**
     * Sets the value of the suppressLeaveWarning property.
     */
    public void setSuppressLeaveWarning(Boolean value) {
        this.suppressLeaveWarning = value;
    }

}
