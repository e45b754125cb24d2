/* Stands in for the XFDL forms engine (called members only): the engine's W3C DOM proxies. */
package com.ibm.form.api.dom.xercesproxy;

/** A W3C DOM node that is a live view of a node of the engine's form document. */
public interface ProxyBase {
	/** The number standing for the engine node's native pointer (see XercesHelper.getCPointer). */
	long getXercesNode();

	/** The engine document the node belongs to. */
	com.ZenmeZa.dom.Document getZenmeZaDocument();
}
