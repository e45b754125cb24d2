package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for serviceStateActionBranchType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceStateActionBranchType", propOrder = {

})
public class ServiceStateActionBranchType {

    // The empty propOrder leaves child element order free. actions is the only child element, and
    // the other fields are attributes.
    protected ServiceActionsType actions;
    @XmlAttribute(name = "label")
    protected String label;
    @XmlAttribute(name = "rule")
    protected String rule;
    // target is kept as plain text. Nothing in this class resolves or checks it.
    @XmlAttribute(name = "target")
    protected String target;
    // ServiceModelUtils.findDefaultBranchByActionName compares this field directly against the
    // literal defaultBranch. Renaming the field or its attribute breaks that lookup.
    @XmlAttribute(name = "name")
    protected String name;

    /**
     * 
     * @return
     *     possible object is
     *     {@link ServiceActionsType }
     *     
     */
    public ServiceActionsType getActions() {
        return actions;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link ServiceActionsType }
     *     
     */
    public void setActions(ServiceActionsType value) {
        this.actions = value;
    }

    /**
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
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRule() {
        return rule;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRule(String value) {
        this.rule = value;
    }

    /**
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTarget() {
        return target;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTarget(String value) {
        this.target = value;
    }

    /**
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
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

}
