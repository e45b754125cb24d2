package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.osgi.framework.Version;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Adds a currency code property to currency widgets and removes the internal flag from steps.
 *
 */
public class UpgradeV19toV20_AddCurrencyCodeRemoveStepInternal extends
                                                              AbstractSourceUpgrade<Document, Document> {
      
   public UpgradeV19toV20_AddCurrencyCodeRemoveStepInternal() {
      super();
   }

   /**
    * Constructor with an explicit end version.
    * @param pVersion the end version for this upgrade
    */
   UpgradeV19toV20_AddCurrencyCodeRemoveStepInternal(String pVersion) {
      super();
      // An unparsable version string makes the Version constructor throw IllegalArgumentException.
      mEndVersion = new Version(pVersion);
   }

   @Override
   public Document performUpgrade(Document pInput) {

      // Remove step@internal.
      deleteExpression(pInput, "//steps/step/@internal");

      // Add the currencyCode attribute with USD to all currency widgets.
      String currencyCode = "USD";
      // Currency widgets at any depth under pages get "USD", replacing any currencyCode already
      // set.
      NodeList currencyNodes = search(pInput, "//ui/form/pages//currency");
      for (int i=0; i<currencyNodes.getLength(); i++) {
         Element currency = (Element)currencyNodes.item(i);
         currency.setAttribute("currencyCode", currencyCode);
      }
      
      assignEndVersion(pInput);
      
      return pInput;
   }
}
