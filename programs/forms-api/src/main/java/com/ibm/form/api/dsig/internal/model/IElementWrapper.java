package com.ibm.form.api.dsig.internal.model;

import org.w3c.dom.Element;

/**
 * Wrapper interface of an element in DOM3 XML document.
 */
public interface IElementWrapper {

    /**
     * @return the element
     */
    Element getElement();

    /**
     * @param element the element to set
     */
    void setElement(Element element);

    /**
     * Gets a child element by its local name.
     * @param localName the local name of the child element, i.e. name without namespace prefix.
     * @return the child element, or null
     */
    IElementWrapper getChild(String localName);

    /**
     * Check if a child element is exists.
     * @param localName the local name of the child element, i.e. name without namespace prefix.
     * @return true if the child element exits, false otherwise.
     */
    boolean hasChild(String localName);

    /**
     * Gets an value of attribute of element.
     * @param localName the local name of attribute, i.e. name without namespace prefix.
     * @return the value of attribute. If the attribute doesn't exist, return null.
     */
    String getAttribute(String localName);

    /**
     * Set an attribute to the element.
     * @param localName the local name of attribute, i.e. name without namespace prefix.
     * @param value the value of attribute
     */
    void setAttribute(String localName, String value);

    /**
     * Gets the text contents of the element.
     * @return the text contents of the element.
     */
    String getText();


    /**
     * Sets the text contents of the element.
     * @param text the text contents to set
     */
    void setText(String text);

    /**
     * Gets the prefix of this element.
     * @return the prefix of this element
     */
    String getPrefix();

    /**
     * Gets list of children element with given local name.
     * @param childLocalName the local name of child.
     * @return children element list with the local name
     */
    IElementWrapper[] getChildren(String childLocalName);

    /**
     * Remove all of the children elements with the local name
     * @param childLocalName the local name of child
     */
    void removeChildren(String childLocalName);

    /**
     * Adds a child element to this element.
     * @param childElement the child element to add.
     */
    void addChild(IElementWrapper childElement);

    /**
     * Creates a child element with given local name and
     * adds it to this element.
     * @param childLocalName the local name of new child element
     * @return the created child element and added to this element.
     */
    IElementWrapper addChild(String childLocalName);

    /**
     * Creates a child element with given local name and
     * adds it to this element before insertBeforeElement.
     * @param childLocalName the local name of new child element
     * @param insertBeforeElement the child element of this element
     * @return the created child element and inserted to before the
     * @return insertBeforeElement, if the insertBeforeElement is null child element is appended.
     */
    IElementWrapper addChild(String childLocalName, IElementWrapper insertBeforeElement);

    /**
     * Creates a child element with given local name and
     * appends it to this element.
     * @param childLocalName the local name of new child element
     * @param namespaceUri namespace with which the element is created
     * @return the created child element
     */
    IElementWrapper addChild(String childLocalName, String namespaceUri);

    /**
     * Removes a child elemnt from this element.
     * @param childElement the child element to remove.
     */
    void removeChild(IElementWrapper childElement);

    /**
     * Creates a element with namespace and
     * local name, but doens't adds to this element.
     * @param namespaceUri the namespace for new child
     * @param childLocalName the local name of the new child
     * @return the element created in the document
     */
    IElementWrapper createElement(String namespaceUri, String childLocalName);

    /**
     * Returns the parent element of this element.
     * @return the parent element of this element.
     */
    IElementWrapper getParent();

    /**
     * Returns the name of this element.
     * The name includes namespace prefix.
     * @return tag name of the element
     */
    String getTagName();
}
