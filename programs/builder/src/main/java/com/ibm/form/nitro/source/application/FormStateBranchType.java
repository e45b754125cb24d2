package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The empty propOrder lets the child elements appear in any order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "formStateBranchType", propOrder = {})
public class FormStateBranchType {

    protected UponLeavingType uponLeaving;
    // The name is optional and may be null.
    @XmlAttribute(name = "name")
    protected String name;

    /**
     * Gets the value of the uponLeaving property.
     * 
     * @return possible object is {@link UponLeavingType }
     * 
     */
    public UponLeavingType getUponLeaving() {
        return uponLeaving;
    }

    /**
     * Sets the value of the uponLeaving property.
     * 
     * @param value
     *            allowed object is {@link UponLeavingType }
     * 
     */
    public void setUponLeaving(UponLeavingType value) {
        this.uponLeaving = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

}
