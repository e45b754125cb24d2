/**
 * Puts this package's JAXB types in one XML namespace and namespace-qualifies their local
 * elements.
 */
@XmlSchema(namespace = "http://www.ibm.com/xmlns/prod/forms/services/serviceDescription/1.0", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ibm.form.nitro.source.services;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
