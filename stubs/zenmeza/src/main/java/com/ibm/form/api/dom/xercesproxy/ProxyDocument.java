/* Stands in for the XFDL forms engine (called members only): the engine's W3C DOM proxies. */
package com.ibm.form.api.dom.xercesproxy;

import com.ZenmeZa.internal.W3CProxies;

/** The W3C DOM view of an engine document; its nodes are live proxies of the engine's nodes. */
public interface ProxyDocument extends ProxyBase {
	/** The view of the document theNode belongs to. */
	static ProxyDocument newInstance(com.ZenmeZa.dom.Node theNode) {
		return (ProxyDocument) W3CProxies.proxy(theNode.getOwnerDocument());
	}

	/** The W3C node (a live proxy) for an engine node of this document. */
	org.w3c.dom.Node wrapNode(com.ZenmeZa.dom.Node theNode);
}
