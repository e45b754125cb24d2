/*
 * Wraps a DOM node, either a whole document or an element or attribute inside one, as a mapping
 * Value that can be read and written by reference. get evaluates a reference as XPath against the
 * node and wraps each match in a child XMLValue linked back through mParent. set walks the
 * reference step by step, creating missing elements and attributes, then writes text, replaces the
 * document, or imports nodes at the target. The string form is cached in mStringValue and cleared
 * on writes, and evaluateXPath scans children directly for plain child:: steps instead of
 * compiling them.
 */
package com.ibm.form.nitro.service.services.impl.mapping;

import com.ibm.form.nitro.service.services.IServiceMappingReference;
import com.ibm.form.nitro.service.services.IServiceMappingReferenceStep;
import com.ibm.form.nitro.service.services.IServiceMappingScheme;
import com.ibm.form.nitro.service.services.ServiceMappingElementType;
import com.ibm.form.nitro.service.services.ServiceRuntimeException;
import com.ibm.form.nitro.service.services.impl.nl.Messages;
import com.ibm.form.nitro.service.xml.XMLUtils;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLValue implements Value {

	/**
	 * Resolves prefixes from a prefix-to-URI map, with a null map treated as empty. Reverse
	 * lookups scan the entries, so getPrefix returns the first matching prefix in the map's
	 * iteration order.
	 */
	private static class XMLValueNamespaceContext implements
			NamespaceContext {

		private Map<String, String> mPrefixToURIMapping = null;

		public XMLValueNamespaceContext(
				Map<String, String> pPrefixToURIMapping) {
			if (pPrefixToURIMapping == null)
				mPrefixToURIMapping = new HashMap<String, String>();
			else
				mPrefixToURIMapping = pPrefixToURIMapping;

		}

		public String getNamespaceURI(String pPrefix) {
			return mPrefixToURIMapping.get(pPrefix);
		}

		public String getPrefix(String pNamespaceURI) {
			Iterator<Map.Entry<String, String>> it = mPrefixToURIMapping
					.entrySet().iterator();

			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				if (entry.getValue().equals(pNamespaceURI))
					return entry.getKey();
			}

			return null;
		}

		@SuppressWarnings("rawtypes")
		public Iterator getPrefixes(String pNamespaceURI) {
			List<String> prefixes = new ArrayList<String>();
			Iterator<Map.Entry<String, String>> it = mPrefixToURIMapping
					.entrySet().iterator();

			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				if (entry.getValue().equals(pNamespaceURI))
					prefixes.add(entry.getKey());
			}
			return prefixes.iterator();
		}
	}

	private static Log sLog = LogFactory.getLog(XMLValue.class);

	private Document mDocument = null;
	private Node mNode = null;
	private ValueFactory mValueFactory = null;
	private XPath mXPath = null;
	private XMLValue mParent = null;

	/**
	 * Wraps an existing node and shares the caller's XPath, so prefixes resolve the same way as in
	 * the parent value. A Document has no owner document under DOM, so when the node is itself a
	 * Document it is used as mDocument directly.
	 */
	public XMLValue(ValueFactory pValueFactory, XPath pXPath, Node pNode) {
		mNode = pNode;
		mDocument = pNode.getOwnerDocument();
		if (pNode instanceof Document) {
			mDocument = (Document) mNode;
		}

		mValueFactory = pValueFactory;

		mXPath = pXPath;
	}

	/**
	 * A null or blank string yields an empty document, and anything else is parsed. Only this
	 * constructor creates an XPath, giving it a namespace context built from the prefix mapping;
	 * values made by the other constructor reuse it.
	 */
	public XMLValue(ValueFactory pValueFactory, Map<String, String> pNamespacePrefixMapping,
			String pXmlString) {
		sLog.trace("Constructing new XMLValue from String");

		if (pXmlString == null || "".equals(pXmlString.trim()))
			mDocument = XMLUtils.newDocument(true);
		else
			mDocument = XMLUtils.parseDocument(pXmlString, true);

		mNode = mDocument;

		mValueFactory = pValueFactory;

		mXPath = XPathFactory.newInstance().newXPath();
		mXPath.setNamespaceContext(new XMLValueNamespaceContext(
				pNamespacePrefixMapping));

		sLog.trace("Parse complete");
	}

	/**
	 * Returns null when nothing matches, the single XMLValue when exactly one node matches, and a
	 * ListValue otherwise. For example, "child::item" matching three elements gives a list of
	 * three. A non-node result from the string fallback in evaluateXPath becomes a STRING value.
	 */
	public Value get(IServiceMappingReference pReference) {
		sLog.trace(MessageFormat.format("Getting reference {0}", pReference));
		Node node = mNode;
		String fullReference = pReference.toString();
		ListValue nodes = new ListValue(this.mValueFactory);
		Object result = evaluateXPath(node, fullReference);
		if (result instanceof NodeList) {
			NodeList resultNodes = (NodeList) result;
			for (int i = 0; i < resultNodes.getLength(); i++) {
				XMLValue childValue = new XMLValue(mValueFactory, mXPath, resultNodes.item(i));
				// The back link lets a later set on the child clear the cached string of every
				// ancestor.
				childValue.mParent = this;
				nodes.add(childValue);
			}

			if (nodes.size() == 1) {
				return nodes.first();
			} else if (nodes.size() == 0) {
				return null;
			} else {
				return nodes;
			}
		} else { // Primitive value
			return this.mValueFactory.newValue(result.toString(), ServiceMappingElementType.STRING);
		}
	}

	public void set(IServiceMappingReference pReference, Value pValue) {
		sLog.trace(MessageFormat.format("Setting reference {0} to value {1}",
				pReference, pValue));
		// Assigning a value to itself would remove and re-append its own node, so it is skipped.
		if (pValue == this) {
			return;
		}

		// clear the cached string value, this value is updated
		mStringValue = null;
		// Each ancestor's serialized string contains this node's content, so each one goes stale
		// too.
		for (XMLValue parent = mParent; parent != null; parent = parent.mParent) {
			parent.mStringValue = null;
		}
		// For a list, the walk stops at the parent so the list items can replace same-named
		// children there. For example, a/b with a list of b elements walks to a, removes its b
		// children and appends the list.
		if (pValue instanceof ListValue && pReference != null) {
			pReference = pReference.referenceByRemovingLastStep();
		}

		Node node = mNode;
		IServiceMappingReferenceStep step = null;
		if (pReference != null) {
			step = pReference.getStep();
		}
		// An "@" step ends the walk, so any later steps are ignored. "." stays on the current
		// node. Any other step must match zero or one node: zero creates it, and more than one is
		// an error.
		while (step != null) {
			String expr = step.getExpression();
			if (expr.startsWith("@")) {
				// An attribute can only live on an element, so otherwise the set does nothing.
				if (!(node instanceof Element)) {
					return;
				}
				Element elementNode = (Element) node;
				String attributeName = expr.substring(1);
				Attr attributeNode = elementNode
						.getAttributeNode(attributeName);
				if (attributeNode == null) {
					String qName = attributeName;
					// A prefixed name is resolved through the XPath namespace context, and an
					// unprefixed name gets no namespace.
					if (qName.contains(":")) {
						String prefix = qName.substring(0, qName.indexOf(':'));
						String uri = this.mXPath.getNamespaceContext()
								.getNamespaceURI(prefix);
						attributeNode = mDocument
								.createAttributeNS(uri, qName);
					} else {
						attributeNode = mDocument.createAttribute(qName);
					}
					elementNode.setAttributeNode(attributeNode);
				}
				node = attributeNode;
				break;

			} else if (".".equals(expr)) {
				/*
				 * . == self axis
				 */

			} else {
				Object result = evaluateXPath(node, expr);
				if (result instanceof NodeList) {
					NodeList nodes = (NodeList) result;
					if (nodes.getLength() == 0) { //No node result - create node
						
						// "item[@id='1']" splits into "item" and "@id='1']". The element is named
						// by the first part, and attributes are added only when there are exactly
						// two parts.
						String[] pathComponents = expr.split("\\[");
						
						Node child = null;
						String qName = pathComponents[0].trim();
						if (qName.contains(":")) {
							String prefix = qName
									.substring(0, qName.indexOf(':'));
							String uri = this.mXPath.getNamespaceContext()
									.getNamespaceURI(prefix);
							child = mDocument.createElementNS(uri, qName);
						} else {
							child = mDocument.createElement(qName);
						}
						node.appendChild(child);
						node = child;
						
						if (pathComponents.length == 2){
							String predicateExpr = pathComponents[1].trim();
							if (! predicateExpr.endsWith("]")){
								throw new ServiceRuntimeException(MessageFormat.format(Messages.Value_CLFNI1769E_UnableToParseXPathPredicate.toString(), "[" + predicateExpr));
							}
							
							// Dropping the closing bracket leaves "@id='1'" for
							// createAttributesFromPredicate.
							predicateExpr = predicateExpr.substring(0, predicateExpr.length() - 1);
							
							createAttributesFromPredicate(node, predicateExpr);
						}
					} else if (nodes.getLength() == 1) {
						node = nodes.item(0);
					} else {
						throw new ServiceRuntimeException(
								Messages.Value_CLFNI1770E_TargetReferenceReturnsNodeset);
					}
				} else {
					// A step that evaluates to a string instead of a node set cannot be navigated,
					// so it fails.
					throw new ServiceRuntimeException(MessageFormat.format(
							Messages.Value_CLFNI1772E_ReferenceDoesNotEvaluateToNodeSet.toString(),
							pReference.toString()));
				}
			}
			step = step.getNext();
		}

		// A key-value pair contributes only its value.
		if (pValue instanceof KeyValuePairValue) {
			pValue = ((KeyValuePairValue) pValue).getValue();
		}
		
		if (pValue instanceof StringValue) {
			// A string written to the document root re-parses the whole document, with blank text
			// giving an empty document. On any other node, setTextContent replaces its children or
			// sets the attribute's value.
			if (node == mDocument) {
				String xml = pValue.getStringValue();
				try {
					if (xml == null || "".equals(xml.trim()))
						mDocument = XMLUtils.newDocument();
					else
						mDocument = XMLUtils.parseDocument(xml);
				} catch (ServicesPlatformException ex) {
					throw new ServiceRuntimeException(ex);
				}
				mNode = mDocument;
			} else {
				node.setTextContent(pValue.getStringValue());
			}
		} else if (pValue instanceof ListValue) {
			/*
			 * Remove existing children with this name
			 */
			for (Value xmlValue : (ListValue)pValue) {
				// All removals run before any append. Otherwise items appended earlier would be
				// removed by later items that have the same name.
				node = removeChildNodes(node, ((XMLValue)xmlValue).getNode());
			}
			
			/*
			 * Append new children
			 */
			for (Value xmlValue : (ListValue)pValue) {
				Node child = ((XMLValue) xmlValue).mNode;
				// DOM will not append a node owned by another document, so a deep copy is imported
				// first.
				if (child.getOwnerDocument() != this.mDocument) {
					child = this.mDocument.importNode(child, true);
				}
				node.appendChild(child);
			}
		} else if (pValue instanceof XMLValue) {
			// At the document root, this value takes over the other value's node and document
			// rather than copying them.
			if (node == mDocument) {
				mNode = ((XMLValue) pValue).mNode;
				mDocument = ((XMLValue) pValue).mDocument;
			} else {
				node = removeChildNodes(node, ((XMLValue)pValue).getNode());
				Node nodeToImport = ((XMLValue) pValue).mNode;
				// A document node cannot be imported, so its root element is imported instead.
				if (nodeToImport.getNodeType() == Node.DOCUMENT_NODE){
					nodeToImport = ((Document)nodeToImport).getDocumentElement();
				}
				Node importedNode = this.mDocument
						.importNode(nodeToImport,
								true);

				node.appendChild(importedNode);
			}
		}
		
	}

	/**
	 * Removes children of pNode whose node name equals pNewNode's. If pNewNode has a namespace
	 * URI, only children with that same URI are removed. The loop runs backwards because the child
	 * NodeList is live and shrinks with each removal. pNode itself is returned unchanged.
	 */
	private Node removeChildNodes(Node pNode, Node pNewNode) {
		Node node = pNode;
				String nodeName = pNewNode.getNodeName();
				NodeList childNodes = node.getChildNodes();
				for (int i = childNodes.getLength() - 1; i >= 0; i--) {
					if ((nodeName != null && nodeName.equals(childNodes.item(i).getNodeName()))) {
						String nodeNSUri = pNewNode.getNamespaceURI();
						if (nodeNSUri == null || nodeNSUri.equals(childNodes
								.item(i).getNamespaceURI())) 
						node.removeChild(childNodes.item(i));
					}
				}
				
		return node;
	}

	private Node getNode() {
		return mNode;
	}

	private void createAttributesFromPredicate(Node node, String predicateExpr) {
		String[] predicates = predicateExpr.split(" and ");
		for (int i = 0; i < predicates.length; i++){
			String predicate = predicates[i];
			String[] predicateComponents = predicate.split("=");
			if (predicateComponents.length != 2){
				throw new ServiceRuntimeException(MessageFormat.format(Messages.Value_CLFNI1769E_UnableToParseXPathPredicate.toString(), predicate));
			}
			
			String attrName = predicateComponents[0].trim();
			String attrVal = predicateComponents[1].trim();
			
			if (!attrName.startsWith("@")){
				throw new ServiceRuntimeException(MessageFormat.format(Messages.Value_CLFNI1769E_UnableToParseXPathPredicate.toString(), predicate));				
			}
			
			String attributeName = attrName.substring(1);
			Element elementNode = (Element)node;
			Attr attributeNode = mDocument
					.createAttribute(attributeName);
			attributeNode.setNodeValue(attrVal.replaceAll("\"|'", ""));
			elementNode.setAttributeNode(attributeNode);			
		}
	}

	/**
	 * Builds a detached attribute or element from the reference's last step only. The new node is
	 * owned by this document but not attached to the tree; set appends it later. A null reference
	 * returns this value.
	 */
	public XMLValue create(IServiceMappingReference pReference) {
		sLog.trace(MessageFormat.format(
				"Creating new XML node for reference {0}", pReference));
		if (pReference == null) {
			return this;
		}

		// clear the cached string value, this value is updated
		mStringValue = null;
		IServiceMappingReferenceStep lastStep = pReference.getLastStep();
		String expr = lastStep.getExpression();
		if (expr.startsWith("@")) {
			if (expr.contains(":")) {
				String attributeName = expr.substring(1);
				String prefix = attributeName.substring(0, attributeName
						.indexOf(':'));
				String namespace = this.mXPath.getNamespaceContext()
						.getNamespaceURI(prefix);
				Attr attr = mDocument.createAttributeNS(namespace,
						attributeName);
				return new XMLValue(this.mValueFactory, mXPath, attr);
			} else {
				String attributeName = expr.substring(1);
				Attr attr = mDocument.createAttribute(attributeName);
				return new XMLValue(this.mValueFactory, mXPath, attr);
			}
		} else if (expr.contains(":")) {
			String prefix = expr.substring(0, expr.indexOf(':'));
			String namespace = this.mXPath.getNamespaceContext()
					.getNamespaceURI(prefix);
			Element element = mDocument.createElementNS(namespace, expr);
			return new XMLValue(this.mValueFactory, mXPath, element);
		} else {
			Element element = mDocument.createElement(expr);
			return new XMLValue(this.mValueFactory, mXPath, element);
		}
	}
	
	/**
	 * Iterates over this value alone, as a one-item sequence.
	 */
	public Iterator<Value> iterator() {
		List<Value> values = new ArrayList<Value>();
		values.add(this);
		return values.iterator();
	}

	/**
	 * Goes through the cached string form from convertToStringValue.
	 */
	public String getStringValue() {
		return convertToStringValue().getStringValue();
	}

	/**
	 * The object form is the same cached string.
	 */
	public Object getObjectValue() {
		return convertToStringValue().getStringValue();
	}

	public Value resolve(IServiceMappingScheme pScheme) {
		return this;
	}

	public String toString() {
		return this.getStringValue();
	}

	/**
	 * True only for a single child step with no path, predicate, attribute or function.
	 * "child::item" and "child::p:item" qualify, but "child::item[1]" does not.
	 */
	private static boolean optimizeChildReference(String pReference) {
		return pReference.startsWith("child::")
				&& pReference.indexOf("/") == -1
				&& pReference.indexOf("[") == -1
				&& pReference.indexOf("@") == -1
				&& pReference.indexOf("(") == -1;
	}

	private Object evaluateXPath(Node pNode, String pReference) {
		Object result = null;
		if (optimizeChildReference(pReference)) {
			List<Node> matchedNodes = new ArrayList<Node>();
			String shortReference = pReference.substring("child::".length());
			String uri = null;
			String tagName = null;
			// A prefix is resolved through the namespace declarations in scope at the node, not
			// through the XPath context. If the prefix is unresolved, uri stays null and elements
			// are matched by local name alone.
			String[] parts = shortReference.split(":");
			if (parts.length == 1) {
				tagName = parts[0];
			} else {
				uri = pNode.lookupNamespaceURI(parts[0]);
				tagName = parts[1];
			}
			for (Node n = pNode.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					Element e = (Element) n;
					// Elements created without namespace support have a null local name, so their
					// node name is used instead.
					String localName = (e.getLocalName() != null) ? e.getLocalName() : e.getNodeName();
					if (uri != null) {
						if (uri.equals(e.getNamespaceURI()) && localName.equals(tagName))
							matchedNodes.add(e);
					} else if (localName.equals(tagName))
						matchedNodes.add(e);
				}
			}

			// Wrapping the matches as a NodeList lets callers treat both evaluation paths the same
			// way.
			result = new ListBackedNodeList(matchedNodes);
		} else {
			try {
				XPathExpression expression = this.mXPath.compile(pReference);

				// An expression that fails as a node set, such as one returning a number, is
				// evaluated again as a string. Compile errors are turned into
				// ServiceRuntimeException.
				try {
					result = expression.evaluate(pNode,
							XPathConstants.NODESET);
				} catch (XPathExpressionException ex) {
					result = expression.evaluate(pNode,
							XPathConstants.STRING);
				}
			} catch (XPathExpressionException ex) {
				throw new ServiceRuntimeException(MessageFormat.format(
						Messages.Value_CLFNI1771E_ErrorEvaluatingXPathExpression
								.toString(), pReference, ex.toString()), ex);
			}
		}
		return result;
	}

	public ListValue convertToListValue() {
		// XML cannot convert to a list, a map or JSON, so each of these three conversions throws.
		throw new ServiceRuntimeException(MessageFormat.format(Messages.Value_CLFNI1782E_CannotConvertAtoB.toString(), "XML", "List"));
	}

	public MapValue convertToMapValue() {
		throw new ServiceRuntimeException(MessageFormat.format(Messages.Value_CLFNI1782E_CannotConvertAtoB.toString(), "XML", "Map"));
	}
	
	public JSONValue convertToJSONValue() {
		throw new ServiceRuntimeException(MessageFormat.format(Messages.Value_CLFNI1782E_CannotConvertAtoB.toString(), "XML", "JSON"));
	}
	
	/**
	 * Cached string form, cleared by set and create.
	 */
	private StringValue mStringValue = null;
	public StringValue convertToStringValue() {
		// A node below the document gives its trimmed text content, and a document with no root
		// element gives "". A full document is serialized by an identity Transformer into bytes
		// that are decoded as UTF-8.
		if (mStringValue == null) {
			if (mNode != mDocument) {
				mStringValue = (StringValue) this.mValueFactory.newValue(mNode
						.getTextContent().trim(), ServiceMappingElementType.STRING);
			} else if (mDocument.getDocumentElement() == null){
				mStringValue = (StringValue) this.mValueFactory.newValue("", ServiceMappingElementType.STRING); 
			} else {
				try {
					TransformerFactory tf = TransformerFactory.newInstance();
					Transformer t = tf.newTransformer();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					t.transform(new DOMSource(mDocument), new StreamResult(
							baos));
					mStringValue = (StringValue) this.mValueFactory.newValue(new String(baos
							.toByteArray(), "UTF-8"), ServiceMappingElementType.STRING);
				} catch (TransformerException e) {
					throw new ServiceRuntimeException(e);
				} catch (UnsupportedEncodingException e) {
					throw new ServiceRuntimeException(e);
				}
			}
		}
		return mStringValue;
	}

	public XMLValue convertToXMLValue() {
		return this;
	}

	public Value convertToType(ServiceMappingElementType pType) {
		// The conversion is delegated to ValueUtils.
		return ValueUtils.convertValueToType(this, pType);
	}

}
