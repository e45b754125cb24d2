/*
 * Changes nothing in the document beyond what the inherited assignEndVersion does, then returns
 * the very Document it received.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;

/**
 * Upgrades source model version
 * 
 */
public class UpgradeV45toV46_AddUppercaseProperty extends AbstractSourceUpgrade<Document, Document>
{

	@Override
	public Document performUpgrade(Document pInput)
	{
		// Upgrade version
		assignEndVersion(pInput);

		return pInput;
	}
	

}
