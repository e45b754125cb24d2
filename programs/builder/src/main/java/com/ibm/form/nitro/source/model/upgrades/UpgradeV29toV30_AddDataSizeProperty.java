package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class is responsible for upgrading previous applications.
 *
 */
public class UpgradeV29toV30_AddDataSizeProperty extends AbstractSourceUpgrade<Document, Document>{

	/**
	 * Upgrade the given DOM document.
	 */
	@Override
	public Document performUpgrade(Document pInput){
		
		// Add a data size to all string options that are not of kind "multiple"
		NodeList stringOptionsNodes = search(pInput, "//types/type/fields/string/options");
		for (int i = 0; i < stringOptionsNodes.getLength(); i++){
			Element options = (Element)stringOptionsNodes.item(i);
			// The kind check ignores case. Options with no kind read as an empty string and also
			// get a size.
			if ( ! "multiple".equalsIgnoreCase(options.getAttribute("kind")) ){
				// Always 50, replacing any dataSize already present.
				options.setAttribute("dataSize", "50");
			}
		}
		
		assignEndVersion(pInput);
		
		return pInput;
		
	}

}
