package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class is responsible for upgrading previous applications.
 *
 */
public class UpgradeV23toV24_AddDecimalPlacesProperty extends AbstractSourceUpgrade<Document, Document>{

	/**
	 * Upgrade the given DOM document.
	 */
	@Override
	public Document performUpgrade(Document pInput){
		
		// Add the decimalPlace option to all number fields when integer=false
		NodeList numberNodes = search(pInput, "//types/type/fields/number");
		for (int i = 0; i < numberNodes.getLength(); i++){
			Element number = (Element)numberNodes.item(i);
			// Only an explicit integer="false" counts, in any letter case. A missing integer
			// attribute reads as an empty string and is skipped.
			if ( "false".equalsIgnoreCase(number.getAttribute("integer")) ){
				// Always 2, replacing any decimalPlaces already present.
				number.setAttribute("decimalPlaces", "2");
			}
		}
		
		assignEndVersion(pInput);
		
		return pInput;
		
	}
}
