/*
 * Restructures each service's states. Each transition moves into a new stateAction, which is named
 * from the transition's cond attribute. The transition gets an empty label and loses cond. The
 * first action the transition references is renamed together with the service-level action of the
 * same name. Draft children of each state are then removed and the end version is stamped. The
 * second constructor parses its argument into the inherited mEndVersion field.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import java.util.HashMap;
import java.util.Map;

import org.osgi.framework.Version;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UpgradeV71toV72_BranchSchemaChanges
extends AbstractSourceUpgrade<Document,Document>
{
	/**
     * Standard constructor
     */
    public UpgradeV71toV72_BranchSchemaChanges()
    {
        super();
    }

    /**
     * Version constructor used for conditional upgrades
     */
    public UpgradeV71toV72_BranchSchemaChanges(final String pEndVersion)
    {
        super();
        // The OSGi Version constructor throws IllegalArgumentException when the string is not a
        // valid version.
        mEndVersion = new Version(pEndVersion);
    }
    
	/* (non-Javadoc)
	 * @see com.ibm.form.nitro.service.source.AbstractSourceUpgrade#performUpgrade(java.lang.Object)
	 */
	@Override
	public Document performUpgrade(final Document pDocNode)
	{
		
		NodeList formNodeList = search(pDocNode, "/application/services/service");
		for(int f=0; f<formNodeList.getLength(); f++){
			Element service = (Element) formNodeList.item(f);
			String serviceName = service.getAttribute("name");
			// Built per service and mapping old action names to new ones, so renames never carry
			// across services.
			Map<String,String> renamedActions = new HashMap<String,String>();
			
			NodeList stateNodeList = search(pDocNode, "/application/services/service[@name='"+serviceName+"']/states/state");
			for(int h=0; h<stateNodeList.getLength(); h++){
				Element state = (Element) stateNodeList.item(h);
				Element stateAction = null;

				NodeList stateTransitionList = search(state, "transition");
				for(int i=0; i<stateTransitionList.getLength(); i++){
					
					Element transition = (Element) stateTransitionList.item(i);
					// A fresh stateAction is made for each transition, so a state with two
					// transitions gets two stateAction children.
					stateAction = state.getOwnerDocument().createElement("stateAction");
					stateAction.setAttribute("name", transition.getAttribute("cond"));
					transition.setAttribute("label", "");
					transition.removeAttribute("cond");

					// getElementsByTagName matches descendants at any depth, and only the first
					// actions element and its first action are renamed.
					Element actionsNode = ((Element)transition.getElementsByTagName("actions").item(0));
					if(actionsNode != null){
						Element actionNode = ((Element)actionsNode.getElementsByTagName("action").item(0));
						if(actionNode != null){
							String actionName = actionNode.getAttribute("name");
							// When cond is absent getAttribute returns an empty string, so the new
							// name is just Action.
							String newActionName = renamedActions.containsKey(actionName) ? renamedActions.get(actionName) : stateAction.getAttribute("name")+"Action";
							renamedActions.put(actionName, newActionName);

							// The service-level action and the transition's reference to it are
							// both renamed to the stateAction name plus "Action" (approve gives
							// approveAction), so they keep matching. A later reference to an
							// action already renamed takes that action's new name.
							NodeList actionNodeList = search(pDocNode, "/application/services/service[@name='"+serviceName+"']/actions/action[@name='"+ actionName +"']");
							for(int a=0; a<actionNodeList.getLength(); a++){
								Element action = (Element) actionNodeList.item(a);

								if(action.getAttribute("name").equals(actionName)){
									action.setAttribute("name", newActionName);
								}
							}
							actionNode.setAttribute("name", newActionName);
						}				
					}
					// appendChild detaches the transition from the state before adding it, so the
					// state keeps it only inside the stateAction, which is appended at the state's
					// end.
					stateAction.appendChild(transition);
					state.appendChild(stateAction);
				}
				
				/* 
				 * Remove any <draft> elements contained in <state>
				 */
				NodeList draftList = search(state, "draft");
				// Removing from the last index down keeps the indices not yet visited valid even
				// if the list reflects the tree.
				for(int i=draftList.getLength() - 1; i >= 0; i--)
				{
					Node draft = draftList.item(i);
					draft.getParentNode().removeChild(draft);
				}
			}
		}
		
		assignEndVersion(pDocNode);
		return pDocNode;
	}

}
