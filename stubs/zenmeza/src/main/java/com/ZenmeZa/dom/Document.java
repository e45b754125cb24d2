/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.dom;

import com.ZenmeZa.IFSUserData;
import com.ZenmeZa.error.UWIException;

/** The form's document. queryInterface gives its DocumentTraversal. */
public interface Document extends Node {
	Element createElementNS(String theNamespaceURI, String theQualifiedName);

	NodeList getElementsByTagNameNS(String theNamespaceURI, String theLocalName);

	/** The encoding the document was read in (UTF-8 when unknown). */
	String getActualEncoding();

	/** Runs a named work item of the document ("RecursiveMarkNodes": node, flag). */
	void performWork(String theWork, IFSUserData[] theParameters) throws UWIException;
}
