package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * ruleDefs is written before ruleRefs. Both are optional, and unlike the list getters, these
 * getters return null rather than creating an empty holder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rulesType", propOrder = {
    "ruleDefs",
    "ruleRefs"
})
public class RulesType {

    protected RuleDefsType ruleDefs;
    protected RuleRefsType ruleRefs;

    /**
     * Gets the value of the ruleDefs property.
     * 
     * @return
     *     possible object is
     *     {@link RuleDefsType }
     *     
     */
    public RuleDefsType getRuleDefs() {
        return ruleDefs;
    }

    /**
     * Sets the value of the ruleDefs property.
     * 
     * @param value
     *     allowed object is
     *     {@link RuleDefsType }
     *     
     */
    public void setRuleDefs(RuleDefsType value) {
        this.ruleDefs = value;
    }

    /**
     * Gets the value of the ruleRefs property.
     * 
     * @return
     *     possible object is
     *     {@link RuleRefsType }
     *     
     */
    public RuleRefsType getRuleRefs() {
        return ruleRefs;
    }

    /**
     * Sets the value of the ruleRefs property.
     * 
     * @param value
     *     allowed object is
     *     {@link RuleRefsType }
     *     
     */
    public void setRuleRefs(RuleRefsType value) {
        this.ruleRefs = value;
    }

}
