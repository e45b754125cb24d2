package com.ibm.form.api.internal.parser.sax;

import com.ibm.form.api.internal.model.FormNode;
import com.ibm.form.api.internal.model.GlobalItem;
import com.ibm.form.api.internal.model.GlobalPage;
import com.ibm.form.api.internal.model.Page;
import com.ibm.form.api.internal.model.XFDL;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A GlobalPageHandler handles startElement and endElement for the global page.
 */
class GlobalPageHandler extends PageHandler {

    /*
     * Constructor.
     *
     * The constructor used representations of the data found in the parsers xml 
     * source file.  In XFDL the global data stored as the global page is 
     * distinguished only by name. 
     *
     * @param parent The parent handler.
     * @param namespaceName The namespace URI or the empty string if the namespace is unbound.
     * @param qualifiedName The qualified name.
     * @param attributes The list of attributes for the element.
     */
    GlobalPageHandler(final XFDLHandler parent, String namespaceName, String qualifiedName, Attributes attributes) {
        // This constructor only sets the parent. The page and createdNewPage are assigned below.
        super(parent);

        // Check to see if the node already exists.
        page = (Page) parent.getNode().getChild("global");

        // If it does not exist, create it withe the data from the parser.
        createdNewPage = (null == page);
        // The global page is looked up by the fixed name "global". An existing one is reused and
        // is not added again at endElement.
        if (createdNewPage)
            page = new GlobalPage((XFDL)parent.getNode(), namespaceName, qualifiedName, new AttributesImpl(attributes), parent.namespace);
        // If it does exist and its status is not 16, update its parse maps.
        else if (16 != page.status)
            page.setParseMaps(page._parent.getParseMaps("global"));
    }

    /**
     * startElement
     * Creates the proper handler depending on the data found. On the first
     * pass only global items are accepted.
     *
     * @param namespaceName The namespace URI or the empty string if the namespace is unbound.
     * @param localName The local name.
     * @param qualifiedName The qualified name.
     * @param attributes The list of attributes for the element.
     */
    public void startElement(String namespaceName, String localName, String qualifiedName, Attributes attributes) throws SAXException {

        // Increase the number of children this handler has found.
        numberOfItems++;

        // The pass count decides how each child is identified.
        XFDLParserData parserData = _parser.getParserData();
        // On later passes, take the sid from the attributes.
        if (0 != parserData.getNumberOfPasses()) {
            // On later passes the sid comes from the attribute. Only elements whose local name is
            // "global" go to GlobalItemHandler.
            processItem(namespaceName, qualifiedName, FormNode.getAttributeValue(attributes, "sid"), attributes, "global".equals(localName));
        } else {
            // On the first pass every child of the global page must be a global item, wherever it
            // appears. Anything else raises SAXException.
            String sid = GlobalItem.isGlobalItem(namespaceName, localName, attributes);
            // If the element is a global item, proceed with its sid.
            if (null != sid) {
                processItem(namespaceName, qualifiedName, sid, attributes, true);
            } else {
                throw new SAXException(FormNode.errorCode);
            }
        }
    }
}
