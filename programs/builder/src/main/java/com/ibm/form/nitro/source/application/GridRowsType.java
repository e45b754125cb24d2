package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for gridRowsType complex type.
 * 
 * <div class="JDObject">
 * <h3>Object Model</h3>
 * <pre style="width: 512px;">
 * <b><font color="#000080">gridRowsType</font></b>
 * <table border=0 cellspacing=0 cellpadding=0>
 *   <tr>
 *     <td valign="top">-<b><font color="#DAA520">row</font></b> : [ <a href="GridRowType.html">GridRowType</a> ]</td>
 *   </tr>
 * </table>
 * </pre>
 * 
 * </div>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "gridRowsType", propOrder = {
    "row"
})
public class GridRowsType {

    // The field is required, so the schema expects at least one row, but an empty list marshals as
    // a rows element with no children.
    @XmlElement(required = true)
    protected List<GridRowType> row;

    /**
     * Gets the value of the row property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the row property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRow().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link GridRowType }
     * 
     * 
     */
    public List<GridRowType> getRow() {
        // The list is created lazily and returned live. Its order is the row order of the layout.
        if (row == null) {
            row = new ArrayList<GridRowType>();
        }
        return this.row;
    }

}
