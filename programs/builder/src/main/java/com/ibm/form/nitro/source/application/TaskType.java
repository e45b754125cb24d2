package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for taskType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "taskType")
public class TaskType {

    /**
     * The type has only this attribute and no child elements, so no propOrder is given. required
     * is not enforced on unmarshal, so roleUid may be null.
     */
    @XmlAttribute(name = "roleUid", required = true)
    protected String roleUid;

    /**
     * Gets the value of the roleUid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRoleUid() {
        return roleUid;
    }

    /**
     * Sets the value of the roleUid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRoleUid(String value) {
        this.roleUid = value;
    }

}
