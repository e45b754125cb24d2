/*
 * Only invokes the inherited assignEndVersion on the given document and hands back that same
 * object, adding no nodes of its own.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;

/**
 * Upgrades source model version
 * 
 */
public class UpgradeV46toV47_AddStageDescriptionProperty extends AbstractSourceUpgrade<Document, Document>
{

	@Override
	public Document performUpgrade(Document pInput)
	{
		// Upgrade version
		assignEndVersion(pInput);

		return pInput;
	}
	

}
