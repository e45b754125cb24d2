package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;

/**
 * Upgrade where the only thing that is performed is updating the version to the target version specified
 */
public class Upgrade_NoOp extends AbstractSourceUpgrade<Document, Document> {

    /**
     * Only stamps the end version; the rest of the document is left unchanged.
     */
    @Override
    public Document performUpgrade(Document pInput) {
        assignEndVersion(pInput);
        return pInput;
    }


}
