/*
 * No element or attribute is rewritten here; the method calls assignEndVersion on the input and
 * returns that same Document.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;

public class UpgradeV64toV65_AddRichText extends AbstractSourceUpgrade<Document, Document> {

    @Override
    public Document performUpgrade(Document pInput) {
        assignEndVersion(pInput);
        return pInput;
    }

}
