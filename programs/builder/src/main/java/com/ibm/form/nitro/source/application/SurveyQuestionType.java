package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The declared fields follow the inherited BaseUIType content, written in the order label,
 * description, hint, events, states.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "surveyQuestionType", propOrder = { "label", "description", "hint", "events", "states" })
public class SurveyQuestionType
    extends BaseUIType
{

    // label is required in the schema. The setter accepts null, and nothing in this class checks
    // it.
    @XmlElement(required = true)
    protected String label;
    protected String description;
    // hint, events and states are optional elements and are null when absent.
    protected String hint;
    protected FormEventsType events;
    protected FormStatesType states;
    // seenInOverview is a primitive boolean, so a missing attribute reads as false and marshalling
    // always writes the attribute. Switching to Boolean would change both behaviours.
    @XmlAttribute(name = "seenInOverview", required = true)
    protected boolean seenInOverview;

    /**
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
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHint() {
        return hint;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHint(String value) {
        this.hint = value;
    }

    /**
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
     * 
     * @return
     *     possible object is
     *     {@link boolean }
     *     
     */
    public boolean isSeenInOverview() {
        return seenInOverview;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link boolean }
     *     
     */
    public void setSeenInOverview(boolean value) {
        this.seenInOverview = value;
    }

}
