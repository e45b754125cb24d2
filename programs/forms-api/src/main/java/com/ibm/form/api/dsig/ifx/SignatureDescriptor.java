/*
 * Builds the signing description for one form node: the constructor picks a signature-node
 * locator, reads the instance signature node into a model signature, wraps the form's W3C document
 * and that node in an XfdlFormSignature, and settles the sign format string. The sign format is
 * the only mutable state. getMetadataProvider and setEngineName may append quoted parameters to
 * it. The provider that getMetadataProvider returns reads the field on each call, so later appends
 * show through.
 */
package com.ibm.form.api.dsig.ifx;

import com.ZenmeZa.DTK;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.api.dsig.ColorInfoValue;
import com.ibm.form.api.dsig.ILayoutInfoProvider;
import com.ibm.form.api.dsig.IMetaDataProvider;
import com.ibm.form.api.dsig.ISignatureAlgorithmDescriptor;
import com.ibm.form.api.dsig.ISignatureDescriptor;
import com.ibm.form.api.dsig.PageHashValue;
import com.ibm.form.api.dsig.XfdlFormSignature;
import com.ibm.form.api.dsig.XmlSignatureException;
import com.ibm.form.api.dsig.internal.model.Signature;
import com.ibm.form.api.dsig.internal.model.SignatureFactory;
import com.ibm.form.api.dsig.internal.wrapper.DomNodeConverter;

import org.w3c.dom.Node;

/**
 * Retrieves and stores the signature information associated with the
 * specified document.
 */
public class SignatureDescriptor implements ISignatureDescriptor
{
	private final FormNodeP formNode;
	private final Signature modelSignature;
	private final XfdlFormSignature xfdlformSignature;
	/**
	 * Starts as the node's own sign format or the default, and changes only by appending
	 * parameters whose names it does not already contain.
	 */
	private String signFormat;
	
	private static final String DEFAULT_SIGN_FORMAT =
			"application/signature+xml; engine=\"Generic RSA\"";
	
	public SignatureDescriptor(final FormNodeP formNode) throws XmlSignatureException {
		this.formNode = formNode;
		
		SignatureNodeLocatorFactory factory = new SignatureNodeLocatorFactory();
		ISignatureNodeLocator signatureNodeLocator = factory.getSignatureNodeLocator(formNode);
		
		org.w3c.dom.Node instanceSignatureNode = signatureNodeLocator.getInstanceSignatureNode();
		
		// The model signature must exist before getSignFormatInternal runs below, because a
		// Signature node takes its format from this model's metadata.
		modelSignature = SignatureFactory.createSignature(instanceSignatureNode);
		
		try
		{
			// Convert the xfdl document to a dom node.
			DomNodeConverter converter = new DomNodeConverter();
			org.w3c.dom.Node node = converter.convert(formNode);
			
			// wrap the xfdl document and the signature node in our
			// own form signature implementation.
			xfdlformSignature = new XfdlFormSignature(
					node.getOwnerDocument(), instanceSignatureNode );
			
			xfdlformSignature.setLocator(signatureNodeLocator);
			signFormat = getSignFormatInternal();
		}
		catch (UWIException e)
		{
			// A UWIException from the conversion or the format lookup is rethrown as
			// XmlSignatureException, keeping its message and cause.
			throw new XmlSignatureException(e.getMessage(), e);
		}
	}
	
	private String getSignFormatInternal() throws XmlSignatureException {

		try {
			String oringalSignFormat = null;
			
			// A button reads its signformat literal and a Signature node uses the model's
			// metadata. Any other node, or a null result from either source, falls back to
			// DEFAULT_SIGN_FORMAT.
			if("button".equals(formNode.getLocalName())) {
				oringalSignFormat = formNode.getLiteralByRefEx(null, "signformat", 0, null, null);
			}
			else if ("Signature".equals(formNode.getLocalName())) {
				String apiSignFormat = modelSignature.getSignatureMetadata().getSignFormat();
				oringalSignFormat = apiSignFormat;
			}
			
			if(oringalSignFormat == null)
			{
				oringalSignFormat = DEFAULT_SIGN_FORMAT;
			}
			return oringalSignFormat;
		}
		catch (UWIException e) {
			throw new XmlSignatureException(e);
		}
	}
	
	public XfdlFormSignature getXfdlFormSignature() {
		return xfdlformSignature;
	}
	
	public IMetaDataProvider getMetadataProvider() throws XmlSignatureException 
	{
		ILayoutInfoProvider layoutInfoProvider = new RegisteredLayoutInfoProvider(formNode);
		
		final ColorInfoValue colorInfo = layoutInfoProvider.getColorInfo();
		final PageHashValue[] layoutInfo = layoutInfoProvider.getLayoutInfo();
		
		// With no page layout hashes, the sign format is marked to skip the overlap test, so the
		// default becomes application/signature+xml; engine="Generic RSA";
		// layoutoverlaptest="none".
		if(layoutInfo == null || layoutInfo.length == 0) {
			
			appendExtraParameterToSignFormat(
					"layoutoverlaptest", 
					"none");
		}
		return new IMetaDataProvider() {
			public ColorInfoValue getColorInfo() throws XmlSignatureException {
				// return the previously retrieved value.
				return colorInfo;
			}
			
			public PageHashValue[] getLayoutInfo() throws XmlSignatureException {
				return layoutInfo;
			}

			public String getApiVersion() throws XmlSignatureException {
					
				// The version int is printed as hex and cut by position. For hex 8010012, major is
				// 8, the second digit is skipped, minor is 1, maint is 0, and the rest, 012,
				// parses back to build 18, giving 8.1.0.18. Fewer than five hex digits makes
				// substring throw.
				String hexVersion = Integer.toHexString(DTK.getDTKVersion());
				
				String major = hexVersion.substring(0, 1);
				String minor = hexVersion.substring(2, 3);
				String maint = hexVersion.substring(3, 4);
				String buildHex = hexVersion.substring(4);
				Integer build =  Integer.valueOf(buildHex, 16);
				
				StringBuilder version = new StringBuilder();
				version.append(major).append('.').append(minor).append('.').
					append(maint).append('.').append(build);
			
				return version.toString();
			}
		
			public String getSignFormat() throws XmlSignatureException {
				
				// Reads the field rather than a snapshot, so an engine name set after this
				// provider was created still appears.
				return signFormat;
			}
		};
	}
	
	public void setEngineName(String engineName)
	{
		appendExtraParameterToSignFormat("signengine", engineName);
	}

	private void appendExtraParameterToSignFormat(
			String parameter, String value) {
		// The check is a plain substring search over the whole string, so a name present anywhere,
		// even inside another value, blocks the append. Calling twice with the same name appends
		// only once.
		if( ( signFormat != null )  && ( signFormat.indexOf(parameter) == -1 ) ) {
			
			final String comma = "; ";
			final char quote = '"';
			final char equalSign = '=';
			
            StringBuilder buffer = new StringBuilder(signFormat);
            buffer.append(comma).append(parameter).append(equalSign).
            	append(quote).append(value).append(quote);

            signFormat = buffer.toString();
            
		}
	}
	
	public ISignatureAlgorithmDescriptor getSignatureAlgorithmDescriptor() {
		
		// The model signature also serves as the algorithm descriptor.
		return modelSignature;
	}
}
