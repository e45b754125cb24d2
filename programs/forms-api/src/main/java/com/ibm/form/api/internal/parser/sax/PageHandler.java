package com.ibm.form.api.internal.parser.sax;

import com.ibm.form.api.internal.model.FormNode;
import com.ibm.form.api.internal.model.GlobalItem;
import com.ibm.form.api.internal.model.Item;
import com.ibm.form.api.internal.model.Page;
import com.ibm.form.api.internal.model.XFDL;
import com.ibm.form.api.internal.utilities.FormNamespaceSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A PageHandler handles startElement and endElement for a page body.
 */
class PageHandler extends SAXHandler {

    /**
     * The page being parsed by the handler.
     */
    Page page;

    /**
     * This variable contains whether or not a new page was created during parsing
     */
    boolean createdNewPage;

    /**
     * The number of children this page contains.
     */
    int numberOfItems = 0;

    /**
     * Constructor.
     *
     * @param parent The parent handler.
     * @param namespaceName The namespace URI or the empty string if the namespace is unbound.
     * @param qualifiedName The qualified name.
     * @param sid The sid of the page.
     * @param attributes The list of attributes for the element.
     */
    PageHandler(XFDLHandler parent, String namespaceName, String qualifiedName, String sid, Attributes attributes) {
        // The page is looked up by sid. parent.namespace holds the prefix mappings announced
        // before this element.
        super(parent);

        // Check to see if the node already exists.
        page = (Page) parent.getNode().getChild(sid);

        // If it does not exist, create it withe the data from the parser.
        createdNewPage = (null == page);
        // A new page is attached to the form only at endElement. An existing one is reused, and
        // one with status 16 keeps its parse maps.
        if (createdNewPage)
            page = new Page((XFDL)parent.getNode(), namespaceName, qualifiedName, sid, new AttributesImpl(attributes), parent.namespace);
        // If it does exist and its status is not 16, update its parse maps.
        else if (16 != page.status)
            page.setParseMaps(page._parent.getParseMaps(sid));
    }

    /**
     * Constructor used by GlobalPageHandler.
     *
     * @param parent The parent handler.
     */
    PageHandler(final XFDLHandler parent) {
        // Sets only the parent. GlobalPageHandler assigns page and createdNewPage itself.
        super(parent);
    }

    /**
     * Dispose method.
     */
    public void dispose() {

        // Clear the page reference before the base class disposes.
        page = null;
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
     * Creates the proper handler depending on the data found. If the current 
     * page is being parsed for the first time, the code attempts to figure
     * out if the data is an item or a global element. On later passes, the
     * sid is taken from the attributes and elements named "global" are
     * treated as global items.
     *
     * @param namespaceName The namespace URI or the empty string if the namespace is unbound.
     * @param localName The local name.
     * @param qualifiedName The qualified name.
     * @param attributes The list of attributes for the element.
     */
    public void startElement(String namespaceName, String localName, String qualifiedName, Attributes attributes) throws SAXException {

        // Increase the number of children this handler has found.
        numberOfItems++;

        // Get the parser data...
        XFDLParserData parserData = _parser.getParserData();
        // On later passes, take the sid from the attributes.
        if (0 != parserData.getNumberOfPasses()) {
            // On later passes the sid comes from the attribute, and an element whose local name is
            // "global" is routed as a global item.
            processItem(namespaceName, qualifiedName, FormNode.getAttributeValue(attributes, "sid"), attributes, "global".equals(localName));
        } else {
            // If we are dealing with the first element in the body, check for glob data.
            if (1 == numberOfItems) {
                // numberOfItems was already incremented, so 1 means the first child. On the first
                // pass that child must be a global item, or the parse fails.
                String sid = GlobalItem.isGlobalItem(namespaceName, localName, attributes);
                // If the element is a global item, proceed with its sid.
                if (null != sid) {
                    processItem(namespaceName, qualifiedName, sid, attributes, true);
                } else {
                    throw new SAXException(FormNode.errorCode);
                }
            }
            // Otherwise, creates an item handler.
            else {
                // Later children are tried as items first.
                String sid = Item.isItem(namespaceName, attributes);
                // If the element is identified as an item, create an ItemHandler.
                if (sid != null) {
                    processItem(namespaceName, qualifiedName, sid, attributes, false);
                } else {
                    // An element that is neither an item nor a global item fails with this error.
                    String errorString = FormNode.errorCode;

                    // Get the global data if it is there.
                    sid = GlobalItem.isGlobalItem(namespaceName, localName, attributes);
                    // If the element is a global item, proceed with its sid.
                    if (null != sid) {
                        // A global item is still accepted after the first position.
                        processItem(namespaceName, qualifiedName, sid, attributes, true);
                    } else {
                        throw new SAXException(errorString);
                    }
                }
            }
        }
    }

    /**
     * endElement
     * Closes this handler from acknowledging any more items or globals. After 
     * clean up, the parent handler will become the active SAXHandler.
     * 
     * @param namespaceName The namespace URI or the empty string if the namespace is unbound.
     * @param localName The local name.
     * @param qualifiedName The qualified name.
     */
    public void endElement(String namespaceName, String localName, String qualifiedName) throws SAXException {

        // If this one got created during parsing, put it into its parent; otherwise, it already exists.
        if (createdNewPage)
            page.add(false);

        // Get rid of any unused space in the pages for efficiency.
        page.minimizeMemoryFootPrint();

        // Pop this SAXHandler off the context stack thus returning to the previous handler.
        _parser.popContext();
    }

    /**
     * Returns the node parsed by this handler.
     *
     * @return The node parsed by this handler.
     */
    FormNode getNode() {

        // The page this handler fills, which item handlers use as their parent node.
        return page;
    }

    /**
     * Processes the item.
     *
     * @param namespaceName The namespace URI or the empty string if the namespace is unbound.
     * @param qualifiedName The qualified name.
     * @param sid The sid of the item or global item.
     * @param attributes The list of attributes for the element.
     * @param globals Whether the item is a global item.
     */
    void processItem(String namespaceName, String qualifiedName, String sid, Attributes attributes, boolean globals) {

        // Do we need to parse the item at all?
        if (page.shouldParseChild(sid)) {
            // Items are filtered by sid alone, with no namespace check.
            SAXHandler handler;
            // Create the appropriate handler.
            if (globals)
                handler = new GlobalItemHandler(this, namespaceName, qualifiedName, attributes);
            else
                handler = new ItemHandler(this, namespaceName, qualifiedName, sid, attributes);
            // If the item was determined to be bogus, free up the children handler!
            if (handler.ignoreChild()) {
                // Dispose the rejected handler before the ignore handler takes over the subtree.
                handler.dispose();
                _parser.pushContext(new IgnoreHandler(this));
            }
            else {
                // From here until the matching endElement, events for this item go to its handler.
                _parser.pushContext(handler);
            }
        }
        // We do not care about this item, put on the ignore handler.
        else {
            // An item not wanted is skipped together with its subtree.
            _parser.pushContext(new IgnoreHandler(this));
        }
        // Reset this handlers namespace info.
        namespace = null;
    }
}
