package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UpgradeV1toV1_1_FixedExtraneousFinal extends AbstractSourceUpgrade<Document, Document> {

    @Override
    public Document performUpgrade(Document pInput) {

        // Every final whose id is not ST_End is demoted to a plain state first, so only ST_End
        // finals remain as final for the passes below.
        NodeList badFinals = search(pInput, "//final[@id!='ST_End']");
        if (badFinals != null) {
            int count = badFinals.getLength();
            for (int offset = 0; offset < count; offset++) {
                Node badFinal = badFinals.item(offset);
                // The null namespace gives an unqualified "state" element; its id and uid
                // attributes are kept.
                pInput.renameNode(badFinal, null, "state");
            }
        }

        // Assume each service has at least 1 "End" state.
        // But check for extraneous "final" elements (ie > 1 in any single
        // service.)

        // first, count how many each service has ...
        NodeList twoManyFinalsList = this
                .search(pInput,
                        "//services/service/states[count(final[@id='ST_End']) > 1]");
        // Selects only states blocks holding two or more ST_End finals; blocks with one or none
        // are left alone here.
        for (int counter = 0; counter < twoManyFinalsList.getLength(); counter++) {

            NodeList finalList = search(twoManyFinalsList.item(counter),
                    "final[@id='ST_End']");

            if (finalList.getLength() > 1) {
                // Starts at index 1, so the first ST_End final in document order is kept. With
                // three duplicates, indices 1 and 2 are removed and one final remains.
                for (int counter2 = 1; counter2 < finalList.getLength(); counter2++) {
                    Node badFinal = finalList.item(counter2);
                    Node badParent = badFinal.getParentNode();
                    badParent.removeChild(badFinal);
                }
            }
        }

        // Then, ensure we have the required single End elements ...
        // Note that this may be "double-expensive", ie search would have found
        // it already,
        // but seemed cleaner to just run thru the update tree anyway ...
        NodeList endStages = search(pInput,
                "//services/service/states/state[@id='ST_End']");
        // An ST_End written as a state is always removed. Its uid moves to a new final only when
        // the block has no final left.
        for (int counter = 0; counter < endStages.getLength(); counter++) {
            Node endStage = endStages.item(counter);
            // grab and save the "end state's" uid ...
            String endStageUid = ((Element) endStage).getAttribute("uid");
            Node stagesNode = endStage.getParentNode();
            // now remove the end state ...
            stagesNode.removeChild(endStage);

            // The relative path checks only direct final children of this states block.
            NodeList finalNodes = search(stagesNode, "final");
            if (finalNodes.getLength() == 0) {
                // No "final" where it is expected. So add one ...
                Element finalElem = pInput.createElement("final");
                finalElem.setAttribute("id", "ST_End");
                finalElem.setAttribute("uid", endStageUid);
                stagesNode.appendChild(finalElem);
            }
        }

        // Also update the orgId.
        String orgId = "1";
        // Every document is given orgId "1", whatever value it held before.
        Element appElement = (Element) search(pInput, "/application").item(0);

        if (!appElement.hasAttribute("orgId")
                || !orgId.equals(appElement.getAttribute("orgId"))) {
            appElement.setAttribute("orgId", orgId);
        }
        assignEndVersion(pInput);
        return pInput;
    }

}
