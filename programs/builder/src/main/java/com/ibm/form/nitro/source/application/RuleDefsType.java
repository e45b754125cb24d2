package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A wrapper for the repeated ruleDef elements, which are written in list order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ruleDefsType", propOrder = {
    "ruleDef"
})
public class RuleDefsType {

    protected List<RuleDefType> ruleDef;

    /**
     * Gets the value of the ruleDef property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the ruleDef property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRuleDef().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link RuleDefType }
     * 
     * 
     */
    public List<RuleDefType> getRuleDef() {
        // Lazily created so callers can add without a null check. An empty list writes no ruleDef
        // elements.
        if (ruleDef == null) {
            ruleDef = new ArrayList<RuleDefType>();
        }
        return this.ruleDef;
    }

}
