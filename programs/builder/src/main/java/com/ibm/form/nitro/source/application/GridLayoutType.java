package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for gridLayoutType complex type.
 * 
 * <div class="JDObject">
 * <h3>Object Model</h3>
 * <pre style="width: 512px;">
 * <b><font color="#000080">gridLayoutType</font></b>
 * <table border=0 cellspacing=0 cellpadding=0>
 *   <tr>
 *     <td valign="top">-<b><font color="#DAA520">columns</font></b> : <a href="GridColumnsType.html">GridColumnsType</a></td>
 *   </tr>
 *   <tr>
 *     <td valign="top">-<b><font color="#DAA520">rows</font></b> : <a href="GridRowsType.html">GridRowsType</a></td>
 *   </tr>
 *   <tr>
 *     <td>+<font color="#228B22">@<b><font color="#0000CD">width</font></b></font> : String</td>
 *   </tr>
 *   <tr>
 *     <td>+<font color="#228B22">@<b><font color="#0000CD">height</font></b></font> : String</td>
 *   </tr>
 * </table>
 * </pre>
 * 
 * </div>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "gridLayoutType", propOrder = {
    "columns",
    "rows"
})
public class GridLayoutType {

    // propOrder fixes columns before rows, matching the schema sequence. Marshalling always writes
    // them in that order, and schema validation rejects rows placed first.
    @XmlElement(required = true)
    protected GridColumnsType columns;
    @XmlElement(required = true)
    protected GridRowsType rows;
    @XmlAttribute(name = "width")
    protected String width;
    @XmlAttribute(name = "height")
    protected String height;

    /**
     * Gets the value of the columns property.
     * 
     * @return
     *     possible object is
     *     {@link GridColumnsType }
     *     
     */
    public GridColumnsType getColumns() {
        // This returns null when the columns element was absent and no validation ran. Unlike the
        // lists inside it, there is no lazily created default here.
        return columns;
    }

    /**
     * Sets the value of the columns property.
     * 
     * @param value
     *     allowed object is
     *     {@link GridColumnsType }
     *     
     */
    public void setColumns(GridColumnsType value) {
        this.columns = value;
    }

    /**
     * Gets the value of the rows property.
     * 
     * @return
     *     possible object is
     *     {@link GridRowsType }
     *     
     */
    public GridRowsType getRows() {
        return rows;
    }

    /**
     * Sets the value of the rows property.
     * 
     * @param value
     *     allowed object is
     *     {@link GridRowsType }
     *     
     */
    public void setRows(GridRowsType value) {
        this.rows = value;
    }

    /**
     * Gets the value of the width property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWidth() {
        // Absent width and height read as "auto" without being stored, so an untouched layout
        // marshals with neither attribute.
        if (width == null) {
            return "auto";
        } else {
            return width;
        }
    }

    /**
     * Sets the value of the width property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWidth(String value) {
        this.width = value;
    }

    /**
     * Gets the value of the height property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHeight() {
        // As with getWidth, an explicit height of "auto" and an absent one read the same here but
        // marshal differently.
        if (height == null) {
            return "auto";
        } else {
            return height;
        }
    }

    /**
     * Sets the value of the height property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHeight(String value) {
        this.height = value;
    }

}
