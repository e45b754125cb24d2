package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A wrapper for the repeated action elements, which are written in list order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceActionsType", propOrder = {
    "action"
})
public class ServiceActionsType {

    protected List<ServiceActionType> action;

    /**
     * Gets the value of the action property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the action property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAction().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ServiceActionType }
     * 
     * 
     */
    public List<ServiceActionType> getAction() {
        // Lazily created so callers can add without a null check. An empty list writes no action
        // elements.
        if (action == null) {
            action = new ArrayList<ServiceActionType>();
        }
        return this.action;
    }

}
