package com.ibm.form.webform.translator.PreProcess;

import com.ZenmeZa.DTK;
import com.ZenmeZa.IFSObject;
import com.ZenmeZa.IFSUserData;
import com.ZenmeZa.dom.Attr;
import com.ZenmeZa.dom.NamedNodeMap;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.singletons.Singletons;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Static utilities for working with DOM Nodes.
 */
public class DOMUtils
{
	/**
	 * Replaces the first text or CDATA child with the value and removes any other text or CDATA
	 * children. Element children are kept. Example: <a>x<b/>y</a> set to "z" gives <a>z<b/></a>.
	 */
	public static void setElementValue(Element elem, String value)
	{
		// Set the value of the specified element to be the contents of the String.  This primarily
		// means setting the text content of the element, which is not a native DOM call (and this
		// is why we need it).
		Node currNode = elem.getFirstChild();
		boolean isFirst = true;
		
		while (currNode != null)
		{
			// The next sibling is read before removeChild, because a detached node no longer has
			// siblings and the loop would stop early.
			Node nextNode = currNode.getNextSibling();
			short type = currNode.getNodeType();
			
			if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE)
			{
				if (isFirst)
				{
					// Update the value of the node and then indicate
					// this is no longer the first text/CDATA node
					// that has been found.
					currNode.setNodeValue(value);
					isFirst = false;
				}
				else
				{
					// Delete the current node.  There should only be one
					// text/CDATA node (e.g. it's not a mixed content
					// element).
					elem.removeChild(currNode);
				}
			}
			
			currNode = nextNode;
		}
		
		// If the "is first" boolean is still set
		// to TRUE, then we haven't set the value
		// on the Element yet.  Do it by creating
		// a new Text node to hold the new value
		// and then add it as the last child of
		// the current Element.
		if (isFirst)
		{
			// The new text node goes after any element children already present.
			elem.appendChild(elem.getOwnerDocument().createTextNode(value));
		}
	}
	
	
	/**
	 * Returns null when no child matches. localName must not be null.
	 */
	public static Element findNamedChild(Element elem, String nsURI, String localName)
	{
		// Find the first named child of the specified element (searching in the native DOM).
		Element result = null;
		
		// Loop through the children of the specified element
		Node currNode = elem.getFirstChild();
		
		while (currNode != null)
		{
			// A null namespace URI only matches children in no namespace.
			if (currNode.getNodeType() == Node.ELEMENT_NODE && localName.equals(currNode.getLocalName()) &&
					((nsURI == null && currNode.getNamespaceURI() == null)
					||
					(nsURI != null && nsURI.equals(currNode.getNamespaceURI()))))
			{
				result = (Element) currNode;
				break;
			}
			else
			{
				currNode = currNode.getNextSibling();
			}
		}
		
		return result;
	}
	
	
	public static void cloneItem(FormNodeP item, Element newParent, Document targetDoc)
		throws UWIException
	{
		// Create a native DOM Element (not a Proxy!) for the specified item, using recursion
		// to clone the value of the node and its children.
		com.ZenmeZa.dom.Element itemElem = (com.ZenmeZa.dom.Element) Singletons.omUtils().convertToNode(item);
		
		// Now create the child for this new parent and insert it
		newParent.appendChild(DOMUtils.cloneNode(itemElem, targetDoc));
	}
	
	
	/**
	 * Only element children are copied. Text comes from getXFDLValue, so comments, processing
	 * instructions and mixed text are not carried over.
	 */
	public static Element cloneNode(com.ZenmeZa.dom.Element node, Document targetDoc)
	{
		// For the given form DOM Node, create a native DOM Element and then recursively copy ICAP DOM children to the target DOM.
		
		// Start with the NS URI 
		String nsURI = ((com.ZenmeZa.dom.Node) node).getNamespaceURI();
		String prefix = ((com.ZenmeZa.dom.Node) node).getPrefix();
		String qName = prefix == null ? ((com.ZenmeZa.dom.Node) node).getLocalName() :
										prefix + ":" + ((com.ZenmeZa.dom.Node) node).getLocalName(); 
		// Example: prefix "xfdl" and local name "field" give "xfdl:field". With no prefix the
		// local name is used alone.
		Element resultElem = targetDoc.createElementNS(nsURI, qName);

		// Set the value on the new Element to be just like the one that is being cloned.
		setElementValue(resultElem, node.getXFDLValue());
		
		// Loop through the attributes first
		NamedNodeMap attrMap = ((com.ZenmeZa.dom.Node) node).getAttributes();
		int attrCount = attrMap.getLength();

		for (int i = 0; i < attrCount; i++)
		{
			Attr currAttr = (Attr) attrMap.item(i);

			// Create the attribute with "setAttributeNS()" so that its namespace is kept.
			nsURI = ((com.ZenmeZa.dom.Node) currAttr).getNamespaceURI();
			prefix = ((com.ZenmeZa.dom.Node) currAttr).getPrefix();
			qName = prefix == null ? ((com.ZenmeZa.dom.Node) currAttr).getLocalName() :
								 		     prefix + ":" + ((com.ZenmeZa.dom.Node) currAttr).getLocalName();
			// nsURI, prefix and qName are reused from the element, so each attribute overwrites
			// them here.
			resultElem.setAttributeNS(nsURI, qName, ((com.ZenmeZa.dom.Node) currAttr).getNodeValue());
		}
		
        // Loop through the children of the copied node and copy them too
        com.ZenmeZa.dom.Node currChild = ((com.ZenmeZa.dom.Node) node).getFirstChild();
        
        while (currChild != null)
        {
        	// Only element-type Nodes are copied.
        	if (currChild.getNodeType() == Node.ELEMENT_NODE)
        	{
        		// The value was set before the children were appended, so the text node comes
        		// ahead of the child elements.
        		resultElem.appendChild(cloneNode((com.ZenmeZa.dom.Element) currChild, targetDoc));
        	}
        	
        	currChild = currChild.getNextSibling();
        }
		
		return resultElem;
	}
	

	/**
	 * Marks the whole subtree under the page for transmit. Both allocated user data objects and
	 * the owner document are released in finally, even when performWork throws. formNode itself is
	 * not released here.
	 */
	public static void recursiveMarkTransmit(FormNodeP currPage)
		throws UWIException
	{
		// Use the document's internal "RecursiveMarkNodes" work item
		// instead of reimplementing it in Java.
		com.ZenmeZa.dom.Node formNode = Singletons.omUtils().convertToNode(currPage);
		IFSUserData nodeData = null;
		IFSUserData flagData = null;
		com.ZenmeZa.dom.Document ownerDoc = null;
		
		try
		{
			IFSUserData[] params = new IFSUserData[2];
			
			nodeData = (IFSUserData) DTK.IFSObject_AllocateObject("com.uwi.IFSUserData", 17040128);
			nodeData.setInterface(formNode);

			// Set the flag as a non-zero value.
			flagData = (IFSUserData) DTK.IFSObject_AllocateObject("com.uwi.IFSUserData", 17040128);
			flagData.setLong(1);
			
			// The node parameter comes first and the flag second, in that fixed order.
			params[0] = nodeData;
			params[1] = flagData;
			// ownerDoc is assigned inside try, so finally releases it only once it has been
			// obtained.
			ownerDoc = formNode.getOwnerDocument();
			ownerDoc.performWork("RecursiveMarkNodes", params);
			
		}
		finally
		{
			if (nodeData != null)
			{
				((IFSObject) nodeData).release();
			}
			
			if (flagData != null)
			{
				((IFSObject) flagData).release();
			}

			if (ownerDoc != null)
			{
				((IFSObject) ownerDoc).release();
			}
		}
	}
	
	
	/**
	 * Same release rule as recursiveMarkTransmit, but the work item takes no parameters.
	 */
	public static void markRootForTransmit(FormNodeP formFNP)
		throws UWIException
	{
    	com.ZenmeZa.dom.Node formNode = Singletons.omUtils().convertToNode(formFNP);
    	com.ZenmeZa.dom.Document ownerDoc = null;
    	
		try
		{
			ownerDoc = formNode.getOwnerDocument();
			ownerDoc.performWork("MarkDocumentElementTransmit", new IFSUserData[0]);
		}
		finally
		{
			if (ownerDoc != null)
			{
				((IFSObject) ownerDoc).release();
			}
		}
	}
}
