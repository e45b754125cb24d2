/*
 * Holds a single condition, bound to XML through JAXB, made of an operands element plus source,
 * operator and negate attributes. The source and operator values are kept as free text and are not
 * checked here. Only isNegate adds logic, turning a missing negate attribute into false.
 */
package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "conditionType", propOrder = {
    "operands"
})
public class ConditionType
{

    @XmlElement(required = true)
    protected ConditionOperandsType operands;
    @XmlAttribute(name = "source", required = true)
    protected String source;
    @XmlAttribute(name = "operator", required = true)
    protected String operator;
    // Negate is a wrapper, so null records that the attribute was absent. That keeps it out of the
    // XML on write, unlike a primitive boolean.
    @XmlAttribute(name = "negate")
    protected Boolean negate;

    public ConditionOperandsType getOperands() {
        return operands;
    }

    public void setOperands(ConditionOperandsType value) {
        this.operands = value;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String value) {
        this.source = value;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String value) {
        this.operator = value;
    }

    // Maps null to false, so callers always get a plain boolean. For example, negate == null
    // returns false and negate == TRUE returns true, while setNegate(null) drops the attribute
    // again.
    public boolean isNegate() {
        if (negate == null) {
            return false;
        } else {
            return negate;
        }
    }

    public void setNegate(Boolean value) {
        this.negate = value;
    }

}
