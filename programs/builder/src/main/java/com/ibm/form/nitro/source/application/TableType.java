package com.ibm.form.nitro.source.application;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for tableType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tableType", propOrder = {
    "label",
    "description",
    "hint",
    "addButtonLabel",
    "removeButtonLabel",
    "editButtonLabel",
    "events",
    "states",
    "innerFields"
})
public class TableType
    extends BaseUIType
{

    // Element order follows propOrder after BaseUIType's elements, with innerFields last. Only
    // label is a required element; the three button labels, description, hint, events and states
    // stay null when absent.
    @XmlElement(required = true)
    protected String label;
    protected String description;
    protected String hint;
    protected String addButtonLabel;
    protected String removeButtonLabel;
    protected String editButtonLabel;
    protected FormEventsType events;
    protected FormStatesType states;
    protected InnerFields innerFields;
    // tableStyle and buttonsStyle are mapped through their XmlEnumValue strings. required is not
    // enforced on unmarshal, so either can still be null.
    @XmlAttribute(name = "tableStyle", required = true)
    protected TableStyleType tableStyle;
    @XmlAttribute(name = "buttonsStyle", required = true)
    protected ButtonsStyleType buttonsStyle;
    // rows is an unbounded BigInteger, not an int, and negative values are not rejected here.
    // intValue() keeps only the low 32 bits, so 4294967301 becomes 5; intValueExact() throws
    // instead.
    @XmlAttribute(name = "rows", required = true)
    protected BigInteger rows;
    // wrapHeaders is primitive, so it is always written, and it is false when the attribute is
    // missing on input.
    @XmlAttribute(name = "wrapHeaders", required = true)
    protected boolean wrapHeaders;
    // form is a required attribute held as a plain string, with no format check here.
    @XmlAttribute(name = "form", required = true)
    protected String form;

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
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the hint property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHint() {
        return hint;
    }

    /**
     * Sets the value of the hint property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHint(String value) {
        this.hint = value;
    }

    /**
     * Gets the value of the addButtonLabel property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAddButtonLabel() {
        return addButtonLabel;
    }

    /**
     * Sets the value of the addButtonLabel property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAddButtonLabel(String value) {
        this.addButtonLabel = value;
    }

    /**
     * Gets the value of the removeButtonLabel property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRemoveButtonLabel() {
        return removeButtonLabel;
    }

    /**
     * Sets the value of the removeButtonLabel property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRemoveButtonLabel(String value) {
        this.removeButtonLabel = value;
    }

    /**
     * Gets the value of the editButtonLabel property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEditButtonLabel() {
        return editButtonLabel;
    }

    /**
     * Sets the value of the editButtonLabel property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEditButtonLabel(String value) {
        this.editButtonLabel = value;
    }

    /**
     * Gets the value of the events property.
     * 
     * @return
     *     possible object is
     *     {@link FormEventsType }
     *     
     */
    public FormEventsType getEvents() {
        return events;
    }

    /**
     * Sets the value of the events property.
     * 
     * @param value
     *     allowed object is
     *     {@link FormEventsType }
     *     
     */
    public void setEvents(FormEventsType value) {
        this.events = value;
    }

    /**
     * Gets the value of the states property.
     * 
     * @return
     *     possible object is
     *     {@link FormStatesType }
     *     
     */
    public FormStatesType getStates() {
        return states;
    }

    /**
     * Sets the value of the states property.
     * 
     * @param value
     *     allowed object is
     *     {@link FormStatesType }
     *     
     */
    public void setStates(FormStatesType value) {
        this.states = value;
    }

    /**
     * Gets the value of the innerFields property.
     * 
     * @return
     *     possible object is
     *     {@link InnerFields }
     *     
     */
    public InnerFields getInnerFields() {
        return innerFields;
    }

    /**
     * Sets the value of the innerFields property.
     * 
     * @param value
     *     allowed object is
     *     {@link InnerFields }
     *     
     */
    public void setInnerFields(InnerFields value) {
        this.innerFields = value;
    }

    /**
     * Gets the value of the tableStyle property.
     * 
     * @return
     *     possible object is
     *     {@link TableStyleType }
     *     
     */
    public TableStyleType getTableStyle() {
        return tableStyle;
    }

    /**
     * Sets the value of the tableStyle property.
     * 
     * @param value
     *     allowed object is
     *     {@link TableStyleType }
     *     
     */
    public void setTableStyle(TableStyleType value) {
        this.tableStyle = value;
    }

    /**
     * Gets the value of the buttonsStyle property.
     * 
     * @return
     *     possible object is
     *     {@link ButtonsStyleType }
     *     
     */
    public ButtonsStyleType getButtonsStyle() {
        return buttonsStyle;
    }

    /**
     * Sets the value of the buttonsStyle property.
     * 
     * @param value
     *     allowed object is
     *     {@link ButtonsStyleType }
     *     
     */
    public void setButtonsStyle(ButtonsStyleType value) {
        this.buttonsStyle = value;
    }

    /**
     * Gets the value of the rows property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getRows() {
        return rows;
    }

    /**
     * Sets the value of the rows property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setRows(BigInteger value) {
        this.rows = value;
    }

    /**
     * Gets the value of the wrapHeaders property.
     * 
     */
    public boolean isWrapHeaders() {
        return wrapHeaders;
    }

    /**
     * Sets the value of the wrapHeaders property.
     * 
     */
    public void setWrapHeaders(boolean value) {
        this.wrapHeaders = value;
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


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "innerField"
    })
    public static class InnerFields {

        // Unlike the question and tab lists, innerField is not marked required, so a table with no
        // inner fields is valid. innerFields itself may also be null.
        protected List<InnerField> innerField;

        /**
         * Gets the value of the innerField property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the innerField property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getInnerField().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link InnerField }
         * 
         * 
         */
        public List<InnerField> getInnerField() {
            // This getter never returns null, but getInnerFields() on the table can, so check that
            // first.
            if (innerField == null) {
                innerField = new ArrayList<InnerField>();
            }
            return this.innerField;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "column"
        })
        public static class InnerField {

            // Each inner field carries a required uid attribute and its own column list, which may
            // be empty.
            protected List<Column> column;
            @XmlAttribute(name = "uid", required = true)
            protected String uid;

            /**
             * Gets the value of the column property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the column property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getColumn().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link Column }
             * 
             * 
             */
            public List<Column> getColumn() {
                // The list is created lazily and there is no setter. Changes to the returned list
                // are what gets marshalled.
                if (column == null) {
                    column = new ArrayList<Column>();
                }
                return this.column;
            }

            /**
             * Gets the value of the uid property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getUid() {
                return uid;
            }

            /**
             * Sets the value of the uid property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setUid(String value) {
                this.uid = value;
            }


            /**
             * <p>Java class for anonymous complex type.
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {

            })
            public static class Column {

                // The empty propOrder leaves element order unspecified. label is the only child
                // element; width is an attribute.
                @XmlElement(required = true)
                protected String label;
                // width is an unbounded BigInteger, and nothing here limits its range or sign.
                // Converting it to int must handle values beyond 32 bits.
                @XmlAttribute(name = "width", required = true)
                protected BigInteger width;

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
                 * Gets the value of the width property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link BigInteger }
                 *     
                 */
                public BigInteger getWidth() {
                    return width;
                }

                /**
                 * Sets the value of the width property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link BigInteger }
                 *     
                 */
                public void setWidth(BigInteger value) {
                    this.width = value;
                }

            }

        }

    }

}
