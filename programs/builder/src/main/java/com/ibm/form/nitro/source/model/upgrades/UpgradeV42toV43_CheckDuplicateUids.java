/*
 * Fills in a missing origUid on each type element under a types element by copying its uid, then
 * passes the document to the injected ApplicationContentChecker. The document the checker returns
 * gets the end version and is returned. setApplicationContentChecker must be called before
 * performUpgrade, because the checker is used without a null check.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.common.ApplicationContentChecker;
import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Upgrades source model version
 * 
 */
public class UpgradeV42toV43_CheckDuplicateUids extends AbstractSourceUpgrade<Document, Document>
{

	ApplicationContentChecker acChecker;

	public ApplicationContentChecker getApplicationContentChecker()
	{
		return this.acChecker;
	}

	public void setApplicationContentChecker(ApplicationContentChecker pAcChecker)
	{
		this.acChecker = pAcChecker;
	}


	@Override
	public Document performUpgrade(Document pInput)
	{

		// add the original uid if it isn't already there
		NodeList typeNodes = search(pInput, "//types/type");
		Element typeNode;
		String origUid;
		String uid;
		if (typeNodes != null)
		{
			for (int i = 0; i < typeNodes.getLength(); i++)
			{
				typeNode = (Element)typeNodes.item(i);
				origUid = typeNode.getAttribute("origUid");
				// DOM getAttribute returns an empty string for an absent attribute, so both cases
				// copy uid, and a type with no uid gets an empty origUid.
				if (origUid == null || origUid.equals(""))
				{
					uid = typeNode.getAttribute("uid");
					typeNode.setAttribute("origUid", uid);
				}
			}
		}

		pInput = this.acChecker.checkAndRewriteAppContent(pInput);

		// Upgrade version
		assignEndVersion(pInput);

		return pInput;
	}
	

}
