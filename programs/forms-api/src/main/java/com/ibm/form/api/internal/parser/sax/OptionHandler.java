package com.ibm.form.api.internal.parser.sax;

import com.ibm.form.api.internal.model.FormNode;
import com.ibm.form.api.internal.model.Option;
import com.ibm.form.api.internal.utilities.FormNamespaceSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * An option handler handles startElement and endElement for an option.
 */
class OptionHandler extends SAXHandler {

    /**
     * The option being parsed
     */
    Option _option;

    /**
     * If this option was already created, this boolean is false.
     * It is true is the option was created during the parsing process.
     */
    boolean _createdNewOption;

    /**
     * The number of array options this option contains.
     */
    int _numberArrayOptions = 0;

    /**
     * Flag used to specify wether this option is a model option.
     */
    boolean _modelOption;

    /**
     * Constructor.
     *
     * @param parent The parent handler.
     * @param namespaceName The namespace URI or the empty string if the namespace is unbound.
     * @param qualifiedName The qualified name.
     * @param attributes The list of attributes for the element.
     */
    OptionHandler(final ItemHandler parent, String namespaceName, String qualifiedName, Attributes attributes) {

        // Options are found by namespace plus local part. A new one receives a copy of the
        // attributes and the prefix mappings collected by the item handler.
        super(parent);
        // Null when the item has no such option yet.
        _option = getOption(parent, namespaceName, qualifiedName);
        _createdNewOption = (null == _option);
        // Ordinary options are never model options. Only InstanceOptionHandler sets this true.
        _modelOption = false;

        // If the child did not already exist, create it. The attributes are copied.
        if (_createdNewOption)
            _option = new Option(parent.getNode(), namespaceName, qualifiedName, new AttributesImpl(attributes), parent.namespace);
        else {
            // Only existing options with a status other than 16 get their parse maps updated.
            if (16 != _option.status) {
                // Update the parser data as appropriate.
                _option.setParseMaps(_option._parent.getParseMaps(qualifiedName));
            }
        }
    }

    /**
     * Constructor for ArrayOption handler.
     *
     * @param parent The parent handler.
     */
    OptionHandler(final OptionHandler parent) {
        // Sets only the parent. Array handlers assign _option and the flags themselves.
        super(parent);

    }

    /**
     * Dispose method.
     */
    public void dispose() {

        // Clear the option reference before the base class disposes.
        _option = null;
        super.dispose();
    }

    /**
     * characters
     * Does nothing if an option was not created during the parsing process.
     * Otherwise, it adds the data to the current content. Note the content
     * may be built up of several calls.
     *
     * @param ch data from the XML source. 
     * @param start start position within the array.
     * @param length number of characters to use.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {

        // Only store data for options that are new.
        if (_createdNewOption) {
            // Existing options keep their value unchanged. SAX may deliver the text in several
            // chunks, which are joined here.
            if(null == _option._value) {
                _option._value = new String(ch, start, length);
            } else {
                _option._value += new String(ch, start, length);
            }
        }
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
     * Processes the option using overriable code that parses out the array 
     * option.
     * 
     * @param namespaceName The namespace URI or the empty string if the namespace is unbound.
     * @param localName The local name.
     * @param qualifiedName The qualified name.
     * @param attributes The list of attributes for the element.
     */
    public void startElement(String namespaceName, String localName, String qualifiedName, Attributes attributes) throws SAXException {

        // The counter is incremented only after the child handler is built, so that handler sees a
        // 0-based index. The third array child uses 2. A child may also have advanced the counter
        // past status-4 entries. Prefix mappings for the child are handed over before the reset.
        processArrayOption(namespaceName, qualifiedName, attributes, false);
        // Reset this handlers namespace info.
        namespace = null;
        // Increase the number of array options this option contains.
        _numberArrayOptions++;
    }

    /**
     * endElement
     * Cleans up this handler. After clean up, the parent handler
     * will become the active SAXHandler.
     * 
     * @param namespaceName The namespace URI or the empty string if the namespace is unbound.
     * @param localName The local name.
     * @param qualifiedName The qualified name.
     */
    public void endElement(String namespaceName, String localName, String qualifiedName) throws SAXException {

        // If this one got created during parsing, put it into its parent; otherwise, it already exists.
        if (_createdNewOption)
            _option.add(false);

        // Get rid of any unused space in the options for efficiency.
        _option.minimizeMemoryFootPrint();

        // Pop this SAXHandler off the context stack thus returning to the previous handler.
        _parser.popContext();
    }

    /**
     * getNode
     * Returns the node parsed by the handler.
     *
     * @return The node parsed by the handler.
     */
    FormNode getNode() {

        // The option this handler fills, which array handlers use as their parent node.
        return _option;
    }

    /**
     * getOption
     * Gets the option so it can be marked and updated if 
     * necessary.
     * 
     * @param parent The parent handler.
     * @param namespaceName The namespace URI or the empty string if the namespace is unbound.
     * @param qualifiedName The qualified name.
     * @return The appropriate option node.
     */
    Option getOption(SAXHandler parent, String namespaceName, String qualifiedName) {

        // Construct the key to use in searching.
        String[] nameParts = qualifiedName.split(":");
        // The key uses the part after the last colon. For example, "xf:value" in namespace "ns"
        // gives "ns#value", and an unprefixed name is used whole.
        String nameKey = namespaceName + "#" + nameParts[nameParts.length - 1];

        // Find and return the option.
        return (Option)parent.getNode().getChild(nameKey);
    }

    /**
     * Processes the array option.
     *
     * @param namespaceName The namespace URI or the empty string if the namespace is unbound.
     * @param qualifiedName The qualified name.
     * @param attributes The list of attributes for the element.
     * @param modelOption Whether the array option is in a model.
     */
    void processArrayOption(String namespaceName, String qualifiedName, Attributes attributes, boolean modelOption) {

        // Do we need to parse the array option at all?
        if (_option.shouldParseChild(qualifiedName, namespaceName, namespace, _numberArrayOptions)) {
            // The following creates the appropriate handler for either an array option or an array option in a model.
            SAXHandler handler;
            // This picks InstanceOptionHandler when modelOption is true. startElement in this
            // class always passes false.
            if (modelOption)
                handler = new InstanceOptionHandler(this, namespaceName, qualifiedName, attributes);
            else
                handler = new ArrayOptionHandler(this, namespaceName, qualifiedName, attributes);
            // If the array option was determined to be bogus, free up the children handler!
            if (handler.ignoreChild()) {
                // Dispose the rejected handler before the ignore handler takes over the subtree.
                handler.dispose();
                _parser.pushContext(new IgnoreHandler(this));
            }
            else {
                // From here until the matching endElement, events for this array option go to its
                // handler.
                _parser.pushContext(handler);
            }
        }
        // We do not care about this array option, put on the ignore handler.
        else {
            // We need to add a null array option here to keep the array index correct.
            if (_option.getChildCount() < _numberArrayOptions + 1)
                _option.addChild(null, false);
            // For example, an option with two children skipping index 2 first gets a null slot at
            // position 2. A slot that already exists is left as it is.
            _parser.pushContext(new IgnoreHandler(this));
        }
    }
}
