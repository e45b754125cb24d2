/*
 * Rewrites an application lang attribute of ar-AE to en and leaves every other value alone, then
 * calls assignEndVersion.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UpgradeV26_1toV26_2_ResetArabicLang extends AbstractSourceUpgrade<Document, Document>{

	@Override
	public Document performUpgrade(Document pInput) 
	{

		// The XPath selects the attribute node itself, so setNodeValue below rewrites the
		// attribute's value in place.
		NodeList badLangs = this.search(pInput, "/application/@lang[.='ar-AE']");
		for (int formIndex = 0; formIndex < badLangs.getLength(); formIndex++)
		{
			Node badLang = badLangs.item(formIndex);
			badLang.setNodeValue("en");			
		}
		
		assignEndVersion(pInput);
		return pInput;
	}

}
