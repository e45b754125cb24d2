package com.ibm.form.api.internal.parser.sax;

import com.ibm.form.api.internal.model.FormNode;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Skips the subtree of the element it was pushed for. Everything inside is dropped; the end tag of
 * that element pops this handler, returning control to the parent handler.
 */
class IgnoreHandler extends SAXHandler {

	/**
	 * Elements opened inside the skipped element and not yet closed.
	 */
	private int depth = 0;

	IgnoreHandler(SAXHandler parent) {
		super(parent);
	}

	public void startElement(String namespaceURI, String localName,
			String qualifiedName, Attributes attrs) throws SAXException {
		depth++;
	}

	public void endElement(String namespaceURI, String localName,
			String qualifiedName) throws SAXException {
		if (0 == depth) {
			// The end of the skipped element itself.
			_parser.popContext();
		} else {
			depth--;
		}
	}

	public void processingInstruction(String target, String data)
			throws SAXException {
	}

	public void startCDATA() throws SAXException {
	}

	public void endCDATA() throws SAXException {
	}

	FormNode getNode() {
		return _parent.getNode();
	}
}
