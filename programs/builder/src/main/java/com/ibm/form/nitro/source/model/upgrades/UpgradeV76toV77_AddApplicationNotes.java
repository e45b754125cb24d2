/*
 * Appends an empty notes element to the application root unless one already exists anywhere
 * beneath it, then stamps the end version.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpgradeV76toV77_AddApplicationNotes
extends AbstractSourceUpgrade<Document,Document>
{

	@Override
	public Document performUpgrade(final Document pInput)
    {
		Element appElement = (Element)search(pInput, "/application").item(0);
		Element notesElement = null;
		NodeList notesNodes = appElement.getElementsByTagName("notes");
		// getElementsByTagName counts descendants at any depth, so a nested notes element also
		// prevents adding one.
		if (notesNodes.getLength() == 0)
		{
			notesElement = pInput.createElement("notes");
			appElement.appendChild(notesElement);
		}
		assignEndVersion(pInput);
		return pInput;
    }

}
