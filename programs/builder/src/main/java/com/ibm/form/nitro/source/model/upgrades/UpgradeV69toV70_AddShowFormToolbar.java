package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Adds the option to show the form-level toolbar to the model, and sets it to true to describe
 * the previous behaviour
 */
public class UpgradeV69toV70_AddShowFormToolbar extends AbstractSourceUpgrade<Document, Document> {

    @Override
    public Document performUpgrade(Document pInput) {
    	// Any existing value is overwritten, so running this again resets a false back to true.
    	NodeList widgetNodes = search(pInput, "//ui/form");
    	for (int i=0; i < widgetNodes.getLength(); ++i) {
    		Element node = (Element)widgetNodes.item(i);
    		node.setAttribute("showFormToolbar", "true");
    	}
    	
        assignEndVersion(pInput);
        return pInput;
    }

}
