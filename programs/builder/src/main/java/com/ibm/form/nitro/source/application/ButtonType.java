/*
 * Holds a button widget bound to XML through JAXB with field access. It extends BaseUIType, so it
 * can appear wherever a UI widget is expected. Its child elements are written in the propOrder
 * sequence, while caption, useService and serviceId travel as attributes. Every accessor is a
 * plain get or set with no checks or defaults.
 */
package com.ibm.form.nitro.source.application;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB writes the listed child elements in exactly this sequence, so renaming or reordering a
 * field means updating this list as well. When propOrder is given, each mapped element field must
 * appear in it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "buttonType", propOrder = {
    "description",
    "imageFile",
    "width",
    "height",
    "clickImageFile",
    "mouseOverImageFile",
    "disabledImageFile",
    "events",
    "states",
    "labelledBy",
    "alternativeText",
    "navigation"
})
public class ButtonType
    extends BaseUIType
{

    protected String description;
    protected String imageFile;
    // Width and height are BigInteger, so any whole number the XML holds fits without overflow. No
    // range or sign is enforced here, and either one is null when its element is missing.
    protected BigInteger width;
    protected BigInteger height;
    protected String clickImageFile;
    protected String mouseOverImageFile;
    protected String disabledImageFile;
    // Events and states are nested objects whose contents are defined in FormEventsType and
    // FormStatesType. Either one is null when its element is missing.
    protected FormEventsType events;
    protected FormStatesType states;
    protected String labelledBy;
    protected String alternativeText;
    protected NavigationType navigation;
    // Caption is the one attribute marked required. That marks it as required in the XML schema
    // mapping, but the setter still accepts null.
    @XmlAttribute(name = "caption", required = true)
    protected String caption;
    // These two are wrapper or reference types, so an absent attribute stays null rather than
    // taking a default.
    @XmlAttribute(name = "useService")
    protected Boolean useService;
    @XmlAttribute(name = "serviceId")
    protected String serviceId;

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getImageFile() {
        return imageFile;
    }

    public void setImageFile(String value) {
        this.imageFile = value;
    }

    public BigInteger getWidth() {
        return width;
    }

    public void setWidth(BigInteger value) {
        this.width = value;
    }

    public BigInteger getHeight() {
        return height;
    }

    public void setHeight(BigInteger value) {
        this.height = value;
    }

    public String getClickImageFile() {
        return clickImageFile;
    }

    public void setClickImageFile(String value) {
        this.clickImageFile = value;
    }

    public String getMouseOverImageFile() {
        return mouseOverImageFile;
    }

    public void setMouseOverImageFile(String value) {
        this.mouseOverImageFile = value;
    }

    public String getDisabledImageFile() {
        return disabledImageFile;
    }

    public void setDisabledImageFile(String value) {
        this.disabledImageFile = value;
    }

    public FormEventsType getEvents() {
        return events;
    }

    public void setEvents(FormEventsType value) {
        this.events = value;
    }

    public FormStatesType getStates() {
        return states;
    }

    public void setStates(FormStatesType value) {
        this.states = value;
    }

    public String getLabelledBy() {
        return labelledBy;
    }

    public void setLabelledBy(String value) {
        this.labelledBy = value;
    }

    public String getAlternativeText() {
        return alternativeText;
    }

    public void setAlternativeText(String value) {
        this.alternativeText = value;
    }

    public NavigationType getNavigation() {
        return navigation;
    }

    public void setNavigation(NavigationType value) {
        this.navigation = value;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String value) {
        this.caption = value;
    }

    // Returns the Boolean as stored, so it is null when useService was not given. Callers that
    // test it directly in a condition must handle null first.
    public Boolean isUseService() {
        return useService;
    }

    public void setUseService(Boolean value) {
        this.useService = value;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String value) {
        this.serviceId = value;
    }

}
