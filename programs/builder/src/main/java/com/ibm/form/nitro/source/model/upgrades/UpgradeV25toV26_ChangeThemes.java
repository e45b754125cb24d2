/*
 * Replaces the application root's theme with default-theme when it is one of six listed names,
 * leaves any other value alone, then calls assignEndVersion.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpgradeV25toV26_ChangeThemes extends AbstractSourceUpgrade<Document, Document>{

	@Override
	public Document performUpgrade(Document pInput){
		
		NodeList nodes = search(pInput, "/application");
		// Acts only when exactly one application root matches; a missing theme attribute reads as
		// an empty string and matches none of the names.
		if (nodes.getLength()==1) {
			Element applicationElement = (Element)nodes.item(0);
			String theme = applicationElement.getAttribute("theme");
			if (
					theme.equals("blue-theme") || 
					theme.equals("brushed-theme") || 
					theme.equals("graphite-theme") || 
					theme.equals("green-theme") || 
					theme.equals("ocean-theme") || 
					theme.equals("orange-theme")
					) {
				applicationElement.setAttribute("theme", "default-theme");
			}
		}
		
		assignEndVersion(pInput);
		
		return pInput;
		
	}
}
