package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for gridRowType complex type.
 * 
 * <div class="JDObject">
 * <h3>Object Model</h3>
 * <pre style="width: 512px;">
 * <b><font color="#000080">gridRowType</font></b>
 * <table border=0 cellspacing=0 cellpadding=0>
 *   <tr>
 *     <td valign="top">-<b><font color="#DAA520">cell</font></b> : [ <a href="GridCellType.html">GridCellType</a> ]</td>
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
@XmlType(name = "gridRowType", propOrder = {
    "cell"
})
public class GridRowType {

    // With no @XmlElement, the element name defaults to the field name, cell, and it is optional,
    // so a row may hold no cells.
    protected List<GridCellType> cell;
    @XmlAttribute(name = "height")
    protected String height;

    /**
     * Gets the value of the cell property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the cell property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCell().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link GridCellType }
     * 
     * 
     */
    public List<GridCellType> getCell() {
        // The list is created on first access and returned live. Its order is the left-to-right
        // order of cells in the marshalled row.
        if (cell == null) {
            cell = new ArrayList<GridCellType>();
        }
        return this.cell;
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
        // An absent height reads as "auto" but is not stored, so the marshalled row omits height
        // unless it was set explicitly.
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
