/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.internal;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.IFSObjectImplBase;
import com.ZenmeZa.IFSUserData;
import com.ZenmeZa.dom.Document;
import com.ZenmeZa.dom.Element;
import com.ZenmeZa.dom.Node;
import com.ZenmeZa.dom.NodeList;
import com.ZenmeZa.dom.traversal.DocumentTraversal;
import com.ZenmeZa.dom.traversal.TreeWalker;
import com.ZenmeZa.error.UWIException;

/**
 * The document node. queryInterface gives the DocumentTraversal (this object); it gives no
 * XForms processor, as the stand-in does no XForms processing.
 */
class DomDocument extends DomNode implements Document, DocumentTraversal {
	/** The RecursiveMarkNodes status that marks nodes as not to be transmitted. */
	private static final long NO_TRANSMIT = 6;

	DomDocument(org.w3c.dom.Document node) {
		super(node);
	}

	private org.w3c.dom.Document document() {
		return (org.w3c.dom.Document) node;
	}

	public Element createElementNS(String theNamespaceURI, String theQualifiedName) {
		return (Element) wrap(document().createElementNS(theNamespaceURI, theQualifiedName));
	}

	public NodeList getElementsByTagNameNS(String theNamespaceURI, String theLocalName) {
		final org.w3c.dom.NodeList list = document().getElementsByTagNameNS(theNamespaceURI, theLocalName);
		return new NodeList() {
			public int getLength() {
				return list.getLength();
			}

			public Node item(int theIndex) {
				return wrap(list.item(theIndex));
			}
		};
	}

	public String getActualEncoding() {
		String encoding = document().getInputEncoding();
		if (encoding == null) {
			encoding = document().getXmlEncoding();
		}
		return encoding != null ? encoding : "UTF-8"; //$NON-NLS-1$
	}

	/**
	 * "RecursiveMarkNodes" with (node, status): sets the transmit flag (bit 1 of the node flags) on
	 * the node and every element below it for status 1 (any status but 0 and 6), clears it for 0
	 * and for 6 (no transmit). A document node stands for its document element. "MarkDocumentElementTransmit" (no parameters) sets the
	 * transmit flag on the document element alone.
	 */
	public void performWork(String theWork, IFSUserData[] theParameters) throws UWIException {
		if ("MarkDocumentElementTransmit".equals(theWork)) { //$NON-NLS-1$
			org.w3c.dom.Element root = document().getDocumentElement();
			Xfdl.setFlags(root, Xfdl.flags(root) | 1);
			return;
		}
		if ("RecursiveMarkNodes".equals(theWork) && theParameters != null && theParameters.length >= 2) { //$NON-NLS-1$
			IFSObject target = theParameters[0].getInterface();
			org.w3c.dom.Node node = target instanceof DomNode ? ((DomNode) target).node : null;
			if (node instanceof org.w3c.dom.Document) {
				node = ((org.w3c.dom.Document) node).getDocumentElement();
			}
			if (!(node instanceof org.w3c.dom.Element)) {
				throw new UWIException("RecursiveMarkNodes needs an element or a document"); //$NON-NLS-1$
			}
			long status = theParameters[1].getLong();
			Xfdl.markTransmit((org.w3c.dom.Element) node, status != 0 && status != NO_TRANSMIT);
			return;
		}
		throw new UWIException("Unknown work item: " + theWork); //$NON-NLS-1$
	}

	public IFSObject queryInterface(String theInterfaceID) {
		if ("com.ZenmeZa.dom.traversal.DocumentTraversal".equals(theInterfaceID)) { //$NON-NLS-1$
			addRef();
			return this;
		}
		return super.queryInterface(theInterfaceID);
	}

	public TreeWalker createIncludedTreeWalker(Node theRoot, int theWhatToShow, IFSObject theFilter,
			boolean theExpandEntityReferences) throws UWIException {
		if (theWhatToShow != 0 && (theWhatToShow & 0x1) == 0) {
			throw new UWIException("Only element walks are supported"); //$NON-NLS-1$
		}
		final org.w3c.dom.Node root = unwrap(theRoot);
		return new Walker(root);
	}

	private static final class Walker extends IFSObjectImplBase implements TreeWalker {
		private final org.w3c.dom.Node root;
		private org.w3c.dom.Node current;
		private boolean started;

		Walker(org.w3c.dom.Node root) {
			this.root = root;
		}

		public Node nextNode() {
			if (!started) {
				started = true;
				current = root;
			} else {
				current = next(current);
			}
			while (current != null && current.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE) {
				current = next(current);
			}
			return wrap(current);
		}

		private org.w3c.dom.Node next(org.w3c.dom.Node n) {
			if (n.getFirstChild() != null) {
				return n.getFirstChild();
			}
			while (n != null && n != root) {
				if (n.getNextSibling() != null) {
					return n.getNextSibling();
				}
				n = n.getParentNode();
			}
			return null;
		}
	}
}
