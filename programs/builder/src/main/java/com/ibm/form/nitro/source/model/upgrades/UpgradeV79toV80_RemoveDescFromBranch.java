/*
 * Moves descriptions off branches and then stamps the end version. Each action under a UI form
 * state gets a new empty description, placed before its first branch. Every description inside a
 * branch under those actions is then deleted. The new descriptions are children of the action
 * rather than of a branch, so the deletion leaves them in place.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.osgi.framework.Version;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpgradeV79toV80_RemoveDescFromBranch
extends AbstractSourceUpgrade<Document,Document>
{
	/**
	 * Standard constructor
	 */
	public UpgradeV79toV80_RemoveDescFromBranch()
	{
		super();
	}
	
	/**
	 * Version constructor used for conditional upgrades
	 */
	public UpgradeV79toV80_RemoveDescFromBranch(final String pEndVersion)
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
		NodeList formStateActionNodeList = search(pDocNode, "//ui/form/states/state/actions/action");
		for(int h=0; h<formStateActionNodeList.getLength(); h++){
			Element action = (Element) formStateActionNodeList.item(h);
			Element descElement = null;

			descElement = action.getOwnerDocument().createElement("description"); 

            NodeList branchList = action.getElementsByTagName("branch");
            // A null reference appends the description when the action has no branch; a branch
            // found deeper than a direct child makes insertBefore throw a DOMException.
            action.insertBefore(descElement, branchList.item(0));

		}

		deleteExpression(pDocNode,"//ui/form/states/state/actions//branch/description");
		
		assignEndVersion(pDocNode);
		return pDocNode;
	}

}
