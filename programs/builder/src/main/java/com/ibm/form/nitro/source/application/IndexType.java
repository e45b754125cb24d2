package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for indexType complex type.
 * 
 * <div class="JDObject">
 * <h3>Object Model</h3>
 * <pre style="width: 512px;">
 * <b><font color="#000080">indexType</font></b>
 * <table border=0 cellspacing=0 cellpadding=0>
 *   <tr>
 *     <td>+<font color="#228B22">@<b><font color="#0000CD">enabled</font></b></font> : boolean</td>
 *   </tr>
 *   <tr>
 *     <td>+<font color="#228B22">@<b><font color="#0000CD">direction</font></b></font> : String</td>
 *   </tr>
 *   <tr>
 *     <td>+<font color="#228B22">@<b><font color="#0000CD">caseSensitive</font></b></font> : boolean</td>
 *   </tr>
 * </table>
 * </pre>
 * 
 * </div>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "indexType")
public class IndexType {

    /**
     * All three are optional attributes held in wrappers: null means absent and is left out on
     * marshal, and no getter supplies a default. Unboxing isEnabled() or isCaseSensitive() when
     * null throws NullPointerException, so test for null or use Boolean.TRUE.equals.
     */
    @XmlAttribute(name = "enabled")
    protected Boolean enabled;
    /**
     * direction is a free string, not an enum, so any text is accepted here.
     */
    @XmlAttribute(name = "direction")
    protected String direction;
    @XmlAttribute(name = "caseSensitive")
    protected Boolean caseSensitive;

    /**
     * Gets the value of the enabled property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the value of the enabled property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setEnabled(Boolean value) {
        this.enabled = value;
    }

    /**
     * Gets the value of the direction property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDirection() {
        return direction;
    }

    /**
     * Sets the value of the direction property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDirection(String value) {
        this.direction = value;
    }

    /**
     * Gets the value of the caseSensitive property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isCaseSensitive() {
        return caseSensitive;
    }

    /**
     * Sets the value of the caseSensitive property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setCaseSensitive(Boolean value) {
        this.caseSensitive = value;
    }

}
