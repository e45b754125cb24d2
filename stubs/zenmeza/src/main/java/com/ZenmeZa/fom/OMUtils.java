/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.fom;

import com.ZenmeZa.IFSObjectImplBase;
import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.internal.DomNode;
import com.ZenmeZa.internal.FormNodeImpl;
import com.ZenmeZa.xfdl.FormNodeP;

/** Converts between form nodes and the DOM nodes of the same XML. */
public class OMUtils extends IFSObjectImplBase {
	/** The DOM element of a form node. */
	public Node convertToNode(FormNodeP theNode) throws UWIException {
		return DomNode.wrap(FormNodeImpl.unwrap(theNode));
	}

	/** The form node of a DOM element (of the form's document node: the form). */
	public FormNodeP convertToFormNodeP(Node theNode) throws UWIException {
		org.w3c.dom.Node node = DomNode.unwrap(theNode);
		if (node instanceof org.w3c.dom.Document) {
			node = ((org.w3c.dom.Document) node).getDocumentElement();
		}
		if (node != null && !(node instanceof org.w3c.dom.Element)) {
			throw new UWIException("Only elements are form nodes"); //$NON-NLS-1$
		}
		return FormNodeImpl.wrap((org.w3c.dom.Element) node);
	}
}
