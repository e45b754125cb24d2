package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;

/**
 * This class is responsible for upgrading previous applications.
 *
 */
public class UpgradeV37toV38_AddLimitedReadPermission extends AbstractSourceUpgrade<Document, Document>{

	/**
	 * Upgrade the given DOM document.
	 */
	@Override
	public Document performUpgrade(Document pInput){

		assignEndVersion(pInput);
		return pInput;
	}
}
