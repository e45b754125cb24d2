/*
 * Sets validateAgainstList="true" on the options of string type fields that back selectOne or
 * question widgets placed under form pages. Both passes share one shape: gather the uid values of
 * the matched widgets into a set, then scan the string fields under application types and update
 * the first options child of each field whose uid is in the set. The question pass only updates
 * options whose kind is onlyOne. Matched uids leave the set, and a scan stops once the set is
 * empty. Finally assignEndVersion is called.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UpgradeV22toV23_AddRadioGroupValidation extends
        AbstractSourceUpgrade<Document, Document> {

    @Override
    public Document performUpgrade(Document pInput) {

        NodeList radios = search(pInput,
                "/application/ui/form/pages/page/*//selectOne");
        if (radios.getLength() > 0) {
            Set<String> selectOneUIDS = new HashSet<String>();

            for (int i = 0; i < radios.getLength(); i++) {
                // Every matched widget must carry a uid attribute, since getNamedItem returns null
                // when it is absent; duplicate uids collapse to one set entry.
                String UID = radios.item(i).getAttributes()
                        .getNamedItem("uid").getNodeValue();
                selectOneUIDS.add(UID);
            }

            NodeList stringTypes = search(pInput,
                    "/application/types/type/fields/string");
            for (int i = 0; i < stringTypes.getLength(); i++) {
                Node item = stringTypes.item(i);
                String uid = item.getAttributes().getNamedItem("uid")
                        .getNodeValue();
                // A widget and its backing field are linked only by sharing the same uid value.
                if (selectOneUIDS.contains(uid)) {
                    NodeList childNodes = item.getChildNodes();
                    for (int j = 0; j < childNodes.getLength(); j++) {
                        // Comparing against the constant handles a null local name, which text
                        // nodes and nodes created without namespace support can return.
                        if ("options".equals(childNodes.item(j).getLocalName())) {
                            ((Element) childNodes.item(j)).setAttribute(
                                    "validateAgainstList", "true");
                            break;
                        }
                    }
                    // Removing the uid means a second string field with the same uid is not
                    // updated; for example, with three widget uids the scan ends right after the
                    // third matching field instead of visiting the rest.
                    selectOneUIDS.remove(uid);
                    if (selectOneUIDS.size() == 0) {
                        break;
                    }
                }
            }
        }

        // Same collection as the first pass, but for question widgets, with the set rebuilt from
        // scratch.
        NodeList questions = search(pInput,
                "/application/ui/form/pages/page/*//question");
        if (questions.getLength() > 0) {
            Set<String> selectOneUIDS = new HashSet<String>();

            for (int i = 0; i < questions.getLength(); i++) {
                String UID = questions.item(i).getAttributes()
                        .getNamedItem("uid").getNodeValue();
                selectOneUIDS.add(UID);
            }

            NodeList stringTypes = search(pInput,
                    "/application/types/type/fields/string");
            for (int i = 0; i < stringTypes.getLength(); i++) {
                Node item = stringTypes.item(i);
                String uid = item.getAttributes().getNamedItem("uid")
                        .getNodeValue();
                if (selectOneUIDS.contains(uid)) {
                    NodeList childNodes = item.getChildNodes();
                    for (int j = 0; j < childNodes.getLength(); j++) {
                        if ("options"
                                .equals(childNodes.item(j).getLocalName())) {
                            Element optionElement = (Element) childNodes.item(j);
                            // getAttribute returns an empty string when kind is missing, so such
                            // options are left unchanged but still end the child search.
                            if ("onlyOne".equals(optionElement.getAttribute("kind"))) {
                                optionElement.setAttribute(
                                        "validateAgainstList", "true");
                            }

                            break;
                        }
                    }
                    selectOneUIDS.remove(uid);
                    if (selectOneUIDS.size() == 0) {
                        break;
                    }
                }
            }
        }

        assignEndVersion(pInput);
        return pInput;
    }

}
