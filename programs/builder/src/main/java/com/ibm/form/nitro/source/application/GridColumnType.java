package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for gridColumnType complex type.
 * 
 * <div class="JDObject">
 * <h3>Object Model</h3>
 * <pre style="width: 512px;">
 * <b><font color="#000080">gridColumnType</font></b>
 * <table border=0 cellspacing=0 cellpadding=0>
 *   <tr>
 *     <td>+<font color="#228B22">@<b><font color="#0000CD">width</font></b></font> : String</td>
 *   </tr>
 * </table>
 * </pre>
 * 
 * </div>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "gridColumnType")
public class GridColumnType {

    @XmlAttribute(name = "width")
    protected String width;

    /**
     * Gets the value of the width property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWidth() {
        // An absent width reads as "auto", but the field stays null, so nothing is written on
        // marshal. For example, setWidth(getWidth()) on such a column makes width="auto" explicit
        // in the output.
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

}
