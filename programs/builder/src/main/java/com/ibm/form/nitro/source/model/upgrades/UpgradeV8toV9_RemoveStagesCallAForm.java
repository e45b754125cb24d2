/*
 * Removes the __StartProcess step from every action that has one. An action left with no steps is
 * deleted along with its steps element. References to that action by name are also removed from
 * the transitions of its enclosing service. A transition whose actions element becomes empty loses
 * that element. All mappings under type elements are then deleted, the number of matched actions
 * is reported through the shared logger, and the end version is stamped.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;
import com.ibm.form.nitro.source.model.nl.Messages;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UpgradeV8toV9_RemoveStagesCallAForm
extends AbstractSourceUpgrade<Document,Document>
{
    protected static final Log sLog = LogFactory.getLog(
        UpgradeV8toV9_RemoveStagesCallAForm.class);

    @Override
    public Document performUpgrade(final Document pInput)
    {
        NodeList actionList = search(pInput,
            "//action[steps/step/@name='__StartProcess']");
        for (int i = 0; i < actionList.getLength(); i++)
        {
            Node actionNode = actionList.item(i);
            deleteExpression(actionNode, "steps/step[@name='__StartProcess']");
            NodeList stepList = search(actionNode, "steps/step");
            if (stepList.getLength() == 0)
            {
                deleteExpression(actionNode, "steps");
                String actionName = ((Element)actionNode).getAttribute("name");
                NodeList serviceList = search(actionNode, "ancestor::service");
                // Exactly one enclosing service is required; any other count throws
                // IllegalStateException and aborts the upgrade.
                if (serviceList.getLength() != 1)
                {
                    throw new IllegalStateException();
                }
                Element serviceNode = (Element)serviceList.item(0);
                // The service was captured before this deletion because a detached action has no
                // ancestors left to search.
                deleteExpression(actionNode, ".");
                NodeList transitionList = search(serviceNode,
                    "descendant::transition[actions/action/@name='" + actionName + "']");
                for (int o = 0; o < transitionList.getLength(); o++)
                {
                    Element transitionNode = (Element)transitionList.item(o);
                    deleteExpression(transitionNode, "actions/action[@name='" +
                        actionName + "']");
                    NodeList transActionList = search(transitionNode, "actions/action");
                    if (transActionList.getLength() == 0)
                    {
                        deleteExpression(transitionNode, "actions");
                    }
                }
            }
        }

        deleteExpression(pInput, "//type/mappings");

        // Report for informational purposes
        if (actionList.getLength() > 0)
        {
            // The count includes actions that kept other steps: three matched actions, one still
            // having steps, report 3.
            reportChange(pInput, sLog,
                Messages.UpgradeV8toV9_CLFNI1899I_RemoveStagesCallAForm_CallAnotherFormRemoved,
                new String[]{String.valueOf(actionList.getLength())});
        }

        assignEndVersion(pInput);

        return pInput;
    }
}
