/*
 * Holds a group of conditions bound to XML through JAXB. The group is a recursive tree: its mixed
 * child list can hold single conditions and nested groups, and the operator attribute says how the
 * members combine. Getting the list creates it if needed.
 */
package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "conditionsGroupType", propOrder = {
    "conditionOrGroup"
})
public class ConditionsGroupType
{

    // One list keeps the condition and group children in document order. Each "condition" element
    // becomes a ConditionType and each "group" element a nested ConditionsGroupType, so callers
    // must check each item's type with instanceof. Items of any other type cannot be marshalled.
    @XmlElements({
        @XmlElement(name = "condition", type = ConditionType.class),
        @XmlElement(name = "group", type = ConditionsGroupType.class)
    })
    protected List<Object> conditionOrGroup;
    // Operator is marked required. When it is set, it holds one of the two enum constants.
    @XmlAttribute(name = "operator", required = true)
    protected ConditionsGroupOperatorType operator;

    // Creates the list when it is null, so the result is never null. Callers add conditions or
    // subgroups straight to this live list.
    public List<Object> getConditionOrGroup() {
        if (conditionOrGroup == null) {
            conditionOrGroup = new ArrayList<Object>();
        }
        return this.conditionOrGroup;
    }

    public ConditionsGroupOperatorType getOperator() {
        return operator;
    }

    public void setOperator(ConditionsGroupOperatorType value) {
        this.operator = value;
    }

}
