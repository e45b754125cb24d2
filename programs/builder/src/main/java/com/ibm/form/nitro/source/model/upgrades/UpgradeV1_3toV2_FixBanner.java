/*
 * Strips the banner attributes from the root element and deletes stageSecurity from both ordinary
 * and final states of services, then stamps the end version.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UpgradeV1_3toV2_FixBanner extends
                                       AbstractSourceUpgrade<Document, Document> {
   
   @Override
   public Document performUpgrade(Document pInput) {
      
      // Delete element attributes.
      Element appElement = pInput.getDocumentElement();

      // Under DOM rules removeAttribute does nothing when the attribute is absent, so documents
      // without banners pass through unchanged.
      appElement.removeAttribute("bannerFile");
      appElement.removeAttribute("bannerURL");

      // Delete stage security of service states.
      deleteExpression(pInput, "//services/service/states/state/stageSecurity");
      // Final states are listed separately because the state path above does not match final
      // elements.
      deleteExpression(pInput, "//services/service/states/final/stageSecurity");

      assignEndVersion(pInput);
      
      return pInput;
   }
}
