/*
 * Ensures the root application element has a compile child. When the /application/compile search
 * finds none, an empty compile element is appended as the last child of the document element.
 * Existing compile elements are left as they are, and the end version is then assigned.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Upgrades source model version by adding compile node if missing
 * 
 */
public class UpgradeV43toV44_AddCompile extends AbstractSourceUpgrade<Document, Document>
{

	@Override
	public Document performUpgrade(Document pInput)
	{
		
		NodeList nodes = search(pInput, "/application/compile");
		
		if (nodes.getLength()<= 0)
		{
			Node compileNode = createCompileNode(pInput);
			
			pInput.getDocumentElement().appendChild(compileNode);
		}
		
		// Upgrade version
		assignEndVersion(pInput);

		return pInput;
	}
	
	private Node createCompileNode(Document pDoc)
	{
		Element compileNode = pDoc.createElement("compile");
		
		return compileNode;
	}

}
