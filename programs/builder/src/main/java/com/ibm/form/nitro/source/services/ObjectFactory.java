package com.ibm.form.nitro.source.services;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the com.ibm.form.nitro.source.services package.
 * 
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of
 * schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Name of the global id element in the service description namespace; ServiceDescription
     * refers to it by ref.
     */
    private final static QName _Id_QNAME = new QName("http://www.ibm.com/xmlns/prod/forms/services/serviceDescription/1.0", "id");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.form.nitro.source.services
     * 
     */
    public ObjectFactory() {}

    /**
     * Create an instance of {@link ServiceDescription }
     * 
     */
    public ServiceDescription createServiceDescription() {
        // ServiceSourceFactory overrides this to return a ServiceSource instead.
        return new ServiceDescription();
    }

    /**
     * Create an instance of {@link LocalizedType }
     * 
     */
    public LocalizedType createLocalizedType() {
        return new LocalizedType();
    }

    /**
     * Create an instance of {@link BindingType }
     * 
     */
    public BindingType createBindingType() {
        return new BindingType();
    }

    /**
     * Create an instance of {@link ParametersType }
     * 
     */
    public ParametersType createParametersType() {
        return new ParametersType();
    }

    /**
     * Create an instance of {@link ParameterType }
     * 
     */
    public ParameterType createParameterType() {
        return new ParameterType();
    }

    /**
     * Create an instance of {@link ServiceMappingType }
     * 
     */
    public ServiceMappingType createServiceMappingType() {
        return new ServiceMappingType();
    }

    /**
     * Create an instance of {@link ConstantsType }
     * 
     */
    public ConstantsType createConstantsType() {
        return new ConstantsType();
    }

    /**
     * Create an instance of {@link ConstantType }
     * 
     */
    public ConstantType createConstantType() {
        return new ConstantType();
    }

    /**
     * Create an instance of {@link MappingType }
     * 
     */
    public MappingType createMappingType() {
        // Returns an instance with no attributes set and a lazily created child list.
        return new MappingType();
    }

    /**
     * Create an instance of {@link TopLevelMappingType }
     * 
     */
    public TopLevelMappingType createTopLevelMappingType() {
        // Wraps the list of mappings held by a serviceMapping.
        return new TopLevelMappingType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     * 
     * @param value
     *            the element value
     */
    @XmlElementDecl(namespace = "http://www.ibm.com/xmlns/prod/forms/services/serviceDescription/1.0", name = "id")
    public JAXBElement<String> createId(String value) {
        // Wraps a string as the global id element. A null scope marks it as a global declaration.
        return new JAXBElement<String>(_Id_QNAME, String.class, null, value);
    }

}
