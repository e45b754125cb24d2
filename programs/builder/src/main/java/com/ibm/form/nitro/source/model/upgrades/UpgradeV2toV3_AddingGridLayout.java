/*
 * Changes no nodes; it only calls assignEndVersion and returns the same input document.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;

public class UpgradeV2toV3_AddingGridLayout extends
		AbstractSourceUpgrade<Document, Document> {

	@Override
	public Document performUpgrade(Document pInput) {
		assignEndVersion(pInput);
		return pInput;
	}

}
