package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for gridColumnsType complex type.
 * 
 * <div class="JDObject">
 * <h3>Object Model</h3>
 * <pre style="width: 512px;">
 * <b><font color="#000080">gridColumnsType</font></b>
 * <table border=0 cellspacing=0 cellpadding=0>
 *   <tr>
 *     <td valign="top">-<b><font color="#DAA520">column</font></b> : <a href="GridColumnType.html">GridColumnType</a></td>
 *   </tr>
 * </table>
 * </pre>
 * 
 * </div>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "gridColumnsType", propOrder = {
    "column"
})
public class GridColumnsType {

    // The schema requires at least one column, yet only a schema-validating unmarshaller rejects a
    // columns element with no column children. Without validation the list is just empty.
    @XmlElement(required = true)
    protected List<GridColumnType> column;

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
     * {@link GridColumnType }
     * 
     * 
     */
    public List<GridColumnType> getColumn() {
        // The list is created lazily and the stored list is returned, so adding to it adds columns
        // to the layout.
        if (column == null) {
            column = new ArrayList<GridColumnType>();
        }
        return this.column;
    }

}
