/*
 * Upgrades a version 10 document to version 11 by editing the DOM in place. Each options element
 * under a string field of a type loses its setByScript and predefinedList attributes. Where
 * setByScript was present, any sibling defaultValue whose text is Set by script is emptied. The
 * number of options that carried predefinedList is reported through reportChange, and
 * assignEndVersion stamps the document before the same Document is returned.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;
import com.ibm.form.nitro.source.model.nl.Messages;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import org.osgi.framework.Version;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UpgradeV10toV11_RemoveDropdownOptions extends
                                                   AbstractSourceUpgrade<Document, Document> {
   /**
    * One logger for all instances, handed to reportChange so the change message is logged under
    * this class.
    */
   protected static final Log sLog = LogFactory.getLog(UpgradeV10toV11_RemoveDropdownOptions.class);

   public UpgradeV10toV11_RemoveDropdownOptions() {
      super();
   }

   /**
    * Constructor with an explicit end version.
    * @param pVersion the end version for this upgrade
    */
   UpgradeV10toV11_RemoveDropdownOptions(String pVersion) {
      super();
      // Replaces the inherited end version with the given string; OSGi Version throws
      // IllegalArgumentException when the string is malformed.
      mEndVersion = new Version(pVersion);
   }

   @Override
   public Document performUpgrade(Document pInput) {
      
      NodeList optNodes = search(pInput, "//types/type/fields/string/options");
      
      int predefinedCount = 0;
      
      /*
       * For each element, remove the attribute setByScript and clear the matching default value
       */
      for (int i=0; i<optNodes.getLength(); i++) {
         Element options = (Element)optNodes.item(i);
         
         if (options.hasAttribute("setByScript")) {
            options.removeAttribute("setByScript");
            
            // Searches the parent field's children rather than options itself, because
            // defaultValue sits beside options. Both the element name and the text are compared
            // ignoring case, so "set by script" is cleared too.
            NodeList childNodes = options.getParentNode().getChildNodes();
            for (int j=0; j<childNodes.getLength(); j++) {
               Node child = childNodes.item(j);
               if ("defaultValue".equalsIgnoreCase(child.getNodeName()) && "Set by script".equalsIgnoreCase(child.getTextContent())) {
                  child.setTextContent("");
               }
            }
         }
         
         if (options.hasAttribute("predefinedList")) {
            predefinedCount++;
            options.removeAttribute("predefinedList");
         }
      }
      
      // Nothing is reported when no options carried predefinedList; for example, three such
      // options produce the argument "3".
      if (predefinedCount > 0) {
         reportChange(pInput, sLog, Messages.UpgradeV10toV11_CLFNI1897I_RemoveDropdownOptions_PredefinedOptions, new String[]{ String.valueOf(predefinedCount) });
      }
      
      assignEndVersion(pInput);
      
      return pInput;
   }
}
