package com.ibm.form.api.dsig.internal.model;

import com.ibm.form.api.dsig.internal.Messages;

/**
 * An abstract class for signature model classes.
 * Abstracts operations regarding a DOM element.
 * Some of the functions are design for DSig elements.
 * Encapsulates following types of elements:
 * <li>operates Element directly.
 * <li>Simple DSig element
 * <li>Complex DSig element contains Simple DSig elements
 */
public class AbstractSignatureObject {

    /**
     * The length of a line in Base64 encoded text
     * to be compatible with the RFC 2045 Format.
     */
    private static final int BASE64_LINELENGTH = 76;

    /**
     * The element object wrapped by the instance.
     */
    protected IElementWrapper element;

    /**
     * The default constructor.
     * @param element the element to wrap
     */
    public AbstractSignatureObject(final IElementWrapper element) {
        super();
        // Rejecting null here keeps element non-null for the object's lifetime, which equals and
        // hashCode rely on.
        if (element == null) {
            throw new IllegalArgumentException(Messages.getString("PARAMETER_NULL"));
        }
        this.element = element;
    }

    /**
     * Returns the element of this model.
     * @return the element
     */
    public IElementWrapper getElementWrapper() {
        return element;
    }

    /**
     * Returns the ID attribute of this element.
     * @return the id.
     */
    public String getId() {
        return element.getAttribute("Id");
    }

    protected String getChildText(final String localName) {
        return getChildText(element, localName);
    }

    public void setChildText(final String localName, final String text) {
        setChildText(element, localName, text);
    }

    protected String getChildText(final IElementWrapper elementWrapper, final String localName) {
        // A missing child gives null, not an empty string.
        IElementWrapper child = elementWrapper.getChild(localName);
        if (child == null) {
            return null;
        }
        return child.getText();
    }

    /**
     * Creates the child when it is absent, so setting text never fails on a missing element.
     */
    public void setChildText(final IElementWrapper elementWrapper, final String localName,
            final String text) {
        IElementWrapper child = elementWrapper.getChild(localName);
        if (child == null) {
            child = elementWrapper.addChild(localName);
        }
        child.setText(text);
    }

    /**
     * Adds a child only when none with that local name exists, so repeated calls never create
     * duplicates.
     */
    public void addChild(final IElementWrapper elementWrapper, final String localName) {
        IElementWrapper child = elementWrapper.getChild(localName);
        if (child == null) {
            elementWrapper.addChild(localName);
        }
    }

    @Override
    public boolean equals(final Object obj) {
        // Equality follows the wrapped element, so two models over the same DOM element are equal
        // even when their classes differ.
        if (obj instanceof AbstractSignatureObject) {
            return this.element.equals(((AbstractSignatureObject) obj).getElementWrapper());
        }
        return super.equals(obj);
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return this.element.hashCode();
    }

    /**
     * Splits into lines of 76 characters joined by '\n', with no trailing newline. For example,
     * 200 characters become 76 + '\n' + 76 + '\n' + 48, and exactly 152 become 76 + '\n' + 76. An
     * empty string stays empty.
     */
    public String wrapBase64String(final String base64String) {
        if (base64String == null) {
            return null;
        }
        int i = 0;
        int l = base64String.length();
        StringBuilder buffer = new StringBuilder(l);

        while (i < l) {
            int ii = i + AbstractSignatureObject.BASE64_LINELENGTH;
            if (ii < l) {
                buffer.append(base64String.substring(i, ii)).append('\n');
            } else {
                buffer.append(base64String.substring(i));
            }
            i = ii;
        }
        return buffer.toString();
    }
}
