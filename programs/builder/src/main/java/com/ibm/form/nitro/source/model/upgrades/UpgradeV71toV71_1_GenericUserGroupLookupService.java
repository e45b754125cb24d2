/*
 * Points every serviceMapping under serviceMappings that uses the VoltOOTB-suffixed user-or-group
 * lookup id at the plain getUserOrGroupByIdentifier id, then stamps the end version.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpgradeV71toV71_1_GenericUserGroupLookupService
extends AbstractSourceUpgrade<Document,Document>
{

	/* (non-Javadoc)
	 * @see com.ibm.form.nitro.service.source.AbstractSourceUpgrade#performUpgrade(java.lang.Object)
	 */
	@Override
	public Document performUpgrade(final Document pDocNode)
	{
	
		NodeList serviceMappingNodeList = search(pDocNode, "/application/serviceMappings//serviceMapping[@serviceId=\"getUserOrGroupByIdentifier__VoltOOTB\"]");
		for(int i=0; i<serviceMappingNodeList.getLength(); i++)
		{
			Element serviceIdNode = (Element) serviceMappingNodeList.item(i);
			Attr serviceIdAttr = serviceIdNode.getAttributeNode("serviceId");
			// The XPath predicate matched on serviceId, so the attribute node exists here and its
			// value is replaced in place.
			serviceIdAttr.setValue("getUserOrGroupByIdentifier");
		}
		

		
		assignEndVersion(pDocNode);
		return pDocNode;
	}

}
