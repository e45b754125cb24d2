/*
 * Moves form width onto pages and remaps width values for version 14. A form whose innerForm is
 * false loses its width, which is copied to each of its pages, with auto and full-screen becoming
 * intermediate. Every other form keeps a width, with auto, full-screen, intermediate and wide
 * becoming narrow. Every table then loses its width, and the end version is stamped last.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.osgi.framework.Version;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpgradeV13toV14_ReorganizeFormPageTableWidth extends
                                                          AbstractSourceUpgrade<Document, Document> {
   
   public UpgradeV13toV14_ReorganizeFormPageTableWidth() {
      super();
   }

   /**
    * Constructor with an explicit end version.
    * @param pVersion the end version for this upgrade
    */
   UpgradeV13toV14_ReorganizeFormPageTableWidth(String pVersion) {
      super();
      mEndVersion = new Version(pVersion);
   }
   
   @Override
   public Document performUpgrade(Document pInput) {
      
      NodeList formNodes = search(pInput, "//ui/form");
      for (int i=0; i<formNodes.getLength(); i++) {
         Element form = (Element)formNodes.item(i);
         
         String innerForm = form.getAttribute("innerForm");
         String width = form.getAttribute("width");
         
         // Only the value false, in any case, takes this branch; a missing innerForm reads as an
         // empty string and goes to the else branch.
         if ("false".equalsIgnoreCase(innerForm)) {
            // Delete the value and translate it to the pages.
            
            if ("auto".equalsIgnoreCase(width) || "full-screen".equalsIgnoreCase(width)) {
               width = "intermediate";
            }
            
            form.removeAttribute("width");
            
            // The path is relative to this form element, so only this form's own pages receive its
            // width.
            NodeList pageNodes = search(form, "pages/page");
            for (int j=0; j<pageNodes.getLength(); j++) {
               Element page = (Element)pageNodes.item(j);
               
               page.setAttribute("width", width);
            }
            
         } else {
            // Translate the width to new values.
            
            if ("auto".equalsIgnoreCase(width) || "full-screen".equalsIgnoreCase(width) || "intermediate".equalsIgnoreCase(width) || "wide".equalsIgnoreCase(width)) {
               // For example, wide becomes narrow, while a value outside these four passes through
               // unchanged.
               width = "narrow";
            }
            
            form.setAttribute("width", width);
            
         }
      }
      
      // Runs over the whole document after the form loop, so tables lose their width whichever
      // branch their form took.
      NodeList tableNodes = search(pInput, "//table");
      for (int x=0; x<tableNodes.getLength(); x++) {
         Element table = (Element)tableNodes.item(x);
         table.removeAttribute("width");
      }

      assignEndVersion(pInput);

      return pInput;
   }

}
