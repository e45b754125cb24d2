package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;

/**
 * Upgrades source model version from 4 to 5
 * 
 */
public class UpgradeV4toV5_AddRulesExpansion extends AbstractSourceUpgrade<Document, Document>
{

	/**
	 * No element is changed here; the same document is returned after assignEndVersion.
	 */
	@Override
	public Document performUpgrade(Document pInput)
	{
		// Upgrade version from 4 to 5
		assignEndVersion(pInput);

		return pInput;
	}
	

}
