package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * There is no propOrder because this type has only attributes and no child elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ruleRefType")
public class RuleRefType {

    /**
     * The getter maps an absent value to false, but the field stays null. An absent attribute is
     * therefore not written back; only setNegate(false) produces negate="false".
     */
    @XmlAttribute(name = "negate")
    protected Boolean negate;
    /**
     * rule and target are required only in the schema. Input lacking them unmarshals with these
     * fields null.
     */
    @XmlAttribute(name = "rule", required = true)
    protected String rule;
    @XmlAttribute(name = "target", required = true)
    protected String target;
    @XmlAttribute(name = "trueValue")
    protected String trueValue;
    @XmlAttribute(name = "falseValue")
    protected String falseValue;

    /**
     * Gets the value of the negate property.
     * 
     */
    public boolean isNegate() {
        // No negate attribute means the rule result is used as is.
        if (negate == null) {
            return false;
        } else {
            return negate;
        }
    }

    /**
     * Sets the value of the negate property.
     * 
     */
    public void setNegate(Boolean value) {
        this.negate = value;
    }

    /**
     * Gets the value of the rule property.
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
     * Sets the value of the rule property.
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
     * Gets the value of the target property.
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
     * Sets the value of the target property.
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
     * Gets the value of the trueValue property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTrueValue() {
        return trueValue;
    }

    /**
     * Sets the value of the trueValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTrueValue(String value) {
        this.trueValue = value;
    }

    /**
     * Gets the value of the falseValue property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFalseValue() {
        return falseValue;
    }

    /**
     * Sets the value of the falseValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFalseValue(String value) {
        this.falseValue = value;
    }

}
