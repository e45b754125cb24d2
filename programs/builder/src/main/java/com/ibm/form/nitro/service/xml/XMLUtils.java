package com.ibm.form.nitro.service.xml;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Creates and parses DOM documents for service descriptions and service data. Documents are
 * namespace aware unless asked otherwise. External entities and DTDs are not loaded, since the
 * parsed text often comes from a remote service.
 */
public class XMLUtils {

	private XMLUtils() {
	}

	/**
	 * A new, empty, namespace aware document.
	 */
	public static Document newDocument() {
		return newDocument(true);
	}

	public static Document newDocument(boolean pNamespaceAware) {
		return newDocumentBuilder(pNamespaceAware).newDocument();
	}

	/**
	 * Parses the source into a namespace aware document.
	 *
	 * @throws ServicesPlatformException when the text is not well-formed XML or cannot be read
	 */
	public static Document parseDocument(InputSource pSource) {
		return parseDocument(pSource, true);
	}

	public static Document parseDocument(String pXml) {
		return parseDocument(pXml, true);
	}

	public static Document parseDocument(String pXml, boolean pNamespaceAware) {
		return parseDocument(new InputSource(new StringReader(pXml)), pNamespaceAware);
	}

	private static Document parseDocument(InputSource pSource, boolean pNamespaceAware) {
		try {
			return newDocumentBuilder(pNamespaceAware).parse(pSource);
		}
		catch (SAXException ex) {
			throw new ServicesPlatformException(ex);
		}
		catch (IOException ex) {
			throw new ServicesPlatformException(ex);
		}
	}

	private static DocumentBuilder newDocumentBuilder(boolean pNamespaceAware) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(pNamespaceAware);
		factory.setExpandEntityReferences(false);
		factory.setXIncludeAware(false);
		try {
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			return factory.newDocumentBuilder();
		}
		catch (ParserConfigurationException ex) {
			throw new ServicesPlatformException(ex);
		}
	}
}
