/*
 * Performs no node edits at all; the input document is passed to assignEndVersion and then
 * returned unchanged otherwise.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;

/**
 * This class is responsible for upgrading previous applications.
 *
 */
public class UpgradeV31toV32_AddNumericSliderType extends
        AbstractSourceUpgrade<Document, Document> {

    @Override
    public Document performUpgrade(Document pInput) {
        assignEndVersion(pInput);
        return pInput;
    }

}
