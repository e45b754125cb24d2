package com.ibm.form.api.dsig.ifx;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.api.dsig.XmlSignatureException;
import com.ibm.form.api.dsig.internal.Messages;
import com.ibm.form.api.dsig.internal.model.Signature;
import com.ibm.form.api.dsig.internal.provider.apache.DomUtil;
import com.ibm.form.api.dsig.internal.wrapper.DomNodeConverter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This abstract class provides some basic methods for the actual signature node locators.
 */
abstract class AbstractSignatureNodeLocator implements ISignatureNodeLocator {

	protected FormNodeP formNode;
	protected Node node;
	protected DomUtil domUtil;
	protected Element formInstanceNode;
	protected DomNodeConverter domNodeConverter;

	private Node instanceSignatureNode;

	/**
	 * Accepts only a form node whose local name is "Signature", and fails at construction if no
	 * XForms instance element is among its ancestors, so later lookups can rely on
	 * formInstanceNode being set.
	 */
	public AbstractSignatureNodeLocator(FormNodeP formNode) throws XmlSignatureException {
		this.formNode = formNode;
		domUtil = new DomUtil();
		try {
			domNodeConverter = new DomNodeConverter();
			node = domNodeConverter.convert(formNode);
			if (!"Signature".equals(node.getLocalName())) {
				throw new XmlSignatureException(Messages.getString("SIGNATURE_NODE_IS_REQUIRED"));
			}
			formInstanceNode = getFormInstanceRootElement();
		} catch (UWIException e) {
			throw new XmlSignatureException(e);
		}
	}

	// Get the instance node which holds the XForms instances
	private Element getFormInstanceRootElement() throws XmlSignatureException {
		// we assume the instance node is among this signature node's ancestors
		Node n = node.getParentNode();
		// Walks up until the document node, so the instance element must be an ancestor of the
		// signature node; an element named "instance" in any other namespace is skipped.
		while (n != null && n.getNodeType() != Node.DOCUMENT_NODE) {
			if ("instance".equals(n.getLocalName())
					&& "http://www.w3.org/2002/xforms".equals(n.getNamespaceURI())) {
				return (Element) n;
			}
			n = n.getParentNode();
		}
		throw new XmlSignatureException(Messages.getString("INSTANCE_NODE_NOT_FOUND"));
	}

	/**
	 * The result is cached only when a match is found; a null result repeats the lookup on every
	 * call.
	 */
	public Node getInstanceSignatureNode() throws XmlSignatureException {
		if (instanceSignatureNode == null) {
			Element xformsInstanceRootElement = getXformsInstanceRootElement();
			instanceSignatureNode = getMatchedSignatureNode(xformsInstanceRootElement);
		}
		return instanceSignatureNode;
	}

	/**
	 * Get the signature node in the xforms instance which has the same id as the signature node in the form.
	 * 
	 * @param instanceRootElement - the top level element of the xforms instance xml
	 * @return the signature element in the xforms instance
	 */
	private Node getMatchedSignatureNode(Element instanceRootElement) throws XmlSignatureException {
		// If the form signature has no ID, nothing can match and the method returns null.
		// Signatures without an ID are never matched, and the first match in document order wins.
		String existingId = Signature.getSignatureUniqueId(node);
		NodeList signatureList = instanceRootElement.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#",
				"Signature");
		// For each signature node in the xforms instance, check if its ID matches with the form's signature node's ID
		for (int i = 0; i < signatureList.getLength(); i++) {
			Node signatureNode = signatureList.item(i);
			String sigUid = Signature.getSignatureUniqueId(signatureNode);
			// if this signature node has an ID, it must match the given ID
			if (sigUid != null && sigUid.equals(existingId)) {
				return signatureNode;
			}
		}

		return null;
	}

	protected abstract Element getXformsInstanceRootElement() throws XmlSignatureException;

}
