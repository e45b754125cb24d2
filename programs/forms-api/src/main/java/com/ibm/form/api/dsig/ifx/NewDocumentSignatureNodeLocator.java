/*
 * Gives the abstract locator a private copy of the form's XForms instance to work on. On first
 * use, the first element under the xforms instance ancestor is cloned into a new standalone
 * document, and later calls reuse that clone. The base class's signature lookup then searches the
 * copy. updateChangesToForm applies the matched signature in the copy back onto the form's own
 * signature node through Signature.synchronizeWith.
 */
package com.ibm.form.api.dsig.ifx;

import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.api.dsig.XmlSignatureException;
import com.ibm.form.api.dsig.internal.Messages;
import com.ibm.form.api.dsig.internal.model.Signature;
import com.ibm.form.api.dsig.internal.model.SignatureFactory;
import com.ibm.form.api.dsig.internal.wrapper.ref.IfsObjectContainer;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class NewDocumentSignatureNodeLocator extends AbstractSignatureNodeLocator {

	/**
	 * Created lazily and cached, so repeated lookups on one locator see the same copy.
	 */
	private Document cloneDocument;

	public NewDocumentSignatureNodeLocator(FormNodeP formNode) throws XmlSignatureException {
		super(formNode);
	}

	@Override
	protected final Element getXformsInstanceRootElement() throws XmlSignatureException {
		com.ZenmeZa.dom.Document documentImpl = null;
		try {
			if (cloneDocument == null) {
				// The clone is cached before the downcast, so it stays cached even if a later step
				// in this block fails.
				cloneDocument = domUtil.cloneAsNewDocument(domUtil.getFirstChildElement(formInstanceNode));
				// Keep track of the native document object in a container
				documentImpl = domNodeConverter.downcast(cloneDocument);
				new IfsObjectContainer<com.ZenmeZa.dom.Document>(documentImpl);
			}
			return cloneDocument.getDocumentElement();
		} catch (ParserConfigurationException e) {
			throw new XmlSignatureException(Messages.getString("CANNOT_CREATE_DOCUMENT"), e);
		} finally {
			if (null != documentImpl) {
				// Gives back the reference downcast added; the container holds its own.
				documentImpl.release();
			}
		}
	}

	public void updateChangesToForm() throws XmlSignatureException {
		Node existingSignatureNode = node;
		Node newSignatureNode = getInstanceSignatureNode();
		// The base constructor always sets node; newSignatureNode is null when no signature in the
		// clone has a matching unique id, and then nothing is synchronized.
		if (existingSignatureNode != null && newSignatureNode != null) {
			Signature oldSig = SignatureFactory.createSignature(existingSignatureNode);
			Signature newSig = SignatureFactory.createSignature(newSignatureNode);
			oldSig.synchronizeWith(newSig);
		}

	}

}
