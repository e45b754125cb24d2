package com.ibm.form.api.internal.parser.sax;

import com.ibm.form.api.internal.model.ArrayOption;
import com.ibm.form.api.internal.model.FormNode;
import com.ibm.form.api.internal.model.Option;
import com.ibm.form.api.internal.utilities.FormNamespaceSupport;
import com.ibm.form.api.internal.utilities.Messages;
import com.ibm.form.api.internal.utilities.i18n.LocalizedStringFormat;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * An EncloseHandler enclose external xml in a form
 */
public class EncloseHandler extends SAXHandler {

    /**
     * ArrayOption containing the native xml content reference
     */
    private ArrayOption _option;

    /**
     * Update mode
     */
    private int _updateMode;

    /**
     * Instance index
     */
    private int _index;

    /**
     * Constructor.
     *
     * @param instanceParent top node of the content to enclose
     * @param index position of the instance
     * @param updateMode one of update mode
     */
    public EncloseHandler(Option instanceParent, int index, int updateMode) {

        // Pass null for the parser, setParser will be called later when we have it.
        super((XFDLParser)null);

        // Remember the ArrayOtion containing the XML tree to enclose
        _option = (ArrayOption)instanceParent;
        // Remember the instance index to replace
        _index = index;
        // Remember the update mode
        _updateMode = updateMode;
    }

    /**
     * Constructor used internally
     *
     * @param parent The parent handler
     * @param namespaceName The namespace URI or the empty string if the namespace is unbound.
     * @param qualifiedName The qualified name.
     * @param attributes attributes of the new node created
     */
    EncloseHandler(EncloseHandler parent, String namespaceName, String qualifiedName, Attributes attributes) {

        // A child handler for each element below the enclosed content. The parent's namespace
        // holds the prefix mappings announced just before this element.
        super(parent);

        // Create a new array option under the parent's option and set its status
        _option = new ArrayOption(parent._option, namespaceName, qualifiedName, parent._option.getChildCount(), new AttributesImpl(attributes), parent.namespace, false);
        // Status 4 marks options built by enclosing. ArrayOptionHandler skips existing children
        // with status 4 when matching array positions on a later parse.
        _option.status = 4;
    }

    /**
     * Dispose method
     */ 
    public void dispose() {

        // Drop the reference before the base class disposes, so the enclosed tree is not held by a
        // dead handler.
        _option = null;
        super.dispose();
    }

    /**
     * Return the freshly created instance
     * @return the freshly created instance
     */
    public Option getInstance() {
        // Meaningful only after endDocument. Modes 1 and 4 put the instance at _index. Mode 2
        // leaves it last, so this returns it only when _index is the last position.
        return (Option)_option.getChild(_index);
    }

    /**
     * Set the parser, needed by startDocument
     *
     * @param parser The xfdl parser
     */ 
    public void setParser(XFDLParser parser){
        // Must be called before parsing starts. The public constructor leaves _parser null, and
        // startElement and endElement use it.
        _parser = parser;
    }

    /**
     * startDocument
     * Does nothing.
     */
    public void startDocument() throws SAXException {

        // Do nothing...
    }

    /**
     * endDocument
     * Moves the freshly parsed instance into place according to the update mode.
     */
    public void endDocument() throws SAXException {

        // By default the check targets the last child, which is where mode 2 leaves the fresh
        // instance. With 3 children that is index 2.
        Option newOption;
        int indexToCheck = _option.getChildCount() - 1;

        // The freshly created instance is a the very end, reinject it between the desired place
        switch (_updateMode) {
            // Mode 1: replace the instance at _index with the one just parsed.
            case 1:
                // The parse appended the new instance as the last child. Take it off before
                // replacing, so the child count returns to what it was.
                newOption =_option.removeLastChild();
                // Ensure correct status
                newOption.setStatus(8);

                // Replace existing instance, keeping the old namespace declarations
                Option oldOption = _option.replaceChildAt(_index, newOption, true);
                // If an old instance came back, carry its namespace declarations over before
                // disposing it. They are merged into the new instance's declarations, or adopted
                // whole when the new instance declares none.
                if (null != oldOption) {
                    FormNamespaceSupport oldns = oldOption.getDefinedNamespace();
                    FormNamespaceSupport newns = newOption.getDefinedNamespace();
                    if (null != oldns) {
                        if (null != newns) {
                            // Combine namespaces if they exist
                            newns.addNamespaceEntries(oldns);
                        } else {
                            // Update namespaces
                            newOption.setNamespace(oldns);
                        }
                    }
                    // This object is now useless, dispose
                    oldOption.dispose();
                }
                // The instance now sits at _index, not at the end.
                indexToCheck = _index;
                break;
            // Mode 2: the instance stays where it was appended. Its status is 8 when it is the
            // only child and 2 otherwise, and the parent is then given status 2.
            case 2:
                // Check if we need to create or update
                int status = (1 == _option.getChildCount()) ? 8 : 2;
                newOption = (Option)_option.getChild(indexToCheck);
                newOption.setStatus(status);
                newOption.setParentStatus(2);
                break;
            // Mode 4: move the instance from the end to _index, shifting later children up by one.
            // For example, [a, b, new] with _index 1 becomes [a, new, b].
            case 4:
                newOption =_option.removeLastChild();
                // Insert the instance at the requested index
                _option.addChildAt(_index, newOption, true);
                indexToCheck = _index;
                break;
            // Any other mode throws before anything has been moved or re-marked. The message
            // carries the mode value.
            default:
                throw new IllegalStateException(LocalizedStringFormat.bind(Messages.InternalError1.toStringAsRequest(),
                        new Integer(_updateMode).toString()));
        }

        // Remove namespace inherited by instance
        Option newOptionChild = (Option)_option.getChild(indexToCheck);
        // Strip declarations already active on the parent so they are not repeated. The instance
        // keeps only the ones it adds.
        FormNamespaceSupport newOptionChildNamespace = newOptionChild.getDefinedNamespace();
        if (null != newOptionChildNamespace) {
            FormNamespaceSupport parentNamespace = _option.getActiveNamespace();
            if(null != parentNamespace) {
                // Remove namespaces that were declared by parent as it'll be here anyway thru inheritence
                newOptionChildNamespace.removeNamespaceEntries(parentNamespace);
            }
            // Stored back even when the parent has no active namespace and nothing was removed.
            newOptionChild.setNamespace(newOptionChildNamespace);
        }
    }

    /**
     * startElement
     * Places a new EncloseHandler on the handler stack for each element.
     *
     * @param namespaceName The namespace URI or the empty string if the namespace is unbound.
     * @param localName The local name.
     * @param qualifiedName The qualified name.
     * @param attributes The list of attributes for the element.
     */
    public void startElement(String namespaceName, String localName, String qualifiedName, Attributes attributes) throws SAXException {

        // Create an EncloseHandler for the child element
        EncloseHandler handler = new EncloseHandler(this, namespaceName, qualifiedName, attributes);

        // Place the newly created handler on the handler stack.
        _parser.pushContext(handler);

        // Reset this handlers namespace info.
        namespace = null;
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

        // Add the newly created option to its parent.
        _option.add(false);

        // Get rid of any unused space in the options for efficiency.
        _option.minimizeMemoryFootPrint();

        // Pop this SAXHandler off the context stack thus returning to the previous handler.
        _parser.popContext();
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
        if (null == namespace) {
            namespace = new FormNamespaceSupport();
        }

        // Add the data to this handlers name space.
        namespace.declarePrefix(namespacePrefix, namespaceName);
    }

    /**
     * endPrefixMapping
     * Ends the mapping of a prefix to a namespace. Since we already have our
     * list of namespace prefixes we are not concerned with this.
     *
     * @param namespacePrefix The prefix being terminated.
     */
    public void endPrefixMapping(String namespacePrefix) throws SAXException {

        // Do nothing...
    }

    /**
     * characters
     * Appends the character data to the value of the option. Note the value
     * may be built up of several calls.
     *
     * @param ch data from the XML source. 
     * @param start start position within the array.
     * @param length number of characters to use.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {

        // Append the characters onto the value.
        if(null == _option._value) {
            // SAX may split one text run across several calls. The first chunk starts the value,
            // and later chunks are appended.
            _option._value = new String(ch, start, length);
        } else {
            _option._value += new String(ch, start, length);
        }
    }

    /**
     * Returns the node parsed by this handler.
     *
     * @return The node parsed by this handler.
     */
    FormNode getNode() {

        // The option this handler fills, which the child handlers use as their parent node.
        return _option;
    }
}
