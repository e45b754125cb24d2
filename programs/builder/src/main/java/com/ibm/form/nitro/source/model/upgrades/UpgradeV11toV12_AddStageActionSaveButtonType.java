/*
 * Replaces the cancel attribute on stage actions with an action attribute for version 12, then
 * stamps the end version and returns the same edited Document.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.osgi.framework.Version;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpgradeV11toV12_AddStageActionSaveButtonType extends
                                                          AbstractSourceUpgrade<Document, Document> {
   public UpgradeV11toV12_AddStageActionSaveButtonType() {
      super();
   }   

   /**
    * Constructor with an explicit end version.
    * @param pVersion the end version for this upgrade
    */
   UpgradeV11toV12_AddStageActionSaveButtonType(String pVersion) {
      super();
      mEndVersion = new Version(pVersion);
   }
   
   @Override
   public Document performUpgrade(Document pInput) {
         
      // The [@cancel] predicate selects only actions that still carry the attribute, so each node
      // here has a cancel value to read.
      NodeList nodes = search(pInput, "/application/ui/form/states/state/actions/action[@cancel]");
      for (int i=0; i<nodes.getLength(); i++) {

         Element actionNode = (Element)nodes.item(i);
         String isCancel = actionNode.getAttribute("cancel");

         // The comparison is case-sensitive: true becomes cancel and false becomes submit. Any
         // other value, such as TRUE, gets no action attribute, but cancel is still removed below.
         if (isCancel.equals("true")) {
            actionNode.setAttribute("action", "cancel");
         }
         else if (isCancel.equals("false")) {
            actionNode.setAttribute("action", "submit");
         }
         actionNode.removeAttribute("cancel");
      }

      assignEndVersion(pInput);

      return pInput;
   }
}
