/*
 * Wraps the ordered list of string operands of a condition for XML binding through JAXB.
 */
package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "conditionOperandsType", propOrder = {
    "operand"
})
public class ConditionOperandsType
{

    @XmlElement(required = true)
    protected List<String> operand;

    // Never returns null: the first call creates an empty list. The list returned is the live one,
    // so additions become part of the object, and list order is kept when marshalling.
    public List<String> getOperand() {
        if (operand == null) {
            operand = new ArrayList<String>();
        }
        return this.operand;
    }

}
