package com.ibm.form.api.dsig.internal.wrapper;

import com.ZenmeZa.IFSSingleton;
import com.ZenmeZa.dom.NodeList;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.fom.OMUtils;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.api.dsig.internal.wrapper.xerces.XercesDom;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Converts forms nodes into W3C nodes and maps W3C nodes back to the matching ZenmeZa nodes.
 */
public final class DomNodeConverter {

  private static final OMUtils util;

  /*
   * Get the OMUtils during class initialization.
   */
  static {
    // If OMUtils cannot be obtained the class fails to initialize, and every later use throws
    // NoClassDefFoundError.
    try {
      util = IFSSingleton.getOMUtils();
    } catch (UWIException e) {
      throw new ExceptionInInitializerError(e);
    }
  }
  
  /**
   * Creates a new XercesDom node and copys the attributes and child nodes of the input node recursively.
   * @param node The node to convert.
   * @return The converted node.
   * @throws UWIException If the document cannot be created.
   */
  public Node convert(FormNodeP node) throws UWIException {
    final com.ZenmeZa.dom.Node element = util.convertToNode(node);
    return convert(element);
  }

  /**
   * Creates a new XercesDom node and copys the attributes and child nodes of the input node recursively.
   * @param node The node to convert.
   * @return The converted node.
   * @throws UWIException If the document cannot be created.
   */
  public Node convert(com.ZenmeZa.dom.Node node) throws UWIException {
    return XercesDom.convert(node);
  }

  /**
   * Creates a new Zenmeza dom structure.
   * @param node The node to convert.
   * @return The converted node.
   * @throws UWIException If the document cannot be created.
   */
  public com.ZenmeZa.dom.Node convertToPENode (FormNodeP node) throws UWIException {
    return util.convertToNode(node);
  }
  
  /**
   * Downcast the Xerces Node to the ZenmeZa node. Only document and element nodes
   * are supported.
   * 
   * @param node The Xerces node as handled for the template 
   * @return The Zenmeza node on success otherwise null.
   */
  public com.ZenmeZa.dom.Node downcast(Node node) {
    // Only document and element nodes map back; text, attribute and every other node type yield
    // null.
    if (node.getNodeType() == Node.DOCUMENT_NODE) {
      return downcast((Document)node);
    }
    if (node.getNodeType() == Node.ELEMENT_NODE) {
      return downcast((Element)node);
    }
    return null;
  }

  /**
   * Finds the Zenmeza element in the Zenmeza document that matches the W3C element.
   * 
   * @param element
   *          The W3C element to Downcast.
   * @return The matching Zenmeza element or null if none matches.
   */
  private com.ZenmeZa.dom.Element downcast(Element element) {
    final com.ZenmeZa.dom.Document doc = XercesDom.getZenmeZaDocument(element);
    // Searches by local name across all namespaces; the first candidate that XercesDom.matches
    // accepts wins, and null results when none does.
    final NodeList list = doc.getElementsByTagNameNS("*", element.getLocalName());
    for (int i = 0; i < list.getLength(); i++) {
      final com.ZenmeZa.dom.Element e = (com.ZenmeZa.dom.Element)list.item(i);
      if (XercesDom.matches(e, element)) {
        return e;
      }
    }
    return null;
  }

  /**
   * Downcast the W3C document to the Zenmeza 'virtual' document containing only a pointer to the real Zenmeza document.
   * @param document The W3C document to Downcast.
   * @return The Downcast object.
   */
  public com.ZenmeZa.dom.Document downcast(Document document) {
    final com.ZenmeZa.dom.Document e = XercesDom.getZenmeZaDocument(document);
    // The returned document carries the extra reference from addRef; the element lookup adds no
    // reference.
    e.addRef();
    return e;
  }
}
