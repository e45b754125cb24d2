package com.ibm.form.nitro.source.services;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * <complexType>
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element ref="{http://www.ibm.com/xmlns/prod/forms/services/serviceDescription/1.0}id"/>
 *         <element name="transportId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         <element name="defaultLocale" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         <element name="name" type="{http://www.ibm.com/xmlns/prod/forms/services/serviceDescription/1.0}localizedType" maxOccurs="unbounded"/>
 *         <element name="description" type="{http://www.ibm.com/xmlns/prod/forms/services/serviceDescription/1.0}localizedType" maxOccurs="unbounded"/>
 *         <element ref="{http://www.ibm.com/xmlns/prod/forms/services/serviceDescription/1.0}inbound" minOccurs="0"/>
 *         <element ref="{http://www.ibm.com/xmlns/prod/forms/services/serviceDescription/1.0}outbound" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"id", "transportId", "defaultLocale", "name", "description", "inbound", "outbound"})
@XmlRootElement(name = "serviceDescription")
public class ServiceDescription {

    // id is bound through a ref to the global id element, whose declaration ObjectFactory.createId
    // provides.
    @XmlElement(required = true)
    protected String id;
    // transportId and defaultLocale are required in the schema, but their setters accept null.
    @XmlElement(required = true)
    protected String transportId;
    @XmlElement(required = true)
    protected String defaultLocale;
    // name and description are required lists with no upper bound; their getters create them
    // lazily.
    @XmlElement(required = true)
    protected List<LocalizedType> name;
    @XmlElement(required = true)
    protected List<LocalizedType> description;
    // inbound and outbound share BindingType, and each is optional and null when absent.
    protected BindingType inbound;
    protected BindingType outbound;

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
     * Gets the value of the transportId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTransportId() {
        return transportId;
    }

    /**
     * Sets the value of the transportId property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setTransportId(String value) {
        this.transportId = value;
    }

    /**
     * Gets the value of the defaultLocale property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDefaultLocale() {
        return defaultLocale;
    }

    /**
     * Sets the value of the defaultLocale property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDefaultLocale(String value) {
        this.defaultLocale = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB
     * object. This is why there is not a <CODE>set</CODE> method for the name property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getName().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link LocalizedType }
     * 
     * 
     */
    public List<LocalizedType> getName() {
        // Lazy creation means the getter never returns null; the returned list is live.
        if (name == null) {
            name = new ArrayList<LocalizedType>();
        }
        return this.name;
    }

    /**
     * Gets the value of the description property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB
     * object. This is why there is not a <CODE>set</CODE> method for the description property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getDescription().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link LocalizedType }
     * 
     * 
     */
    public List<LocalizedType> getDescription() {
        // Same lazy, live-list behaviour as getName.
        if (description == null) {
            description = new ArrayList<LocalizedType>();
        }
        return this.description;
    }

    /**
     * Gets the value of the inbound property.
     * 
     * @return possible object is {@link BindingType }
     * 
     */
    public BindingType getInbound() {
        // Returns null when no inbound element was present.
        return inbound;
    }

    /**
     * Sets the value of the inbound property.
     * 
     * @param value
     *            allowed object is {@link BindingType }
     * 
     */
    public void setInbound(BindingType value) {
        this.inbound = value;
    }

    /**
     * Gets the value of the outbound property.
     * 
     * @return possible object is {@link BindingType }
     * 
     */
    public BindingType getOutbound() {
        // Returns null when no outbound element was present.
        return outbound;
    }

    /**
     * Sets the value of the outbound property.
     * 
     * @param value
     *            allowed object is {@link BindingType }
     * 
     */
    public void setOutbound(BindingType value) {
        this.outbound = value;
    }

}
