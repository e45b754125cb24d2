/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.internal;

import com.ZenmeZa.dom.Element;
import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.stream.CustomLFBinOutputStream;
import com.ZenmeZa.stream.LFBinOutputStream;

/** An element node. */
class DomElement extends DomNode implements Element {
	DomElement(org.w3c.dom.Element node) {
		super(node);
	}

	private org.w3c.dom.Element element() {
		return (org.w3c.dom.Element) node;
	}

	public Node appendChild(Node theChild) {
		return wrap(node.appendChild(unwrap(theChild)));
	}

	public Node removeChild(Node theChild) {
		return wrap(node.removeChild(unwrap(theChild)));
	}

	public void setAttributeNS(String theNamespaceURI, String theQualifiedName, String theValue) {
		element().setAttributeNS(theNamespaceURI, theQualifiedName, theValue);
	}

	public String getXFDLValue() {
		return Xfdl.ownText(element());
	}

	public Node getElementsByNSInfo(String theNamespaceURI, int theDepth, int theIndex, String theLocalName,
			boolean theCreate, Node theContext) {
		return wrap(find(element(), theNamespaceURI, theLocalName, theDepth <= 0 ? Integer.MAX_VALUE : theDepth));
	}

	private static org.w3c.dom.Element find(org.w3c.dom.Element parent, String ns, String localName, int depth) {
		for (org.w3c.dom.Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof org.w3c.dom.Element) {
				org.w3c.dom.Element e = (org.w3c.dom.Element) child;
				if (localName.equals(Xfdl.name(e)) && (ns == null || ns.equals(e.getNamespaceURI()))) {
					return e;
				}
			}
		}
		if (depth > 1) {
			for (org.w3c.dom.Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child instanceof org.w3c.dom.Element) {
					org.w3c.dom.Element found = find((org.w3c.dom.Element) child, ns, localName, depth - 1);
					if (found != null) {
						return found;
					}
				}
			}
		}
		return null;
	}

	public void writeToStream(LFBinOutputStream theStream, String theEncoding, int theFlags, Node theContext)
			throws UWIException {
		if (!(theStream instanceof CustomLFBinOutputStream)) {
			throw new UWIException("Cannot write to this stream"); //$NON-NLS-1$
		}
		Xfdl.write(node, ((CustomLFBinOutputStream) theStream).getOutputStream(), "UTF-8", true); //$NON-NLS-1$
	}
}
