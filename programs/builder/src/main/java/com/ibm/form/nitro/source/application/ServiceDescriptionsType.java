package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A wrapper for the repeated serviceDescription elements, which carries its own uid attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceDescriptionsType", propOrder = {
    "serviceDescription"
})
public class ServiceDescriptionsType {

    // Each entry carries its own uid, separate from the uid on this wrapper.
    protected List<ServiceDescriptionType> serviceDescription;
    @XmlAttribute(name = "uid")
    protected String uid;

    /**
     * Gets the value of the serviceDescription property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the serviceDescription property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getServiceDescription().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ServiceDescriptionType }
     * 
     * 
     */
    public List<ServiceDescriptionType> getServiceDescription() {
        // Lazily created so callers can add without a null check. An empty list writes no
        // serviceDescription elements.
        if (serviceDescription == null) {
            serviceDescription = new ArrayList<ServiceDescriptionType>();
        }
        return this.serviceDescription;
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

}
