/*
 * Gives every richTextArea under the form pages a defaultHeight of 100 and enableAutogrow true,
 * then calls assignEndVersion and returns the Document.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Adds defaultHeight and enableAutogrow options to rich text area.
 */
public class UpgradeV68toV69_AddRTAutogrowProperties extends AbstractSourceUpgrade<Document, Document> {

    @Override
    public Document performUpgrade(Document pInput) {
    	NodeList widgetNodes = search(pInput, "//ui/form/pages//richTextArea");
    	for (int i=0; i < widgetNodes.getLength(); ++i) {
    		Element node = (Element)widgetNodes.item(i);
    		// Values are set unconditionally, so existing settings on a rich text area are
    		// overwritten.
    		node.setAttribute("defaultHeight", "100");
    		node.setAttribute("enableAutogrow", "true");
    	}
    	
        assignEndVersion(pInput);
        return pInput;
    }

}
