package com.ibm.form.api.internal.parser.sax;

import com.ibm.form.api.internal.model.FormNode;
import com.ibm.form.api.internal.model.XFDL;
import com.ibm.form.api.internal.utilities.FormNamespaceSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A Form Handler handles startElement for the form.
 */
public class FormHandler extends SAXHandler {

    /**
     * The form being created by the parser.
     */
    private XFDL _form;

    /**
     * Constructor.
     *
     * @param parser The XFDLParser currently in use.
     */  
    public FormHandler(XFDLParser parser) {

        // Only valid before the first pass. A parser that has already made a pass gets
        // IllegalStateException here.
        super(parser);

        // If the parser has already parsed once, something has gone wrong!
        if (0 != parser.getParserData().getNumberOfPasses())
            throw new IllegalStateException();

        // Placeholder form, replaced when the root element is parsed.
        _form = new XFDL("", "XFDL", null, null, parser);
    }

    /**
     * Constructor used when processing in multiple passes.
     *
     * @param form The form being created by the parser.
     */
    public FormHandler(XFDL form) {

        // Used for later passes. The existing form and its parser are reused, and no pass count is
        // checked.
        super(form.getParser());
        _form = form;
    }

    /**
     * Dispose method for the FormHandler.
     */
    public void dispose() {

        // Clear the form reference first so the disposed handler does not keep the tree alive.
        _form = null;
        super.dispose();
    }

    /**
     * Returns the form being parsed.
     *
     * @return The form being parsed.
     */
    public XFDL getForm() {

        // Before the root element is seen on the first pass, this returns the placeholder form.
        return _form;
    }

    /**
     * startDocument
     * Do nothing.
     */
    public void startDocument() throws SAXException {
    // Do nothing...
    }

    /**
     * endDocument
     * Do nothing.
     */
    public void endDocument() throws SAXException {
    // Do nothing...
    }

    /**
     * startPrefixMapping
     * Notes content. This matches the given prefix to the URI.
     *
     * @param namespacePrefix The prefix being declared.
     * @param namespaceName The namespace URI the prefix is to be assoicated with.
     */
    public void startPrefixMapping(String namespacePrefix, String namespaceName) throws SAXException {

        // If there is not a name space yet, create one.
        if (null == namespace)
            namespace = new FormNamespaceSupport();

        // Add the data to this handlers name space.
        namespace.declarePrefix(namespacePrefix, namespaceName);
    }

    /**
     * endPrefixMapping
     * Do nothing.
     *
     * @param namespacePrefix The prefix being terminated.
     */
    public void endPrefixMapping(String namespacePrefix) throws SAXException {
    // Do nothing...
    }

    /**
     * startElement
     * Places an XFDLHandler on the handler stack, creating the form on the first pass.
     *
     * @param namespaceName The namespace URI or the empty string if the namespace is unbound.
     * @param localName The local name.
     * @param qualifiedName The qualified name.
     * @param attributes The list of attributes for the element.
     */
    public void startElement(String namespaceName, String localName, String qualifiedName, Attributes attributes) throws SAXException {

        // Check if we are dealing with the top level XFDL element.
        if (null == XFDL.isXFDLElement(namespaceName, localName))
            throw new SAXException(FormNode.errorCode);

        // The handler for the XFDL element.
        XFDLHandler handler;

        // If this is the first pass, create a new XFDLHandler.
        if (0 == _parser.getParserData().getNumberOfPasses()) {
            // On the first pass the handler builds the real form node from the root element.
            handler = new XFDLHandler(this, namespaceName, qualifiedName, attributes);
            // Place the newly created handler on the handler stack.
            _parser.pushContext(handler);
            // Replace the placeholder form with the one created by the handler.
            _form.dispose();        
            // The placeholder is disposed only after the new handler exists. From here on, getForm
            // and getNode return the form built by that handler.
            _form = (XFDL)handler.getNode();
        } else {
            // Since the form already exists, the new handler simply points to it.
            _parser.pushContext(new XFDLHandler(this, _form));
        }

        // Reset this handlers namespace info.
        namespace = null;
    }

    /**
     * Returns the node parsed by this handler.
     *
     * @return The node parsed by this handler.
     */
    FormNode getNode() {

        // Same object as getForm.
        return _form;
    }
}
