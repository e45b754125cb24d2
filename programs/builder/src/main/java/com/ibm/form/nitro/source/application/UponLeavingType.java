package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for uponLeavingType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "uponLeavingType", propOrder = {
    "notification",
    "navigation"
})
public class UponLeavingType {

    // Elements are written with all notification entries first, then navigation.
    protected List<UponLeavingType.Notification> notification;
    protected String navigation;

    /**
     * Gets the value of the notification property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the notification property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getNotification().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link UponLeavingType.Notification }
     * 
     * 
     */
    public List<UponLeavingType.Notification> getNotification() {
        // Created on first access, so callers never see null and add entries directly to the
        // returned list.
        if (notification == null) {
            notification = new ArrayList<UponLeavingType.Notification>();
        }
        return this.notification;
    }

    /**
     * Gets the value of the navigation property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNavigation() {
        return navigation;
    }

    /**
     * Sets the value of the navigation property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNavigation(String value) {
        this.navigation = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;simpleContent>
     *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
     *       &lt;attribute name="presentationType" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="sendEmail" type="{http://www.w3.org/2001/XMLSchema}boolean" />
     *     &lt;/extension>
     *   &lt;/simpleContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class Notification {

        // This is the element's text content; presentationType and sendEmail are attributes on the
        // same element.
        @XmlValue
        protected String value;
        @XmlAttribute(name = "presentationType")
        protected String presentationType;
        // A Boolean rather than a primitive, so an absent attribute stays null and is left out on
        // output.
        @XmlAttribute(name = "sendEmail")
        protected Boolean sendEmail;

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Gets the value of the presentationType property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPresentationType() {
            return presentationType;
        }

        /**
         * Sets the value of the presentationType property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPresentationType(String value) {
            this.presentationType = value;
        }

        /**
         * Gets the value of the sendEmail property.
         * 
         * @return
         *     possible object is
         *     {@link Boolean }
         *     
         */
        public boolean isSendEmail() {
            // Absent and false both read as false here; only the field itself tells them apart.
            if (sendEmail == null) {
                return false;
            } else {
                return sendEmail;
            }
        }

        /**
         * Sets the value of the sendEmail property.
         * 
         * @param value
         *     allowed object is
         *     {@link Boolean }
         *     
         */
        public void setSendEmail(Boolean value) {
            // Passing null removes the attribute on output rather than writing false.
            this.sendEmail = value;
        }

    }

}
