package com.ibm.form.api.internal.parser.sax;

import com.ibm.form.api.internal.model.FormNode;
import com.ibm.form.api.internal.model.GlobalItem;
import com.ibm.form.api.internal.model.Item;
import com.ibm.form.api.internal.model.Option;
import com.ibm.form.api.internal.model.Page;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A GlobalItemHandler handles startElement and endElement for global variables.
 */
class GlobalItemHandler extends ItemHandler {

    /**
     * Records whether an xformsmodels element has already been found.
     */
    private boolean xformsmodelsFound = false;

    /**
     * Records whether an xmlmodel element has already been found.
     */
    private boolean xmlmodelFound = false;

    /*
     * Constructor.
     *
     * The constructor used representations of the data found in the parsers xml 
     * source file.  In XFDL the global data stored as a separate object is  
     * distinguished only by name. 
     *
     * @param parent The parent handler.
     * @param namespaceName The namespace URI or the empty string if the namespace is unbound.
     * @param qualifiedName The qualified name.
     * @param attributes The list of attributes for the element.
     */
    GlobalItemHandler(final PageHandler parent, String namespaceName, String qualifiedName, Attributes attributes) {
        // This constructor only sets the parent. The item and createdNewItem are assigned below
        // instead of by ItemHandler.
        super(parent);

        // Check to see if the node already exists.
        item = (Item) parent.getNode().getChild("global");

        // If it does not exist, create it withe the data from the parser.
        createdNewItem = (null == item);
        // The global item is looked up by the fixed name "global", not by a sid. An existing one
        // is reused and is not added again at endElement.
        if (createdNewItem)
            item = new GlobalItem((Page)parent.getNode(), namespaceName, qualifiedName, new AttributesImpl(attributes), parent.namespace);
        // If it does exist and its status is not 16, update its parse maps.
        else if (16 != item.status)
            item.setParseMaps(item._parent.getParseMaps("global"));
    }

    /**
     * startElement
     * Creates the proper handler depending on the option type found.
     *
     * @param namespaceName The namespace URI or the empty string if the namespace is unbound.
     * @param localName The local name.
     * @param qualifiedName The qualified name.
     * @param attributes The list of attributes for the element.
     */
    public void startElement(String namespaceName, String localName, String qualifiedName, Attributes attributes) throws SAXException {

        // Increase the number of children this handler has found.
        numberOfOptions++;

        // Set by one of the two lookups below.
        int optionType;
        // The lookup key has the same form as in OptionHandler.getOption. For example, namespace
        // "ns" and local name "label" give "ns#label".
        String nameKey = namespaceName + "#" + localName;
        // If the option does not exist yet, determine its type from the item;
        // otherwise determine it from the local name.
        if (null == item.getChild(nameKey))
            optionType = Option.isOption(item, namespaceName, localName);
        else
            optionType = Option.getOptionType(localName);

        // Dispatch on the option type.
        switch (optionType) {
            // Type 1: an ordinary option.
            case 1 :
                processOption(namespaceName, qualifiedName, attributes);
                break;
            // Type 4: an xformsmodels option.
            case 4 :
                processXFormsModel(namespaceName, qualifiedName, attributes);
                break;
            // Type 2: an xmlmodel option.
            case 2 :
                processXMLModel(namespaceName, qualifiedName, attributes);
                break;
            // Any other type rejects the whole element.
            default :
                // Unknown or unsupported option type
                throw new SAXException(FormNode.errorCode);
        }
    }

    /**
     * Processes a xformsmodels option.
     *
     * @param uri The namespace URI of the xformsmodels option.
     * @param qname The qualified name of the option.
     * @param attributes The list of attributes for the option.
     */
    void processXFormsModel(String uri, String qname, Attributes attributes) {

        // xformsmodels and xmlmodel may not both appear in one global item, whichever comes first.
        // The flags live on this handler, so they start fresh for each global item.
        if (xmlmodelFound)
            throw new IllegalStateException();
        xformsmodelsFound = true;

        // Do we need to parse the xformsmodels?
        if (item.shouldParseChild(qname, uri, namespace)) {
            // Create the appropriate handler.
            SAXHandler handler = new XFormsModelsHandler(this, uri, qname, attributes);
            // If the xformsmodels was bogus, free up the children handler!
            if (handler.ignoreChild()) {
                // Dispose the rejected handler before the ignore handler takes over the subtree.
                handler.dispose();
                _parser.pushContext(new IgnoreHandler(this));
            }
            else {
                _parser.pushContext(handler);
            }
        }
        // We do not care about this option, put on the ignore handler.
        else {
            // Options the item does not want are skipped with their whole subtree.
            _parser.pushContext(new IgnoreHandler(this));
        }
        // Reset this handlers namespace info.
        namespace = null;
    }

    /**
     * Processes a xmlmodel option.
     *
     * @param uri The namespace URI of the xmlmodel option.
     * @param qname The qualified name of the option.
     * @param attributes The list of attributes for the option.
     */
    void processXMLModel(String uri, String qname, Attributes attributes) {

        // Mirror of the check in processXFormsModel.
        if (xformsmodelsFound)
            throw new IllegalStateException();
        xmlmodelFound = true;

        // Do we need to parse the xmlmodel?
        if (item.shouldParseChild(qname, uri, namespace)) {
            // Create the appropriate handler.
            SAXHandler handler = new XMLModelHandler(this, uri, qname, attributes);
            // If the xmlmodel was bogus, free up the children handler!
            if (handler.ignoreChild()) {
                // Dispose the rejected handler before the ignore handler takes over the subtree.
                handler.dispose();
                _parser.pushContext(new IgnoreHandler(this));
            }
            else {
                _parser.pushContext(handler);
            }
        }
        // We do not care about this option, put on the ignore handler.
        else {
            // Options the item does not want are skipped with their whole subtree.
            _parser.pushContext(new IgnoreHandler(this));
        }
        // Reset this handlers namespace info.
        namespace = null;
    }
}
