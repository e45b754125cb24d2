/*
 * Adds a default branch in two passes and then stamps the end version. Every transition directly
 * under a stateAction is replaced in place by a branch named defaultBranch with the transition's
 * target, and the transition's actions elements are moved into it. Each action under a UI form
 * state then gets a defaultBranch as its first child. That branch holds the action's first
 * description and uponLeaving, moved from the action. Where either is absent a new one is created,
 * and a new uponLeaving contains a message notification.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.osgi.framework.Version;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UpgradeV73toV74_TransitionToDefaultBranch
extends AbstractSourceUpgrade<Document,Document>
{

	/**
	 * Standard constructor
	 */
	public UpgradeV73toV74_TransitionToDefaultBranch()
	{
		super();
	}
	
	/**
	 * Version constructor used for conditional upgrades
	 */
	public UpgradeV73toV74_TransitionToDefaultBranch(final String pEndVersion)
	{
		super();
		mEndVersion = new Version(pEndVersion);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.form.nitro.service.source.AbstractSourceUpgrade#performUpgrade(java.lang.Object)
	 */
	@Override
	public Document performUpgrade(final Document pDocNode)
	{
	
		NodeList stateActionNodeList = search(pDocNode, "//stateAction");
		for(int h=0; h<stateActionNodeList.getLength(); h++){
			Element stateAction = (Element) stateActionNodeList.item(h);
			Element defaultBranch = null;
			NodeList stateTransitionList = search(stateAction, "transition");
			for(int i=0; i<stateTransitionList.getLength(); i++){

				Element transition = (Element) stateTransitionList.item(i);
				defaultBranch = stateAction.getOwnerDocument().createElement("branch");
				defaultBranch.setAttribute("name", "defaultBranch");
				defaultBranch.setAttribute("target", transition.getAttribute("target"));

				// preserve any action items already listed as a child of the transition
				NodeList actions = transition.getElementsByTagName("actions");
				// The list is live: each appendChild moves an actions element out of the
				// transition and shrinks the list, so taking item(0) until it is empty moves every
				// one, nested ones included.
				while(actions.getLength() > 0) {
					defaultBranch.appendChild(actions.item(0));
				}

				// Inserting before removing keeps the branch at the transition's former position
				// among its siblings.
				stateAction.insertBefore(defaultBranch, transition);
				stateAction.removeChild(transition);
			}
		}

		NodeList formStateActionNodeList = search(pDocNode, "//ui/form/states/state/actions/action");
		for(int h=0; h<formStateActionNodeList.getLength(); h++){
			Element action = (Element) formStateActionNodeList.item(h);
			Element defaultBranch = null;
			
			// Both lookups match descendants at any depth, and only the first match of each is
			// moved into the branch.
			NodeList descList = action.getElementsByTagName("description");
			NodeList uponLeavingList = action.getElementsByTagName("uponLeaving");

			defaultBranch = action.getOwnerDocument().createElement("branch");
			defaultBranch.setAttribute("name", "defaultBranch");

			Node desc = defaultBranch.getOwnerDocument().createElement("description");
			Node uponLeaving = defaultBranch.getOwnerDocument().createElement("uponLeaving");
			if(!(descList.getLength() == 0)){
				desc = descList.item(0);
			}
			if (uponLeavingList.getLength() == 0){
				Element notification = uponLeaving.getOwnerDocument().createElement("notification");
				notification.setAttribute("presentationType", "message");
				uponLeaving.appendChild(notification);
			} else { uponLeaving = uponLeavingList.item(0); }

			defaultBranch.appendChild(desc);
			defaultBranch.appendChild(uponLeaving);
			// For an action with no children getFirstChild is null, and insertBefore with a null
			// reference simply appends the branch.
			action.insertBefore(defaultBranch, action.getFirstChild());
		}

		assignEndVersion(pDocNode);
		return pDocNode;
	}

}
