/*
 * Static bridge between W3C DOM proxy nodes and the native document they wrap. The specifications
 * and transforms in this package call its package-private helpers, which unwrap a proxy to its
 * native node handle and pass that handle to XercesHelper.
 */
package com.ibm.form.api.dsig.internal.wrapper.xerces;

import com.ZenmeZa.dom.Document;
import com.ibm.form.api.dom.xercesproxy.ProxyBase;
import com.ibm.form.api.dom.xercesproxy.ProxyDocument;
import com.ibm.form.api.dom.xercesproxy.XercesHelper;
import com.ibm.form.api.dom.xercesproxy.domlvl3.ElementProxy;

import org.w3c.dom.Node;

public class XercesDom {

	static void setUseOriginalValue(final Node node, final boolean original) {
		// Only element proxies carry this flag, so any other node is ignored.
		if (node instanceof ElementProxy) {
			((ElementProxy) node).setUseOriginalValue(original);
		}
	}

	static void markNodeAsTransmit(final Node node) {
		// The node must be a ProxyBase; any other type fails the cast with a ClassCastException.
		XercesHelper.markNodeAsTransmit(getXercesNode(node));
	}

	static boolean isTransientNode(final Node node) {
		if (node instanceof ElementProxy) {
			return XercesHelper.isTransientNode(getXercesNode(node));
		}
		return false;
	}

	static boolean isControlledNode(final Node node) {
		if (node instanceof ProxyBase) {
			return XercesHelper.isControlledNode(getXercesNode(node));
		}
		return false;
	}

	private static long getXercesNode(final Node node) {
		return ((ProxyBase) node).getXercesNode();
	}

	public static Document getZenmeZaDocument(final Node node) {
		return ((ProxyBase) node).getZenmeZaDocument();
	}

	public static Node convert(final com.ZenmeZa.dom.Node node) {
		// Builds a proxy document from the native node and wraps the node through it.
		return ProxyDocument.newInstance(node).wrapNode(node);
	}

	// Both nodes match when they refer to the same native node.
	public static boolean matches(final com.ZenmeZa.dom.Node peNode,
			final Node node) {
		return XercesHelper.getCPointer(peNode) == getXercesNode(node);
	}

}
