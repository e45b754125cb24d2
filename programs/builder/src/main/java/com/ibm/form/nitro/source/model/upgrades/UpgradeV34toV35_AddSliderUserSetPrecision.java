/*
 * Sets userSetPrecision="false" on every numericSlider found at any depth under form pages and
 * strips its reversed and placeHolder attributes, then calls assignEndVersion and returns the same
 * document.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class is responsible for upgrading previous applications.
 */
public class UpgradeV34toV35_AddSliderUserSetPrecision extends
        AbstractSourceUpgrade<Document, Document> {

    @Override
    public Document performUpgrade(Document pInput) {
        NodeList sliderNodes = search(pInput,
                "//ui/form/pages//numericSlider");
        for (int i = 0; i < sliderNodes.getLength(); i++) {
            Element line = (Element) sliderNodes.item(i);
            line.setAttribute("userSetPrecision", "false");
            // Removing an absent attribute has no effect under DOM rules; any DOMException is
            // swallowed so the loop goes on to the next slider, though placeHolder stays if the
            // reversed removal throws.
            try {
                line.removeAttribute("reversed");
                line.removeAttribute("placeHolder");
            } catch (DOMException e) {
            }
        }

        assignEndVersion(pInput);
        return pInput;
    }

}
