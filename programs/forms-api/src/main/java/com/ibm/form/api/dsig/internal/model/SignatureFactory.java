package com.ibm.form.api.dsig.internal.model;

import com.ibm.form.api.dsig.internal.Messages;

import java.text.MessageFormat;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Knows how to create proper signature object for use with the XML API.
 */
public final class SignatureFactory {
    private SignatureFactory() {
    }

    static IElementWrapper createNodeWapper(Node node) {
        // Only element nodes are accepted. Other nodes fail with their node type in the message,
        // for example 3 for a text node.
        if (node.getNodeType() != Node.ELEMENT_NODE) {
            throw new IllegalArgumentException(MessageFormat.format(Messages.getString("INVALID_PARAMETER"), Short.valueOf(node.getNodeType())));//$NON-NLS-1$
        }

        return new ElementWrapper((Element) node);
    }

    /**
     * Creates a new signature object from an orphan signature element.
     * 
     * @param node
     *        the orphan signature element.
     * @return a new instance of a signature object.
     */
    public static Signature createSignature(Node node) {
        // The Signature constructor also checks the local name and namespace, so any other element
        // throws IllegalArgumentException.
        return new Signature(createNodeWapper(node));
    }
}
