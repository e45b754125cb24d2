package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Upgrades source model version by converting NaaS service IDs to the new UID structure
 * 
 */
public class UpgradeV49toV49_1NormalizeNaaSServiceIds extends AbstractSourceUpgrade<Document, Document>
{

	private static Log sLog = LogFactory.getLog(UpgradeV49toV49_1NormalizeNaaSServiceIds.class);

	@Override
	public Document performUpgrade(Document pInput)
	{
		// Requires an /application element; without one, item(0) is null and the cast-and-read
		// throws NullPointerException.
		String appUid = ((Element)search(pInput, "/application").item(0)).getAttribute("uid");

		if (sLog.isDebugEnabled())
		{
			// Only evaluated with debug on, and then needs a label element with a text child.
			String appName = ((Element)search(pInput, "/application/label").item(0)).getFirstChild().getNodeValue();
			sLog.debug("Changing NaaS for application \"" + appName + "\" (" + appUid + ")");
		}

		// find all of the NaaS <serviceMapping> nodes for this application
		List<Element> naaSServiceMappingNodes = new ArrayList<Element>();

		NodeList serviceMappingNodes = search(pInput, "//serviceMapping");
		Element serviceMappingNode;
		String serviceId;
		for (int i = 0; i < serviceMappingNodes.getLength(); i++)
		{
			serviceMappingNode = (Element)serviceMappingNodes.item(i);
			serviceId = serviceMappingNode.getAttribute("serviceId");
			// A mapping counts as NaaS when its serviceId starts with the application uid plus
			// "$", e.g. uid "A1" matches "A1$orders".
			if (serviceId.startsWith(appUid + "$"))
			{
				naaSServiceMappingNodes.add(serviceMappingNode);
			}
		}

		// build a map of all of the origUid -> uid mappings for the source model types whose uid changed
		Map<String, String> origUidToCurrentUidMap = new HashMap<String, String>();

		NodeList typeNodes = search(pInput, "//type");
		Element typeNode;
		String origUid, currentUid;

		for (int i = 0; i < typeNodes.getLength(); i++)
		{
			typeNode = (Element)typeNodes.item(i);
			origUid = typeNode.getAttribute("origUid");
			currentUid = typeNode.getAttribute("uid");
			// Types whose uid never changed are left out; if two types share an origUid, the later
			// one in document order wins.
			if (!origUid.equals(currentUid))
			{
				origUidToCurrentUidMap.put(origUid, currentUid);
			}
		}

		// replace each origUid with its type uid in the serviceId
		String origSource, origTarget;
		String newSource, newTarget;
		String origServiceId;
		String newServiceId;
		NodeList mappingNodes;
		Element mappingNode;
		// All NaaS mappings are collected before any rewrite, so changing a serviceId here does
		// not alter which nodes are visited.
		for (Element serviceMappingNode2 : naaSServiceMappingNodes)
		{
			origServiceId = serviceMappingNode2.getAttribute("serviceId");
			newServiceId = origServiceId;
			for (Map.Entry<String, String> entry : origUidToCurrentUidMap.entrySet())
			{
				origUid = entry.getKey();
				currentUid = entry.getValue();
				// replace treats origUid and currentUid as literal text. Entries apply in HashMap
				// order, which is unspecified.
				newServiceId = newServiceId.replace(origUid, currentUid);
			}
			// The attribute is written only when the value differs, so the debug log lists only
			// real changes.
			if (!origServiceId.equals(newServiceId))
			{
				sLog.debug("Changing NaaS serviceId from " + origServiceId + " to " + newServiceId);
				serviceMappingNode2.setAttribute("serviceId", newServiceId);
			}

			// now loop through the mapping nodes, and replace the original UIDs with the new UID
			mappingNodes = search(serviceMappingNode2, ".//mapping");
			// Mappings are searched among all descendants of this serviceMapping, not only direct
			// children.
			for (int o = 0; o < mappingNodes.getLength(); o++)
			{
				mappingNode = (Element)mappingNodes.item(o);
				origSource = mappingNode.getAttribute("source");
				newSource = origSource;
				origTarget = mappingNode.getAttribute("target");
				newTarget = origTarget;
				for (Map.Entry<String, String> entry : origUidToCurrentUidMap.entrySet())
				{
					origUid = entry.getKey();
					currentUid = entry.getValue();
					newSource = newSource.replace(origUid, currentUid);
					newTarget = newTarget.replace(origUid, currentUid);
				}
				// Source and target are rewritten independently; each is set only if its own value
				// changed.
				if (!origSource.equals(newSource))
				{
					sLog.debug("Changing NaaS mapping source from " + origSource + " to " + newSource);
					mappingNode.setAttribute("source", newSource);
				}
				if (!origTarget.equals(newTarget))
				{
					sLog.debug("Changing NaaS mapping target from " + origTarget + " to " + newTarget);
					mappingNode.setAttribute("target", newTarget);
				}

			}

		}

		// Upgrade version
		assignEndVersion(pInput);

		return pInput;
	}

}
