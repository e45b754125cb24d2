package com.ibm.form.nitro.source.services;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for mappingType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * <complexType name="mappingType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element ref="{http://www.ibm.com/xmlns/prod/forms/services/serviceDescription/1.0}mapping" maxOccurs="unbounded" minOccurs="0"/>
 *       </sequence>
 *       <attGroup ref="{http://www.ibm.com/xmlns/prod/forms/services/serviceDescription/1.0}sourceRelatedAttributes"/>
 *       <attGroup ref="{http://www.ibm.com/xmlns/prod/forms/services/serviceDescription/1.0}targetRelatedAttributes"/>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mappingType", propOrder = {"mapping"})
public class MappingType {

    // Entries are MappingType again, so mappings can nest to any depth.
    protected List<MappingType> mapping;
    // All six attributes are optional and null when absent. The source and target attributes come
    // from the two attribute groups in the schema.
    @XmlAttribute(name = "source")
    protected String source;
    @XmlAttribute(name = "sourceRef")
    protected String sourceRef;
    // Restricted to the values of MappingTypeType.
    @XmlAttribute(name = "sourceType")
    protected MappingTypeType sourceType;
    @XmlAttribute(name = "target")
    protected String target;
    @XmlAttribute(name = "targetRef")
    protected String targetRef;
    @XmlAttribute(name = "targetType")
    protected MappingTypeType targetType;

    /**
     * Gets the value of the mapping property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB
     * object. This is why there is not a <CODE>set</CODE> method for the mapping property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getMapping().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link MappingType }
     * 
     * 
     */
    public List<MappingType> getMapping() {
        // Lazy creation means the getter never returns null; the returned list is live.
        if (mapping == null) {
            mapping = new ArrayList<MappingType>();
        }
        return this.mapping;
    }

    /**
     * Gets the value of the source property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSource() {
        return source;
    }

    /**
     * Sets the value of the source property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setSource(String value) {
        this.source = value;
    }

    /**
     * Gets the value of the sourceRef property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSourceRef() {
        return sourceRef;
    }

    /**
     * Sets the value of the sourceRef property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setSourceRef(String value) {
        this.sourceRef = value;
    }

    /**
     * Gets the value of the sourceType property.
     * 
     * @return possible object is {@link MappingTypeType }
     * 
     */
    public MappingTypeType getSourceType() {
        // Returns null when the sourceType attribute is absent.
        return sourceType;
    }

    /**
     * Sets the value of the sourceType property.
     * 
     * @param value
     *            allowed object is {@link MappingTypeType }
     * 
     */
    public void setSourceType(MappingTypeType value) {
        this.sourceType = value;
    }

    /**
     * Gets the value of the target property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTarget() {
        return target;
    }

    /**
     * Sets the value of the target property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setTarget(String value) {
        this.target = value;
    }

    /**
     * Gets the value of the targetRef property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTargetRef() {
        return targetRef;
    }

    /**
     * Sets the value of the targetRef property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setTargetRef(String value) {
        this.targetRef = value;
    }

    /**
     * Gets the value of the targetType property.
     * 
     * @return possible object is {@link MappingTypeType }
     * 
     */
    public MappingTypeType getTargetType() {
        // Returns null when the targetType attribute is absent.
        return targetType;
    }

    /**
     * Sets the value of the targetType property.
     * 
     * @param value
     *            allowed object is {@link MappingTypeType }
     * 
     */
    public void setTargetType(MappingTypeType value) {
        this.targetType = value;
    }

}
