package com.ibm.form.api.dsig.internal.provider.apache.verify;

import com.ibm.form.api.dsig.VerifyResult;
import com.ibm.form.api.dsig.XmlSignatureException;
import com.ibm.form.api.dsig.internal.ISignatureVerifyStrategy;
import com.ibm.form.api.dsig.internal.SignatureContext;

/**
 * Runs the core signature check first, then the certificate chain check.
 */
public final class PkiCertificateVerification implements ISignatureVerifyStrategy {
	private final ISignatureVerifyStrategy decoratedVerifyStrategy;
	private final ISignatureVerifyStrategy certChainVerifyStrategy;
	
	/**
	 * Decorator: decorate the wrapped helper PKI core XMLSignature Verificaiton strategy with certificate chain verification
	 * @param decoratedVerifyStrategy wrapped instance of <br/> {@link PkiCoreXmlSignatureVerification}
	 * @param certChainVerifyStrategy certificate chain trust verification.
	 */
	public PkiCertificateVerification(final ISignatureVerifyStrategy decoratedVerifyStrategy, final ISignatureVerifyStrategy certChainVerifyStrategy){
		// A null decorated strategy is allowed and skips the core check; the chain strategy must
		// be non-null.
		this.decoratedVerifyStrategy = decoratedVerifyStrategy;
		this.certChainVerifyStrategy = certChainVerifyStrategy;
	}

	/**
	 * @see com.ibm.form.api.dsig.internal.ISignatureVerifyStrategy#verify(com.ibm.form.api.dsig.internal.SignatureContext)
	 */
	public VerifyResult verify(SignatureContext context) throws XmlSignatureException {
		if (decoratedVerifyStrategy != null){
			VerifyResult decoratedResult = decoratedVerifyStrategy.verify(context);
			// A failed core check is returned as is, and the chain is then never checked.
			if (!decoratedResult.isValid()){
				return decoratedResult;
			}		
		}
		return certChainVerifyStrategy.verify(context);
	}
}
