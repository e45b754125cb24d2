package com.ibm.form.api.dsig.internal.provider.apache;

import com.ibm.form.api.dsig.XfdlFormSignature;
import com.ibm.form.api.dsig.internal.LogService;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.Reference;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.utils.SignatureElementProxy;
import org.w3c.dom.Element;

/**
 * A class that constructs an Apache XML Security specific <code>XMLSignature</code> from the given form signature.
 *
 */
public final class XmlSignatureBuilder
{

	private final LogService log = LogService.willLog(getClass());
	private static final String BASE_URI = null;
	private SignatureElementProxy.C14nIntercepter interceptor;
	private SignMessageLoggerFactory signMessageLoggerFactory;

	public XmlSignatureBuilder(final SignatureElementProxy.C14nIntercepter interceptor,
							   final SignMessageLoggerFactory signMessageLoggerFactory)
	{
		super();
		
		this.interceptor = interceptor;
		this.signMessageLoggerFactory = signMessageLoggerFactory;
	}


	/**
	 * Construct Apache XML Security specific signature.
	 * 
	 * @param xfdlFormSignature the form signature.
	 * @return the Apache XML Security specific-signature.
	 * @throws XMLSecurityException 	If there is a problem creating the Apache XML Security <code>XMLSignature</code>.
	 */
	XMLSignature buildXmlSignature(final XfdlFormSignature xfdlFormSignature) throws XMLSecurityException
	{
		XMLSignature xmlSignature = new XMLSignature((Element) xfdlFormSignature.getInstanceSignatureNode(), BASE_URI);
		xmlSignature.addResourceResolver(new ResolverNoUri(xfdlFormSignature));
		xmlSignature.setC14nIntercepter(interceptor);

		final int referenceLength = xmlSignature.getSignedInfo().getLength();

		for(int i = 0; i < referenceLength; i++)
		{
			Reference reference = xmlSignature.getSignedInfo().item(i);
			reference.setC14nIntercepter(interceptor);
		}
			
		// Enable When log level is DEBUG
		log.debug("Apache provider created an XMLSignature.");

		return xmlSignature;
	
	}

	/**
	 * Construct an Apache XML Security <code>ApacheXmlSignature</code> adapter that is suitable for signing or verifying.
	 * 
	 * @param xfdlFormSignature the form signature.
	 * @return a suitable <code>ApacheXmlSignature</code>
	 * @throws XMLSecurityException 	If there is a problem creating the Apache XML Security <code>XMLSignature</code>.
	 */
	public ApacheXmlSignature create(final XfdlFormSignature xfdlFormSignature) throws XMLSecurityException
	{
		return new ApacheXmlSignature(buildXmlSignature(xfdlFormSignature), signMessageLoggerFactory.create());
	} // end of create

} // end of XmlSignatureBuilder
