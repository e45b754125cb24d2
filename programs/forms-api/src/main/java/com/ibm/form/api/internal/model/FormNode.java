package com.ibm.form.api.internal.model;

import com.ibm.form.api.IAction;
import com.ibm.form.api.internal.action.Action;
import com.ibm.form.api.internal.parser.sax.FormHandler;
import com.ibm.form.api.internal.parser.sax.XFDLParser;
import com.ibm.form.api.internal.utilities.FormNamespaceSupport;
import com.ibm.form.api.internal.utilities.Messages;
import com.ibm.form.api.internal.utilities.i18n.LocalizedStringFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The highest level of the class hierarchy that models the XFDL elements. FormNode presents a set of methods that
 * address all XFDL elements. Subclasses contain methods and members that as appropriate for the given element type.
 * 
 */
abstract public class FormNode {

    /** constant value for all FormNode attribute of id. */
    public static final String ATTRIBUTE_ID = "id";

    /** constant value for all FormNode attribute of sid. */
    public static final String ATTRIBUTE_SID_ID = "sid";

    /** field indicating that a node is unchanged since it was parsed. */
    public static final int STATUS_ORIGINAL = 0x1;

    /** field indicating that a node's children have changed. */
    public static final int STATUS_UPDATED = 0x2;

    /** field indicating that node is newly created. */
    public static final int STATUS_NEW = 0x4;

    /** field indicating a node has been replaced by another node. */
    public static final int STATUS_REPLACED = 0x8;

    /** field indicating a node has been deleted. */
    public static final int STATUS_DELETED = 0x10;

    /** error code message. */
    public static String errorCode;

    /**
     * Removes an element from it's parent's and store's existence.
     * 
     * @param targetNode
     *            FormNode being referenced for the action.
     */
    void removeChild(final FormNode targetNode, final boolean setParentStatus) {
        if (null == targetNode) {
            // there is no node to remove
            throw new IllegalStateException();
        }
        // A node already marked deleted is left alone, so removing it twice is a no-op. Setting
        // DELETED throws IllegalArgumentException if the target is still NEW.
        if (FormNode.STATUS_DELETED != targetNode.status) {
            targetNode.setStatus(FormNode.STATUS_DELETED);
            // get one's children
            final FormNode[] children = targetNode.getAllChildren();
            // dispose all child nodes
            for (int ii = 0; ii < children.length; ++ii) {
                if (null != children[ii]) {
                    // Each dispose also marks the disposed child's ancestors UPDATED. The target
                    // itself is not disposed and keeps its parent link.
                    children[ii].dispose();
                }
            }
            if (setParentStatus) {
                setParentStatus(FormNode.STATUS_UPDATED);
            }
            // When this node is NEW the UPDATED request is ignored by setStatus.
            setStatus(FormNode.STATUS_UPDATED);
        }
    }

    /**
     * Removes the named child element.
     * 
     * @param childName
     *            name of the child being removed.
     * @param setParentStatus
     *            - Sets the parent to the UPDATED status (true)
     */
    abstract void removeChild(String childName, boolean setParentStatus);

    /**
     * Gets an attribute value for a given attribute name. If the attribute does not exist, an empty string is returned.
     * 
     * @param targetNode
     *            node being referenced
     * @param attributeID
     *            name of the attribute whose value will be retrieved
     * @return the value associated with the attribute
     */
    public static String getAttributeValue(final Attributes targetNode, final String attributeID) {
        if (null == targetNode) {
            return "";
        }
        final int ATTR_COUNT = targetNode.getLength();

        for (int ii = 0; ii < ATTR_COUNT; ++ii) {

            // Compares local names, so a prefixed name such as "a:b" never matches. A null
            // attributeID throws once any attribute exists.
            if (attributeID.equals(targetNode.getLocalName(ii))) {
                return targetNode.getValue(ii);
            }
        }
        // attribute is not found.
        return "";
    }

    /**
     * Creates or updates an attribute's name and value pair. If the attribute already exists, it is updated.
     * 
     * Otherwise a new attribute is created.
     * 
     * @param targetNode
     * @param attributeName
     * @param attributeValue
     * 
     */
    public static void setAttributeValue(final Attributes targetNode, final String attributeName,
            final String attributeValue) {
        if ((null == targetNode) || (null == attributeName)) {
            return;
        }
        // Only AttributesImpl can be modified; any other Attributes implementation is left
        // unchanged without notice.
        if (targetNode instanceof AttributesImpl) {
            final AttributesImpl nodePa = (AttributesImpl) targetNode;
            final int indexColonPos = attributeName.indexOf(':');
            final String uri = "";
            // A colon after the first character marks a qualified name, e.g. "p:x". Lookup then
            // uses qNames and a new attribute gets local name "x". Otherwise lookup uses local
            // names and the qName stays empty.
            final String qname = indexColonPos > 0 ? attributeName : "";
            final String localName = qname.length() > 0 ? attributeName.substring(attributeName.indexOf(':') + 1)
                    : attributeName;

            final int ATTR_COUNT = targetNode.getLength();
            for (int ii = 0; ii < ATTR_COUNT; ++ii) {
                final String attribute = qname.length() > 0 ? targetNode.getQName(ii) : targetNode.getLocalName(ii);

                if (attributeName.equals(attribute)) {
                    final int index = ii;
                    nodePa.setValue(index, attributeValue);
                    return;
                }
            }
            // add in the new name value pair
            nodePa.addAttribute(uri, localName, qname, "CDATA", attributeValue);
        }
    }

    /** field for the node's type. */
    int _nodeType;

    /** field for the node's namespace. */
    String _uri;

    /** field for the node's URI qualified name (uri and local name). */
    String _qualifiedName;

    /** field for the node's prefix qualified name. */
    String _qName;

    /**
     * field for the node's reference name. This may not be the same as the node's qName. It's essentially the nodes
     * prefix:localName as defined in the document.
     */
    String _referenceName;

    /** field for the node's attributes. */
    Attributes _attributes;

    /** map of the active namespaces. */
    FormNamespaceSupport _namespace;

    /** The parent node. */
    public FormNode _parent;

    /** indicates if a node needs parsing. */
    boolean _needParse = true;

    /** Map of tags that are supposed to be parsed. */
    Map _parseMaps = new HashMap();

    /**
     * the node's status.
     */
    public int status = STATUS_ORIGINAL;

    /** reference to the parser. */
    private XFDLParser _parser;

    /**
     * Creates a new Element instance.
     * 
     * @param parent
     *            specifies the parent of the new Element.
     * @param namespaceURI
     *            The unique URI string associated with the XFDL element.
     * @param qualifiedName
     *            The string name and prefix associated with the XFDL element.
     * @param attributes
     *            the attributes that should be applied to the Element.
     * @param activeNamespaceList
     *            a List of active FormNamespaceSupport instances.
     */
    public FormNode(final int nodeType, final FormNode parent, final String namespaceURI,
            final String qualifiedName, final Attributes attributes, final FormNamespaceSupport activeNamespaceList) {

        super();
        // Every non-root node needs a parent and takes its parser from it.
        if (null == parent) {
            throw new IllegalArgumentException(Messages.ParameterNull.toStringAsRequest());
        }
        initialize(nodeType, parent, namespaceURI, qualifiedName, attributes, activeNamespaceList,
                null == parent ? null : parent.getParser());
    }

    /**
     * Creates a new Element instance.
     * 
     * @param namespaceURI
     *            The unique URI string associated with the XFDL element.
     * @param qualifiedName
     *            The string name and prefix associated with the XFDL element.
     * @param attributes
     *            the attributes that should be applied to the Element.
     * @param namespace
     *            a FormNamespaceSupport instances.
     */
    /* package */FormNode(final int nodeType, final String namespaceURI, final String qualifiedName,
            final Attributes attributes, final FormNamespaceSupport namespace, final XFDLParser parser) {

        super();
        // Root-level nodes have no parent, so the parser must be supplied directly.
        if (null == parser) {
            throw new IllegalArgumentException(Messages.ParameterNull.toStringAsRequest());
        }
        initialize(nodeType, null, namespaceURI, qualifiedName, attributes, namespace, parser);
    }

    /**
     * Adds the Element to its parent.
     * 
     * @param setParentStatus
     *            - Sets the parent to the UPDATED status (true)
     */
    public void add(final boolean setParentStatus) {

        // Fails on a disposed node, since dispose clears _parent.
        _parent.addChild(this, setParentStatus);
    }

    /**
     * Called when the Element needs a new Child added. The child element is provided and where necessary, type checking
     * is done on the Child. Implementations of this method must be sure to also call setParentStatus() so the changes
     * will be correctly reflected in the document.
     * 
     * @param theChild
     *            the new child FormNode.
     */
    public abstract void addChild(FormNode theChild, final boolean setParentStatus);

    /**
     * Frees the Element's references and marks it as deleted. Implementations of this method must call
     * super.dispose().
     */
    public void dispose() {

        // Ancestors must be marked before _parent is cleared, or the change would never reach
        // them.
        if (null != _parent) {
            setParentStatus(STATUS_UPDATED);
        }
        _parent = null;
        _attributes = null;
        _namespace = null;
        _parser = null;
        // Assigned directly rather than through setStatus, so even a NEW node can be disposed
        // without an exception.
        status = STATUS_DELETED;
    }

    /**
     * Returns an XML snippet describing the given node. This String includes all children.
     * 
     * @param depth
     * @param defaultIndentStrings
     * @param namespaceSet
     * @return XML representation for the node and individual children
     */
    public String generateXML(final int depth, final String[] defaultIndentStrings, final Set<String> namespaceSet) {

        final String YIELD = "\n";
        String[] indentStrings = defaultIndentStrings;
        String resultSet = null;
        final String nodeName = getLocalName();
        final FormNode[] children = getAllChildren();
        if (0 != children.length) {
            // has children
            indentStrings = expandIndentString(depth, indentStrings);
            resultSet = generateXMLStartElement(indentStrings[depth], nodeName, false, namespaceSet);
            for (int ii = 0; ii < children.length; ++ii) {
                if (null == children[ii]) {
                    continue;
                }
                // Only this call receives the caller's namespace set. Each child gets an empty
                // set, which makes it emit only the namespaces declared on itself.
                resultSet += YIELD + children[ii].generateXML(depth + 1, indentStrings, new HashSet(0));
            }
            resultSet += YIELD + generateXMLEndElement(indentStrings[depth], nodeName);
        } else {
            // has no children
            resultSet = generateXMLStartElement(indentStrings[depth], nodeName, true, namespaceSet);
        }
        return resultSet;
    }

    /**
     * Builds a new FormNamespaceSupport by climbing the parent hierarchy and retrieving all prefix:uri pairs.
     * 
     * @return A new namespace support instance. Changes made to this do not effect the internal namespaces.
     */
    public FormNamespaceSupport getActiveNamespace() {
        // A fresh instance on each call: this node's entries are added first, then the whole
        // ancestor chain's, which is walked again every time.
        final FormNamespaceSupport activeNamespace = new FormNamespaceSupport();
        if (null != _namespace) {
            activeNamespace.addNamespaceEntries(_namespace);
        }
        FormNode parentNode = _parent;
        if (null != parentNode) {
            FormNamespaceSupport namespace = parentNode.getActiveNamespace();
            activeNamespace.addNamespaceEntries(namespace);
        }
        return activeNamespace;
    }

    /**
     * returns all children of this node, possibly including null entries.
     * 
     * @return all children of this node.
     */
    abstract public FormNode[] getAllChildren();

    /**
     * Returns an XML style description of the node element's attributes.
     * 
     * @return String - Returns XML style name='value' for all of the node elements attributes or an empty string if
     *         there are no attributes.
     */
    public String getAttributeDescription() {
        String attributes = "";
        if (null == _attributes) {
            return attributes;
        }
        final int ATTR_COUNT = _attributes.getLength();
        for (int ii = 0; ii < ATTR_COUNT; ++ii) {
            // Each pair is preceded by a space, e.g. ` sid="P1"`. Values are escaped for use in
            // XML.
            attributes += (" " + _attributes.getQName(ii) + "=\"" + escapeAttributeValue(_attributes.getValue(ii)) + "\"");
        }
        return attributes;
    }

    /**
     * Escapes the characters that may not appear literally in a quoted attribute value.
     */
    private static String escapeAttributeValue(final String value) {
        if (null == value) {
            return value;
        }
        final StringBuffer buffer = new StringBuffer(value.length());
        for (int ii = 0; ii < value.length(); ++ii) {
            final char ch = value.charAt(ii);
            switch (ch) {
            case '&':
                buffer.append("&amp;");
                break;
            case '<':
                buffer.append("&lt;");
                break;
            case '"':
                buffer.append("&quot;");
                break;
            default:
                buffer.append(ch);
            }
        }
        return buffer.toString();
    }

    /**
     * Returns the attribute's value for an attribute assigned to the FormNode. If the attribute doesn't exist, "" is
     * returned.
     * 
     * @param attributeName
     *            The attribute being requested.
     * @return The attribute's value.
     */
    public String getAttributeValue(final String attributeName) {
        return getAttributeValue(_attributes, attributeName);
    }

    /**
     * Sets the attribute's value for an attribute assigned to the FormNode. If the attribute doesn't exist, it is
     * created.
     * 
     * @param attributeName
     *            The attribute being set.
     * @param attributeValue
     *            The value that will be applied to the attribute.
     */
    public void setAttributeValue(final String attributeName, final String attributeValue) {
        setAttributeValue(_attributes, attributeName, attributeValue);
    }

    /**
     * Retrieves an existing child by its URI qualified name.
     * 
     * @param childName
     * @return FormNode matching the request, or null if no node is found.
     */
    public FormNode getChild(final String childName) {
        return getChild(childName, false, null, null);
    }

    /**
     * Retrieves a child element, optionally creating it.
     * 
     * @param childName
     * @param create
     * @param childLocalName
     * @param namespaceNode
     * @return FormNode matching the request, or null if no node is found.
     */
    abstract FormNode getChild(String childName, boolean create, String childLocalName, FormNode namespaceNode);

    /**
     * retrieves the namespace defined on this element.
     * 
     * @return defined namespace.
     */
    public FormNamespaceSupport getDefinedNamespace() {
        return _namespace;
    }

    /**
     * Retrieves the XFDL node.
     * 
     * @return the XFDL node.
     */
    public XFDL getFormNode() {
        FormNode root = this;
        FormNode parent = root.getParent();
        while (null != parent) {
            root = parent;
            parent = root.getParent();
        }
        return (XFDL) root;
    }

    /**
     * retrieves the literal for this form node.
     * 
     * @return literal as String
     */
    public String getLiteral() {
        return null;
    }

    /**
     * popluates a set of unique prefixes required by the current element and sub-elements that are not defined on the
     * elements themselves.
     * 
     * @param targetPrefixes
     *            the set receiving the prefixes.
     */
    public void getRequiredPrefixes(Set<String> targetPrefixes) {

        final String prefix = getPrefix();
        if (null != prefix) {
            final FormNamespaceSupport activeNamespace = getDefinedNamespace();
            // Only this element's own declarations are checked. A prefix declared on an ancestor
            // is still reported as required.
            if ((null == activeNamespace) || ((null != activeNamespace) && (!activeNamespace.containsPrefix(prefix)))) {
                targetPrefixes.add(prefix);
            }
        }
        final FormNode[] children = getAllChildren();
        for (int ii = 0; ii < children.length; ++ii) {
            if (null != children[ii]) {
                children[ii].getRequiredPrefixes(targetPrefixes);
            }
        }
    }

    /**
     * Gets the local name of the current node.
     * 
     * @return the node's local name (no prefix).
     */
    public String getLocalName() {
        // "p:item" gives "item". A name without a colon is returned whole.
        final String[] names = _qName.split(":");
        return 1 == names.length ? _qName : (names[1]);
    }

    /**
     * Returns the namespace description including all relevant prefixes based on the targetNode.
     * 
     * @return String of prefixed namespace definitions. Note: namespaces already applied to the parent targetNode will
     *         not be returned.
     */
    public String getNamespaceDescription(Set<String> requiredPrefixes) {
        // Null asks for every inherited declaration. An empty set asks for this element's own
        // declarations only. Otherwise only the given prefixes are emitted.
        if (null == requiredPrefixes) {
            return getActiveNamespace().getNamespaceDescription();
        }
        String namespaceDescription = "";
        if (true == requiredPrefixes.isEmpty()) {
            if (null != _namespace) {
                namespaceDescription = _namespace.getNamespaceDescription();
            }
            return namespaceDescription;
        }
        FormNamespaceSupport activeNamespace = getActiveNamespace();
        Vector vector = new Vector(requiredPrefixes);
        // Sorting makes the output order fixed, e.g. {"xforms", "custom"} emits custom first.
        Collections.sort(vector);
        Iterator iterator = vector.iterator();
        while (iterator.hasNext()) {
            final String prefix = (String) iterator.next();
            namespaceDescription += activeNamespace.getNamespaceDescription(prefix);
        }
        return namespaceDescription;
    }

    /**
     * Gets the namespace URI of the current node.
     * 
     * @return the node's name space URI.
     */
    public String getNamespaceURI() {
        return _uri;
    }

    /**
     * Retrieves the namespace for a given namespace prefix.
     * 
     * @param namespacePrefix
     *            the prefix whose namespace is being requested.
     * @return The namespace name for the well-formed prefix. If a namespace is not found, null is returned.
     */
    public String getNamespaceURIFromPrefix(final String namespacePrefix) {
        // The nearest declaration wins: this element first, then each ancestor up to the root.
        if (null != _namespace) {
            final String uri = _namespace.getNamespaceURI(namespacePrefix);
            if (null != uri) {
                return uri;
            }
        }
        if (null != _parent) {
            return _parent.getNamespaceURIFromPrefix(namespacePrefix);
        }
        return null;
    }

    /**
     * Returns all nodes matching the action. This is used for resolving all and array like reference actions.
     * 
     * @param action
     *            Action being reviewed.
     * @param actionIndex
     *            The index into the action's names at which resolution starts.
     * @param searchForClonedNodes
     *            passed on as the create flag when children are looked up.
     * 
     * @return FormNode which matches the all or array criteria.
     */
    public FormNode[] getNodes(final Action action, int actionIndex, final boolean searchForClonedNodes) {

        FormNode[] nodes = new FormNode[0];

        // Levels beyond index 2 are resolved by Option, so this node must be an Option here or the
        // cast fails.
        if (2 < actionIndex) {
            final FormNode childToCheck = ((Option) this).getChild(action, actionIndex, searchForClonedNodes);
            if (null != childToCheck) {
                nodes = new FormNode[] { childToCheck };
            }
            return nodes;
        }
        final String[] uriArray = action.getURINames();
        final String[] prefixNames = action.getPrefixNames();
        final String prefix = prefixNames[actionIndex];
        final String uri = uriArray[actionIndex];

        // Index 2 is the last level handled in this class. Named lookups skip deleted nodes, but
        // the non-array wildcard returns every non-null child regardless of status.
        if (2 == actionIndex) {

            if (action.hasArrayIndices()) {
                if (prefix.equals("*")) {
                    // The array object itself is cast, so getAllChildren must return an actual
                    // Option[] here.
                    final Option[] children = (Option[]) getAllChildren();
                    int returnIndex = nodes.length;
                    FormNode[] returnNodes = new FormNode[nodes.length + children.length];
                    // pre-seed the array with the nodes found so far
                    System.arraycopy(nodes, 0, returnNodes, 0, nodes.length);
                    for (int ii = 0; ii < children.length; ++ii) {
                        if (null == children[ii]) {
                            continue;
                        }
                        final Option child = (Option) children[ii].getChild(action, 3, searchForClonedNodes);
                        if (null != child) {
                            returnNodes[returnIndex] = child;
                            ++returnIndex;
                        }
                    }
                    // The result was sized for every child; trim it to the entries actually found,
                    // e.g. 5 children with 2 matches gives a length-2 array.
                    if (returnIndex != returnNodes.length) {
                        FormNode[] returnArray = new FormNode[returnIndex];
                        System.arraycopy(returnNodes, 0, returnArray, 0, returnIndex);
                        returnNodes = returnArray;
                    }
                    nodes = returnNodes;
                } else {
                    final Option childToCheck = (Option) getChild(uri, searchForClonedNodes, prefix,
                            action.getNamespaceNode());
                    if ((null != childToCheck) && (STATUS_DELETED != childToCheck.status)) {
                        final Option referencedNode = (Option) childToCheck.getChild(action, 3,
                                searchForClonedNodes);
                        if ((null != referencedNode) && (STATUS_DELETED != referencedNode.status)) {
                            nodes = new FormNode[] { referencedNode };
                        }
                    }
                }
            } else {
                if (prefix.equals("*")) {
                    final List wildCardChildren = new ArrayList(Arrays.asList(getAllChildren()));
                    final Iterator iterator = wildCardChildren.iterator();
                    while (iterator.hasNext()) {
                        final FormNode childNode = (FormNode) iterator.next();
                        if (null == childNode) {
                            iterator.remove();
                            continue;
                        }
                    }
                    nodes = (FormNode[]) wildCardChildren.toArray(new FormNode[0]);
                } else {
                    final FormNode childToCheck = getChild(uri, searchForClonedNodes, prefix,
                            action.getNamespaceNode());
                    if ((null != childToCheck) && (STATUS_DELETED != childToCheck.status)) {
                        nodes = new FormNode[] { childToCheck };
                    }
                }
            }
            return nodes;
        } else {
            if (prefix.equals("*")) {
                // The pre-increment advances to the next name before recursing. A trailing
                // wildcard at this level yields an empty result.
                if (prefixNames.length > ++actionIndex) {
                    final FormNode[] children = getAllChildren();
                    for (int ii = 0; ii < children.length; ++ii) {
                        if (null == children[ii]) {
                            continue;
                        }
                        // Results are concatenated in child order.
                        final FormNode[] childArray = children[ii].getNodes(action, actionIndex, searchForClonedNodes);
                        if (0 != childArray.length) {
                            final FormNode[] arrayCopy = new FormNode[childArray.length + nodes.length];
                            System.arraycopy(nodes, 0, arrayCopy, 0, nodes.length);
                            System.arraycopy(childArray, 0, arrayCopy, nodes.length, childArray.length);
                            nodes = arrayCopy;
                        }
                    }
                }
            } else {
                final FormNode child = this.getChild(uri, searchForClonedNodes, prefix, action.getNamespaceNode());
                if ((null == child) || (STATUS_DELETED == child.status)) {
                    return nodes;
                }
                // Same pre-increment: descend while names remain, otherwise the child itself is
                // the answer.
                if (prefixNames.length > ++actionIndex) {
                    return child.getNodes(action, actionIndex, searchForClonedNodes);
                }
                nodes = new FormNode[] { child };
            }
        }
        return nodes;
    }

    /**
     * Gets the parent node.
     * 
     * @return the node's parent.
     */
    public FormNode getParent() {
        return _parent;
    }

    /**
     * returns the map of maps defining what is to be parsed into a individual FormNode object.
     * 
     * @param childNodeName
     * @return Map of maps to be parsed in lazy parsing.
     */
    public Map getParseMaps(String childNodeName) {
        final Map parseMaps = new HashMap();
        // The "**" entry is passed on whole. "*" and the child-specific entry are flattened, and
        // the child's keys override the wildcard's. Both must hold Maps, and a new map is returned
        // on each call.
        if (_parseMaps.containsKey("**")) {
            parseMaps.put("**", _parseMaps.get("**"));
        }
        if (_parseMaps.containsKey("*")) {
            parseMaps.putAll((Map) _parseMaps.get("*"));
        }
        if (_parseMaps.containsKey(childNodeName)) {
            parseMaps.putAll((Map) _parseMaps.get(childNodeName));
        }
        return parseMaps;
    }

    /**
     * returns the combined parse maps for both given keys.
     * 
     * @param parentPrefix
     * @param childNodeName
     * @return Map of maps to be parsed in lazy parsing.
     */
    public Map getParseMaps(String parentPrefix, String childNodeName) {
        final Map map1 = getParseMaps(parentPrefix);
        final Map map2 = getParseMaps(childNodeName);
        // Entries for childNodeName win over those for parentPrefix when keys collide.
        map1.putAll(map2);
        return map1;
    }

    /**
     * Retrieves the instance of the parser associatd with this node. All Elements belong to a common parser instance.
     * 
     * @return the parser instance.
     */
    public XFDLParser getParser() {
        return _parser;
    }

    /**
     * Gets the prefix (namespace abbreviation) of the current node. If there is no prefix, null is returned.
     * 
     * @return the prefix as a String.
     */
    public String getPrefix() {
        String[] prefix = _qName.split(":");
        // "p:item" gives "p". A name without a colon has no prefix.
        return 1 == prefix.length ? null : prefix[0];
    }

    /**
     * Retrieves the prefix for a given namespace.
     * 
     * @param namespaceURI
     *            the uri whose namespace prefix is being requested.
     * @return The namespace prefix for the well-formed URI. If a prefix is not found, null is returned.
     */
    public String getPrefixFromNamespaceURI(final String namespaceURI) {
        // Searched like the URI lookup: this element first, then the ancestors.
        if (null != _namespace) {
            final String prefix = _namespace.getNamespacePrefix(namespaceURI);
            if (null != prefix) {
                return prefix;
            }
        }
        if (null != _parent) {
            return _parent.getPrefixFromNamespaceURI(namespaceURI);
        }
        return null;
    }

    /**
     * Gets the prefix qualified name of the current node.
     * 
     * @return the prefix qualified named
     */
    public String getPrefixQualifiedName() {
        return _qName;
    }

    /**
     * Returns the reference for this node relative to the given node. The default implementation returns an empty
     * string.
     * 
     * @param relativeTo
     * 
     * @return String reference for the given targetNode.
     */
    public String getReference(final FormNode relativeTo) {
        return "";
    }

    /**
     * Splits a reference of format /page{#}.object.value or /page{#}.object into an array.
     * 
     * @return String[] length 2 or 3. First entry is the page index. Second is the object name followed any object
     *         indices. Third is the value literal which maybe null.
     */
    public String[] getReferenceParts() {

        final String reference = getReference(null);
        final String[] temp = reference.split("\\.");
        final String[] indices = reference.split("\\[");
        int referenceCount = temp.length;
        String[] referenceParts;

        // Worked example: "P.F.v[1]" splits into {"P","F","v[1]"}. The bracket is stripped from
        // the value and the index appended, giving {"P","F","v","1"}.
        if (3 == temp.length) {
            referenceCount = 3;
            // check for indices. strip of following '['
            final String referenceValue = temp[2];
            int indicesPos = referenceValue.indexOf("[");
            if (-1 != indicesPos) {
                temp[2] = referenceValue.substring(0, indicesPos);
            }
        }
        if (1 != indices.length) {
            referenceCount += indices.length - 1;
            // adjust the array to trim off the closing ']'
            for (int ii = 1; ii < indices.length; ++ii) {
                String index = indices[ii];
                // Keeps only the text before ']', e.g. "1]" becomes "1".
                indices[ii] = index.substring(0, index.indexOf("]"));
            }
        }
        referenceParts = new String[referenceCount];
        System.arraycopy(temp, 0, referenceParts, 0, temp.length);
        if (1 != indices.length) {
            System.arraycopy(indices, 1, referenceParts, temp.length, indices.length - 1);
        }
        return referenceParts;
    }

    /**
     * Gets the starting node for an action.
     * 
     * @param action
     *            pertinent action
     * @return the FormNode object for the action.
     */
    abstract public FormNode getStartNode(final Action action);

    /**
     * Gets the node type.
     * 
     * @return the integer value represent the nodes specific type.
     */
    public int getType() {
        return _nodeType;
    }

    /**
     * Gets the URI qualified named of the current node.
     * 
     * @return the URI-qualified name of the node.
     */
    public String getURIQualifiedName() {
        return _qualifiedName;
    }

    /**
     * Retrieves the XFDL namespace for the current node.
     * 
     * @return the XFDL namespace for the node.
     */
    public String getXFDLNamespaceURI() {
        // When no element in the chain declares one, a fixed default XFDL namespace URI is
        // returned.
        if (null != _namespace) {
            final String uri = _namespace.getXFDLNamespaceURI();
            if (null != uri) {
                return uri;
            }
        }
        if (_parent != null) {
            return _parent.getXFDLNamespaceURI();
        }
        return "http://www.ibm.com/xmlns/prod/XFDL/7.7";
    }

    /**
     * Clears the non-essential elements.
     */
    public void minimizeMemoryFootPrint() {
        // After this, parseMapContains finds no key, so no child is chosen for lazy parsing.
        _parseMaps.clear();
    }

    /**
     * Evaluates the children nodes looking for any null child node.
     * 
     * @return boolean value indicating if a null entry exists in this node or any descendant
     */
    public boolean nullChildEntryExists() {
        FormNode[] children = getAllChildren();
        for (int ii = 0; ii < children.length; ++ii) {
            // Depth-first; stops at the first null entry found anywhere below.
            if (null == children[ii]) {
                return true;
            } else {
                if (children[ii].nullChildEntryExists()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Processes changes made to a FormNode
     * 
     * @param actionList
     *            List of Action objects iterate over.
     */
    public void process(final List<IAction> actionList) throws ParserConfigurationException, SAXException,
            IOException {

        final XFDLParser targetParser = this.getParser();
        // The first attempt works on the model as it stands. If it reports false, the node is
        // parsed lazily and processing runs again with the flag cleared. The second result is
        // ignored.
        if (!targetParser.process(this, actionList, true)) {
            // parse the node, then process again
            final FormHandler formHandler = new FormHandler(getFormNode());
            try {
                targetParser.parse(formHandler, this, actionList);
            } finally {
                // Runs even when parsing throws.
                formHandler.dispose();
            }
            targetParser.process(this, actionList, false);
        }
    }

    /**
     * Applies the given status to all child nodes. The children's children as well are set.
     */
    public void setChildrenStatus(int status) {
        FormNode[] children = getAllChildren();
        // Each child must accept the transition. An exception part way leaves the earlier siblings
        // already changed.
        for (int ii = 0; ii < children.length; ++ii) {
            if (null != children[ii]) {
                children[ii].setStatus(status);
                children[ii].setChildrenStatus(status);
            }
        }
    }

    /**
     * Updates the nodes literal value.
     * 
     * @param literalValue
     *            the value to be assigned.
     */
    public void setLiteral(String literalValue) {

    }

    /**
     * Sets the node's namespace.
     * 
     * @param activeNamespace
     *            the namespace definitions.
     */
    public void setNamespace(final FormNamespaceSupport activeNamespace) {
        _namespace = activeNamespace;
    }

    /**
     * Applies the given status to all ancestor nodes.
     */
    public void setParentStatus(final int status) {
        // Climbs to the root. A deleted ancestor ignores the status but climbing continues.
        if (null != _parent) {
            _parent.setStatus(status);
            _parent.setParentStatus(status);
        }
    }

    /**
     * Sets the map defining elements to be present and parsed on demand basis.
     * 
     * @param newMap
     */
    public void setParseMaps(Map newMap) {
        // Stored by reference, so minimizeMemoryFootPrint also empties the map the caller passed
        // in.
        _parseMaps = newMap;
    }

    /**
     * Sets the object status
     * 
     * @param newStatus
     *            the status to be applied
     */
    public void setStatus(final int newStatus) {
        // verify that state transitions are consistent with state model.
        switch (status) {
        case STATUS_ORIGINAL:
        case STATUS_UPDATED:
            switch (newStatus) {
            case STATUS_UPDATED:
            case STATUS_REPLACED:
            case STATUS_DELETED:
                status = newStatus;
                break;
            default:
                throw new IllegalArgumentException(new Integer(newStatus).toString());
            }
            break;
        case STATUS_NEW:
            switch (newStatus) {
            case STATUS_UPDATED:
                break;
            case STATUS_REPLACED:
                status = newStatus;
                break;
            default:
                throw new IllegalArgumentException(new Integer(newStatus).toString());
            }
            break;
        case STATUS_REPLACED:
            switch (newStatus) {
            case STATUS_UPDATED:
            case STATUS_REPLACED:
                break;
            case STATUS_DELETED:
                status = newStatus;
                break;
            default:
                throw new IllegalArgumentException(new Integer(newStatus).toString());
            }
            break;
        case STATUS_DELETED:
            break;
        default:
            throw new IllegalStateException();
        }
    }

    /**
     * Returns a String representation of the node.
     * 
     * @return the node's name as a String.
     */
    public String toString() {

        String statusName = null;
        switch (status) {
        case STATUS_ORIGINAL:
            statusName = " Original";
            break;
        case STATUS_UPDATED:
            statusName = " Updated";
            break;
        case STATUS_NEW:
            statusName = " New";
            break;
        case STATUS_REPLACED:
            statusName = " Replaced";
            break;
        case STATUS_DELETED:
            statusName = " Deleted";
            break;
        default:
            // An unknown status value throws rather than printing.
            throw new IllegalArgumentException(new Integer(status).toString());
        }
        return _qName + statusName;
    }

    /**
     * Verifies an actions reference against the FormNode model.
     * 
     * @param action
     *            the Action being compared to the node.
     */
    public abstract void validateReference(final Action action);

    /**
     * Appends white space to indent strings.
     * 
     * @param index
     * @param indentStrings
     * @return String array of indent values.
     */
    /* package */String[] expandIndentString(final int index, final String[] indentStrings) {
        String[] ids = indentStrings;
        if (index >= ids.length) {
            // need to expand
            final int THRESHOLD = ids.length;
            // Grows once by four slots, so the index must be below the old length plus four.
            final String[] expandedSet = new String[THRESHOLD + 4];
            System.arraycopy(ids, 0, expandedSet, 0, THRESHOLD);
            ids = expandedSet;
        }
        // Slot 1 is the one-level indent unit. Each later empty or null slot becomes the previous
        // slot plus that unit, e.g. {"", "  ", null} becomes {"", "  ", "    "}.
        int ii = 1;
        do {
            if (("".equals(ids[ii])) || (null == ids[ii])) {
                ids[ii] = ids[ii - 1] + ids[1];
            }
            ++ii;
        } while (ii < ids.length);
        return ids;
    }

    /**
     * Builds an end tag for an element (ie /INPUT)
     * 
     * @param indent
     * @param nodeName
     * 
     * @return string representing the ending tag of the complaint target element
     */
    /* package */String generateXMLEndElement(final String indent, final String nodeName) {
        return indent + "</" + nodeName + ">";
    }

    /**
     * Builds an element start (ie /INPUT)
     * 
     * @param indent
     * @param nodeName
     * @param isUnit
     * @param namespaceSet
     * 
     * @return String representing the starting of a target element. If isUnit is set the element is closed as an
     *         empty element (ie <INPUT/>)
     */
    /* package */String generateXMLStartElement(final String indent, final String nodeName, final boolean isUnit,
            final Set<String> namespaceSet) {
        String element = indent + "<" + nodeName;
        // Namespace declarations come before the ordinary attributes.
        element += getNamespaceDescription(namespaceSet);
        element += getAttributeDescription();
        if (isUnit) {
            element += "/>";
        } else {
            element += ">";
        }
        return element;
    }

    /**
     * Decides whether a child should be parsed, based on its status and the parse map keys.
     * 
     * @param formNode
     *            the existing child node, may be null.
     * @param primaryKey
     *            parse key.
     * @param secondaryKey
     *            parse key.
     * @param tertiaryKey
     *            parse key.
     * @return true if the child should be parsed.
     */
    boolean shouldParseChild(final FormNode formNode, final String primaryKey, final String secondaryKey,
            final String tertiaryKey) {
        // Nodes created, replaced or deleted in memory are never parsed, so parsing cannot
        // overwrite them. A null node is decided by the keys alone.
        if (null != formNode) {
            switch (formNode.status) {
            case STATUS_NEW:
            case STATUS_REPLACED:
            case STATUS_DELETED:
                return false;
            default:
                break;
            }
        }
        return parseMapContains(primaryKey, secondaryKey, tertiaryKey);
    }

    /**
     * Initializes the element.
     */
    private void initialize(final int nodeType, final FormNode parent, final String namespaceURI,
            final String qualifiedName, final Attributes attributes, final FormNamespaceSupport activeNamespaceList,
            final XFDLParser parser) {

        // Order matters here: _namespace is assigned only at the end, so the prefix and
        // XFDL-namespace lookups below see only the ancestors' declarations, never this element's
        // own.
        _parent = parent;
        _nodeType = nodeType;
        _qName = qualifiedName;
        final String[] pieces = qualifiedName.split(":");
        // Builds "uri#local", e.g. URI "urn:x" with qName "p:item" gives "urn:x#item". Any prefix
        // is dropped.
        _qualifiedName = namespaceURI + '#' + pieces[pieces.length - 1];
        // A prefixed qName is kept as the reference name. An unprefixed one takes the prefix bound
        // to its URI, unless that is the XFDL prefix, e.g. "data" bound to "custom" becomes
        // "custom:data".
        if (2 == pieces.length) {
            _referenceName = qualifiedName;
        } else {
            final String prefix = getPrefixFromNamespaceURI(namespaceURI);
            if ((null != prefix)
                    && (!prefix.equals(getPrefixFromNamespaceURI(getXFDLNamespaceURI())))) {
                _referenceName = prefix + ":" + qualifiedName;
            } else {
                _referenceName = qualifiedName;
            }
        }
        _uri = namespaceURI;
        _attributes = attributes;
        _namespace = activeNamespaceList;
        _parser = parser;
    }

    /**
     * Returns a FormNode up parent hierarchy.
     * 
     * @param upperParent
     *            the number of upper parents to climb.
     * 
     * @return the corresponding entity.
     */
    FormNode walkUp(int upperParent) {
        // walkUp(0) returns this node and walkUp(2) the grandparent. Climbing past the root throws
        // with the remaining count.
        FormNode parent = getParent();
        if (null == parent) {
            if (0 != upperParent) {
                throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.InternalError1
                        .toStringAsRequest(), new Integer(upperParent).toString()));
            }
            return this;
        }
        if (0 == upperParent) {
            return this;
        } else {
            return parent.walkUp(--upperParent);
        }
    }

    /**
     * Convenience method. Queries the parse map's keys to see if any of the given lookups or a wildcard are in the
     * Map.
     * 
     * @param lookup0
     *            parse key
     * @param lookup1
     *            parse key.
     * @param lookup2
     *            parse key.
     * @return boolean value if one of the keys are in the map
     */
    private boolean parseMapContains(String lookup0, String lookup1, String lookup2) {
        // Any one of the three keys or either wildcard is enough. The order of checks does not
        // change the result.
        if (_parseMaps.containsKey(lookup0)) {
            return true;
        }
        if (_parseMaps.containsKey("*")) {
            return true;
        }
        if (_parseMaps.containsKey("**")) {
            return true;
        }
        if (_parseMaps.containsKey(lookup1)) {
            return true;
        }
        if (_parseMaps.containsKey(lookup2)) {
            return true;
        }
        return false;
    }
}
