package com.ibm.form.nitro.source.application;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for mediaType complex type.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mediaType", propOrder = {
    "mediaFile",
    "mediaFileType",
    "mediaOptions",
    "width",
    "height",
    "events",
    "states",
    "labelledBy",
    "alternativeText"
})
public class MediaType
    extends BaseUIType {

    // With field access each of these is a child element, written in the propOrder sequence
    // whatever the field order; a null field is left out of the output.
    protected String mediaFile;
    protected String mediaFileType;
    protected String mediaOptions;
    // Width and height are BigInteger, so a whole number of any size is held; the setters store
    // what they get with no range or sign check.
    protected BigInteger width;
    protected BigInteger height;
    // Events and states are plain references; the getters return the same object, so changes made
    // through it show up in this element.
    protected FormEventsType events;
    protected FormStatesType states;
    // Both labelledBy and alternativeText are free text with no format check here.
    protected String labelledBy;
    protected String alternativeText;

    /**
     * Gets the value of the mediaFile property.
     *
     * @return
     *     possible object is
     *     { @link String }
     */
    public String getMediaFile() {
        return mediaFile;
    }

    /**
     * Sets the value of the mediaFile property.
     *
     * @param value
     *     allowed object is
     *     { @link String }
     */
    public void setMediaFile(String value) {
        // Stored as given; null removes the element from the marshalled output.
        this.mediaFile = value;
    }

    /**
     * Gets the value of the mediaFileType property.
     *
     * @return
     *     possible object is
     *     { @link String }
     */
    public String getMediaFileType() {
        return mediaFileType;
    }

    /**
     * Sets the value of the mediaFileType property.
     *
     * @param value
     *     allowed object is
     *     { @link String }
     */
    public void setMediaFileType(String value) {
        this.mediaFileType = value;
    }

    /**
     * Gets the value of the mediaOptions property.
     *
     * @return
     *     possible object is
     *     { @link String }
     */
    public String getMediaOptions() {
        return mediaOptions;
    }

    /**
     * Sets the value of the mediaOptions property.
     *
     * @param value
     *     allowed object is
     *     { @link String }
     */
    public void setMediaOptions(String value) {
        this.mediaOptions = value;
    }

    /**
     * Gets the value of the width property.
     *
     * @return
     *     possible object is
     *     { @link BigInteger }
     */
    public BigInteger getWidth() {
        // Null when the element was absent, so callers check before doing arithmetic.
        return width;
    }

    /**
     * Sets the value of the width property.
     *
     * @param value
     *     allowed object is
     *     { @link BigInteger }
     */
    public void setWidth(BigInteger value) {
        this.width = value;
    }

    /**
     * Gets the value of the height property.
     *
     * @return
     *     possible object is
     *     { @link BigInteger }
     */
    public BigInteger getHeight() {
        return height;
    }

    /**
     * Sets the value of the height property.
     *
     * @param value
     *     allowed object is
     *     { @link BigInteger }
     */
    public void setHeight(BigInteger value) {
        this.height = value;
    }

    /**
     * Gets the value of the events property.
     *
     * @return
     *     possible object is
     *     { @link FormEventsType }
     */
    public FormEventsType getEvents() {
        return events;
    }

    /**
     * Sets the value of the events property.
     *
     * @param value
     *     allowed object is
     *     { @link FormEventsType }
     */
    public void setEvents(FormEventsType value) {
        this.events = value;
    }

    /**
     * Gets the value of the states property.
     *
     * @return
     *     possible object is
     *     { @link FormStatesType }
     */
    public FormStatesType getStates() {
        return states;
    }

    /**
     * Sets the value of the states property.
     *
     * @param value
     *     allowed object is
     *     { @link FormStatesType }
     */
    public void setStates(FormStatesType value) {
        this.states = value;
    }

    /**
     * Gets the value of the labelledBy property.
     *
     * @return
     *     possible object is
     *     { @link String }
     */
    public String getLabelledBy() {
        return labelledBy;
    }

    /**
     * Sets the value of the labelledBy property.
     *
     * @param value
     *     allowed object is
     *     { @link String }
     */
    public void setLabelledBy(String value) {
        this.labelledBy = value;
    }

    /**
     * Gets the value of the alternativeText property.
     *
     * @return
     *     possible object is
     *     { @link String }
     */
    public String getAlternativeText() {
        return alternativeText;
    }

    /**
     * Sets the value of the alternativeText property.
     *
     * @param value
     *     allowed object is
     *     { @link String }
     */
    public void setAlternativeText(String value) {
        this.alternativeText = value;
    }

}
