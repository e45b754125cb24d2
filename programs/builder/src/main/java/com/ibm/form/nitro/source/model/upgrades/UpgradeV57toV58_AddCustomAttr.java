/*
 * Leaves the model's elements alone; it calls the inherited assignEndVersion and returns the
 * document object it was given.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;

/**
 * Upgrades source model version
 * 
 */
public class UpgradeV57toV58_AddCustomAttr extends AbstractSourceUpgrade<Document, Document>
{

	@Override
	public Document performUpgrade(Document pInput)
	{
		// Upgrade version
		assignEndVersion(pInput);

		return pInput;
	}
	

}
