package com.ibm.form.api.internal.parser.sax;

import com.ibm.form.api.internal.model.ArrayOption;
import com.ibm.form.api.internal.model.Option;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * An InstanceOptionHandler handles startElement and endElement for
 * an array option in instances.
 */
class InstanceOptionHandler extends ArrayOptionHandler {

    /**
     * Constructor.
     *
     * @param parent The parent handler.
     * @param namespaceName The namespace URI or the empty string if the namespace is unbound.
     * @param qualifiedName The qualified name.
     * @param attributes The list of attributes for the element.
     */
    InstanceOptionHandler(OptionHandler parent, String namespaceName, String qualifiedName, Attributes attributes) {

        // This parent constructor does not run the matching loop, so the loop is repeated here.
        super(parent);
        // Same skip over status-4 children as ArrayOptionHandler, advancing the parent's array
        // counter.
        while(true) {
            _option = (Option)((Option)parent.getNode()).getChild(parent._numberArrayOptions);
            if(null != _option && 4 == _option.status) { // skip existing array options with status 4
                parent._numberArrayOptions++;
            } else {
                _createdNewOption = (null == _option);
                // The only difference from ArrayOptionHandler: this option is marked as a model
                // option.
                _modelOption = true;
                if (_createdNewOption) {

                    // If the child did not already exist, create it.
                    _option = new ArrayOption((Option)parent.getNode(), namespaceName, qualifiedName, parent._numberArrayOptions, new AttributesImpl(attributes), parent.namespace, parent._modelOption);
                }
                else {

                    // Existing options with status 16 keep their current parse maps.
                    if (16 != _option.status)
                        _option.setParseMaps(_option._parent.getParseMaps(qualifiedName, new Integer(parent._numberArrayOptions).toString()));
                }

                break;
            }
        }
    }
}
