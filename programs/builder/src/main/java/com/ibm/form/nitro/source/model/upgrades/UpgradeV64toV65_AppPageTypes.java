package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;
import com.ibm.form.nitro.source.application.TypeKind;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Marks existing types and bindings as form kinds and renames the main page
 * elements and attributes to their app page names.
 */
public class UpgradeV64toV65_AppPageTypes extends AbstractSourceUpgrade<Document, Document> {

    /**
     * Types and bindings are marked as form kinds, and any existing kind value is overwritten.
     * Elements and attributes are then renamed from mainPage names to appPage names.
     */
    @Override
    public Document performUpgrade(Document pInput) {
    	// type/@kind
    	NodeList typeNodes = search(pInput, "//types/type");
    	if (typeNodes != null) {
			for (int i=0; i < typeNodes.getLength(); ++i) {
				Element typeNode = (Element)typeNodes.item(i);
				// Add type kind to any pre-existing types as form
				typeNode.setAttribute("kind", TypeKind.FORM.value());
			}
    	}
    	// binding/@form, binding/@kind
    	NodeList bindingNodes = search(pInput, "//bindings/binding");
    	if (bindingNodes != null) {
			for (int i=0; i < bindingNodes.getLength(); ++i) {
				Element bindingNode = (Element)bindingNodes.item(i);

				// Rename "form" attribute to "uiElement"
				Node formAttr = bindingNode.getAttributeNode("form");
				// Renaming the attribute keeps its value, so bindings still point to the same UI
				// element.
				pInput.renameNode(formAttr, null, "uiElement");

				// Add binding kind to any pre-existing bindings as form
				bindingNode.setAttribute("kind", TypeKind.FORM.value());

	        	// binding/bindingField/@formField
				NodeList bindingFldNodes = bindingNode.getElementsByTagName("bindingField");
				// getElementsByTagName matches bindingField descendants at any depth, not only
				// direct children.
				if (bindingFldNodes != null) {
					for (int j=0; j < bindingFldNodes.getLength(); ++j) {
						Element bindingFldNode = (Element)bindingFldNodes.item(j);
		
						// Rename "formField" attribute to "uiField"
						Node formFieldAttr = bindingFldNode.getAttributeNode("formField");
						pInput.renameNode(formFieldAttr, null, "uiField");
					}
				}
			}
    	}
    	
    	// ui/mainPage
    	NodeList mainPageNodes = search(pInput, "//ui/mainPage");
    	if (mainPageNodes != null) {
			for (int i=0; i < mainPageNodes.getLength(); ++i) {
				Element mpElt = (Element)mainPageNodes.item(i);
				// Only mainPage elements directly under ui are renamed.
				pInput.renameNode(mpElt, null, "appPage");
			}
    	}
    	// security/mainPageSecurity
    	NodeList mainPageSecurityNodes = search(pInput, "//security/mainPageSecurity");
    	if (mainPageSecurityNodes != null) {
			for (int i=0; i < mainPageSecurityNodes.getLength(); ++i) {
				Element mpsElt = (Element)mainPageSecurityNodes.item(i);
				pInput.renameNode(mpsElt, null, "appPageSecurity");

				// Rename "mainPageUid" attribute to "appPageUid"
				Node uidAttr = mpsElt.getAttributeNode("mainPageUid");
				pInput.renameNode(uidAttr, null, "appPageUid");
			}
    	}
    	
        assignEndVersion(pInput);
        return pInput;
    }

}
