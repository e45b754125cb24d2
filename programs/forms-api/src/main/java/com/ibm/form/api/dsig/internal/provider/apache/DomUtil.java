package com.ibm.form.api.dsig.internal.provider.apache;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public final class DomUtil
{

	private static final int DEFAULT_BUFFER_SIZE = 1024;
	private static final String EMPTY_STRING = "";


	public String getAttribute(final Element element, final String attributeName)
	{
		return element.getAttributeNS(null, attributeName);
	}


	public void setAttribute(final Element element, final String attributeName, final String attributeValue)
	{
		element.setAttributeNS(null, attributeName, attributeValue);
	}


	public String getLocalName(final Element element)
	{
		return element.getLocalName();
	}


	public Element getChildElement(Element element, String childLocalName)
	{
		for(Node child=element.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if(child.getNodeType() == Node.ELEMENT_NODE && child.getLocalName().equals(childLocalName))
			{
				return (Element)child;
			}
		}

		return null;
	}


	public List<Element> getChildElements(Element element, String childLocalName)
	{
		List<Element> children = new ArrayList<Element>(5);
		for(Node child=element.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if(child.getNodeType() == Node.ELEMENT_NODE && child.getLocalName().equals(childLocalName))
			{
				children.add((Element)child);
			}
		}

		return children;
	}


	public NodeList getImmediatetChildElements(Element element)
	{
		return element.getChildNodes();
	}


	public String getTextContents(Node node)
	{
		StringBuilder contents = new StringBuilder();

		NodeList childNodes = node.getChildNodes();

		int length = childNodes.getLength();
		for (int i = 0; i < length; i++)
		{
			Node child = childNodes.item(i);
			if (child.getNodeType() == Node.TEXT_NODE)
			{
				contents.append(child.getNodeValue());
			}
		}

		return contents.toString();
	}

	/**
	 * Get the prefix of the given element.
	 *
	 * @param element
	 * @return The prefix of the given element. Empty string if the prefix is not located.
	 */
	public String getPrefix(Element element)
	{
		String prefix = element.getPrefix();
		if (prefix == null)
		{
			prefix = EMPTY_STRING;
		}

		return prefix;
	}


	/**
	 * Copy the attribute from the source node to the destination node.
	 *
	 * @param source
	 * @param dest
	 */
	public void copyAttributes(Element source, Element dest)
	{
		// if there is no attributes in source node, then
		// no need to copy the attribute to the destination
		if (!source.hasAttributes())
		{
			return;
		}
		// End if
		
		final Document destDoc = dest.getOwnerDocument();

		final NamedNodeMap attributes = source.getAttributes();
		final int length = attributes.getLength();

		// copy all attributes to the destination node
		for (int i = 0; i < length; i++)
		{
			final Attr attr = (Attr)attributes.item(i);

			// Check the prefix value of the name space. If the prefix 
			// is null, xml or xmlns, then just copy the attribute to the destination
			// node.
			final String namespaceUri = attr.getNamespaceURI();
			final String nodeValue = attr.getNodeValue();
			final String localName = attr.getLocalName();

			// reformat node name 
			final String prefix = attr.getPrefix();
			if (prefix == null || prefix.equals("xml") || prefix.equals("xmlns"))
			{
				String qualifiedName = prefix == null ? localName : prefix + ":" + localName;

				// normal copy on xml:*, and xmlns
				final Attr newAttr = destDoc.createAttributeNS(namespaceUri, qualifiedName);
				dest.setAttributeNodeNS(newAttr);
				newAttr.setNodeValue(nodeValue);
			}
		}
	}

	/**
	 * Get the prefix for the specific namespace.
	 *
	 * @param source
	 * @param namespaceUri
	 * @return String
	 *         The prefix of the namespace. Null if not matched.
	 */
	public String getPrefix(Element source, String namespaceUri)
	{
		Node parent = source;
		while (parent instanceof Element)
		{
			String prefix = getPrefixInternal((Element)parent, namespaceUri);
			if (prefix != null)
			{
				return prefix;
			}
			
			parent = parent.getParentNode();
		}

		return null;
	}

	/**
	 * Get the prefix for the specific namespace.
	 *
	 * @param source
	 * @param namespaceUri
	 * @return String
	 *         The prefix of the namespace. Null if not matched.
	 */
	private String getPrefixInternal(final Element source, final String namespaceUri)
	{
		final NamedNodeMap attributes = source.getAttributes();
		final int length = attributes.getLength();
		
		for (int i = 0; i < length; i++)
		{
			final Attr attr = (Attr)attributes.item(i);
			if (namespaceUri.equals(attr.getNodeValue()) && !"xmlns".equals(attr.getNodeName()))
			{
				return attr.getLocalName();
			}
		}

		return null;
	}


	/**
	 * Clone an element from the specify document.
	 *
	 * @param src
	 * @param factory
	 * @return Element
	 *         The cloned element.
	 */
	public Element cloneElement(Element src, Document factory)
	{
		String documentBuilderFactoryKey = "javax.xml.parsers.DocumentBuilderFactory";
		String oldValue = System.getProperty(documentBuilderFactoryKey);
		String newValue = "com.ZenmeZa.dom.ZenmeZaDocumentBuilderFactory";

		try
		{
			System.setProperty(documentBuilderFactoryKey, newValue);

			Element cloned = (Element)factory.importNode(src, true);
			cloneNamespace(src, cloned);

			return cloned;
		}
		finally
		{
			if(oldValue == null)
			{
				System.getProperties().remove(documentBuilderFactoryKey);
			}
			else if(!oldValue.equals(newValue))
			{
				System.setProperty(documentBuilderFactoryKey, oldValue);
			} // end if
		} // end try
	} // end of cloneElement


	/**
	 * Create a new element which has the same prefix with the specific element.
	 *
	 * @param refElement
	 * @param localName
	 * @return Element
	 *         The newly created element.
	 */
	public Element createElement(Element refElement, String localName)
	{
		String namespaceUri = refElement.getNamespaceURI();

		String prefix = refElement.getPrefix();

		String qualifiedName = prefix == null ? localName : prefix + ":" + localName;

		return refElement.getOwnerDocument().createElementNS(namespaceUri, qualifiedName);
	}

	/**
	 * Create a new element by the namespaceURI and local name.
	 *
	 * @param namespaceUri
	 * @param localName
	 * @param factory
	 * @return Element
	 */
	public Element createElement(String namespaceUri, String localName, Document factory)
	{
		String prefix = getPrefix(factory.getDocumentElement(), namespaceUri);
		String qualifiedName = prefix == null ? localName : prefix + ":" + localName;

		return factory.createElementNS(namespaceUri, qualifiedName);
	}

	/**
	 * Get the output string of the document.
	 *
	 * @return String
	 *         The output string.
	 */
	protected String toString(Node node)
	{
		String output;
		Transformer transformer;

		try
		{
			TransformerFactory tf = TransformerFactory.newInstance();
			transformer = tf.newTransformer();
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

			DOMSource src = new DOMSource(node);
			StringWriter buffer = new StringWriter(DEFAULT_BUFFER_SIZE);
			StreamResult result = new StreamResult(buffer);

			transformer.transform(src, result);
			StringBuffer out = buffer.getBuffer();

			output = formatWithEmptyTag(out);
		}
		catch(TransformerException te)
		{
			output = EMPTY_STRING;
		}

		return output;
	}

	/**
	 * Convert empty tag "<xxx ..... />" to "<xxx xxxx></xxx>"
	 *
	 * @param buffer
	 * @return String
	 *         The output string which replace the empty tag.
	 */
	private String formatWithEmptyTag(StringBuffer buffer)
	{
		String closeTag = "/>";
		char openTag = '<';
		char space = ' ';
		char returnChar = '\r';

		String tag;

		int currentLoc = 0;

		while (currentLoc < buffer.length())
		{
			int closeTagIndex = buffer.indexOf(closeTag);

			if (closeTagIndex == -1)
			{
				break;
			}

			int openTagIndex = closeTagIndex;
			while (openTagIndex > 0 && buffer.charAt(openTagIndex) != openTag)
			{
				openTagIndex--;
			}

			int spaceIndex = openTagIndex;
			while(spaceIndex < closeTagIndex && buffer.charAt(spaceIndex) != space)
			{
				spaceIndex++;
			}

			tag = buffer.substring(openTagIndex + 1, spaceIndex++);
			tag = new StringBuilder("></").append(tag).append(">").toString();

			buffer.replace(closeTagIndex, closeTagIndex + 2, tag);
		}

		for (currentLoc = 0; currentLoc < buffer.length(); currentLoc++)
		{
			if (buffer.charAt(currentLoc) == returnChar)
			{
				buffer.deleteCharAt(currentLoc);
			}
		}

		return buffer.toString();
	}

	/**
	 * Replace the text contents of the given node.
	 *
	 * @param node
	 * @param textContents
	 * @return void
	 */
	public void setTextContents(Node node, String textContents)
	{
		NodeList childNodes = node.getChildNodes();

		int length = childNodes.getLength();
		// walk backwards so that removals do not shift the live list under the index
		for (int i = length - 1; i >= 0; i--)
		{
			Node child = childNodes.item(i);
			if (child.getNodeType() == Node.TEXT_NODE)
			{
				node.removeChild(child);
			}
		}

		if (textContents != null)
		{
			Text textNode = node.getOwnerDocument().createTextNode(textContents);
			node.appendChild(textNode);
		}
	}

	/**
	 * Determine whether the text node is just white space. I.e. no text or only spaces and newline characters. <p/>
	 * <p/>
	 * <xmp> <value>    <value> or  <value>1000</value> <p/>
	 * </xmp> The whitespace between <value>, \n\r in above example will be regarded as white space node.
	 *
	 * @param node
	 * @return static boolean
	 *         true if the text node is just a white space node.
	 */
	public boolean isWhiteSpaceTextNode(Node node)
	{
		if (node == null || node.getNodeType() != Node.TEXT_NODE)
		{
			return false;
		}

		String text = node.getNodeValue().trim();

		if (text != null)
		{
			for (int i = 0; i < text.length(); i++)
			{
				if ( !Character.isWhitespace(text.charAt( i ) ) )
				{
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Get the hierarchy level of the node in the DOM tree. 0 means that the node is the document root.
	 *
	 * @param node
	 * @return int
	 *         The level of the node in the DOM tree.
	 */
	public int getLevel(Node node)
	{
		int level = 0;

		for(Node parentNode = node; parentNode != null; parentNode = parentNode.getParentNode())
		{
			level++;
		}

		return level - 1;
	}

	/**
	 * Detect whether all the children are text node.
	 *
	 * @param node
	 * @return boolean
	 *         true if all the children are text node.
	 */
	public boolean areAllChildrenTextNode(Node node)
	{
		Node child = node.getFirstChild();

		if (child == null)
		{
			return false;
		}

		while (child != null)
		{
			if (child.getNodeType() != Node.TEXT_NODE)
			{
				return false;
			}

			child = child.getNextSibling();
		}

		return true;
	}

	/**
	 * @param element
	 * @return Document
	 * @throws ParserConfigurationException
	 */
	public Document cloneAsNewDocument(Element element) throws ParserConfigurationException
	{
		String documentBuilderFactoryKey = "javax.xml.parsers.DocumentBuilderFactory";
		String oldValue = System.getProperty(documentBuilderFactoryKey);
		String newValue = "com.ZenmeZa.dom.ZenmeZaDocumentBuilderFactory";

		try
		{
			System.setProperty(documentBuilderFactoryKey, newValue);
			return cloneAsNewDocumentInternal(element);
		}
		finally
		{
			if(oldValue == null)
			{
				System.getProperties().remove(documentBuilderFactoryKey);
			}
			else if(!oldValue.equals(newValue))
			{
				System.setProperty(documentBuilderFactoryKey, oldValue);
			}
		}
	}
	
	private Document cloneAsNewDocumentInternal(Element element) throws ParserConfigurationException
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		dbf.setAttribute("http://www.w3.org/2000/09/xmldsig#", Boolean.TRUE);
		DocumentBuilder documentBuilder = dbf.newDocumentBuilder();

		Document newDoc = documentBuilder.newDocument();

		Element cloned = (Element)newDoc.importNode(element, true);
		cloneNamespace(element, cloned);
		newDoc.appendChild(cloned);

		return newDoc;
	}

    /**
     * Clone the namespace declaration from the source element to the target 
     * element.
     * 
     * @param source
     * @param cloned
     */
	public void cloneNamespace(Element source, Element cloned)
	{
		Map<String, String> copiedNamespaces = new HashMap<String,String>();

		NamedNodeMap attributes;
		Node node;
		Document factory = cloned.getOwnerDocument();

		for(node=(Node)source; node != null && node.getNodeType() == Node.ELEMENT_NODE; node=node.getParentNode())
		{
			attributes = node.getAttributes();
			
			int length = attributes.getLength();
			for(int i=0; i < length; i++)
			{
				
				Attr attr = (Attr)attributes.item(i);
				String namespaceUri = attr.getNamespaceURI();

				if(namespaceUri != null && namespaceUri.equals("http://www.w3.org/2000/xmlns/"))
				{
					String nodeValue = attr.getNodeValue();

					String localName = attr.getLocalName();
					String prefix = attr.getPrefix();
					String qualifiedName = prefix == null ? localName : prefix + ":" + localName;
					
					if(!copiedNamespaces.containsKey(qualifiedName))
					{
						Attr newAttr = factory.createAttributeNS(namespaceUri, qualifiedName);
						cloned.setAttributeNodeNS(newAttr);
						newAttr.setNodeValue(nodeValue);

						copiedNamespaces.put(qualifiedName, nodeValue);
					}
				}
			}
		}

	} // end of cloneNamespace

	/**
	 * @param xformsInstance
	 * @return Element
	 */
	public Element getFirstChildElement(Element xformsInstance)
	{
		Node child = xformsInstance.getFirstChild();
		
		if (child == null)
		{
			return null;
		}

		while (child != null)
		{
			if (child.getNodeType() == Node.ELEMENT_NODE)
			{
				return (Element)child;
			}

			child = child.getNextSibling();
		}
		
		return null;
	}

	/**
	 * Check whether there is a descendant with the given local name under the given element.
	 *
	 * @param element
	 * @param childLocalName
	 * @return true if there is a descendant element with the specify local name in any namespace.
	 */
	public boolean hasChild(Element element, String childLocalName)
	{
		NodeList nodeList = element.getElementsByTagNameNS("*", childLocalName);
		return nodeList.getLength() > 0;
	}



}	// end of DomUtil
