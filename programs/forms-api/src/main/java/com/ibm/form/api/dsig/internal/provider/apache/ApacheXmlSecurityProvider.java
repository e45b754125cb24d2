/*
 * Implements IDsigProvider over Apache XML Security for an XfdlFormSignature. The signing,
 * deleting, dereferencing and SignedInfo operations get an ApacheXmlSignature from the registry's
 * XmlSignatureBuilder, wrap its XMLSecurityException in XmlSignatureException, and call
 * updateChangesToForm so the form holds the current signature. Signing is either one call to sign,
 * or getSignedInfo followed by updateSignature with bytes signed elsewhere; verify hands off to a
 * strategy chosen per context.
 */
package com.ibm.form.api.dsig.internal.provider.apache;

import com.ibm.form.api.dsig.VerifyResult;
import com.ibm.form.api.dsig.XfdlFormSignature;
import com.ibm.form.api.dsig.XmlSignatureException;
import com.ibm.form.api.dsig.internal.IDsigProvider;
import com.ibm.form.api.dsig.internal.ISignatureVerifyStrategy;
import com.ibm.form.api.dsig.internal.SignatureContext;
import com.ibm.form.api.dsig.internal.config.Registry;
import com.ibm.form.api.dsig.internal.provider.AbstractJceProviderSelector;

import org.apache.xml.security.Init;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.utils.SignatureElementProxy;

public final class ApacheXmlSecurityProvider implements IDsigProvider {

	static {
		// Init.init sets up the Apache library's algorithm and transform registries once, when
		// this class loads, before any signature object is built.
		Init.init();
	}

	private ISignatureVerifyStrategyFactory signatureVerifyStrategyFactory;

	private AbstractJceProviderSelector signatureProviderSelector;

	public ApacheXmlSecurityProvider(ISignatureVerifyStrategyFactory signatureVerifyStrategyFactory, AbstractJceProviderSelector signatureProviderSelector) {
		this.signatureVerifyStrategyFactory = signatureVerifyStrategyFactory;
		this.signatureProviderSelector = signatureProviderSelector;
	}

	public byte[] sign(SignatureContext signContext) throws XmlSignatureException {
		try {
			XfdlFormSignature xfdlFormSignature = signContext.getXfdlFormSignature();

			// Phase 1
			xfdlFormSignature.formatSignature();

			// Pushes the formatted Phase 1 structure to the form before the Apache signature
			// object is created and signed.
			xfdlFormSignature.updateChangesToForm();

			// Phase 2
			ApacheXmlSignature apacheXmlSignature = createApacheXmlSignature(xfdlFormSignature);

			// A null provider name from the selector chain, meaning no selector matched, is passed
			// to the factory as is.
			ISigningIntercepterFactory signingIntercepterFactory = new SigningIntercepterFactory();

			// The intercepter depends on the JCE provider selected for this context
			SignatureElementProxy.SigningIntercepter signingIntercepter = signingIntercepterFactory.create(signatureProviderSelector.getJceProvider(signContext));

			byte[] signature = apacheXmlSignature.sign(signContext.getKey(), signingIntercepter);

			// Finishes format
			xfdlFormSignature.formatSignatureValue();

			// The signed signature (digests, value) is pushed to the form too: a locator that signs
			// a copy of the form's data leaves it in the copy otherwise.
			xfdlFormSignature.updateChangesToForm();
			return signature;

		} catch (XMLSecurityException e) {
			throw new XmlSignatureException(e);
		}
	}

	public VerifyResult verify(SignatureContext verifyContext) throws XmlSignatureException {
		XfdlFormSignature xfdlFormSignature = verifyContext.getXfdlFormSignature();

		// Propagates the changes of xfdlFormSignature to the form.
		xfdlFormSignature.updateChangesToForm();

		// No ApacheXmlSignature is built here; the strategy chosen for this context does all the
		// checking.
		ISignatureVerifyStrategy strategy = signatureVerifyStrategyFactory.determineStrategy(verifyContext);

		return strategy.verify(verifyContext);
	}

	public void deleteSignature(SignatureContext context) throws XmlSignatureException {
		try {
			XfdlFormSignature xfdlFormSignature = context.getXfdlFormSignature();

			// Phase 1a:
			ApacheXmlSignature xmlSignature = createApacheXmlSignature(xfdlFormSignature);

			// The signature's values are cleared first, then formatSignature rebuilds the Phase 1
			// structure before the change is pushed to the form.
			xmlSignature.deleteSignature();

			// Phase 1b:
			xfdlFormSignature.formatSignature();

			xfdlFormSignature.updateChangesToForm();

			// No output is requested, so the result is null and is discarded; the call only runs
			// the references' transforms over the updated form.
			xmlSignature.dereference(false, false);
		} catch (XMLSecurityException e) {
			throw new XmlSignatureException(e);
		}
	}

	public String dereference(SignatureContext context, boolean returnSignedContents, boolean withSignedInfo) throws XmlSignatureException {
		try {
			context.getXfdlFormSignature().updateChangesToForm();

			ApacheXmlSignature xmlSignature = createApacheXmlSignature(context.getXfdlFormSignature());

			return xmlSignature.dereference(returnSignedContents, withSignedInfo);
		} catch (XMLSecurityException e) {
			throw new XmlSignatureException(e);
		}
	}

	public String getSignedInfo(SignatureContext context) throws XmlSignatureException {
		try {
			XfdlFormSignature xfdlFormSignature = context.getXfdlFormSignature();

			xfdlFormSignature.formatSignature();

			xfdlFormSignature.updateChangesToForm();

			ApacheXmlSignature apacheXmlSignature = createApacheXmlSignature(xfdlFormSignature);

			// Computes the digest values, which the library writes into the signature, so the form
			// is updated a second time afterward to keep them.
			String signInfoWithDigestValues = apacheXmlSignature.getSignInfoWithDigestValues();

			xfdlFormSignature.updateChangesToForm();

			return signInfoWithDigestValues;

		} catch (XMLSecurityException e) {
			throw new XmlSignatureException(e);
		}
	}

	/**
	 * This is the second step of a split signing. Phase 1 must already be present or
	 * ApacheXmlSignature throws, and the formatted value is pushed to the form here.
	 */
	public void updateSignature(SignatureContext context, byte[] pkcs1SignatureBytes) throws XmlSignatureException {
		try {
			XfdlFormSignature xfdlFormSignature = context.getXfdlFormSignature();

			ApacheXmlSignature apacheXmlSignature = createApacheXmlSignature(xfdlFormSignature);

			// Stores the PKCS#1 bytes as the signature value; no key or signing intercepter is
			// involved on this path.
			apacheXmlSignature.updateSignature(pkcs1SignatureBytes);

			xfdlFormSignature.formatSignatureValue();

			xfdlFormSignature.updateChangesToForm();

		} catch (XMLSecurityException e) {
			throw new XmlSignatureException(e);
		}
	}

	/**
	 * Notarization is not supported by this provider: notarize does nothing and
	 * verifyNotarizations always reports success.
	 */
	public void notarize(SignatureContext context, String signFormat, String cryptoAlgorithm) throws XmlSignatureException {
		// no-op
	}

	public boolean verifyNotarizations(SignatureContext context, int strategy) throws XmlSignatureException {
		return true;
	}

	public static ApacheXmlSignature createApacheXmlSignature(XfdlFormSignature xfdlFormSignature) throws XMLSecurityException {
		// The builder is fetched from the registry on every call.
		return Registry.getInstance().getDependent(XmlSignatureBuilder.class).create(xfdlFormSignature);
	}
}
