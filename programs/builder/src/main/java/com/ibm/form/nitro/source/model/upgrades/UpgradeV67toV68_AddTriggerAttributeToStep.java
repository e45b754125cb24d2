package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Adds a trigger attribute to every service step.
 */
public class UpgradeV67toV68_AddTriggerAttributeToStep extends AbstractSourceUpgrade<Document, Document> {

    @Override
    public Document performUpgrade(Document pInput) {
    	// Steps at any depth under services are updated, and any existing trigger is overwritten.
    	NodeList stepNodes = search(pInput, "/application/services//step");
    	for (int i=0; i < stepNodes.getLength(); ++i) {
    		Element step = (Element)stepNodes.item(i);
    		String stepName = step.getAttribute("name");
    		// A missing name attribute reads as "", so such steps get POST_UPDATE.
    		if (stepName.equals("sendMail")) {
    			// If a send mail step, then set trigger as POST_STORE
    			step.setAttribute("trigger", "POST_STORE");
    		} else {
    			step.setAttribute("trigger", "POST_UPDATE");
    		}
    	}
    	
        assignEndVersion(pInput);
        return pInput;
    }

}
