/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.dom;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.error.UWIException;

/** A node of the form's document, in the manner of the W3C DOM. */
public interface Node extends IFSObject {
	short ELEMENT_NODE = 1;
	short TEXT_NODE = 3;
	short CDATA_SECTION_NODE = 4;

	short getNodeType();

	String getNodeName();

	String getLocalName();

	String getNamespaceURI();

	String getPrefix();

	String getNodeValue();

	void setNodeValue(String theValue);

	String getTextContent();

	Node getFirstChild();

	Node getNextSibling();

	boolean hasChildNodes();

	NamedNodeMap getAttributes();

	Document getOwnerDocument();

	boolean isSameNode(Node theOther);

	boolean isEqualNode(Node theOther);

	/** The XFDL version of the form the node belongs to (0xMMmm0300; 0 outside XFDL). */
	int getXFDLVersion() throws UWIException;

	/** Dispatches an XForms event at this node (XForms processing; not done by the stand-in). */
	void dispatchEventHelper(Node theTarget, String theEventType, boolean theBubbles, boolean theCancelable)
			throws UWIException;
}
