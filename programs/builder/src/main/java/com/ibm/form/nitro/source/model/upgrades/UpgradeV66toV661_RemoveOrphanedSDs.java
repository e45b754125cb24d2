/*
 * Deletes each serviceDescription whose uid matches no serviceMapping serviceId, comparing every
 * description against every mapping, then passes the Document to assignEndVersion and returns it.
 * A description stays as soon as one mapping matches.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Removes service descriptions that no service mapping refers to.
 */
public class UpgradeV66toV661_RemoveOrphanedSDs extends AbstractSourceUpgrade<Document, Document> {

    @Override
    public Document performUpgrade(Document pInput) {
    	// /application/serviceDescriptions
    	NodeList sdListNodes = search(pInput, "/application/serviceDescriptions");
    	NodeList serviceDescNodes = search(pInput, "/application/serviceDescriptions/serviceDescription");
    	NodeList serviceMapNodes = search(pInput, "/application/serviceMappings/serviceMapping");
    	// Walking from the last index down means removing a description never shifts the indices
    	// of entries still to be visited, even if the list is live.
    	for (int i=serviceDescNodes.getLength()-1; i>=0; --i) {
    		boolean mapFound = false;
    		Element sd = (Element)serviceDescNodes.item(i);
    		String serviceUid = sd.getAttribute("uid");
        	for (int j=0; j<serviceMapNodes.getLength(); ++j) {
        		Element serviceMapNode = (Element)serviceMapNodes.item(j);
        		String mapServiceId = serviceMapNode.getAttribute("serviceId");
        		if (serviceUid.equals(mapServiceId)) {
        			mapFound = true;
        			break;
        		}
        	}
        	if (!mapFound) {
        		// Service description is an orphaned entry, remove it.
        		sdListNodes.item(0).removeChild(sd);
        	}
    	}
    	
        assignEndVersion(pInput);
        return pInput;
    }

}
