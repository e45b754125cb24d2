package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <b>Work flow Form State Type</b>
 * <p>
 * Describe the state of a Form.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "formStateType", propOrder = {})
public class FormStateType {

    // The children here have no fixed order, since propOrder is empty.
    protected String description;
    protected Actions actions;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // id and uid are both required. getStatesUidToIdMap reads them directly to map each uid to its
    // id.
    @XmlAttribute(name = "id", required = true)
    protected String id;
    @XmlAttribute(name = "uid", required = true)
    protected String uid;

    /**
     * Gets the value of the description property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the actions property.
     * 
     * @return possible object is {@link Actions }
     * 
     */
    public Actions getActions() {
        return actions;
    }

    /**
     * Sets the value of the actions property.
     * 
     * @param value
     *            allowed object is {@link Actions }
     * 
     */
    public void setActions(Actions value) {
        this.actions = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the uid property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUid() {
        return uid;
    }

    /**
     * Sets the value of the uid property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setUid(String value) {
        this.uid = value;
    }

    // An anonymous type used only as a state's actions wrapper. Each action element becomes one
    // FormActionType.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "action" })
    public static class Actions {

        // Required as an element, yet the Java list may be empty, and it stays null until it is
        // read in or getAction() is called.
        @XmlElement(required = true)
        protected List<FormActionType> action;

        /**
         * Gets the value of the action property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will
         * be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the action property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         * getAction().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link FormActionType }
         * 
         * 
         */
        public List<FormActionType> getAction() {
            // Never returns null, which lets findStateByActionType call contains without a null
            // check.
            if (action == null) {
                action = new ArrayList<FormActionType>();
            }
            return this.action;
        }

    }

}
