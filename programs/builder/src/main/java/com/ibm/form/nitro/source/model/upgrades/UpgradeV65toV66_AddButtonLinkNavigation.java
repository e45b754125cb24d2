/*
 * For each staticWebLink under a form page, every child link element is removed and a navigation
 * element appended in its place, carrying the old link text behind a url: prefix, opening in a new
 * tab with the leave warning off. The Document then goes through assignEndVersion and is returned.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Replaces the link element of static web links with a URL navigation element.
 */
public class UpgradeV65toV66_AddButtonLinkNavigation extends AbstractSourceUpgrade<Document, Document> {

    @Override
    public Document performUpgrade(Document pInput) {
    	NodeList webLinkNodes = search(pInput, "/application/ui/form/pages/page//staticWebLink");
    	for (int i=0; i < webLinkNodes.getLength(); ++i) {
    		Node webLink = webLinkNodes.item(i);
    		NodeList linkNodes = search(webLink, "link");
    		for (int j=0; j < linkNodes.getLength(); ++j) {
    			Node linkNode = linkNodes.item(j);
    			String url = linkNode.getTextContent();
    			webLink.removeChild(linkNode);
    			Element navElem = pInput.createElement("navigation");
    			// For example, link text a.html becomes navigation text url:a.html.
    			navElem.setTextContent("url:"+url);
    			navElem.setAttribute("openInNewTab", "true");
    			navElem.setAttribute("suppressLeaveWarning", "false");
    			webLink.appendChild(navElem);
    		}
    	}
        assignEndVersion(pInput);
        return pInput;
    }

}
