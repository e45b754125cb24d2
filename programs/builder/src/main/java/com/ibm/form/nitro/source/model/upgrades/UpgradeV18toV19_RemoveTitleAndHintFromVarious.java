/*
 * Runs seven deletions through deleteExpression, each anchored at the application root, then
 * stamps the end version. Sections lose only their hint, while their label stays, and the same
 * Document is returned.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;

/**
 * Removes label/hint from button, staticWebLink and tabFolder, and the hint from section.
 *
 */
public class UpgradeV18toV19_RemoveTitleAndHintFromVarious extends AbstractSourceUpgrade<Document, Document> {

   @Override
   public Document performUpgrade(Document pInput) {

      // The double slash after page matches widgets at any depth below a form page; nodes outside
      // /application/ui/form/pages keep their label and hint.
      deleteExpression(pInput, "/application/ui/form/pages/page//button/label");
      deleteExpression(pInput, "/application/ui/form/pages/page//button/hint");
      deleteExpression(pInput, "/application/ui/form/pages/page//staticWebLink/label");
      deleteExpression(pInput, "/application/ui/form/pages/page//staticWebLink/hint");
      deleteExpression(pInput, "/application/ui/form/pages/page//tabFolder/label");
      deleteExpression(pInput, "/application/ui/form/pages/page//tabFolder/hint");
      deleteExpression(pInput, "/application/ui/form/pages/page//section/hint");

      assignEndVersion(pInput);

      return pInput;
   }
}
