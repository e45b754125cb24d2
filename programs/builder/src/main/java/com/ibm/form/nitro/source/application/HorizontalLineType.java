package com.ibm.form.nitro.source.application;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for horizontalLineType complex type.
 * 
 * <div class="JDObject">
 * <h3>Object Model</h3>
 * <pre style="width: 512px;">
 * <b><font color="#000080">horizontalLineType</font></b> [ <b><i>extends</i></b> BaseUIType ]
 * <table border=0 cellspacing=0 cellpadding=0>
 *   <tr>
 *     <td valign="top">-<b><font color="#DAA520">events</font></b> : <a href="FormEventsType.html">FormEventsType</a></td>
 *   </tr>
 *   <tr>
 *     <td valign="top">-<b><font color="#DAA520">states</font></b> : <a href="FormStatesType.html">FormStatesType</a></td>
 *   </tr>
 *   <tr>
 *     <td>+<font color="#228B22">@<b><font color="#0000CD">length</font></b></font> : String</td>
 *   </tr>
 *   <tr>
 *     <td>+<font color="#228B22">@<b><font color="#0000CD">height</font></b></font> : BigInteger</td>
 *   </tr>
 *   <tr>
 *     <td>+<font color="#228B22">@<b><font color="#0000CD">color</font></b></font> : String</td>
 *   </tr>
 * </table>
 * </pre>
 * 
 * </div>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "horizontalLineType", propOrder = {
    "events",
    "states"
})
public class HorizontalLineType
    extends BaseUIType
{

    // propOrder puts events before states. Both are optional and stay null when absent.
    protected FormEventsType events;
    protected FormStatesType states;
    // length is a required attribute kept as a string. No unit or number format is checked here,
    // and a null length is simply omitted on marshal.
    @XmlAttribute(name = "length", required = true)
    protected String length;
    // height has no default in its getter, unlike grid cells, so callers must handle null when the
    // attribute was absent. No positive or range restriction is declared on it.
    @XmlAttribute(name = "height")
    protected BigInteger height;
    // color is a free string; nothing here checks its format.
    @XmlAttribute(name = "color")
    protected String color;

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
     * Gets the value of the length property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLength() {
        return length;
    }

    /**
     * Sets the value of the length property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLength(String value) {
        this.length = value;
    }

    /**
     * Gets the value of the height property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getHeight() {
        return height;
    }

    /**
     * Sets the value of the height property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setHeight(BigInteger value) {
        this.height = value;
    }

    /**
     * Gets the value of the color property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getColor() {
        return color;
    }

    /**
     * Sets the value of the color property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setColor(String value) {
        this.color = value;
    }

}
