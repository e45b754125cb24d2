/*
 * For each selectOne at any depth under form pages whose type attribute is exactly slider, removes
 * its type and length attributes, then calls assignEndVersion.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class is responsible for upgrading previous applications.
 *
 */
public class UpgradeV36toV37_AddChoiceSliderType extends
        AbstractSourceUpgrade<Document, Document> {

    @Override
    public Document performUpgrade(Document pInput) {
        NodeList selectOneNodes = search(pInput,
                "//ui/form/pages//selectOne");
        for (int i = 0; i < selectOneNodes.getLength(); i++) {
            Element selectOne = (Element) selectOneNodes.item(i);
            try {
                // A missing type attribute reads as an empty string, so such widgets are skipped;
                // any DOMException from the removals is swallowed and the loop continues.
                if(selectOne.getAttribute("type").equals("slider")){
                    selectOne.removeAttribute("type");
                    selectOne.removeAttribute("length");
                }
            } catch (DOMException e) {
            }
        }

        assignEndVersion(pInput);
        return pInput;
    }

}
