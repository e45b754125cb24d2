package com.ibm.form.nitro.source.application;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * gridLayout is written first, ahead of label. Properties from BaseUIType are written before all
 * of these.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sectionType", propOrder = {
    "gridLayout",
    "label",
    "description",
    "events",
    "states"
})
public class SectionType
    extends BaseUIType
{

    protected GridLayoutType gridLayout;
    // Required only in the schema. An unmarshalled section without a label has a null label.
    @XmlElement(required = true)
    protected String label;
    protected String description;
    protected FormEventsType events;
    protected FormStatesType states;
    // collapsable, expanded, background and border are primitives. When the attribute is absent
    // each reads false, and marshalling always writes all four.
    @XmlAttribute(name = "collapsable", required = true)
    protected boolean collapsable;
    // The getter defaults to true when absent, but the field stays null, so the attribute is not
    // written back. Code reading the field directly sees null, not true.
    @XmlAttribute(name = "showTitleBar")
    protected Boolean showTitleBar;
    @XmlAttribute(name = "expanded", required = true)
    protected boolean expanded;
    @XmlAttribute(name = "background", required = true)
    protected boolean background;
    @XmlAttribute(name = "border", required = true)
    protected boolean border;
    // Same rule as showTitleBar: an absent value reads as true through the getter and is omitted
    // on output.
    @XmlAttribute(name = "padding")
    protected Boolean padding;
    @XmlAttribute(name = "smallWidthMode")
    protected String smallWidthMode;
    // Optional, so null when absent. intValue() on a value beyond the int range keeps only the low
    // 32 bits.
    @XmlAttribute(name = "smallWidthSize")
    protected BigInteger smallWidthSize;

    /**
     * Gets the value of the gridLayout property.
     * 
     * @return
     *     possible object is
     *     {@link GridLayoutType }
     *     
     */
    public GridLayoutType getGridLayout() {
        return gridLayout;
    }

    /**
     * Sets the value of the gridLayout property.
     * 
     * @param value
     *     allowed object is
     *     {@link GridLayoutType }
     *     
     */
    public void setGridLayout(GridLayoutType value) {
        this.gridLayout = value;
    }

    /**
     * Gets the value of the label property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the value of the label property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLabel(String value) {
        this.label = value;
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
     * Gets the value of the collapsable property.
     * 
     */
    public boolean isCollapsable() {
        return collapsable;
    }

    /**
     * Sets the value of the collapsable property.
     * 
     */
    public void setCollapsable(boolean value) {
        this.collapsable = value;
    }

    /**
     * Gets the value of the showTitleBar property.
     * 
     */
    public boolean isShowTitleBar() {
        // A missing showTitleBar attribute means the title bar is shown.
        if (showTitleBar == null) {
            return true;
        } else {
            return showTitleBar;
        }
    }

    /**
     * Sets the value of the showTitleBar property.
     * 
     */
    public void setShowTitleBar(Boolean value) {
        this.showTitleBar = value;
    }

    /**
     * Gets the value of the expanded property.
     * 
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Sets the value of the expanded property.
     * 
     */
    public void setExpanded(boolean value) {
        this.expanded = value;
    }

    /**
     * Gets the value of the background property.
     * 
     */
    public boolean isBackground() {
        return background;
    }

    /**
     * Sets the value of the background property.
     * 
     */
    public void setBackground(boolean value) {
        this.background = value;
    }

    /**
     * Gets the value of the border property.
     * 
     */
    public boolean isBorder() {
        return border;
    }

    /**
     * Sets the value of the border property.
     * 
     */
    public void setBorder(boolean value) {
        this.border = value;
    }

    /**
     * Gets the value of the padding property.
     * 
     */
    public boolean isPadding() {
        // A missing padding attribute means padding is applied.
        if (padding == null) {
            return true;
        } else {
            return padding;
        }
    }

    /**
     * Sets the value of the padding property.
     * 
     */
    public void setPadding(Boolean value) {
        this.padding = value;
    }

    /**
     * Gets the value of the smallWidthMode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSmallWidthMode() {
        return smallWidthMode;
    }

    /**
     * Sets the value of the smallWidthMode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSmallWidthMode(String value) {
        this.smallWidthMode = value;
    }

    /**
     * Gets the value of the smallWidthSize property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getSmallWidthSize() {
        return smallWidthSize;
    }

    /**
     * Sets the value of the smallWidthSize property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setSmallWidthSize(BigInteger value) {
        this.smallWidthSize = value;
    }

}
