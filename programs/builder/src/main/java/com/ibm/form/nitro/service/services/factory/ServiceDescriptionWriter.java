/*
 * Turns an IServiceDescription into XML. The static getXML overloads fill in missing locales,
 * write through a new instance into a StringWriter and return the text. writeToXMLElement builds
 * the element tree inside a caller's Document and writes nothing. An instance's write builds a
 * fresh DOM through buildServiceDescription, which descends into credentials, the inbound and
 * outbound bindings, their parameters (recursively) and their service mapping (namespaces,
 * constants, nested mapping elements). It then streams the DOM through the Transformer made in the
 * constructor to the delegate Writer and flushes it. The locale collection sets how many name and
 * description elements each level gets.
 */
package com.ibm.form.nitro.service.services.factory;

import com.ibm.form.nitro.service.services.IServiceBinding;
import com.ibm.form.nitro.service.services.IServiceCredentialsConfiguration;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.IServiceMappingElement;
import com.ibm.form.nitro.service.services.IServiceParameter;
import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.form.nitro.service.services.impl.ServiceBindingImpl;
import com.ibm.form.nitro.service.services.impl.ServiceMappingImpl;
import com.ibm.form.nitro.service.xml.XMLUtils;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ServiceDescriptionWriter {

	/**
	 * Target of every write; it is null only for an instance made by writeToXMLElement, which
	 * never calls write.
	 */
	private Writer mDelegate;
	/**
	 * Made once per writer with an indent amount of 2; the INDENT property is set again on every
	 * write.
	 */
	private Transformer mTransformer;

	/**
	 * Compact (non-pretty) variant of the five-argument getXML.
	 */
	public static String getXML(IServiceDescription pServiceDescription, Collection<Locale> pLocales, boolean pOmitServiceMapping, boolean pOmitCredentialsConfig) throws ServiceException {
		return getXML(pServiceDescription, pLocales, pOmitServiceMapping, pOmitCredentialsConfig, false);
	}
	
	public static String getXML(IServiceDescription pServiceDescription, Collection<Locale> pLocales, boolean pOmitServiceMapping, boolean pOmitCredentialsConfig, boolean pPretty) throws ServiceException {
		
		// A null description gives null instead of an exception, in each getXML overload and in
		// writeToXMLElement.
		if (pServiceDescription == null) {
			return null;
		}
		
		// Only null falls back to all supported locales; an empty collection is kept, so no name
		// or description elements are written.
		if (pLocales == null) {
			pLocales = pServiceDescription.getSupportedLocales();
		}
		
		try {
			StringWriter sw = new StringWriter();
			ServiceDescriptionWriter w = new ServiceDescriptionWriter(sw);
			w.write(pServiceDescription, pLocales, pOmitServiceMapping, pOmitCredentialsConfig, pPretty);
			return sw.toString();
		}
		catch (IOException e) {
			throw new ServiceException(e);
		}
	}
	
	/**
	 * Wraps one locale in a list, so each level gets exactly one name and one description; a null
	 * locale falls back to the description's default locale.
	 */
	public static String getXML(IServiceDescription pServiceDescription, Locale pLocale, boolean pOmitServiceMapping, boolean pOmitCredentialsConfig) throws ServiceException {
		if (pServiceDescription == null) {
			return null;
		}

		if (pLocale == null) {
			pLocale = pServiceDescription.getDefaultLocale();
		}

		Collection<Locale> locales = new ArrayList<Locale>();
		locales.add(pLocale);
		String xml = getXML(pServiceDescription, locales, pOmitServiceMapping, pOmitCredentialsConfig);
		return xml;
	}

	/**
	 * Full output: all supported locales, with service mapping and credentials, not
	 * pretty-printed.
	 */
	public static String getXML(IServiceDescription pServiceDescription) throws ServiceException {
		if (pServiceDescription == null) {
			return null;
		}

		String xml = getXML(pServiceDescription, pServiceDescription.getSupportedLocales(), false, false);
		return xml;
	}
	
	/**
	 * Returns the serviceDescription element created in pDocument but does not append it; the
	 * caller must attach it. The writer has no delegate because nothing is streamed.
	 */
	public static Element writeToXMLElement(Document pDocument, IServiceDescription pServiceDescription) throws ServiceException {
		if (pServiceDescription == null) {
			return null;
		}
		
		ServiceDescriptionWriter w = new ServiceDescriptionWriter(null);
		return w.buildServiceDescription(pDocument, pServiceDescription, pServiceDescription.getSupportedLocales(), false, false);
	}
	
	/**
	 * A Transformer configuration failure is rethrown as ServiceException, so no writer exists
	 * without a working Transformer.
	 */
	public ServiceDescriptionWriter(Writer pDelegate) throws ServiceException {
		mDelegate = pDelegate;
		TransformerFactory tf = TransformerFactory.newInstance();
		try {
			mTransformer = tf.newTransformer();
			// The indent-amount key is the Apache XSLT output property that the JDK's built-in
			// transformer honours; it only has an effect when INDENT is "yes".
			mTransformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		}
		catch (TransformerConfigurationException ex) {
			throw new ServiceException(ex);
		}
	}

	/**
	 * Writes every supported locale, includes mapping and credentials, and does not pretty-print.
	 */
	public void write(IServiceDescription pServiceDescription) throws IOException {
		Collection<Locale> locales = pServiceDescription.getSupportedLocales();
		write(pServiceDescription, locales, false, false);
	}
	
	
	/** 
	 * Convenience method
	 */
	public void write(IServiceDescription pServiceDescription, Collection<Locale> pLocales, boolean pOmitServiceMapping, boolean pOmitCredentialsConfig) throws IOException {
		write(pServiceDescription, pLocales, pOmitServiceMapping, pOmitCredentialsConfig, false);
	}
	/**
	 * Write localized serviceDescription in XML format
	 * 
	 * @throws IOException
	 */
	public void write(IServiceDescription pServiceDescription, Collection<Locale> pLocales, boolean pOmitServiceMapping, boolean pOmitCredentialsConfig, boolean pPretty) throws IOException {

		Document document = buildDocument(pServiceDescription, pLocales, pOmitServiceMapping, pOmitCredentialsConfig);

		DOMSource source = new DOMSource(document);
		StreamResult result = new StreamResult(mDelegate);
		try {
			// Set on every call because the Transformer is reused; otherwise a pretty write would
			// leave indentation on for the next compact write.
			mTransformer.setOutputProperty(OutputKeys.INDENT, pPretty ? "yes" : "no");
			mTransformer.transform(source, result);
		}
		catch (TransformerException ex) {
			// Transformation failures come out as ServicesPlatformException, not as the declared
			// IOException.
			throw new ServicesPlatformException(ex);
		}
		// The delegate is flushed but not closed; the caller that supplied it still owns it.
		mDelegate.flush();
	}

	private Document buildDocument(IServiceDescription pServiceDescription, Collection<Locale> pLocales, boolean pOmitServiceMapping, boolean pOmitCredentialsConfig) {
		Document document = XMLUtils.newDocument();
		document.appendChild(buildServiceDescription(document, pServiceDescription, pLocales, pOmitServiceMapping, pOmitCredentialsConfig));
		return document;
	}

	/**
	 * Children are appended in a fixed order: id, optional defaultLocale, transportId, then a
	 * name/description pair per locale in collection order, credentials, inbound, outbound.
	 * Example: locales [en, fr_CA] give name en, description en, name fr-CA, description fr-CA.
	 */
	private Element buildServiceDescription(Document pDocument, IServiceDescription pServiceDescription, Collection<Locale> pLocales, boolean pOmitServiceMapping, boolean pOmitCredentialsConfig) {
		Element serviceDescription = pDocument.createElement("serviceDescription");

		Element id = pDocument.createElement("id");
		id.setTextContent(pServiceDescription.getId());
		serviceDescription.appendChild(id);

		// The defaultLocale element is left out entirely when no default is set.
		if (pServiceDescription.getDefaultLocale() != null) {
			Element defaultLocale = pDocument.createElement("defaultLocale");
			defaultLocale.setTextContent(canonicalize(pServiceDescription.getDefaultLocale()));
			serviceDescription.appendChild(defaultLocale);
		}

		Element transportId = pDocument.createElement("transportId");
		transportId.setTextContent(pServiceDescription.getTransportId());
		serviceDescription.appendChild(transportId);

		// pLocales
		for (Locale locale : pLocales) {
			Element name = pDocument.createElement("name");
			name.setAttribute("xml:lang", canonicalize(locale));
			name.setTextContent(pServiceDescription.getName(locale));
			serviceDescription.appendChild(name);

			Element description = pDocument.createElement("description");
			description.setAttribute("xml:lang", canonicalize(locale));
			description.setTextContent(pServiceDescription.getDescription(locale));
			serviceDescription.appendChild(description);
		}

		// Credentials are left out when the caller asks for it or when none are configured.
		if (pOmitCredentialsConfig) {
			// skip
		}
		else if (pServiceDescription.getServiceCredentialsConfiguration() != null) {
			Element credentialElement = buildCredentials(pDocument, pServiceDescription.getServiceCredentialsConfiguration());
			serviceDescription.appendChild(credentialElement);
		}

		// inbound
		if (!((ServiceBindingImpl) pServiceDescription.getInbound()).isEmpty()) {
			Element bindingElement = buildBinding(pDocument, "inbound", pServiceDescription.getInbound(), pLocales, pOmitServiceMapping);
			serviceDescription.appendChild(bindingElement);
		}

		// outbound
		if (!((ServiceBindingImpl) pServiceDescription.getOutbound()).isEmpty()) {
			Element bindingElement = buildBinding(pDocument, "outbound", pServiceDescription.getOutbound(), pLocales, pOmitServiceMapping);
			serviceDescription.appendChild(bindingElement);
		}

		return serviceDescription;
	}

	/**
	 *             <credentials providerId="basic">
                    <property name="user" value="someuser"/>
                    <property name="password" value="####"/>
                </credentials>
	 */
	private Element buildCredentials(Document pDocument, IServiceCredentialsConfiguration pCredentialConfiguration) {
		// Properties are written in the iteration order of the set that getPropertyNames returns.
		Element credential = pDocument.createElement("credentials");
		String credentialProviderId = pCredentialConfiguration.getProviderId();
		credential.setAttribute("providerId", credentialProviderId);
		Set<String> propertyNames = pCredentialConfiguration.getPropertyNames();
		for (String propertyName : propertyNames) {
			Element property = pDocument.createElement("property");
			property.setAttribute("name", propertyName);
			// For the "basic" provider, the password property's value is replaced by a fixed mask,
			// so that password does not appear in the XML. Every other provider and property is
			// written with the value getProperty returns.
			if ("basic".equals(credentialProviderId) && "password".equals(propertyName)) {
				property.setAttribute("value", "####");
			}
			else {
				property.setAttribute("value", pCredentialConfiguration.getProperty(propertyName));
			}
			credential.appendChild(property);
		}
		return credential;
	}

	/**
	 * A binding element always gets a parameters child, even when it has no parameters. The
	 * mapping, which must be a ServiceMappingImpl, is added after the parameters unless it is null
	 * or omitted.
	 */
	private Element buildBinding(Document pDocument, String pBindingName, IServiceBinding pServiceBinding, Collection<Locale> pLocales, boolean pOmitServiceMapping) {
		Element binding = pDocument.createElement(pBindingName);
		Element parameters = pDocument.createElement("parameters");
		binding.appendChild(parameters);

		for (IServiceParameter parameter : pServiceBinding.getServiceParameters()) {
			parameters.appendChild(buildServiceParameter(pDocument, parameter, pLocales));
		}

		if ((pServiceBinding.getServiceMapping() != null) && !pOmitServiceMapping) {
			Element serviceMapping = buildServiceMapping(pDocument, (ServiceMappingImpl) pServiceBinding.getServiceMapping());
			binding.appendChild(serviceMapping);
		}
		return binding;
	}

	/**
	 <parameter>
	 <id>Person.name.first</id>
	 <name xml:lang="en">First Name</name>
	 <description xml:lang="en">The first name of an Account holder</description>
	 <mandatory>true</mandatory>
	 <type>paramString</type>
	 </parameter>
	 */
	private Element buildServiceParameter(Document pDocument, IServiceParameter pServiceParameter, Collection<Locale> pLocales) {
		// Calls itself for child parameters, so nesting depth in the XML matches the parameter
		// tree.
		Element parameter = pDocument.createElement("parameter");

		Element id = pDocument.createElement("id");
		id.setTextContent(pServiceParameter.getId());
		parameter.appendChild(id);

		for (Locale locale : pLocales) {
			Element name = pDocument.createElement("name");
			name.setAttribute("xml:lang", canonicalize(locale));
			name.setTextContent(pServiceParameter.getName(locale));
			parameter.appendChild(name);

			Element description = pDocument.createElement("description");
			description.setAttribute("xml:lang", canonicalize(locale));
			description.setTextContent(pServiceParameter.getDescription(locale));
			parameter.appendChild(description);
		}

		Element mandatory = pDocument.createElement("mandatory");
		// mandatory is always written as "true" or "false", while advanced below appears only when
		// true.
		mandatory.setTextContent(pServiceParameter.isMandatory() ? "true" : "false");
		parameter.appendChild(mandatory);

		boolean advancedProperty = pServiceParameter.isAdvanced();
		if (advancedProperty) {
			Element advanced = pDocument.createElement("advanced");
			advanced.setTextContent("true");
			parameter.appendChild(advanced);
		}

		Element type = pDocument.createElement("type");
		// The type is written with toString, so its text form is whatever the parameter type's
		// toString returns.
		type.setTextContent(pServiceParameter.getType().toString());
		parameter.appendChild(type);

		// Unlike bindings, a parameter gets a parameters element only when it has children.
		if (pServiceParameter.getParameters().size() > 0) {
			Element parameters = pDocument.createElement("parameters");
			for (IServiceParameter childParameter : pServiceParameter.getParameters()) {
				Element childParameterElement = buildServiceParameter(pDocument, childParameter, pLocales);
				parameters.appendChild(childParameterElement);
			}
			parameter.appendChild(parameters);
		}

		return parameter;
	}

	/**
	 * Each section is added only when it is non-empty, so an empty mapping yields a bare
	 * serviceMapping element.
	 */
	private Element buildServiceMapping(Document pDocument, ServiceMappingImpl pServiceMapping) {
		Element serviceMappingElement = pDocument.createElement("serviceMapping");
		if (pServiceMapping.getNamespacePrefixes().size() > 0) {
			addNamespaces(serviceMappingElement, pServiceMapping);
		}
		if (pServiceMapping.getConstantNames().size() > 0) {
			Element constantsElement = buildConstants(pDocument, pServiceMapping);
			serviceMappingElement.appendChild(constantsElement);
		}
		if (pServiceMapping.getServiceMappingElements().size() > 0) {
			Element mappingElement = buildServiceMappings(pDocument, pServiceMapping.getServiceMappingElements());
			serviceMappingElement.appendChild(mappingElement);
		}
		return serviceMappingElement;
	}

	private void addNamespaces(Element pElement, ServiceMappingImpl pServiceMapping) {
		Set<String> prefixes = pServiceMapping.getNamespacePrefixes();
		for (String prefix : prefixes) {
			// Each prefix becomes an xmlns:prefix attribute on serviceMapping. For example, prefix
			// "p" produces xmlns:p holding that prefix's URI.
			pElement.setAttribute("xmlns:" + prefix, pServiceMapping.getNamespaceURI(prefix));
		}
	}

	private Element buildConstants(Document pDocument, ServiceMappingImpl pServiceMapping) {
		Element constantsElement = pDocument.createElement("constants");

		Set<String> constantNames = pServiceMapping.getConstantNames();
		for (String name : constantNames) {
			String value = pServiceMapping.getConstant(name);
			Element constantElement = buildConstant(pDocument, name, value);
			constantsElement.appendChild(constantElement);
		}
		return constantsElement;
	}

	/**
	 <constant>
	 <id>AppContext</id>
	 <value>reqService</value>
	 </constant>
	 */
	private Element buildConstant(Document pDocument, String pName, String pValue) {
		Element constantElement = pDocument.createElement("constant");

		Element idElement = pDocument.createElement("id");
		idElement.setTextContent(pName);
		constantElement.appendChild(idElement);

		Element valueElement = pDocument.createElement("value");
		// The value goes in a CDATA section, so characters such as < and & stay literal instead of
		// being escaped.
		CDATASection valueData = pDocument.createCDATASection(pValue);
		valueElement.appendChild(valueData);
		constantElement.appendChild(valueElement);

		return constantElement;
	}

	private Element buildServiceMappings(Document pDocument, List<? extends IServiceMappingElement> pServiceMappingElements) {
		// The container and each entry inside it both use the tag "mapping", so the top level has
		// one mapping wrapping the real mapping elements.
		Element mappingElement = pDocument.createElement("mapping"); // container for the top-level mappings
		for (IServiceMappingElement serviceMappingElement : pServiceMappingElements) {
			Element serviceMappingElementElement = buildServiceMappingElement(pDocument, serviceMappingElement);
			mappingElement.appendChild(serviceMappingElementElement);
		}
		return mappingElement;
	}

	/**
	 * Each of the six attributes is written with toString only when its value is non-null. Child
	 * mappings are built by recursion as nested mapping elements, in list order.
	 */
	private Element buildServiceMappingElement(Document pDocument, IServiceMappingElement pServiceMappingElement) {
		Element mappingElement = pDocument.createElement("mapping");

		if (pServiceMappingElement.getSource() != null) {
			mappingElement.setAttribute("source", pServiceMappingElement.getSource().toString());
		}
		if (pServiceMappingElement.getSourceRef() != null) {
			mappingElement.setAttribute("sourceRef", pServiceMappingElement.getSourceRef().toString());
		}
		if (pServiceMappingElement.getSourceType() != null) {
			mappingElement.setAttribute("sourceType", pServiceMappingElement.getSourceType().toString());
		}
		if (pServiceMappingElement.getTarget() != null) {
			mappingElement.setAttribute("target", pServiceMappingElement.getTarget().toString());
		}
		if (pServiceMappingElement.getTargetRef() != null) {
			mappingElement.setAttribute("targetRef", pServiceMappingElement.getTargetRef().toString());
		}
		if (pServiceMappingElement.getTargetType() != null) {
			mappingElement.setAttribute("targetType", pServiceMappingElement.getTargetType().toString());
		}

		if (pServiceMappingElement.getChildMappings().size() > 0) {
			for (IServiceMappingElement childMappingElement : pServiceMappingElement.getChildMappings()) {
				Element childMappingElemenElement = buildServiceMappingElement(pDocument, childMappingElement);
				mappingElement.appendChild(childMappingElemenElement);
			}
		}

		return mappingElement;
	}

	/**
	 * Joins language, country and variant with hyphens. If the country is empty, only the language
	 * is returned and any variant is dropped. Examples: ("en","US") gives "en-US"; ("de") gives
	 * "de"; ("en","","X") gives "en"; ("en","US","X") gives "en-US-X"; null gives null.
	 */
	private String canonicalize(Locale pLocale) {
		if (null == pLocale) {
			return null;
		}

		String locale = pLocale.getLanguage();
		String countryCode = pLocale.getCountry();
		String variant = pLocale.getVariant();
		if ("".equals(countryCode)) {
			return locale;
		}
		else if ("".equals(variant)) {
			return locale + "-" + countryCode;
		}
		else {
			return locale + "-" + countryCode + "-" + variant;
		}
	}

}
