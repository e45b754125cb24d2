package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class is responsible for upgrading previous applications.
 */
public class UpgradeV24toV25_AddApplicationBaseUid extends AbstractSourceUpgrade<Document, Document>{

	/**
	 * Upgrade the given DOM document.
	 */
	@Override
	public Document performUpgrade(Document pInput){
		
		// Copy the application uid into the baseUid attribute
		NodeList nodes = search(pInput, "/application");
		// Runs only when exactly one /application root matches.
		if (nodes.getLength()==1) {
			Element applicationElement = (Element)nodes.item(0);
			// With no uid, getAttribute returns an empty string, so baseUid is set to empty.
			applicationElement.setAttribute("baseUid", applicationElement.getAttribute("uid"));
		}
		
		assignEndVersion(pInput);
		
		return pInput;
		
	}
}
