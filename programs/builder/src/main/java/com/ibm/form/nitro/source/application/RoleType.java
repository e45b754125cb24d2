package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Both children are optional and are written internal first, then external. Getters return null
 * for an absent child.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "roleType", propOrder = {
    "internal",
    "external"
})
public class RoleType {

    protected Internal internal;
    protected External external;
    @XmlAttribute(name = "uid")
    protected String uid;
    // open and designer are wrappers with plain getters, so isOpen() and isDesigner() can return
    // null. Unboxing them throws when the attribute was absent.
    @XmlAttribute(name = "open")
    protected Boolean open;
    @XmlAttribute(name = "designer")
    protected Boolean designer;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "label")
    protected String label;
    @XmlAttribute(name = "type")
    protected String type;
    // The getter treats an absent value as false, but the field stays null, so an absent attribute
    // is not written back. Only an explicit setExposeServiceRead(false) produces
    // exposeServiceRead="false".
    @XmlAttribute(name = "exposeServiceRead")
    protected Boolean exposeServiceRead;
    @XmlAttribute(name = "exposeServiceWrite")
    protected Boolean exposeServiceWrite;

    /**
     * Gets the value of the internal property.
     * 
     * @return
     *     possible object is
     *     {@link Internal }
     *     
     */
    public Internal getInternal() {
        return internal;
    }

    /**
     * Sets the value of the internal property.
     * 
     * @param value
     *     allowed object is
     *     {@link Internal }
     *     
     */
    public void setInternal(Internal value) {
        this.internal = value;
    }

    /**
     * Gets the value of the external property.
     * 
     * @return
     *     possible object is
     *     {@link External }
     *     
     */
    public External getExternal() {
        return external;
    }

    /**
     * Sets the value of the external property.
     * 
     * @param value
     *     allowed object is
     *     {@link External }
     *     
     */
    public void setExternal(External value) {
        this.external = value;
    }

    /**
     * Gets the value of the uid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUid() {
        return uid;
    }

    /**
     * Sets the value of the uid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUid(String value) {
        this.uid = value;
    }

    /**
     * Gets the value of the open property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isOpen() {
        return open;
    }

    /**
     * Sets the value of the open property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setOpen(Boolean value) {
        this.open = value;
    }

    /**
     * Gets the value of the designer property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isDesigner() {
        return designer;
    }

    /**
     * Sets the value of the designer property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setDesigner(Boolean value) {
        this.designer = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the label property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the value of the label property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLabel(String value) {
        this.label = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the exposeServiceRead property.
     * 
     */
    public boolean isExposeServiceRead() {
        // A missing attribute means the service is not exposed for reading. The same rule applies
        // to write below.
        if (exposeServiceRead == null) {
            return false;
        } else {
            return exposeServiceRead;
        }
    }

    /**
     * Sets the value of the exposeServiceRead property.
     * 
     */
    public void setExposeServiceRead(Boolean value) {
        this.exposeServiceRead = value;
    }

    /**
     * Gets the value of the exposeServiceWrite property.
     * 
     */
    public boolean isExposeServiceWrite() {
        if (exposeServiceWrite == null) {
            return false;
        } else {
            return exposeServiceWrite;
        }
    }

    /**
     * Sets the value of the exposeServiceWrite property.
     * 
     */
    public void setExposeServiceWrite(Boolean value) {
        this.exposeServiceWrite = value;
    }


    // name = "" binds this class to an anonymous type local to the external element, not to a
    // named schema type.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "userOrGroup"
    })
    public static class External {

        // One list keeps user and group entries mixed in document order. The element name comes
        // from each entry's runtime class: User is written as user and Group as group. Entries of
        // any other class cannot be marshalled.
        @XmlElements({
            @XmlElement(name = "user", type = User.class),
            @XmlElement(name = "group", type = Group.class)
        })
        protected List<Object> userOrGroup;

        /**
         * Gets the value of the userOrGroup property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the userOrGroup property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getUserOrGroup().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link User }
         * {@link Group }
         * 
         * 
         */
        public List<Object> getUserOrGroup() {
            // Created on first call, so callers can add entries without a null check. A null field
            // and an empty list both marshal to no entries. The list returned is the live one.
            if (userOrGroup == null) {
                userOrGroup = new ArrayList<Object>();
            }
            return this.userOrGroup;
        }


        // The text content of the group element lands in value, with groupId as its only
        // attribute. A class with an @XmlValue field cannot also declare element fields.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "value"
        })
        public static class Group {

            @XmlValue
            protected String value;
            @XmlAttribute(name = "groupId")
            protected String groupId;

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
             * Gets the value of the groupId property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getGroupId() {
                return groupId;
            }

            /**
             * Sets the value of the groupId property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setGroupId(String value) {
                this.groupId = value;
            }

        }


        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "value"
        })
        public static class User {

            // Text content goes to value, and the two ids are attributes. As with Group, no
            // element fields may be added alongside @XmlValue.
            @XmlValue
            protected String value;
            @XmlAttribute(name = "userId")
            protected String userId;
            @XmlAttribute(name = "sametimeId")
            protected String sametimeId;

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
             * Gets the value of the userId property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getUserId() {
                return userId;
            }

            /**
             * Sets the value of the userId property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setUserId(String value) {
                this.userId = value;
            }

            /**
             * Gets the value of the sametimeId property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getSametimeId() {
                return sametimeId;
            }

            /**
             * Sets the value of the sametimeId property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setSametimeId(String value) {
                this.sametimeId = value;
            }

        }

    }


    // An anonymous type local to the internal element. Its only child is the repeated group
    // element.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "group"
    })
    public static class Internal {

        // Each entry is written with the schema type string.
        @XmlSchemaType(name = "string")
        protected List<InternalGroupType> group;

        /**
         * Gets the value of the group property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the group property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getGroup().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link InternalGroupType }
         * 
         * 
         */
        public List<InternalGroupType> getGroup() {
            // Lazily created. An empty list writes no group elements, the same as a null field.
            if (group == null) {
                group = new ArrayList<InternalGroupType>();
            }
            return this.group;
        }

    }

}
