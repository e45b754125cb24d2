/*
 * Changes the trigger of every step under services from POST_UPDATE to PRE_STORE, leaving other
 * triggers and steps without a trigger unchanged, then stamps the end version.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpgradeV74toV74_1_RenamePostUpdate
extends AbstractSourceUpgrade<Document,Document>
{

	@Override
	public Document performUpgrade(Document pInput)
{
	NodeList stepNodes = search(pInput, "/application/services//step");
	for (int i = 0; i < stepNodes.getLength(); i++)
	{
		Element step = (Element)stepNodes.item(i);
		String stepTrigger = step.getAttribute("trigger");
		if (stepTrigger.equals("POST_UPDATE"))
		{
			step.setAttribute("trigger", "PRE_STORE");
		}
	}
	assignEndVersion(pInput);
	return pInput;
}

}
