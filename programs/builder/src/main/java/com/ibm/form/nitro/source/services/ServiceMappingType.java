package com.ibm.form.nitro.source.services;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for serviceMappingType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * <complexType name="serviceMappingType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element ref="{http://www.ibm.com/xmlns/prod/forms/services/serviceDescription/1.0}constants" minOccurs="0"/>
 *         <element ref="{http://www.ibm.com/xmlns/prod/forms/services/serviceDescription/1.0}mapping" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serviceMappingType", propOrder = {"constants", "mapping"})
public class ServiceMappingType {

    // Optional; null when no constants element was present.
    protected ConstantsType constants;
    // A wrapper holding a list of MappingType entries, not a single MappingType, so top-level
    // mappings are reached through getMapping().getMapping().
    protected TopLevelMappingType mapping;

    /**
     * Gets the value of the constants property.
     * 
     * @return possible object is {@link ConstantsType }
     * 
     */
    public ConstantsType getConstants() {
        return constants;
    }

    /**
     * Sets the value of the constants property.
     * 
     * @param value
     *            allowed object is {@link ConstantsType }
     * 
     */
    public void setConstants(ConstantsType value) {
        this.constants = value;
    }

    /**
     * Gets the value of the mapping property.
     * 
     * @return possible object is {@link TopLevelMappingType }
     * 
     */
    public TopLevelMappingType getMapping() {
        return mapping;
    }

    /**
     * Sets the value of the mapping property.
     * 
     * @param value
     *            allowed object is {@link TopLevelMappingType }
     * 
     */
    public void setMapping(TopLevelMappingType value) {
        this.mapping = value;
    }

}
