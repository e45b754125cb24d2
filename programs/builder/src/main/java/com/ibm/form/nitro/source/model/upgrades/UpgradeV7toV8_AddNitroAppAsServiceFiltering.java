package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;

/**
 * The purpose of this upgrade is not feature changes. It only increments the
 * application schema version; the document is otherwise left unchanged.
 */
public class UpgradeV7toV8_AddNitroAppAsServiceFiltering
extends AbstractSourceUpgrade<Document, Document>
{
    @Override
    public Document performUpgrade(final Document pInput)
    {
        // Called even though nothing else changes, so the document still ends at this upgrade's
        // version.
        assignEndVersion(pInput);
        
        return pInput;
    }
}
