package com.ibm.form.api.dsig.internal.provider.apache;

import com.ibm.form.api.dsig.XfdlFormSignature;

import org.apache.xml.security.signature.XMLSignatureInput;
import org.apache.xml.security.utils.resolver.ResourceResolverException;
import org.apache.xml.security.utils.resolver.ResourceResolverSpi;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;

public final class ResolverNoUri extends ResourceResolverSpi
{
	private final Document document;

    /**
     * Construct a resolver to handle references to form.
     * 
     * @param xfdlFormSignature The form that is being signed or verified.
     */
	public ResolverNoUri(XfdlFormSignature xfdlFormSignature)
	{
		this.document = xfdlFormSignature.getFormDocument();
	}

    /**
     * Is this a reference to form. Return true only for a null reference.
     * 
     * @param uri The reference.
     * @param baseUri The baseUri.
     * @return True if the uri references form.
     */
  public boolean engineCanResolve(Attr uri, String baseUri)
  {
    if(uri == null)
      return true;
    else
      return false;
  }

  /**
   * Resolve references to form. Assumes all are supported by this resolver. 
   * 
   * @param uri The reference.
   * @param baseUri The baseUri.
   * @return The form.
   * @throws ResourceResolverException Thrown if the resource cannot be resolved.
   */
	public XMLSignatureInput engineResolve(Attr uri, String baseUri) throws ResourceResolverException
	{
		return new XMLSignatureInput(document);
	}
}
