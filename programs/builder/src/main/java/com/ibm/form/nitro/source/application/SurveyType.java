package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for surveyType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "surveyType", propOrder = {
    "fields",
    "labelBeforeRatings",
    "labelAfterRatings",
    "label",
    "description",
    "hint",
    "events",
    "states"
})
public class SurveyType
    extends BaseUIType
{

    // Child elements are written in the propOrder sequence, after the elements inherited from
    // BaseUIType. Field access makes each element name equal to its field name, so renaming a
    // field renames the XML element. A new element field must also be listed in propOrder, or
    // building the JAXBContext fails.
    @XmlElement(required = true)
    protected Fields fields;
    // labelBeforeRatings and labelAfterRatings are optional elements. They are null when absent
    // and are not written while null.
    protected String labelBeforeRatings;
    protected String labelAfterRatings;
    // required = true is not checked while unmarshalling unless a schema is set on the
    // unmarshaller, so label can still be null after reading.
    @XmlElement(required = true)
    protected String label;
    protected String description;
    protected String hint;
    protected FormEventsType events;
    protected FormStatesType states;
    // These three attributes are primitive, so they are always written when marshalling. If one is
    // missing from the input it is left false rather than reported.
    @XmlAttribute(name = "showRankingLabels", required = true)
    protected boolean showRankingLabels;
    @XmlAttribute(name = "background", required = true)
    protected boolean background;
    @XmlAttribute(name = "border", required = true)
    protected boolean border;

    /**
     * Gets the value of the fields property.
     * 
     * @return
     *     possible object is
     *     {@link Fields }
     *     
     */
    public Fields getFields() {
        return fields;
    }

    /**
     * Sets the value of the fields property.
     * 
     * @param value
     *     allowed object is
     *     {@link Fields }
     *     
     */
    public void setFields(Fields value) {
        this.fields = value;
    }

    /**
     * Gets the value of the labelBeforeRatings property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLabelBeforeRatings() {
        return labelBeforeRatings;
    }

    /**
     * Sets the value of the labelBeforeRatings property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLabelBeforeRatings(String value) {
        this.labelBeforeRatings = value;
    }

    /**
     * Gets the value of the labelAfterRatings property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLabelAfterRatings() {
        return labelAfterRatings;
    }

    /**
     * Sets the value of the labelAfterRatings property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLabelAfterRatings(String value) {
        this.labelAfterRatings = value;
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
     * Gets the value of the hint property.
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
     * Sets the value of the hint property.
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
     * Gets the value of the showRankingLabels property.
     * 
     */
    public boolean isShowRankingLabels() {
        return showRankingLabels;
    }

    /**
     * Sets the value of the showRankingLabels property.
     * 
     */
    public void setShowRankingLabels(boolean value) {
        this.showRankingLabels = value;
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
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "question"
    })
    public static class Fields {

        // The schema requires at least one question, yet nothing here rejects an empty list.
        @XmlElement(required = true)
        protected List<SurveyQuestionType> question;

        /**
         * Gets the value of the question property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the question property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getQuestion().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link SurveyQuestionType }
         * 
         * 
         */
        public List<SurveyQuestionType> getQuestion() {
            // The list is created on first access, so this getter never returns null, and an empty
            // list means no question elements. Concurrent first calls are not coordinated, so call
            // it once before the object is shared between threads.
            if (question == null) {
                question = new ArrayList<SurveyQuestionType>();
            }
            return this.question;
        }

    }

}
