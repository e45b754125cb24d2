/*
 * Holds a currency field definition bound to XML through JAXB with field access, as a BaseType
 * subclass. It has label, description and index elements, plus defaultValue, min and max
 * attributes. The accessors store and return values as given, without checking how they relate to
 * each other.
 */
package com.ibm.form.nitro.source.application;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "currencyTypeField", propOrder = {
    "label",
    "description",
    "index"
})
public class CurrencyTypeField
    extends BaseType
{

    @XmlElement(required = true)
    protected String label;
    protected String description;
    protected IndexType index;
    // The default value is stored as text, while min and max are decimals. Nothing here parses the
    // default or checks that it lies between min and max.
    @XmlAttribute(name = "defaultValue")
    protected String defaultValue;
    // BigDecimal keeps decimal amounts exact. Both bounds are optional and null when absent, and
    // the code does not check that min is no larger than max.
    @XmlAttribute(name = "min")
    protected BigDecimal min;
    @XmlAttribute(name = "max")
    protected BigDecimal max;

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public IndexType getIndex() {
        return index;
    }

    public void setIndex(IndexType value) {
        this.index = value;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String value) {
        this.defaultValue = value;
    }

    public BigDecimal getMin() {
        return min;
    }

    public void setMin(BigDecimal value) {
        this.min = value;
    }

    public BigDecimal getMax() {
        return max;
    }

    public void setMax(BigDecimal value) {
        this.max = value;
    }

}
