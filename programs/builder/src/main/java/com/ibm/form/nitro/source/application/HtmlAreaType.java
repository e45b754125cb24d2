package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for htmlAreaType complex type.
 * 
 * <div class="JDObject">
 * <h3>Object Model</h3>
 * <pre style="width: 512px;">
 * <b><font color="#000080">htmlAreaType</font></b> [ <b><i>extends</i></b> BaseUIType ]
 * <table border=0 cellspacing=0 cellpadding=0>
 *   <tr>
 *     <td>-<b><font color="#DAA520">htmlContent</font></b> : String</td>
 *   </tr>
 *   <tr>
 *     <td>-<b><font color="#DAA520">mode</font></b> : String</td>
 *   </tr>
 *   <tr>
 *     <td valign="top">-<b><font color="#DAA520">events</font></b> : <a href="FormEventsType.html">FormEventsType</a></td>
 *   </tr>
 *   <tr>
 *     <td valign="top">-<b><font color="#DAA520">states</font></b> : <a href="FormStatesType.html">FormStatesType</a></td>
 *   </tr>
 *   <tr>
 *     <td>-<b><font color="#DAA520">tabbable</font></b> : boolean</td>
 *   </tr>
 *   <tr>
 *     <td>-<b><font color="#DAA520">labelledBy</font></b> : String</td>
 *   </tr>
 * </table>
 * </pre>
 * 
 * </div>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "htmlAreaType", propOrder = {
    "htmlContent",
    "mode",
    "events",
    "states",
    "tabbable",
    "labelledBy"
})
public class HtmlAreaType
    extends BaseUIType
{

    // propOrder fixes the sequence htmlContent, mode, events, states, tabbable, labelledBy, and
    // marshalling writes them in that order. htmlContent is written as character data, so any
    // markup in it is escaped rather than emitted as child elements.
    @XmlElement(required = true)
    protected String htmlContent;
    // mode is a free string with no enumeration; nothing here limits its values.
    protected String mode;
    protected FormEventsType events;
    protected FormStatesType states;
    // tabbable is a primitive boolean element, so it is always written and every marshalled
    // htmlArea carries it. When it is absent on unmarshal the field stays false.
    protected boolean tabbable;
    // labelledBy is an optional element and stays null when absent; it is not checked against any
    // other component here.
    protected String labelledBy;

    /**
     * Gets the value of the htmlContent property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHtmlContent() {
        return htmlContent;
    }

    /**
     * Sets the value of the htmlContent property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHtmlContent(String value) {
        this.htmlContent = value;
    }

    /**
     * Gets the value of the mode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMode() {
        return mode;
    }

    /**
     * Sets the value of the mode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMode(String value) {
        this.mode = value;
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
     * Gets the value of the tabbable property.
     * 
     */
    public boolean isTabbable() {
        return tabbable;
    }

    /**
     * Sets the value of the tabbable property.
     * 
     */
    public void setTabbable(boolean value) {
        this.tabbable = value;
    }

    /**
     * Gets the value of the labelledBy property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLabelledBy() {
        return labelledBy;
    }

    /**
     * Sets the value of the labelledBy property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLabelledBy(String value) {
        this.labelledBy = value;
    }

}
