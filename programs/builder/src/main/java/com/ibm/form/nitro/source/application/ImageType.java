package com.ibm.form.nitro.source.application;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for imageType complex type.
 * 
 * <div class="JDObject">
 * <h3>Object Model</h3>
 * <pre style="width: 512px;">
 * <b><font color="#000080">imageType</font></b> [ <b><i>extends</i></b> BaseUIType ]
 * <table border=0 cellspacing=0 cellpadding=0>
 *   <tr>
 *     <td>-<b><font color="#DAA520">imageFile</font></b> : String</td>
 *   </tr>
 *   <tr>
 *     <td>-<b><font color="#DAA520">width</font></b> : BigInteger</td>
 *   </tr>
 *   <tr>
 *     <td>-<b><font color="#DAA520">height</font></b> : BigInteger</td>
 *   </tr>
 *   <tr>
 *     <td>-<b><font color="#DAA520">description</font></b> : String</td>
 *   </tr>
 *   <tr>
 *     <td>-<b><font color="#DAA520">alternativeText</font></b> : String</td>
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
@XmlType(name = "imageType", propOrder = {
    "imageFile",
    "width",
    "height",
    "description",
    "alternativeText",
    "events",
    "states",
    "tabbable",
    "labelledBy"
})
public class ImageType
    extends BaseUIType
{

    // Every child is an element in the fixed propOrder sequence, from imageFile through
    // labelledBy, and marshalling writes them in that order. None is required, so each
    // object-typed field stays null when its element is absent.
    protected String imageFile;
    // width and height are unbounded BigIntegers with no declared range or unit, so zero or
    // negative values pass through unchanged. Their getters return null, not a default, when the
    // element is absent.
    protected BigInteger width;
    protected BigInteger height;
    protected String description;
    // alternativeText and description are separate elements, and neither falls back to the other
    // here.
    protected String alternativeText;
    protected FormEventsType events;
    protected FormStatesType states;
    // tabbable is primitive, so the element is always marshalled and reads as false when absent. A
    // missing value and an explicit false cannot be told apart.
    protected boolean tabbable;
    protected String labelledBy;

    /**
     * Gets the value of the imageFile property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getImageFile() {
        return imageFile;
    }

    /**
     * Sets the value of the imageFile property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setImageFile(String value) {
        this.imageFile = value;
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
     * Gets the value of the alternativeText property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAlternativeText() {
        return alternativeText;
    }

    /**
     * Sets the value of the alternativeText property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAlternativeText(String value) {
        this.alternativeText = value;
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
