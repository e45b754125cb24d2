/*
 * Replaces the content of each width element whose text is undefined with the text 0, then stamps
 * the end version on the document.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class UpgradeV1_2toV1_3_FixUndefinedWidth extends
                                                 AbstractSourceUpgrade<Document, Document> {

   @Override
   public Document performUpgrade(Document pInput) {
      
      // The text() test needs a text child equal to undefined exactly, so a value with surrounding
      // whitespace or other letter case does not match.
      NodeList undefinedList = search(pInput, "//width[text()='undefined']");
      
      for (int counter=0; counter<undefinedList.getLength(); counter++) {
         Element widthNode = (Element)undefinedList.item(counter);
         
         Node childNode = null;
         // Every child is removed before the new text is added, so an element with mixed content
         // ends up holding only 0.
         while ((childNode = widthNode.getFirstChild()) != null) {
            widthNode.removeChild(childNode);
         }
         
         Text textNode = pInput.createTextNode("0");
         widthNode.appendChild(textNode); 
      }
      
      assignEndVersion(pInput);
      
      return pInput;
   }
}
