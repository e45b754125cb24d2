/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.dom;

import com.ZenmeZa.internal.DomNode;
import com.ZenmeZa.internal.W3CProxies;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The engine's JAXP DocumentBuilderFactory, named by callers through the
 * javax.xml.parsers.DocumentBuilderFactory system property. It hands on to the JDK's own factory.
 * The attribute named by the XML-signature namespace ("http://www.w3.org/2000/09/xmldsig#", set to
 * true) asks for engine documents: the builders then give the engine's W3C view of each document
 * they make (live proxies, as for a form), so the document can be handed back to the engine.
 */
public class ZenmeZaDocumentBuilderFactory extends DocumentBuilderFactory {
	private static final String ENGINE_DOCUMENTS = "http://www.w3.org/2000/09/xmldsig#"; //$NON-NLS-1$

	private final DocumentBuilderFactory delegate = DocumentBuilderFactory.newDefaultInstance();
	private boolean engineDocuments;

	public DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
		delegate.setNamespaceAware(isNamespaceAware());
		delegate.setValidating(isValidating());
		delegate.setIgnoringComments(isIgnoringComments());
		delegate.setIgnoringElementContentWhitespace(isIgnoringElementContentWhitespace());
		delegate.setCoalescing(isCoalescing());
		delegate.setExpandEntityReferences(isExpandEntityReferences());
		DocumentBuilder builder = delegate.newDocumentBuilder();
		return engineDocuments ? new EngineDocumentBuilder(builder) : builder;
	}

	public void setAttribute(String name, Object value) {
		if (ENGINE_DOCUMENTS.equals(name)) {
			engineDocuments = Boolean.TRUE.equals(value) || "true".equals(value); //$NON-NLS-1$
			return;
		}
		delegate.setAttribute(name, value);
	}

	public Object getAttribute(String name) {
		if (ENGINE_DOCUMENTS.equals(name)) {
			return Boolean.valueOf(engineDocuments);
		}
		return delegate.getAttribute(name);
	}

	public void setFeature(String name, boolean value) throws ParserConfigurationException {
		delegate.setFeature(name, value);
	}

	public boolean getFeature(String name) throws ParserConfigurationException {
		return delegate.getFeature(name);
	}

	/** A builder whose documents are engine documents (their W3C view). */
	private static final class EngineDocumentBuilder extends DocumentBuilder {
		private final DocumentBuilder builder;

		EngineDocumentBuilder(DocumentBuilder builder) {
			this.builder = builder;
		}

		private static Document engineDocument(Document document) {
			return (Document) W3CProxies.proxy(DomNode.wrap(document));
		}

		public Document parse(InputSource is) throws SAXException, IOException {
			return engineDocument(builder.parse(is));
		}

		public Document newDocument() {
			return engineDocument(builder.newDocument());
		}

		public boolean isNamespaceAware() {
			return builder.isNamespaceAware();
		}

		public boolean isValidating() {
			return builder.isValidating();
		}

		public void setEntityResolver(EntityResolver er) {
			builder.setEntityResolver(er);
		}

		public void setErrorHandler(ErrorHandler eh) {
			builder.setErrorHandler(eh);
		}

		public DOMImplementation getDOMImplementation() {
			return builder.getDOMImplementation();
		}
	}
}
