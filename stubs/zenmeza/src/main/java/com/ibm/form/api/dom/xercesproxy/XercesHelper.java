/* Stands in for the XFDL forms engine (called members only): the engine's W3C DOM proxies. */
package com.ibm.form.api.dom.xercesproxy;

import com.ZenmeZa.internal.W3CProxies;

/** Operations on engine nodes by their native pointer. */
public final class XercesHelper {
	private XercesHelper() {
	}

	/** Sets the node's transmit flag (bit 1 of the flags FormNodeP.getFlags reads). */
	public static void markNodeAsTransmit(long thePointer) {
		W3CProxies.markTransmit(W3CProxies.node(thePointer));
	}

	/** Transient nodes are made by the engine's computations, which the stand-in does not run: false. */
	public static boolean isTransientNode(long thePointer) {
		return false;
	}

	/** Controlled nodes are bound by XForms processing, which the stand-in does not do: false. */
	public static boolean isControlledNode(long thePointer) {
		return false;
	}

	/** The number standing for the engine node's native pointer. */
	public static long getCPointer(com.ZenmeZa.dom.Node theNode) {
		return W3CProxies.pointer(theNode);
	}
}
