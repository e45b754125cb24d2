package com.ibm.form.nitro.source.services;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for bindingType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * <complexType name="bindingType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element ref="{http://www.ibm.com/xmlns/prod/forms/services/serviceDescription/1.0}parameters" minOccurs="0"/>
 *         <element ref="{http://www.ibm.com/xmlns/prod/forms/services/serviceDescription/1.0}serviceMapping" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bindingType", propOrder = {"parameters", "serviceMapping"})
public class BindingType {

    // Optional in the schema, so null when the element is absent. Field access means JAXB reads
    // and writes these fields directly, bypassing the accessors.
    protected ParametersType parameters;
    // propOrder places this after parameters when marshalled.
    protected ServiceMappingType serviceMapping;

    /**
     * Gets the value of the parameters property.
     * 
     * @return possible object is {@link ParametersType }
     * 
     */
    public ParametersType getParameters() {
        // Returns null when no parameters element was present.
        return parameters;
    }

    /**
     * Sets the value of the parameters property.
     * 
     * @param value
     *            allowed object is {@link ParametersType }
     * 
     */
    public void setParameters(ParametersType value) {
        this.parameters = value;
    }

    /**
     * Gets the value of the serviceMapping property.
     * 
     * @return possible object is {@link ServiceMappingType }
     * 
     */
    public ServiceMappingType getServiceMapping() {
        // Returns null when no serviceMapping element was present.
        return serviceMapping;
    }

    /**
     * Sets the value of the serviceMapping property.
     * 
     * @param value
     *            allowed object is {@link ServiceMappingType }
     * 
     */
    public void setServiceMapping(ServiceMappingType value) {
        this.serviceMapping = value;
    }

}
