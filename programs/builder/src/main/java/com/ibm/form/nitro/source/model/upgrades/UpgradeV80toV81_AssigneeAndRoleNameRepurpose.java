/*
 * Sets every role under any security/roles element to have a label copied from its name and the
 * type user-defined, then stamps the end version.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.osgi.framework.Version;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpgradeV80toV81_AssigneeAndRoleNameRepurpose
extends AbstractSourceUpgrade<Document,Document>
{
	/**
	 * Standard constructor
	 */
	public UpgradeV80toV81_AssigneeAndRoleNameRepurpose()
	{
		super();
	}
	
	/**
	 * Version constructor used for conditional upgrades
	 */
	public UpgradeV80toV81_AssigneeAndRoleNameRepurpose(final String pEndVersion)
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
		NodeList appRoleNodeList = search(pDocNode, "//security/roles/role");
		for(int h=0; h<appRoleNodeList.getLength(); h++)
		{
			Element role = (Element) appRoleNodeList.item(h);
			// Existing label and type values are overwritten; a role without a name gets an empty
			// label.
			role.setAttribute("label", role.getAttribute("name"));
			role.setAttribute("type", "user-defined");
		}

		assignEndVersion(pDocNode);
		return pDocNode;
	}

}
