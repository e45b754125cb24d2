/*
 * Adds a compose element to the document root when the application has none, holding one composer
 * entry with a fixed id, a fixed name and a version string. The version comes from mBundleVersion,
 * which activate overwrites with the OSGi bundle's Bundle-Version header, so performUpgrade uses
 * the default only if it runs before activation. Finally assignEndVersion is called.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;

import org.osgi.framework.Constants;
import org.osgi.service.component.ComponentContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is responsible for upgrading previous applications.
 *
 */
public class UpgradeV35toV36_AddCompose extends AbstractSourceUpgrade<Document, Document> {

	/**
	 * Fallback version written into the composer entry until activate replaces it.
	 */
	private String mBundleVersion = "8.5.0.0";
	
	@Override
	public void activate(ComponentContext pContext) {
		mBundleVersion = pContext.getBundleContext().getBundle().getHeaders().get(Constants.BUNDLE_VERSION); 
		super.activate(pContext);
	}
	
	/**
	 * Upgrade the given DOM document.
	 */
	@Override
	public Document performUpgrade(Document pInput){
		NodeList nodes = search(pInput, "/application/compose");
		// An existing compose element is left untouched, so running this step again does not add a
		// second one.
		if (nodes.getLength() <= 0) {
			Node composeNode = createComposeNode(pInput);
			pInput.getDocumentElement().appendChild(composeNode);
		}
		
		assignEndVersion(pInput);
		return pInput;
	}
	
	private Node createComposeNode(Document pDoc) {
		Element composeNode = pDoc.createElement("compose");
		
		Node composerNode = createComposerNode(pDoc);
		composeNode.appendChild(composerNode);
		
		return composeNode;
	}
	
	/**
	 * Builds composer with id, name and version children in that fixed order.
	 */
	private Node createComposerNode(Document pDoc) {
		Element composerNode = pDoc.createElement("composer");
		
		Element idNode = pDoc.createElement("id");
		idNode.setTextContent("composer.full");
		composerNode.appendChild(idNode);
		
		Element nameNode = pDoc.createElement("name");
		nameNode.setTextContent("Forms Experience Builder Full Composer");
		composerNode.appendChild(nameNode);
		
		Element versionNode = pDoc.createElement("version");
		versionNode.setTextContent(mBundleVersion);
		composerNode.appendChild(versionNode);
		
		return composerNode;
	}
}
