/*
 * Only assigns the end version; no element or attribute is changed, and the input Document itself
 * is returned.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;

public class UpgradeV16toV17_AddImageDescriptionProperty extends
                                                         AbstractSourceUpgrade<Document, Document> {

   @Override
   public Document performUpgrade(Document pInput) {
      assignEndVersion(pInput);
      return pInput;
   }
}
