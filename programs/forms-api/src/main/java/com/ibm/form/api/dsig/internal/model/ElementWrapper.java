/*
 * Adapts one DOM Element to the IElementWrapper interface used by the signature model classes.
 * Lookups, attribute access and text access are delegated to a shared DomUtil, while child
 * insertion and removal act on the DOM directly. Navigation methods return a fresh wrapper on each
 * call, so wrapper identity means nothing, and equals and hashCode compare the wrapped Element by
 * reference instead. Changes made through any wrapper go straight into the underlying document.
 */
package com.ibm.form.api.dsig.internal.model;

import com.ibm.form.api.dsig.internal.provider.apache.DomUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A generic runtime wrapper for DOM element.
 * Discards document declaration characteristic for DSigModel.
 *
 */
public class ElementWrapper implements IElementWrapper {

    /**
     * Changed by setElement; because equals and hashCode read this field, rebinding a wrapper that
     * sits in a hash-based collection leaves it filed under its old hash.
     */
    protected Element element;

    /**
     * One DomUtil shared by every instance.
     */
    private static final DomUtil domUtil = new DomUtil();

    /**
     * Constructor.
     * @param element the element object to wrap
     */
    public ElementWrapper(final Element element) {
        this.element = element;
    }

    /**
     * @return the element
     */
    public Element getElement() {
        return this.element;
    }

    /**
     * @param element the element to set
     */
    public void setElement(final Element element) {
        this.element = element;
    }

    /* (non-Javadoc)
     * @see com.ibm.form.api.dsig.internal.model.IElementWrapper#getChild(java.lang.String)
     */
    public IElementWrapper getChild(final String localName) {
        // Null means DomUtil found no child with that local name; setChildText and KeyInfo rely on
        // this null to decide to create the child.
        Element childElement = domUtil.getChildElement(element, localName);
        if (childElement == null) {
            return null;
        }
        return new ElementWrapper(childElement);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ibm.form.api.dsig.internal.model.IElementWrapper#hasChild(java.lang.String)
     */
    public boolean hasChild(final String localName) {
        return domUtil.hasChild(element, localName);
    }

    /* (non-Javadoc)
     * @see com.ibm.form.api.dsig.internal.model.IElementWrapper#getAttribute(java.lang.String)
     */
    public String getAttribute(final String localName) {
        return domUtil.getAttribute(element, localName);
    }

    /* (non-Javadoc)
     * @see com.ibm.form.api.dsig.internal.model.IElementWrapper#setAttribute(java.lang.String, java.lang.String)
     */
    public void setAttribute(final String localName, final String value) {
        domUtil.setAttribute(element, localName, value);
    }

    /* (non-Javadoc)
     * @see com.ibm.form.api.dsig.internal.model.IElementWrapper#getText()
     */
    public String getText() {
        return domUtil.getTextContents(element);
    }

    /* (non-Javadoc)
     * @see com.ibm.form.api.dsig.internal.model.IElementWrapper#setText(java.lang.String)
     */
    public void setText(final String text) {
        domUtil.setTextContents(element, text);
    }

    /* (non-Javadoc)
     * @see com.ibm.form.api.dsig.internal.model.IElementWrapper#getPrefix()
     */
    public String getPrefix() {
        return domUtil.getPrefix(element);
    }

    /* (non-Javadoc)
     * @see com.ibm.form.api.dsig.internal.model.IElementWrapper#getChildren(java.lang.String)
     */
    public IElementWrapper[] getChildren(final String localName) {
        // Wraps each matched child in the order DomUtil returns; when nothing matches, the result
        // is a zero-length array.
        List<Element> children = domUtil.getChildElements(element, localName);

        int length = children.size();
        List<ElementWrapper> childrenWrappers = new ArrayList<ElementWrapper>(length);
        for (int i = 0; i < length; i++) {
            childrenWrappers.add(new ElementWrapper(children.get(i)));
        }

        return childrenWrappers.toArray(new IElementWrapper[length]);
    }

    /* (non-Javadoc)
     * @see com.ibm.form.api.dsig.internal.model.IElementWrapper#removeChildren(java.lang.String)
     */
    public void removeChildren(final String localName) {
        // A whitespace-only text node directly before each matched child is removed along with it,
        // so deleting an indented child leaves no blank line behind.
        List<Element> children = domUtil.getChildElements(element, localName);
        int length = children.size();

        for (int i = 0; i < length; i++) {
            Node child = children.get(i);

            Node previousSibling = child.getPreviousSibling();
            if (previousSibling != null && domUtil.isWhiteSpaceTextNode(previousSibling)) {
                element.removeChild(previousSibling);
            }

            element.removeChild(child);
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.form.api.dsig.internal.model.IElementWrapper#removeChild(com.ibm.form.api.dsig.internal.model.IElementWrapper)
     */
    public void removeChild(final IElementWrapper child) {
        // By DOM rules, this throws a DOMException when the given element is not a child of this
        // one.
        element.removeChild(child.getElement());
    }

    /* (non-Javadoc)
     * @see com.ibm.form.api.dsig.internal.model.IElementWrapper#addChild(com.ibm.form.api.dsig.internal.model.IElementWrapper)
     */
    public void addChild(final IElementWrapper child) {
        // By DOM rules, appendChild moves the node if it is already elsewhere in the tree, and it
        // rejects a node from another document with a DOMException.
        element.appendChild(child.getElement());
    }

    /* (non-Javadoc)
     * @see com.ibm.form.api.dsig.internal.model.IElementWrapper#addChild(java.lang.String)
     */
    public IElementWrapper addChild(final String localName) {
        // The typed null selects the (String, IElementWrapper) overload; a bare null literal would
        // be ambiguous with addChild(String, String).
        IElementWrapper before = null;
        return addChild(localName, before);
    }

    /* (non-Javadoc)
     * @see com.ibm.form.api.dsig.internal.model.IElementWrapper#addChild(java.lang.String, com.ibm.form.api.dsig.internal.model.IElementWrapper)
     */
    public IElementWrapper addChild(final String localName, final IElementWrapper before) {
        Element namespacedElement = domUtil.createElement(element, localName);

        if (before == null) {
            element.appendChild(namespacedElement);
        } else {
            // before must be a current child of this element, or insertBefore throws a
            // DOMException.
            element.insertBefore(namespacedElement, before.getElement());
        }

        return new ElementWrapper(namespacedElement);
    }

    /* (non-Javadoc)
     * @see com.ibm.form.api.dsig.internal.model.IElementWrapper#addChild(java.lang.String, java.lang.String)
     */
    public IElementWrapper addChild(
        final String localName,
        final String namespaceUri) {
        Element namespacedElement = null;

        // Example: "ds:Foo" splits to prefix "ds", and the new element gets the qualified name
        // ds:Foo in namespaceUri plus an explicit xmlns:ds declaration for that URI.
        boolean isLocalNamePrefixed = localName.indexOf(':') != -1;
        if (isLocalNamePrefixed) {
            String prefix = localName.split(":")[0];
            String qualifiedName = localName;

            namespacedElement = element.getOwnerDocument().createElementNS(
                    namespaceUri,
                    qualifiedName);

            namespacedElement.setAttributeNS(
                    "http://www.w3.org/2000/xmlns/",
                    "xmlns:" + prefix,
                    namespaceUri);
        } else {
            // For an unprefixed name, a prefix that DomUtil reports for namespaceUri is reused.
            // Otherwise the name goes into a default namespace set by an xmlns attribute; an empty
            // namespaceUri creates the element in no namespace and writes xmlns="".
            String prefix = domUtil.getPrefix(element, namespaceUri);
            if (prefix == null || "".equals(namespaceUri)) {
                String qualifiedName = localName;
                namespacedElement = element.getOwnerDocument().createElementNS(
                        "".equals(namespaceUri) ? null : namespaceUri,
                        qualifiedName);

                namespacedElement.setAttributeNS(
                        "http://www.w3.org/2000/xmlns/",
                        "xmlns",
                        namespaceUri);
            } else { // some prefix is already defined corresponding to the given namespace.
                String qualifiedName = prefix == null ? localName : prefix + ":" + localName;
                namespacedElement = element.getOwnerDocument().createElementNS(
                        namespaceUri,
                        qualifiedName);
            }
        }
        // Each branch appends at the end; this overload has no insert-before form.
        element.appendChild(namespacedElement);

        return new ElementWrapper(namespacedElement);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ibm.form.api.dsig.internal.model.IElementWrapper#createElement(java.lang.String,
     * java.lang.String)
     */
    public IElementWrapper createElement(final String namespaceUri, final String localName) {
        // The new element belongs to this element's document but stays detached until it is passed
        // to addChild.
        Element newElement = domUtil.createElement(namespaceUri, localName, element
                .getOwnerDocument());
        return new ElementWrapper(newElement);
    }

    /* (non-Javadoc)
     * @see com.ibm.form.api.dsig.internal.model.IElementWrapper#getParent()
     */
    public IElementWrapper getParent() {
        // Returns null at the document element, whose parent is the Document, and also for a
        // detached element.
        Node parentNode = element.getParentNode();
        if (parentNode instanceof Element) {
            return new ElementWrapper((Element) parentNode);
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.ibm.form.api.dsig.internal.model.IElementWrapper#getTagName()
     */
    public String getTagName() {
        // Gives the qualified name with any prefix, such as ds:Signature, not just the local name.
        return element.getTagName();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object o) {
        if (o instanceof ElementWrapper) {
            // Two wrappers are equal only when they wrap the very same DOM node; a different node
            // with identical content is not equal.
            return ((ElementWrapper) o).getElement() == element;
        }
        return false;
    }

    /**
     * Consistent with equals: wrappers of the same element share a hash code.
     */
    @Override
    public int hashCode() {
        // A null element hashes to 0, which matches equals, since two wrappers of null compare
        // equal.
        return element == null ? 0 : element.hashCode();
    }
}
