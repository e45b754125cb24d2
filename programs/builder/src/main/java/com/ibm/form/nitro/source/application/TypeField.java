package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for typeField complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "typeField", propOrder = {
    "stringAndAggregationAndBoolean"
})
public class TypeField {

    // Each element name selects the subclass built on reading, and each class selects the element
    // name written. A new field kind needs its own entry here.
    @XmlElements({
        @XmlElement(name = "string", type = StringTypeField.class),
        @XmlElement(name = "aggregation", type = AggregationTypeField.class),
        @XmlElement(name = "boolean", type = BooleanTypeField.class),
        @XmlElement(name = "currency", type = CurrencyTypeField.class),
        @XmlElement(name = "number", type = NumberTypeField.class),
        @XmlElement(name = "date", type = DateTypeField.class),
        @XmlElement(name = "time", type = TimeTypeField.class),
        @XmlElement(name = "timestamp", type = TimestampTypeField.class),
        @XmlElement(name = "attachment", type = AttachmentTypeField.class),
        @XmlElement(name = "name", type = NameTypeField.class)
    })
    protected List<BaseType> stringAndAggregationAndBoolean;

    /**
     * Gets the value of the stringAndAggregationAndBoolean property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the stringAndAggregationAndBoolean property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getStringAndAggregationAndBoolean().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link StringTypeField }
     * {@link AggregationTypeField }
     * {@link BooleanTypeField }
     * {@link CurrencyTypeField }
     * {@link NumberTypeField }
     * {@link DateTypeField }
     * {@link TimeTypeField }
     * {@link TimestampTypeField }
     * {@link AttachmentTypeField }
     * {@link NameTypeField }
     * 
     * 
     */
    public List<BaseType> getStringAndAggregationAndBoolean() {
        // Created on first access, so this getter never returns null and callers add to the
        // returned list directly. The list keeps mixed field kinds in document order.
        if (stringAndAggregationAndBoolean == null) {
            stringAndAggregationAndBoolean = new ArrayList<BaseType>();
        }
        return this.stringAndAggregationAndBoolean;
    }

}
