/*
 * Chooses the signature-node locator for a form node from its read flags and element type. Flag
 * 0x8000000 is tested first and wins. Next, flag 0x1000000 or an XML-DSig Signature element
 * selects the XForms locator, and every other node gets the full XForms locator.
 */
package com.ibm.form.api.dsig.ifx;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.api.dsig.XmlSignatureException;

/**
 * Find the appropriate locator for a signature node based on the
 * form flags and signature document structure.
 */
final class SignatureNodeLocatorFactory
{
	public ISignatureNodeLocator getSignatureNodeLocator(FormNodeP formNode)
			throws XmlSignatureException {

		try {
			int formReadFlags = formNode.getFormFlags();
			
			if ((formReadFlags & 0x8000000 ) == 0x8000000)
			{
				return new NewDocumentSignatureNodeLocator(formNode);
			}
			
			if ((formReadFlags & 0x1000000) == 0x1000000
					|| isXmlSignature(formNode))
			{
				return new XFormsSignatureNodeLocator(formNode);
			}
			
			return new FullXFormsSignatureNodeLocator(formNode);
			
		}
		catch (UWIException e) {
			throw new XmlSignatureException(e);
		}
	}
		
	private boolean isXmlSignature(FormNodeP formNode) throws UWIException {
		
		// True only when the local name is Signature and the namespace is exactly the xmldsig URI.
		if ("Signature".equals(formNode.getLocalName())
				&& "http://www.w3.org/2000/09/xmldsig#".equals(formNode.getNamespaceURI()))
		{
			return true;
		}
		return false;
	}
}
