/*
 * Appends an empty labelledBy child to every widget of the fifteen listed kinds found at any depth
 * under form pages, then calls assignEndVersion and returns the same document.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpgradeV20toV21_AddLabelProperties extends AbstractSourceUpgrade<Document, Document>
{

    @Override
    public Document performUpgrade(Document pInput)
    {

        // The XPath union yields each matching element once, in document order, even when its
        // kinds overlap; nested widgets inside containers are reached through the descendant step.
        NodeList widgetNodes = search(pInput,
                "//ui/form/pages//number | //ui/form/pages//password | //ui/form/pages//selectMany |"
                        + " //ui/form/pages//selectOne | //ui/form/pages//textArea | //ui/form/pages//textField |"
                        + " //ui/form/pages//time | //ui/form/pages//button | //ui/form/pages//checkbox | //ui/form/pages//currency"
                        + " | //ui/form/pages//date | //ui/form/pages//dropdown | //ui/form/pages//emailAddress"
                        + " | //ui/form/pages//htmlArea | //ui/form/pages//media");

        for (int i = 0; i < widgetNodes.getLength(); i++)
        {
            Element node = (Element) widgetNodes.item(i);
            // The new element is created by the widget's own owner document, so it can be appended
            // without importing; no check is made for an existing labelledBy child.
            Element labelNode = node.getOwnerDocument().createElement("labelledBy");
            node.appendChild(labelNode);
        }
        assignEndVersion(pInput);
        return pInput;
    }

}
