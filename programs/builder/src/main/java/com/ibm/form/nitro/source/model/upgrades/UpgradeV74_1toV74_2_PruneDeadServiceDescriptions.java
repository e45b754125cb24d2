/*
 * Collects the serviceId of every serviceMapping under application, then removes each
 * serviceDescription whose uid is not among those ids, and stamps the end version. Removal goes
 * through the first serviceDescriptions element, so each serviceDescription to be removed must be
 * its direct child or removeChild throws a DOMException.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpgradeV74_1toV74_2_PruneDeadServiceDescriptions
extends AbstractSourceUpgrade<Document,Document>
{

	@Override
	public Document performUpgrade(Document pInput)
{
	Element applicationNode = (Element)pInput.getElementsByTagName("application").item(0);
	Element serviceDescriptionsNode = (Element)applicationNode.getElementsByTagName("serviceDescriptions").item(0);
	NodeList serviceMappingNodes = search(pInput, "/application//serviceMapping");
	Set<String> usedServiceIds = new HashSet<String>();
	for (int i = 0; i < serviceMappingNodes.getLength(); i++)
	{
		Element mapping = (Element) serviceMappingNodes.item(i);
		String serviceId = mapping.getAttribute("serviceId");
		usedServiceIds.add(serviceId);
	}
	NodeList serviceDescNodes = search(pInput, "/application//serviceDescription");
	for (int i = serviceDescNodes.getLength() - 1; i >= 0; i--)
	{
		Element serviceDescNode = (Element)serviceDescNodes.item(i);
		String serviceUid = serviceDescNode.getAttribute("uid");
		// Mappings using s1 with descriptions of uid s1 and s2 keep s1 and remove s2; a
		// description without a uid is compared as an empty string.
		if (!usedServiceIds.contains(serviceUid))
		{
			serviceDescriptionsNode.removeChild(serviceDescNode);
		}
	}
	assignEndVersion(pInput);
	return pInput;
}

}
