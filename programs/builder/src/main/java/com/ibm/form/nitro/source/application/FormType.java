package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for formType complex type.
 * 
 * <div class="JDObject">
 * <h3>Object Model</h3>
 * <pre style="width: 512px;">
&lt;b&gt;&lt;font color="#000080"&gt;formType&lt;/font&gt;&lt;/b&gt;
&lt;table border=0 cellspacing=0 cellpadding=0&gt;
  &lt;tr&gt;
    &lt;td&gt;-&lt;b&gt;&lt;font color="#DAA520"&gt;label&lt;/font&gt;&lt;/b&gt; : String&lt;/td&gt;
  &lt;/tr&gt;
  &lt;tr&gt;
    &lt;td&gt;-&lt;b&gt;&lt;font color="#DAA520"&gt;description&lt;/font&gt;&lt;/b&gt; : String&lt;/td&gt;
  &lt;/tr&gt;
  &lt;tr&gt;
    &lt;td valign="top"&gt;-&lt;b&gt;&lt;font color="#DAA520"&gt;pages&lt;/font&gt;&lt;/b&gt; : &lt;a href="Pages.html"&gt;Pages&lt;/a&gt;&lt;/td&gt;
  &lt;/tr&gt;
  &lt;tr&gt;
    &lt;td valign="top"&gt;-&lt;b&gt;&lt;font color="#DAA520"&gt;events&lt;/font&gt;&lt;/b&gt; : &lt;a href="FormEventsType.html"&gt;FormEventsType&lt;/a&gt;&lt;/td&gt;
  &lt;/tr&gt;
  &lt;tr&gt;
    &lt;td valign="top"&gt;-&lt;b&gt;&lt;font color="#DAA520"&gt;states&lt;/font&gt;&lt;/b&gt; : &lt;a href="States.html"&gt;States&lt;/a&gt;&lt;/td&gt;
  &lt;/tr&gt;
  &lt;tr&gt;
    &lt;td&gt;+&lt;font color="#228B22"&gt;@&lt;b&gt;&lt;font color="#0000CD"&gt;author&lt;/font&gt;&lt;/b&gt;&lt;/font&gt; : String&lt;/td&gt;
  &lt;/tr&gt;
  &lt;tr&gt;
    &lt;td&gt;+&lt;font color="#228B22"&gt;@&lt;b&gt;&lt;font color="#0000CD"&gt;customCssClasses&lt;/font&gt;&lt;/b&gt;&lt;/font&gt; : String&lt;/td&gt;
  &lt;/tr&gt;
  &lt;tr&gt;
    &lt;td&gt;+&lt;font color="#228B22"&gt;@&lt;b&gt;&lt;font color="#0000CD"&gt;innerForm&lt;/font&gt;&lt;/b&gt; : boolean&lt;/font&gt;&lt;/td&gt;
  &lt;/tr&gt;
  &lt;tr&gt;
    &lt;td&gt;+&lt;font color="#228B22"&gt;@&lt;b&gt;&lt;font color="#0000CD"&gt;labelsPlacement&lt;/font&gt;&lt;/b&gt; : &lt;a href="LabelsPlacementType.html"&gt;LabelsPlacementType&lt;/a&gt;&lt;/font&gt;&lt;/td&gt;
  &lt;/tr&gt;
  &lt;tr&gt;
    &lt;td&gt;+&lt;font color="#228B22"&gt;@&lt;b&gt;&lt;font color="#0000CD"&gt;lastUpdate&lt;/font&gt;&lt;/b&gt;&lt;/font&gt; : String&lt;/td&gt;
  &lt;/tr&gt;
  &lt;tr&gt;
    &lt;td&gt;+&lt;font color="#228B22"&gt;@&lt;b&gt;&lt;font color="#0000CD"&gt;name&lt;/font&gt;&lt;/b&gt;&lt;/font&gt; : String&lt;/td&gt;
  &lt;/tr&gt;
  &lt;tr&gt;
    &lt;td&gt;+&lt;font color="#228B22"&gt;@&lt;b&gt;&lt;font color="#0000CD"&gt;postSubmitActivity&lt;/font&gt;&lt;/b&gt;&lt;/font&gt; : &lt;a href="PostSubmitActivityType.html"&gt;PostSubmitActivityType&lt;/a&gt;&lt;/td&gt;
  &lt;/tr&gt;
  &lt;tr&gt;
    &lt;td&gt;+&lt;font color="#228B22"&gt;@&lt;b&gt;&lt;font color="#0000CD"&gt;serviceOnLoadId&lt;/font&gt;&lt;/b&gt;&lt;/font&gt; : String&lt;/td&gt;
  &lt;/tr&gt;
  &lt;tr&gt;
    &lt;td&gt;+&lt;font color="#228B22"&gt;@&lt;b&gt;&lt;font color="#0000CD"&gt;serviceOnNewId&lt;/font&gt;&lt;/b&gt;&lt;/font&gt; : String&lt;/td&gt;
  &lt;/tr&gt;
  &lt;tr&gt;
    &lt;td&gt;+&lt;font color="#228B22"&gt;@&lt;b&gt;&lt;font color="#0000CD"&gt;showFormToolbar&lt;/font&gt;&lt;/b&gt;&lt;/font&gt; : boolean&lt;/td&gt;
  &lt;/tr&gt;
  &lt;tr&gt;
    &lt;td&gt;+&lt;font color="#228B22"&gt;@&lt;b&gt;&lt;font color="#0000CD"&gt;showId&lt;/font&gt;&lt;/b&gt;&lt;/font&gt; : boolean&lt;/td&gt;
  &lt;/tr&gt;
  &lt;tr&gt;
    &lt;td&gt;+&lt;font color="#228B22"&gt;@&lt;b&gt;&lt;font color="#0000CD"&gt;uid&lt;/font&gt;&lt;/b&gt;&lt;/font&gt; : String&lt;/td&gt;
  &lt;/tr&gt;
  &lt;tr&gt;
    &lt;td&gt;+&lt;font color="#228B22"&gt;@&lt;b&gt;&lt;font color="#0000CD"&gt;useService&lt;/font&gt;&lt;/b&gt;&lt;/font&gt; : boolean&lt;/td&gt;
  &lt;/tr&gt;
  &lt;tr&gt;
    &lt;td&gt;+&lt;font color="#228B22"&gt;@&lt;b&gt;&lt;font color="#0000CD"&gt;wfShowPhase&lt;/font&gt;&lt;/b&gt;&lt;/font&gt; : boolean&lt;/td&gt;
  &lt;/tr&gt;
  &lt;tr&gt;
    &lt;td&gt;+&lt;font color="#228B22"&gt;@&lt;b&gt;&lt;font color="#0000CD"&gt;width&lt;/font&gt;&lt;/b&gt;&lt;/font&gt; : String&lt;/td&gt;
  &lt;/tr&gt;
&lt;/table&gt;
</pre>
 * 
 * </div>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "formType", propOrder = {
    
})
public class FormType {

    // The empty propOrder on this type leaves its child elements unordered, so label, description,
    // pages, events and states may appear in any order in the XML. Fields are bound directly, so
    // JAXB reads and writes them without calling the accessors below, and logic added to a getter
    // or setter is skipped during marshalling and unmarshalling. required=true is only checked
    // when a schema is set on the unmarshaller. Without one, a missing label leaves this field
    // null.
    @XmlElement(required = true)
    protected String label;
    protected String description;
    // pages is required like label, but a document without it still unmarshals, with this field
    // null. Callers of getPages must handle null unless validation is on.
    @XmlElement(required = true)
    protected FormType.Pages pages;
    // events and states are optional elements and stay null when absent. Unlike the lists inside
    // Pages and States, neither has a lazily created default.
    protected FormEventsType events;
    protected FormType.States states;
    // Attributes below that are not required stay null when absent. None of their getters supplies
    // a default, unlike the grid types.
    @XmlAttribute(name = "author")
    protected String author;
    @XmlAttribute(name = "customCssClasses")
    protected String customCssClasses;
    // innerForm is a primitive boolean, so an absent innerForm attribute reads as false, and a
    // missing value cannot be told apart from an explicit false. Because it can never be null, it
    // is always written on marshal.
    @XmlAttribute(name = "innerForm", required = true)
    protected boolean innerForm;
    // labelsPlacement is required, but nothing here stops it being null. A null value is left out
    // of the marshalled attributes.
    @XmlAttribute(name = "labelsPlacement", required = true)
    protected LabelsPlacementType labelsPlacement;
    // lastUpdate is kept as a plain string; no date format is parsed or checked here.
    @XmlAttribute(name = "lastUpdate")
    protected String lastUpdate;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "postSubmitActivity")
    protected PostSubmitActivityType postSubmitActivity;
    @XmlAttribute(name = "serviceOnLoadId")
    protected String serviceOnLoadId;
    @XmlAttribute(name = "serviceOnNewId")
    protected String serviceOnNewId;
    // The wrapper Booleans from here on are tri-state: null means the attribute was absent, and it
    // is left out on marshal. Unboxing the result of isShowFormToolbar or the other is-getters
    // into a boolean throws NullPointerException when the value is null.
    @XmlAttribute(name = "showFormToolbar")
    protected Boolean showFormToolbar;
    @XmlAttribute(name = "showId")
    protected Boolean showId;
    // uid is required, but like name it is not checked for null or uniqueness here.
    @XmlAttribute(name = "uid", required = true)
    protected String uid;
    @XmlAttribute(name = "useService")
    protected Boolean useService;
    @XmlAttribute(name = "wfShowPhase")
    protected Boolean wfShowPhase;
    @XmlAttribute(name = "width")
    protected String width;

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
     * Gets the value of the pages property.
     * 
     * @return
     *     possible object is
     *     {@link FormType.Pages }
     *     
     */
    public FormType.Pages getPages() {
        return pages;
    }

    /**
     * Sets the value of the pages property.
     * 
     * @param value
     *     allowed object is
     *     {@link FormType.Pages }
     *     
     */
    public void setPages(FormType.Pages value) {
        this.pages = value;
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
     *     {@link FormType.States }
     *     
     */
    public FormType.States getStates() {
        return states;
    }

    /**
     * Sets the value of the states property.
     * 
     * @param value
     *     allowed object is
     *     {@link FormType.States }
     *     
     */
    public void setStates(FormType.States value) {
        this.states = value;
    }

    /**
     * Gets the value of the author property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAuthor() {
        return author;
    }

    /**
     * Sets the value of the author property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAuthor(String value) {
        this.author = value;
    }

    /**
     * Gets the value of the customCssClasses property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCustomCssClasses() {
        return customCssClasses;
    }

    /**
     * Sets the value of the customCssClasses property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCustomCssClasses(String value) {
        this.customCssClasses = value;
    }

    /**
     * Gets the value of the innerForm property.
     * 
     */
    public boolean isInnerForm() {
        return innerForm;
    }

    /**
     * Sets the value of the innerForm property.
     * 
     */
    public void setInnerForm(boolean value) {
        this.innerForm = value;
    }

    /**
     * Gets the value of the labelsPlacement property.
     * 
     * @return
     *     possible object is
     *     {@link LabelsPlacementType }
     *     
     */
    public LabelsPlacementType getLabelsPlacement() {
        return labelsPlacement;
    }

    /**
     * Sets the value of the labelsPlacement property.
     * 
     * @param value
     *     allowed object is
     *     {@link LabelsPlacementType }
     *     
     */
    public void setLabelsPlacement(LabelsPlacementType value) {
        this.labelsPlacement = value;
    }

    /**
     * Gets the value of the lastUpdate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLastUpdate() {
        return lastUpdate;
    }

    /**
     * Sets the value of the lastUpdate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLastUpdate(String value) {
        this.lastUpdate = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the postSubmitActivity property.
     * 
     * @return
     *     possible object is
     *     {@link PostSubmitActivityType }
     *     
     */
    public PostSubmitActivityType getPostSubmitActivity() {
        return postSubmitActivity;
    }

    /**
     * Sets the value of the postSubmitActivity property.
     * 
     * @param value
     *     allowed object is
     *     {@link PostSubmitActivityType }
     *     
     */
    public void setPostSubmitActivity(PostSubmitActivityType value) {
        this.postSubmitActivity = value;
    }

    /**
     * Gets the value of the serviceOnLoadId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getServiceOnLoadId() {
        return serviceOnLoadId;
    }

    /**
     * Sets the value of the serviceOnLoadId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setServiceOnLoadId(String value) {
        this.serviceOnLoadId = value;
    }

    /**
     * Gets the value of the serviceOnNewId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getServiceOnNewId() {
        return serviceOnNewId;
    }

    /**
     * Sets the value of the serviceOnNewId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setServiceOnNewId(String value) {
        this.serviceOnNewId = value;
    }

    /**
     * Gets the value of the showFormToolbar property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isShowFormToolbar() {
        // java.beans.Introspector recognises an is-prefix only for primitive boolean, so bean
        // tools do not see this as a readable property. JAXB is unaffected because it uses the
        // field.
        return showFormToolbar;
    }

    /**
     * Sets the value of the showFormToolbar property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setShowFormToolbar(Boolean value) {
        this.showFormToolbar = value;
    }

    /**
     * Gets the value of the showId property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isShowId() {
        return showId;
    }

    /**
     * Sets the value of the showId property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setShowId(Boolean value) {
        this.showId = value;
    }

    /**
     * Gets the value of the uid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUid() {
        return uid;
    }

    /**
     * Sets the value of the uid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUid(String value) {
        this.uid = value;
    }

    /**
     * Gets the value of the useService property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isUseService() {
        return useService;
    }

    /**
     * Sets the value of the useService property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setUseService(Boolean value) {
        this.useService = value;
    }

    /**
     * Gets the value of the wfShowPhase property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isWfShowPhase() {
        return wfShowPhase;
    }

    /**
     * Sets the value of the wfShowPhase property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setWfShowPhase(Boolean value) {
        this.wfShowPhase = value;
    }

    /**
     * Gets the value of the width property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWidth() {
        return width;
    }

    /**
     * Sets the value of the width property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWidth(String value) {
        this.width = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="page" type="pageType" maxOccurs="unbounded"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "page"
    })
    public static class Pages {

        // The schema fragment above requires at least one page, but an empty list marshals as a
        // pages element with no children. Callers must add a page before writing.
        @XmlElement(required = true)
        protected List<PageType> page;

        /**
         * Gets the value of the page property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the page property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getPage().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link PageType }
         * 
         * 
         */
        public List<PageType> getPage() {
            // The list is created on first access so callers can add to it directly, and the same
            // instance is returned on every later call. A null list and an empty list marshal the
            // same way, so this lazy creation does not change the output.
            if (page == null) {
                page = new ArrayList<PageType>();
            }
            return this.page;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="state" type="formStateType" maxOccurs="unbounded"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "state"
    })
    public static class States {

        // States follows the same contract as Pages: the schema requires at least one state, and
        // nothing here enforces it.
        @XmlElement(required = true)
        protected List<FormStateType> state;

        /**
         * Gets the value of the state property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the state property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getState().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link FormStateType }
         * 
         * 
         */
        public List<FormStateType> getState() {
            // The list is created lazily, as in getPage. There is no setter, so replacing the
            // contents means clearing this list and adding to it.
            if (state == null) {
                state = new ArrayList<FormStateType>();
            }
            return this.state;
        }

    }

}
