package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * description and branch are elements, in that order. label, name, action and customCssClasses are
 * attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "formActionType", propOrder = { "description", "branch" })
public class FormActionType {

    protected String description;
    // Stays null until getBranch() is first called or a branch element is read, so read it through
    // the getter.
    protected List<FormStateBranchType> branch;
    @XmlAttribute(name = "label")
    protected String label;
    // name and action are required. findActionTypeByName calls getName() on each action and
    // compares the result with equals.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "action", required = true)
    protected WorkflowActionType action;
    // Kept as one string. Nothing here splits it into separate class names.
    @XmlAttribute(name = "customCssClasses")
    protected String customCssClasses;

    /**
     * Gets the value of the description property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the branch property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be
     * present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the branch property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getBranch().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link FormStateBranchType }
     * 
     * 
     */
    public List<FormStateBranchType> getBranch() {
        // Lazy creation means callers always get a list and never null, and additions go straight
        // into this object.
        if (branch == null) {
            branch = new ArrayList<FormStateBranchType>();
        }
        return this.branch;
    }

    /**
     * Gets the value of the label property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the value of the label property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setLabel(String value) {
        this.label = value;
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

    /**
     * Gets the value of the action property.
     * 
     * @return possible object is {@link WorkflowActionType }
     * 
     */
    public WorkflowActionType getAction() {
        return action;
    }

    /**
     * Sets the value of the action property.
     * 
     * @param value
     *            allowed object is {@link WorkflowActionType }
     * 
     */
    public void setAction(WorkflowActionType value) {
        this.action = value;
    }

    /**
     * Gets the value of the customCssClasses property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCustomCssClasses() {
        return customCssClasses;
    }

    /**
     * Sets the value of the customCssClasses property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCustomCssClasses(String value) {
        this.customCssClasses = value;
    }

}
