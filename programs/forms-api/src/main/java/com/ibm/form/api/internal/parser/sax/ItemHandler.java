package com.ibm.form.api.internal.parser.sax;

import com.ibm.form.api.internal.model.FormNode;
import com.ibm.form.api.internal.model.Item;
import com.ibm.form.api.internal.model.Page;
import com.ibm.form.api.internal.utilities.FormNamespaceSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * An item handler handles startElement and endElement for
 * an item whose parent is a page.
 */
class ItemHandler extends SAXHandler {

    /**
     * The item parsed by this handler.
     */
    Item item;

    /**
     * This variable contains whether or not a new item was created during parsing
     */
    boolean createdNewItem;

    /**
     * The number of children this item contains.
     */
    int numberOfOptions = 0;

    /**
     * Constructor.
     *
     * @param parent The parent handler.
     * @param namespaceName The namespace URI or the empty string if the namespace is unbound.
     * @param qualifiedName The qualified name.
     * @param sid The sid of the item.
     * @param attributes The list of attributes for the element.
     */
    ItemHandler(PageHandler parent, String namespaceName, String qualifiedName, String sid, Attributes attributes) {
        // The item is looked up by sid. parent.namespace holds the prefix mappings announced
        // before this element, and the page clears it once this handler is built.
        super(parent);

        // Check to see if the node already exists.
        item = (Item)parent.getNode().getChild(sid);

        // If it does not exist, create it withe the data from the parser.
        createdNewItem = (null == item);
        // A new item is attached to the page only at endElement. An existing one is updated in
        // place.
        if (createdNewItem)
            item = new Item((Page)parent.getNode(), namespaceName, qualifiedName, sid, new AttributesImpl(attributes), parent.namespace);
        // If it does exist and its status is not 16, update its parse maps.
        else if (16 != item.status)
            item.setParseMaps(item._parent.getParseMaps(sid));
    }

    /**
     * Constructor used by GlobalItemHandler
     *
     * @param parent The parent handler.
     */
    ItemHandler(final PageHandler parent) {
        // Sets only the parent. GlobalItemHandler assigns item and createdNewItem itself.
        super(parent);
    }

    /**
     * Dispose method.
     */
    public void dispose() {

        // Clear the item reference before the base class disposes.
        item = null;
        super.dispose();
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
     * Processes every child element as an option.
     *
     * @param namespaceName The namespace URI or the empty string if the namespace is unbound.
     * @param localName The local name.
     * @param qualifiedName The qualified name.
     * @param attributes The list of attributes for the element.
     */
    public void startElement(String namespaceName, String localName, String qualifiedName, Attributes attributes) throws SAXException {

        // Increase the number of children this handler has found.
        numberOfOptions++;

        // Process the option
        processOption(namespaceName, qualifiedName, attributes);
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
        if (createdNewItem)
            item.add(false);

        // Get rid of any unused space in the options for efficiency.
        item.minimizeMemoryFootPrint();

        // Pop this SAXHandler off the context stack thus returning to the previous handler.
        _parser.popContext();
    }

    /**
     * Returns the node parsed by this handler.
     *
     * @return The node parsed by this handler.
     */
    FormNode getNode() {

        // The item this handler fills, which option handlers use as their parent node.
        return item;
    }

    /**
     * Processes the option.
     *
     * @param namespaceName The namespace URI or the empty string if the namespace is unbound.
     * @param qualifiedName The qualified name.
     * @param attributes The list of attributes for the element.
     */
    void processOption(String namespaceName, String qualifiedName, Attributes attributes) {

        // Do we need to parse the option at all?
        if (item.shouldParseChild(qualifiedName, namespaceName, namespace)) {
            // Create the appropriate handler.
            SAXHandler handler = new OptionHandler(this, namespaceName, qualifiedName, attributes);
            // If the option was determined to be bogus, free up the children handler!
            if (handler.ignoreChild()) {
                // Dispose the rejected handler before the ignore handler takes over the subtree.
                handler.dispose();
                _parser.pushContext(new IgnoreHandler(this));
            }
            else {
                // From here until the matching endElement, events for this option go to its
                // handler.
                _parser.pushContext(handler);
            }
        }
        // We do not care about this option, put on the ignore handler.
        else {
            // An option not wanted is skipped together with its subtree.
            _parser.pushContext(new IgnoreHandler(this));
        }
        // Reset this handlers namespace info.
        namespace = null;
    }
}
