package com.ibm.form.api.internal.parser.sax;

import com.ibm.form.api.internal.model.ArrayOption;
import com.ibm.form.api.internal.model.Option;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * An ArrayOptionHandler handles startElement and endElement for an array option.
 */
class ArrayOptionHandler extends OptionHandler {

    /**
     * Before this constructor returns, the parent's array counter may have been advanced past
     * skipped children. The option it ends on is the position of this element.
     */
    ArrayOptionHandler(final OptionHandler parent, String uri, String qName, Attributes attributes) {
        super(parent);
        // Walk forward from the parent's current array index past existing children with status 4.
        // Each skip increments the parent's counter, which shifts both the parse-map key and the
        // position of any newly created option. For example, starting at index 1 with children 1
        // and 2 at status 4, the handler binds to index 3.
        while(true) {
            _option = (Option)((Option)parent.getNode()).getChild(parent._numberArrayOptions);
            if(null != _option && 4 == _option.status) { // skip existing array options with status 4
                parent._numberArrayOptions++;
            } else {
                _createdNewOption = (null == _option);
                _modelOption = false;
                if (_createdNewOption) {

                    // If the child did not already exist, create it.
                    _option = new ArrayOption((Option)parent.getNode(), uri, qName, parent._numberArrayOptions, new AttributesImpl(attributes), parent.namespace, parent._modelOption);
                }
                else {

                    // Only existing options with a status other than 16 get their parse maps updated.
                    if (16 != _option.status) {

                        // Update the parser data as appropriate.
                        _option.setParseMaps(_option._parent.getParseMaps(qName, new Integer(parent._numberArrayOptions).toString()));
                    }
                }

                // Leave once bound to a missing child or to one whose status is not 4.
                break;
            }
        }
    }

    /**
     * Sets only the parent. The subclass constructor must assign _option, _createdNewOption and
     * _modelOption itself.
     */
    ArrayOptionHandler(final OptionHandler parent) {
        super(parent);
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
        if (_createdNewOption) {
            ((Option) _option.getParent()).replaceChildAt(((OptionHandler)_parent)._numberArrayOptions - 1, _option, false);
        }

        // Get rid of any unused space in the options for efficiency.
        _option.minimizeMemoryFootPrint();

        // Pop this SAXHandler off the context stack thus returning to the previous handler.
        _parser.popContext();
    }
}
