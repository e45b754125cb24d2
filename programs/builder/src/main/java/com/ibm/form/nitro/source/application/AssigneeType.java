package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for assigneeType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="assigneeType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="scheme" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="serviceMappingUid" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "assigneeType")
public class AssigneeType {

    /**
     * Optional attribute: null when absent, and not written on marshal while null.
     */
    @XmlAttribute(name = "scheme")
    protected String scheme;
    /**
     * Required only in the schema. Without validation it can be null after unmarshalling, and
     * nothing here checks that it names an existing service mapping.
     */
    @XmlAttribute(name = "serviceMappingUid", required = true)
    protected String serviceMappingUid;

    /**
     * Gets the value of the scheme property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getScheme() {
        return scheme;
    }

    /**
     * Sets the value of the scheme property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setScheme(String value) {
        this.scheme = value;
    }

    /**
     * Gets the value of the serviceMappingUid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getServiceMappingUid() {
        // May return null despite the required flag when the document was not validated.
        return serviceMappingUid;
    }

    /**
     * Sets the value of the serviceMappingUid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setServiceMappingUid(String value) {
        this.serviceMappingUid = value;
    }

}
