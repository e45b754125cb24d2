package com.ibm.form.api.internal.parser.sax;

import com.ibm.form.api.internal.model.FormNode;
import com.ibm.form.api.internal.utilities.FormNamespaceSupport;
import com.ibm.form.api.internal.utilities.Messages;
import com.ibm.form.api.internal.utilities.i18n.LocalizedStringFormat;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base for the chain of SAX handlers. Each callback that a subclass does not override fails with
 * an internal "Unexpected callback" error. The exceptions are character data, ignorable
 * whitespace, comments, entity boundaries, endPrefixMapping and setDocumentLocator, which are
 * silently ignored. A subclass that accepts elements must override both startElement and
 * endElement.
 */
public abstract class SAXHandler extends DefaultHandler implements
		LexicalHandler {
	// /////////////////////////////////////////////////////////////////////////
	// //////////////////////// Members
	// /////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////
	private static String UNEXPECTED_CALLBACK = "Unexpected callback";

	/**
	 * Every handler in a chain holds the same parser, since the child constructor copies it from
	 * the parent.
	 */
	XFDLParser _parser;
	/**
	 * Null only for a handler built directly from a parser, which marks the root of the chain.
	 */
	SAXHandler _parent;
	/**
	 * Holds the prefix mappings declared through this handler. endPrefixMapping does not remove
	 * them, so they remain until dispose clears the field.
	 */
	FormNamespaceSupport namespace = null;

	// /////////////////////////////////////////////////////////////////////////
	// //////////////////////// Construction
	// //////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////
	SAXHandler(XFDLParser parser) {
		_parent = null;
		_parser = parser;
	}

	/**
	 * Builds a child handler that reports to parent and shares its parser. A null parent throws
	 * IllegalArgumentException before any field is set.
	 */
	SAXHandler(SAXHandler parent) {
		if (null == parent) {
			throw new IllegalArgumentException(Messages.ParameterNull
					.toStringAsRequest());
		}
		_parent = parent;
		_parser = parent._parser;
	}

	/**
	 * Releases the references to the parser, parent and namespace mappings. Afterwards the handler
	 * has neither parser nor parent.
	 */
	public void dispose() {
		_parser = null;
		_parent = null;
		namespace = null;
	}

	// /////////////////////////////////////////////////////////////////////////
	// //////////////////////// DefaultHandler Interface Overrides
	// /////////////////////
	// /////////////////////////////////////////////////////////////////////////
	/**
	 * Allows the application to resolve external entities.
	 * 
	 * @param publicId
	 *            the public identifier of external entity.
	 * 
	 * @param systemId
	 *            the system identifier of external entity.
	 * 
	 * @throws SAXException
	 *             SAX Parsing error.
	 */
	public InputSource resolveEntity(String publicId, String systemId)
			throws SAXException {
		// External entities are never resolved: any reference to one ends the parse with this
		// exception rather than loading the resource. The locator is null, so the exception
		// reports line and column as -1.
		throw new SAXParseException(LocalizedStringFormat.bind(
				Messages.InternalError1.toStringAsRequest(),
				UNEXPECTED_CALLBACK), null);
	}

	/**
	 * 
	 * Notifies this SAXParser of a document notation.
	 * 
	 * @param name
	 *            the name of this notation.
	 * 
	 * @param publicId
	 *            the public identifier of the notation declaration.
	 * 
	 * @param systemId
	 *            the system identifier of the notation declaration.
	 * 
	 * @throws SAXException
	 *             SAX notation declaration error.
	 */
	public void notationDecl(String name, String publicId, String systemId)
			throws SAXException {
		throw new SAXParseException(LocalizedStringFormat.bind(
				Messages.InternalError1.toStringAsRequest(),
				UNEXPECTED_CALLBACK), null);
	}

	/**
	 * 
	 * Notifies this SAXParser of an unparsed entity declaration.
	 * 
	 * @param name
	 *            the name of the unparsed entity.
	 * 
	 * @param publicId
	 *            the public identifier of the unparsed entity.
	 * 
	 * @param systemId
	 *            the system identifier of the unparsed entity.
	 * 
	 * @param notationName
	 *            the notation name of the unparsed entity.
	 * 
	 * @throws SAXException
	 *             SAX unparsed entity declaration error.
	 */
	public void unparsedEntityDecl(String name, String publicId,
			String systemId, String notationName) throws SAXException {
		throw new SAXParseException(LocalizedStringFormat.bind(
				Messages.InternalError1.toStringAsRequest(),
				UNEXPECTED_CALLBACK), null);
	}

	/**
	 * Receives the document locator; it is not used.
	 * 
	 * @param locator
	 *            the Locator object.
	 * 
	 */
	public void setDocumentLocator(Locator locator) {
	}

	/**
	 * Notifies this SAXParser of the start of the XML document.
	 * 
	 * @exception SAXException
	 *                SAX start document error.
	 */
	public void startDocument() throws SAXException {
		// A handler in this chain must not receive document start. A subclass that is given the
		// whole document has to override this and endDocument.
		throw new SAXParseException(LocalizedStringFormat.bind(
				Messages.InternalError1.toStringAsRequest(),
				UNEXPECTED_CALLBACK), null);
	}

	/**
	 * Notifies this SAXParser of the end of the XML document.
	 * 
	 * @exception SAXException
	 *                SAX end document error.
	 */
	public void endDocument() throws SAXException {
		throw new SAXParseException(LocalizedStringFormat.bind(
				Messages.InternalError1.toStringAsRequest(),
				UNEXPECTED_CALLBACK), null);
	}

	/**
	 * Begin the scope of a prefix-URI Namespace mapping.
	 * 
	 * @param prefix
	 *            the Namespace prefix being declared.
	 * 
	 * @param uri
	 *            the Namespace URI the prefix is mapped to.
	 * 
	 * @exception SAXException
	 *                the client may raise a exception.
	 */
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
		// The namespace support is created on the first prefix declaration, so it stays null for a
		// handler that never sees one.
		if (null == namespace) {
			namespace = new FormNamespaceSupport();
		}
		namespace.declarePrefix(prefix, uri);
	}

	/**
	 * End the scope of a prefix-URI mapping.
	 * 
	 * @param prefix
	 *            the Namespace prefix being declared.
	 * 
	 * @exception SAXException
	 *                the client may raise a exception.
	 */
	public void endPrefixMapping(String prefix) throws SAXException {
	}

	/**
	 * Notifies this SAXParser of the start of an XML element.
	 * 
	 * @param namespaceURI
	 *            is the Namespace URI of the element, or empty if namespace
	 *            processing is not being performed.
	 * 
	 * @param localName
	 *            is the name of the element, without prefix, if namespace
	 *            processing is being performed, or empty otherwise
	 * 
	 * @param qualifiedName
	 *            is the qualified name of the element, or empty if qualified
	 *            names are not available.
	 * 
	 * @param attrs
	 *            is the attributes attached to the element. If there are no
	 *            attributes, it shall be an empty Attributes object.
	 * 
	 * @exception SAXException
	 *                SAX start element error.
	 */
	public void startElement(String namespaceURI, String localName,
			String qualifiedName, Attributes attrs) throws SAXException {
		// Fails for every element unless the subclass overrides it.
		throw new SAXParseException(LocalizedStringFormat.bind(
				Messages.InternalError1.toStringAsRequest(),
				UNEXPECTED_CALLBACK), null);
	}

	/**
	 * Notifies this SAXParser of the end of an XML element.
	 * 
	 * @param namespaceURI
	 *            is the Namespace URI of the element, or empty if namespace
	 *            processing is not being performed.
	 * 
	 * @param localName
	 *            is the name of the element, without prefix, if namespace
	 *            processing is being performed, or empty otherwise
	 * 
	 * @param qualifiedName
	 *            is the qualified name of the element, or empty if qualified
	 *            names are not available.
	 * 
	 * @exception SAXException
	 *                SAX end element error.
	 */
	public void endElement(String namespaceURI, String localName,
			String qualifiedName) throws SAXException {
		// Must be overridden together with startElement, or every closing tag fails here.
		throw new SAXParseException(LocalizedStringFormat.bind(
				Messages.InternalError1.toStringAsRequest(),
				UNEXPECTED_CALLBACK), null);
	}

	/**
	 * Notifies this SAXParser of the text value of an XML element.
	 * 
	 * @param ch
	 *            is text associated with the XML element, as a character array.
	 * 
	 * @param start
	 *            is the offset where the element's value begins.
	 * 
	 * @param length
	 *            is the number of characters of this element.
	 * 
	 * @exception SAXException
	 *                SAX characters error.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
	}

	/**
	 * Notifies this SAXParser of the ignorable whitespace character of an XML
	 * element.
	 * 
	 * @param ch
	 *            is text of ignorable whitespace associated with the XML
	 *            element, as a character array.
	 * 
	 * @param start
	 *            is the offset where the whitespace characters begin.
	 * 
	 * @param length
	 *            is the number of whitespace characters of this whitespace
	 *            area.
	 * 
	 * @exception SAXException
	 *                SAX ignorable whitespace error.
	 */
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
	}

	/**
	 * Notifies this SAXParser of the processingInstruction.
	 * 
	 * @param target
	 *            the processing instruction target.
	 * 
	 * @param data
	 *            the processing instruction data.
	 * 
	 * @exception SAXException
	 *                SAX process instruction error.
	 */
	public void processingInstruction(String target, String data)
			throws SAXException {
		// Processing instructions are rejected unless a subclass overrides this.
		throw new SAXParseException(LocalizedStringFormat.bind(
				Messages.InternalError1.toStringAsRequest(),
				UNEXPECTED_CALLBACK), null);
	}

	/**
	 * Notifies this SAXParser of a skipped entity.
	 * 
	 * @param name
	 *            is the skipped entity's name.
	 * 
	 * @exception SAXException
	 *                SAX skipped entity error.
	 */
	public void skippedEntity(String name) throws SAXException {
		// Skipped entities fail here instead of being dropped silently.
		throw new SAXParseException(LocalizedStringFormat.bind(
				Messages.InternalError1.toStringAsRequest(),
				UNEXPECTED_CALLBACK), null);
	}

	// /////////////////////////////////////////////////////////////////////////
	// //////////////////////// ErrorHandler and JAXP Interface methods
	// ////////
	// /////////////////////////////////////////////////////////////////////////
	/**
	 * SAX parser warning.
	 * 
	 * @param exception
	 *            the warning information encapsulated in a SAX parse exception
	 */
	public void warning(SAXParseException exception) throws SAXException {
		// Warnings are printed to standard error and parsing continues.
		System.err.println("Warning: " + exception.getMessage());
	}

	/**
	 * SAX parser error
	 * 
	 * @param exception
	 *            the error information encapsulated in a SAX parse exception.
	 */
	public void error(SAXParseException exception)
			throws SAXException {
		// Recoverable errors are only printed to standard error, so a validation error does not
		// stop the parse.
		System.err.println("Error: " + exception.getMessage());
	}

	/**
	 * SAX parser Fatal Error.
	 * 
	 * @param exception
	 *            the exception information encapsulated in a SAX parse
	 *            exception.
	 */
	public void fatalError(SAXParseException exception)
			throws SAXException {
		// Only fatal errors stop parsing. The exception is rethrown as is, so the caller sees the
		// parser's own message and position.
		throw exception;
	}

	// /////////////////////////////////////////////////////////////////////////
	// //////////////////////// LexicalHandler and JAXP Interface methods
	// //////////
	// ////////////// and default handling
	// ////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////
	public void startDTD(java.lang.String name,
			java.lang.String publicId, java.lang.String systemId)
			throws org.xml.sax.SAXException {
		// Any DOCTYPE declaration aborts the parse here whenever this handler is also registered
		// as the LexicalHandler.
		throw new SAXParseException(LocalizedStringFormat.bind(
				Messages.InternalError1.toStringAsRequest(),
				UNEXPECTED_CALLBACK), null);
	}

	public void endDTD() throws org.xml.sax.SAXException {
		throw new SAXParseException(LocalizedStringFormat.bind(
				Messages.InternalError1.toStringAsRequest(),
				UNEXPECTED_CALLBACK), null);
	}

	/**
	 * Entity boundaries are ignored, so the replacement text of an internal entity reaches
	 * characters() like ordinary text.
	 */
	public void startEntity(java.lang.String name)
			throws org.xml.sax.SAXException {
	}

	public void endEntity(java.lang.String name) throws org.xml.sax.SAXException {
	}

	/**
	 * CDATA sections are rejected unless a subclass overrides both this and endCDATA.
	 */
	public void startCDATA() throws org.xml.sax.SAXException {
		throw new SAXParseException(LocalizedStringFormat.bind(
				Messages.InternalError1.toStringAsRequest(),
				UNEXPECTED_CALLBACK), null);
	}

	public void endCDATA() throws org.xml.sax.SAXException {
		throw new SAXParseException(LocalizedStringFormat.bind(
				Messages.InternalError1.toStringAsRequest(),
				UNEXPECTED_CALLBACK), null);
	}

	/**
	 * XML comments are dropped.
	 */
	public void comment(char[] ch, int start, int length)
			throws org.xml.sax.SAXException {
	}

	// /////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////
	// //////////////////////// Implementation methods
	// ////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////
	abstract FormNode getNode();

	/**
	 * Children of nodes in status 4, 8 or 16 are skipped.
	 */
	boolean ignoreChild() {
		boolean retVal = false;

		// getNode() must not return null here, or this throws NullPointerException. The cases fall
		// through with no default, so any status other than 4, 8 or 16 returns false.
		switch (getNode().status) {
		case 4:
		case 8:
		case 16:
			retVal = true;
		}

		return retVal;
	}

}
