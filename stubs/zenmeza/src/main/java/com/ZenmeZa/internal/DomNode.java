/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.internal;

import com.ZenmeZa.IFSObjectImplBase;
import com.ZenmeZa.dom.Document;
import com.ZenmeZa.dom.NamedNodeMap;
import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;

/**
 * The engine's DOM nodes over the JDK DOM that holds the form. Each W3C node gets one wrapper
 * (kept in its user data), so wrappers compare by identity like the nodes they wrap.
 */
public class DomNode extends IFSObjectImplBase implements Node {
	private static final String KEY = "com.ZenmeZa.dom"; //$NON-NLS-1$

	final org.w3c.dom.Node node;

	DomNode(org.w3c.dom.Node node) {
		this.node = node;
	}

	/** The wrapper of a W3C node (null for null). */
	public static DomNode wrap(org.w3c.dom.Node node) {
		if (node == null) {
			return null;
		}
		Object wrapper = node.getUserData(KEY);
		if (wrapper instanceof DomNode) {
			return (DomNode) wrapper;
		}
		DomNode created;
		switch (node.getNodeType()) {
		case org.w3c.dom.Node.ELEMENT_NODE:
			created = new DomElement((org.w3c.dom.Element) node);
			break;
		case org.w3c.dom.Node.DOCUMENT_NODE:
			created = new DomDocument((org.w3c.dom.Document) node);
			break;
		case org.w3c.dom.Node.ATTRIBUTE_NODE:
			created = new DomAttr(node);
			break;
		default:
			created = new DomNode(node);
		}
		node.setUserData(KEY, created, null);
		return created;
	}

	/** The W3C node behind an engine node. */
	public static org.w3c.dom.Node unwrap(Node node) {
		return node == null ? null : ((DomNode) node).node;
	}

	public short getNodeType() {
		return node.getNodeType();
	}

	public String getNodeName() {
		return node.getNodeName();
	}

	public String getLocalName() {
		return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
	}

	public String getNamespaceURI() {
		return node.getNamespaceURI();
	}

	public String getPrefix() {
		return node.getPrefix();
	}

	public String getNodeValue() {
		return node.getNodeValue();
	}

	public void setNodeValue(String theValue) {
		node.setNodeValue(theValue);
	}

	public String getTextContent() {
		return node.getTextContent();
	}

	public Node getFirstChild() {
		return wrap(node.getFirstChild());
	}

	public Node getNextSibling() {
		return wrap(node.getNextSibling());
	}

	public boolean hasChildNodes() {
		return node.hasChildNodes();
	}

	public NamedNodeMap getAttributes() {
		final org.w3c.dom.NamedNodeMap attributes = node.getAttributes();
		if (attributes == null) {
			return null;
		}
		return new NamedNodeMap() {
			public int getLength() {
				return attributes.getLength();
			}

			public Node item(int theIndex) {
				return wrap(attributes.item(theIndex));
			}
		};
	}

	public Document getOwnerDocument() {
		org.w3c.dom.Document document = node.getNodeType() == org.w3c.dom.Node.DOCUMENT_NODE
				? (org.w3c.dom.Document) node : node.getOwnerDocument();
		return (Document) wrap(document);
	}

	public boolean isSameNode(Node theOther) {
		return theOther != null && node.isSameNode(unwrap(theOther));
	}

	public boolean isEqualNode(Node theOther) {
		return theOther != null && node.isEqualNode(unwrap(theOther));
	}

	public int getXFDLVersion() throws UWIException {
		org.w3c.dom.Document document = node.getNodeType() == org.w3c.dom.Node.DOCUMENT_NODE
				? (org.w3c.dom.Document) node : node.getOwnerDocument();
		return Xfdl.version(document);
	}

	/** XForms events need the engine's XForms processing, which the stand-in does not do. */
	public void dispatchEventHelper(Node theTarget, String theEventType, boolean theBubbles, boolean theCancelable)
			throws UWIException {
		// XForms processing: not done by the stand-in, so no event handler runs.
	}

	public boolean equals(Object other) {
		return other instanceof DomNode && ((DomNode) other).node == node;
	}

	public int hashCode() {
		return System.identityHashCode(node);
	}
}
