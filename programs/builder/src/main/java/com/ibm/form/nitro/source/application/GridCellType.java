package com.ibm.form.nitro.source.application;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for gridCellType complex type.
 * 
 * <div class="JDObject">
 * <h3>Object Model</h3>
 * <pre style="width: 512px;">
 * <b><font color="#000080">gridCellType</font></b>
 * <table border=0 cellspacing=0 cellpadding=0>
 *   <tr>
 *     <td>-<b><font color="#DAA520">attachmentOrButtonOrCheckbox</font></b> [ &lt;<i>abstract</i>&gt;BaseUIType ]</td>
 *   </tr>
 *   <tr>
 *     <td>+<font color="#228B22">@<b><font color="#0000CD">columnSpan</font></b></font> : BigInteger</td>
 *   </tr>
 *   <tr>
 *     <td>+<font color="#228B22">@<b><font color="#0000CD">rowSpan</font></b></font> : BigInteger</td>
 *   </tr>
 *   <tr>
 *     <td>+<font color="#228B22">@<b><font color="#0000CD">vAlignment</font></b></font> : <a href="VerticalAlignmentType.html">VerticalAlignmentType</a></td>
 *   </tr>
 *   <tr>
 *     <td>+<font color="#228B22">@<b><font color="#0000CD">hAlignment</font></b></font> : <a href="HorizontalAlignmentType.html">HorizontalAlignmentType</a></td>
 *   </tr>
 * </table>
 * </pre>
 * 
 * </div>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "gridCellType", propOrder = {
    "attachmentOrButtonOrCheckbox"
})
public class GridCellType {

    // On marshal, each item's element name is picked from its runtime class; on unmarshal, the
    // class is picked from the element name. Every concrete BaseUIType that may sit in a cell must
    // therefore appear in this list. The list keeps document order across mixed types, so a
    // textField followed by a button stays in that order.
    @XmlElements({
        @XmlElement(name = "attachment", type = AttachmentType.class),
        @XmlElement(name = "button", type = ButtonType.class),
        @XmlElement(name = "checkbox", type = CheckboxType.class),
        @XmlElement(name = "currency", type = CurrencyType.class),
        @XmlElement(name = "date", type = DateType.class),
        @XmlElement(name = "dropdown", type = DropdownType.class),
        @XmlElement(name = "emailAddress", type = EmailAddressType.class),
        @XmlElement(name = "htmlArea", type = HtmlAreaType.class),
        @XmlElement(name = "image", type = ImageType.class),
        @XmlElement(name = "media", type = MediaType.class),
        @XmlElement(name = "navigator", type = NavigatorType.class),
        @XmlElement(name = "number", type = NumberType.class),
        @XmlElement(name = "password", type = PasswordType.class),
        @XmlElement(name = "processingInstruction", type = ProcessingInstructionType.class),
        @XmlElement(name = "section", type = SectionType.class),
        @XmlElement(name = "selectMany", type = SelectManyType.class),
        @XmlElement(name = "selectOne", type = SelectOneType.class),
        @XmlElement(name = "staticWebLink", type = StaticWebLinkType.class),
        @XmlElement(name = "survey", type = SurveyType.class),
        @XmlElement(name = "tabFolder", type = TabFolderType.class),
        @XmlElement(name = "table", type = TableType.class),
        @XmlElement(name = "textArea", type = TextAreaType.class),
        @XmlElement(name = "textField", type = TextFieldType.class),
        @XmlElement(name = "time", type = TimeType.class),
        @XmlElement(name = "timestamp", type = TimestampType.class),
        @XmlElement(name = "webLink", type = WebLinkType.class),
        @XmlElement(name = "horizontalLine", type = HorizontalLineType.class),
        @XmlElement(name = "numericSlider", type = NumericSliderType.class),
        @XmlElement(name = "choiceSlider", type = ChoiceSliderType.class),
        @XmlElement(name = "namePicker", type = NamePickerType.class),
        @XmlElement(name = "dataGrid", type = DataGridType.class),
        @XmlElement(name = "richTextArea", type = RichTextAreaType.class),
        @XmlElement(name = "custom", type = CustomFieldType.class)
    })
    protected List<BaseUIType> attachmentOrButtonOrCheckbox;
    // positiveInteger means at least 1 in the schema, but the setter accepts any BigInteger,
    // including zero, negatives or null.
    @XmlAttribute(name = "columnSpan")
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger columnSpan;
    @XmlAttribute(name = "rowSpan")
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger rowSpan;
    @XmlAttribute(name = "vAlignment")
    protected VerticalAlignmentType vAlignment;
    @XmlAttribute(name = "hAlignment")
    protected HorizontalAlignmentType hAlignment;

    /**
     * Gets the value of the attachmentOrButtonOrCheckbox property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the attachmentOrButtonOrCheckbox property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAttachmentOrButtonOrCheckbox().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link BaseUIType }
     * 
     * 
     */
    public List<BaseUIType> getAttachmentOrButtonOrCheckbox() {
        // The list is created on first access and returned live, so adding to it adds components
        // to the cell.
        if (attachmentOrButtonOrCheckbox == null) {
            attachmentOrButtonOrCheckbox = new ArrayList<BaseUIType>();
        }
        return this.attachmentOrButtonOrCheckbox;
    }

    /**
     * Gets the value of the columnSpan property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getColumnSpan() {
        // An absent attribute reads as 1, so a cell spans one column by default. The default is
        // not stored: the field stays null and marshalling omits the attribute. Each call returns
        // a new BigInteger, so compare results with equals, not ==.
        if (columnSpan == null) {
            return new BigInteger("1");
        } else {
            return columnSpan;
        }
    }

    /**
     * Sets the value of the columnSpan property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setColumnSpan(BigInteger value) {
        this.columnSpan = value;
    }

    /**
     * Gets the value of the rowSpan property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getRowSpan() {
        // A cell with no rowSpan reads as spanning one row, and setRowSpan(null) restores that
        // default.
        if (rowSpan == null) {
            return new BigInteger("1");
        } else {
            return rowSpan;
        }
    }

    /**
     * Sets the value of the rowSpan property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setRowSpan(BigInteger value) {
        this.rowSpan = value;
    }

    /**
     * Gets the value of the vAlignment property.
     * 
     * @return
     *     possible object is
     *     {@link VerticalAlignmentType }
     *     
     */
    public VerticalAlignmentType getVAlignment() {
        // An absent vAlignment reads as TOP without being stored. Reading it and passing it back
        // to setVAlignment therefore writes an explicit vAlignment="top" into the output.
        if (vAlignment == null) {
            return VerticalAlignmentType.TOP;
        } else {
            return vAlignment;
        }
    }

    /**
     * Sets the value of the vAlignment property.
     * 
     * @param value
     *     allowed object is
     *     {@link VerticalAlignmentType }
     *     
     */
    public void setVAlignment(VerticalAlignmentType value) {
        this.vAlignment = value;
    }

    /**
     * Gets the value of the hAlignment property.
     * 
     * @return
     *     possible object is
     *     {@link HorizontalAlignmentType }
     *     
     */
    public HorizontalAlignmentType getHAlignment() {
        // An absent hAlignment reads as LEAD, whose attribute value is "lead". The default is not
        // stored, so the attribute stays out of the output until set.
        if (hAlignment == null) {
            return HorizontalAlignmentType.LEAD;
        } else {
            return hAlignment;
        }
    }

    /**
     * Sets the value of the hAlignment property.
     * 
     * @param value
     *     allowed object is
     *     {@link HorizontalAlignmentType }
     *     
     */
    public void setHAlignment(HorizontalAlignmentType value) {
        this.hAlignment = value;
    }

}
