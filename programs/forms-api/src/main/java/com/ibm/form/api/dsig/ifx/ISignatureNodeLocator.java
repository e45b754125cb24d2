package com.ibm.form.api.dsig.ifx;

import com.ibm.form.api.dsig.XmlSignatureException;

import org.w3c.dom.Node;

/**
 * This interface is used to get the signature node in the form instance context, and update it back into the IFX form.
 */
public interface ISignatureNodeLocator {
	/**
	 * Implementations may return null when no matching signature node exists.
	 */
	Node getInstanceSignatureNode() throws XmlSignatureException;
	void updateChangesToForm() throws XmlSignatureException;
}
