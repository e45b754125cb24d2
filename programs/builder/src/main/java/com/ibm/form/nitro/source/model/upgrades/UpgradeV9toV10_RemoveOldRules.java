package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.osgi.framework.Version;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Moves v9 rules from their scattered locations (under type fields, widgets, pages and
 * transitions) into one /application/rules element holding ruleDefs and ruleRefs, then deletes the
 * old locations. The input Document is changed in place.
 */
public class UpgradeV9toV10_RemoveOldRules extends AbstractSourceUpgrade<Document, Document> {

    public UpgradeV9toV10_RemoveOldRules() {}

    /**
     * Fixes the end version from a string. The OSGi Version constructor throws
     * IllegalArgumentException if the string is not a valid version.
     */
    UpgradeV9toV10_RemoveOldRules(String pVersion) {
        this.mEndVersion = new Version(pVersion);
    }

    @Override
    public Document performUpgrade(Document pInput) {
        // The first /application element is the anchor for the new top-level rules section.
        Element applicationElement = (Element) search(pInput, "/application").item(0);

        //move the rules section, initialize if it doesn't exist
        Element rulesElement = null;
        // Get-or-create: an existing rules element is reused, so its content is kept and the new
        // ruleDefs and ruleRefs are appended after it.
        NodeList rulesNodes = search(applicationElement, "rules");
        if (rulesNodes.getLength() < 1) {
            rulesElement = pInput.createElement("rules");
            applicationElement.appendChild(rulesElement);
        } else {
            rulesElement = (Element) rulesNodes.item(0);
        }

        // build up the global widget rulesets
        Element ruleDefsElement = null;
        // ruleDefs must exist before the type loop below, because moveWidgetRuleDef appends into
        // it.
        NodeList ruleDefsNodes = search(rulesElement, "ruleDefs");
        if (ruleDefsNodes.getLength() < 1) {
            ruleDefsElement = pInput.createElement("ruleDefs");
            rulesElement.appendChild(ruleDefsElement);
        } else {
            ruleDefsElement = (Element) ruleDefsNodes.item(0);
        }

        // The // step matches rules at any depth under fields. Each rules element found yields one
        // ruleDef per rule child.
        NodeList rulesNodesInType = search(pInput, "/application/types/type/fields//rules");
        for (int rulesInd = 0; rulesInd < rulesNodesInType.getLength(); rulesInd++) {
            moveWidgetRuleDef((Element) rulesNodesInType.item(rulesInd), ruleDefsElement, pInput);
        }

        // move all references to rules to the new location hierarchy, creating an individual ruleRef for each one
        Element ruleRefsElement = null;
        // Same get-or-create pattern as ruleDefs. ruleRefs is appended after ruleDefs only when
        // both are newly created.
        NodeList ruleRefsNodes = search(rulesElement, "ruleRefs");
        if (ruleRefsNodes.getLength() < 1) {
            ruleRefsElement = pInput.createElement("ruleRefs");
            rulesElement.appendChild(ruleRefsElement);
        } else {
            ruleRefsElement = (Element) ruleRefsNodes.item(0);
        }

        // get all rules defined as siblings to a widget
        NodeList rulesOnField = search(pInput, "/application/ui/form/pages/page/*//rules");
        for (int rulesInd = 0; rulesInd < rulesOnField.getLength(); rulesInd++) {
            moveFieldRuleRef((Element) rulesOnField.item(rulesInd), ruleRefsElement, pInput);
        }

        // get rules defined as siblings to a page
        NodeList ruleRefsOnPage = search(pInput, "/application/ui/form/pages/page/rules");
        // Page-level rules get a prefix built from the page name alone.
        for (int rulesInd = 0; rulesInd < ruleRefsOnPage.getLength(); rulesInd++) {
            movePageRuleRef((Element) ruleRefsOnPage.item(rulesInd), ruleRefsElement, pInput);
        }

        // get rules defined as siblings to a stage
        NodeList rulesOnStage = search(pInput, "/application/services/service/states/state/transition/rules");
        // Transition rules become stage references with an .active target.
        for (int rulesInd = 0; rulesInd < rulesOnStage.getLength(); rulesInd++) {
            moveStageRuleRef((Element) rulesOnStage.item(rulesInd), ruleRefsElement, pInput);
        }

        //delete the old rule location elements
        deleteExpression(pInput, "/application/types/type/fields//rules");
        // page//rules covers both the widget-level and the page-level rules moved above.
        deleteExpression(pInput, "/application/ui/form/pages/page//rules");
        deleteExpression(pInput, "/application/services/service/states/state/transition/rules");
        // Action rules are removed here without any ruleRef being created for them.
        deleteExpression(pInput, "/application/ui/form/states/state/actions/action/rules");

        // The version is stamped only after the structural change, so a document at the end
        // version already has the new layout.
        assignEndVersion(pInput);

        // The same Document instance is returned.
        return pInput;
    }

    /**
     * Create a ruleRef from a rules element nested in a transition element
     * 
     * @param rulesNode
     *            old rules elem
     * @param ruleRefsElement
     *            new ruleRefs elem under top-level rules element
     * @param containingDocument
     *            document object
     */
    private void moveStageRuleRef(Element rulesNode, Element ruleRefsElement, Document containingDocument) {
        // The rules element's parent is the transition and the transition's parent is the state.
        // Example: state id "s1" and cond "approve" give the prefix "stage:s1/approve".
        Element transitionElem = (Element) rulesNode.getParentNode();
        String targetReferenceIdPrefix =
            "stage:" + ((Element) transitionElem.getParentNode()).getAttribute("id") + "/" + transitionElem.getAttribute("cond");

        // Only the first rule child is converted; any further rule siblings get no ruleRef.
        Element ruleElem = (Element) search(rulesNode, "rule").item(0);
        Element ruleRefElem = containingDocument.createElement("ruleRef");
        // DOM getAttribute returns an empty string, not null, when the attribute is absent, so a
        // missing affectingRule is written as an empty rule attribute.
        ruleRefElem.setAttribute("rule", ruleElem.getAttribute("affectingRule"));

        // Only relevance rules get negate and target. Any other type produces a ruleRef carrying
        // only the rule attribute.
        if (ruleElem.getAttribute("type").equals("relevance")) {
            String action = ruleElem.getAttribute("action");
            // An action other than relevant or irrelevant leaves negate unset but still gets a
            // target.
            if (action.equals("relevant")) {
                ruleRefElem.setAttribute("negate", "false");
            } else if (action.equals("irrelevant")) {
                ruleRefElem.setAttribute("negate", "true");
            }
            ruleRefElem.setAttribute("target", targetReferenceIdPrefix + ".active");
        }

        ruleRefsElement.appendChild(ruleRefElem);
    }

    /**
     * Create a ruleRef from a rules element nested in a page element
     * 
     * @param rulesNode
     *            old rules elem
     * @param ruleRefsElement
     *            new ruleRefs elem under top-level rules element
     * @param containingDocument
     *            document object
     */
    private void movePageRuleRef(Element rulesNode, Element ruleRefsElement, Document containingDocument) {
        // Example: page name "p1" gives the target "field:p1.displayed".
        String targetReferenceIdPrefix = "field:" + ((Element) rulesNode.getParentNode()).getAttribute("name");
        moveWidgetRuleRef(rulesNode, ruleRefsElement, containingDocument, targetReferenceIdPrefix);
    }

    /**
     * Create a ruleRef from a rules element nested in a field element in the ui component
     * 
     * @param rulesNode
     *            old rules elem
     * @param ruleRefsElement
     *            new ruleRefs elem under top-level rules element
     * @param containingDocument
     *            document object
     */
    private void moveFieldRuleRef(Element rulesNode, Element ruleRefsElement, Document containingDocument) {
        // Example: page "p1" and widget name "age" give the target "field:p1/age.displayed".
        Element pageElem = (Element) search(rulesNode, "ancestor::page").item(0);
        String targetReferenceIdPrefix =
            "field:" + pageElem.getAttribute("name") + "/" + ((Element) rulesNode.getParentNode()).getAttribute("name");
        moveWidgetRuleRef(rulesNode, ruleRefsElement, containingDocument, targetReferenceIdPrefix);
    }

    /**
     * Shared by page and field rules; only the first rule child is converted.
     */
    private void moveWidgetRuleRef(Element rulesNode, Element ruleRefsElement, Document containingDocument, String targetReferenceIdPrefix) {
        Element ruleElem = (Element) search(rulesNode, "rule").item(0);
        Element ruleRefElem = containingDocument.createElement("ruleRef");
        ruleRefElem.setAttribute("rule", ruleElem.getAttribute("affectingRule"));

        // Only visibility rules get negate and target. hide maps to negate true and show to negate
        // false; any other action leaves negate unset.
        if (ruleElem.getAttribute("type").equals("visibility")) {
            String action = ruleElem.getAttribute("action");
            if (action.equals("hide")) {
                ruleRefElem.setAttribute("negate", "true");
            } else if (action.equals("show")) {
                ruleRefElem.setAttribute("negate", "false");
            }
            ruleRefElem.setAttribute("target", targetReferenceIdPrefix + ".displayed");
        }

        ruleRefsElement.appendChild(ruleRefElem);
    }

    /**
     * Add the old rules condition as a modern ruleDef
     * 
     * @param rulesNode
     *            old rules elem
     * @param ruleDefsElement
     *            new ruleDefs elem under top-level rules element
     * @param containingDocument
     *            document object
     */
    private void moveWidgetRuleDef(Element rulesNode, Element ruleDefsElement, Document containingDocument) {
        //figure out the path to this widget
        String widgetId = ((Element) rulesNode.getParentNode()).getAttribute("name");
        // The widget is looked up by name anywhere under any page of the UI. When several widgets
        // share the name, the first match is used.
        Element widgetElemInUi = (Element) search(containingDocument, "/application/ui/form/pages/page//*[@name='" + widgetId + "']").item(0);
        Element pageElem = (Element) search(widgetElemInUi, "ancestor::page").item(0);
        // Example: page "p1" and widget "age" give the source "field:p1/age.value".
        String widgetReferenceString = "field:" + pageElem.getAttribute("name") + "/" + widgetId + ".value";

        //get the form for each ruleDef
        Element formTypeElem = (Element) search(rulesNode, "ancestor::type").item(0);
        // Every ruleDef from this rules element is tagged with the name of the enclosing type.
        String formName = formTypeElem.getAttribute("name");

        NodeList ruleNodes = search(rulesNode, "rule");
        // Unlike the ruleRef helpers, this loop converts every rule child, not just the first.
        for (int ruleInd = 0; ruleInd < ruleNodes.getLength(); ruleInd++) {
            Element ruleNode = (Element) ruleNodes.item(ruleInd);

            Element ruleDefElem = containingDocument.createElement("ruleDef");
            ruleDefElem.setAttribute("rulename", ruleNode.getAttribute("uid"));
            ruleDefElem.setAttribute("form", formName);

            Element group = containingDocument.createElement("group");
            // Each ruleDef holds a single condition wrapped in an "and" group.
            group.setAttribute("operator", "and");

            Element conditionElem = containingDocument.createElement("condition");
            conditionElem.setAttribute("operator", ruleNode.getAttribute("operator"));
            conditionElem.setAttribute("source", widgetReferenceString);

            Element operandsNode = containingDocument.createElement("operands");
            NodeList operandNodes = search(ruleNode, "operands/operand");
            boolean operandNodeCreated = false;
            // Each old operand contributes at most one new operand: its first text child, even if
            // that text is only whitespace. The break stops further text children of the same
            // operand. CDATA sections are a different node type and are skipped. Example: text
            // "18" becomes "constant:18".
            for (int i = 0; i < operandNodes.getLength(); i++) {
                NodeList operandChildren = operandNodes.item(i).getChildNodes();
                for (int j = 0; j < operandChildren.getLength(); j++) {
                    Node operandChild = operandChildren.item(j);
                    if (operandChild.getNodeType() == Node.TEXT_NODE) {
                        Element operandElem = containingDocument.createElement("operand");
                        Text operandValue = containingDocument.createTextNode("constant:" + operandChild.getNodeValue());
                        operandElem.appendChild(operandValue);
                        operandsNode.appendChild(operandElem);
                        operandNodeCreated = true;
                        break;
                    }
                }
            }
            // Every condition keeps at least one operand. When no old operand had text, a bare
            // "constant:" is written.
            if (!operandNodeCreated) {
                Element emptyOperandElem = containingDocument.createElement("operand");
                Text emptyOperandValue = containingDocument.createTextNode("constant:");
                emptyOperandElem.appendChild(emptyOperandValue);
                operandsNode.appendChild(emptyOperandElem);
            }
            conditionElem.appendChild(operandsNode);
            group.appendChild(conditionElem);
            ruleDefElem.appendChild(group);
            ruleDefsElement.appendChild(ruleDefElem);
        }
    }

}
