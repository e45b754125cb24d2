/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.dom;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.stream.LFBinOutputStream;

/** An element of the form's document. */
public interface Element extends Node {
	Node appendChild(Node theChild);

	Node removeChild(Node theChild);

	void setAttributeNS(String theNamespaceURI, String theQualifiedName, String theValue);

	/** The element's own text (its text and CDATA children joined). */
	String getXFDLValue();

	/**
	 * The first descendant element with the namespace and local name, searching theDepth levels
	 * deep (0: any depth); null when there is none.
	 */
	Node getElementsByNSInfo(String theNamespaceURI, int theDepth, int theIndex, String theLocalName,
			boolean theCreate, Node theContext);

	/** Writes the element as XML (UTF-8) to the stream. */
	void writeToStream(LFBinOutputStream theStream, String theEncoding, int theFlags, Node theContext)
			throws UWIException;
}
