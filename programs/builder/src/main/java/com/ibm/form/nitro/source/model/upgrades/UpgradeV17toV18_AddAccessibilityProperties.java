/*
 * Adds accessibility elements for version 18. Each form page gets an empty ariaRole child. Every
 * image, htmlArea and processingInstruction found at any depth under pages gets a tabbable child
 * holding false, and images also get an empty labelledBy child. New elements are appended after
 * the existing children, and the version is stamped last.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpgradeV17toV18_AddAccessibilityProperties extends
                                                        AbstractSourceUpgrade<Document, Document> {

   @Override
   public Document performUpgrade(Document pInput) {

      // Add an ariaRole to each page
      NodeList pageNodes = search(pInput, "//ui/form/pages/page");
      for (int i=0; i<pageNodes.getLength(); i++) {
         Element node = (Element)pageNodes.item(i);
         // Created through the node's own document, because appending an element from another
         // document raises a DOMException with WRONG_DOCUMENT_ERR.
         Element ariaNode = node.getOwnerDocument().createElement("ariaRole");
         node.appendChild(ariaNode);
      }

      // Add accessibility properties to each imageWidget
      NodeList imageNodes = search(pInput, "//ui/form/pages//image");
      for (int i=0; i<imageNodes.getLength(); i++) {
         Element node = (Element)imageNodes.item(i);
         Element tabNode = node.getOwnerDocument().createElement("tabbable");
         tabNode.setTextContent("false"); // default to false
         node.appendChild(tabNode);
         Element labelNode = node.getOwnerDocument().createElement("labelledBy");
         node.appendChild(labelNode);
      }

      // Add accessibility properties to each htmlWidget
      NodeList htmlNodes = search(pInput, "//ui/form/pages//htmlArea");
      for (int i=0; i<htmlNodes.getLength(); i++) {
         Element node = (Element)htmlNodes.item(i);
         Element tabNode = node.getOwnerDocument().createElement("tabbable");
         tabNode.setTextContent("false"); // default to false
         node.appendChild(tabNode);
      }

      // Add accessibility properties to each processingInstruction widget
      NodeList procInstNodes = search(pInput, "//ui/form/pages//processingInstruction");
      for (int i=0; i<procInstNodes.getLength(); i++) {
         Element node = (Element)procInstNodes.item(i);
         Element tabNode = node.getOwnerDocument().createElement("tabbable");
         tabNode.setTextContent("false"); // default to false
         node.appendChild(tabNode);
      }

      assignEndVersion(pInput);
      return pInput;
   }
}
