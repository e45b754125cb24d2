/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.dom;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * The engine's JAXP DocumentBuilderFactory, named by callers through the
 * javax.xml.parsers.DocumentBuilderFactory system property. It hands on to the JDK's own factory.
 */
public class ZenmeZaDocumentBuilderFactory extends DocumentBuilderFactory {
	private final DocumentBuilderFactory delegate = DocumentBuilderFactory.newDefaultInstance();

	public DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
		delegate.setNamespaceAware(isNamespaceAware());
		delegate.setValidating(isValidating());
		delegate.setIgnoringComments(isIgnoringComments());
		delegate.setIgnoringElementContentWhitespace(isIgnoringElementContentWhitespace());
		delegate.setCoalescing(isCoalescing());
		delegate.setExpandEntityReferences(isExpandEntityReferences());
		return delegate.newDocumentBuilder();
	}

	public void setAttribute(String name, Object value) {
		delegate.setAttribute(name, value);
	}

	public Object getAttribute(String name) {
		return delegate.getAttribute(name);
	}

	public void setFeature(String name, boolean value) throws ParserConfigurationException {
		delegate.setFeature(name, value);
	}

	public boolean getFeature(String name) throws ParserConfigurationException {
		return delegate.getFeature(name);
	}
}
