package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A rule definition holds a single condition group plus naming attributes. The only child element
 * is group.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ruleDefType", propOrder = {
    "group"
})
public class RuleDefType {

    // Not enforced on unmarshal. A ruleDef without a group yields null here, so readers of
    // getGroup() must handle null.
    @XmlElement(required = true)
    protected ConditionsGroupType group;
    @XmlAttribute(name = "label")
    protected String label;
    // rulename and form are required only in the schema. A document lacking them still unmarshals,
    // with these fields left null.
    @XmlAttribute(name = "rulename", required = true)
    protected String rulename;
    @XmlAttribute(name = "form", required = true)
    protected String form;

    /**
     * Gets the value of the group property.
     * 
     * @return
     *     possible object is
     *     {@link ConditionsGroupType }
     *     
     */
    public ConditionsGroupType getGroup() {
        return group;
    }

    /**
     * Sets the value of the group property.
     * 
     * @param value
     *     allowed object is
     *     {@link ConditionsGroupType }
     *     
     */
    public void setGroup(ConditionsGroupType value) {
        this.group = value;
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
     * Gets the value of the rulename property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRulename() {
        return rulename;
    }

    /**
     * Sets the value of the rulename property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRulename(String value) {
        this.rulename = value;
    }

    /**
     * Gets the value of the form property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getForm() {
        return form;
    }

    /**
     * Sets the value of the form property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setForm(String value) {
        this.form = value;
    }

}
