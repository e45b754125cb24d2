package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The fields declared here are written in the listed order, after the content this type inherits
 * from BaseUIType.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "staticWebLinkType", propOrder = { "description", "alias", "events", "states", "navigation" })
public class StaticWebLinkType
    extends BaseUIType
{

    // All five elements are optional and are null when absent. The getters apply no defaults.
    protected String description;
    protected String alias;
    // events and states use the same form types as SurveyQuestionType.
    protected FormEventsType events;
    protected FormStatesType states;
    // navigation is a single optional element and is written last.
    protected NavigationType navigation;
    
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
    public String getAlias() {
        return alias;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAlias(String value) {
        this.alias = value;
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
     *     {@link NavigationType }
     *     
     */
    public NavigationType getNavigation() {
        return navigation;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link NavigationType }
     *     
     */
    public void setNavigation(NavigationType value) {
        this.navigation = value;
    }

}
