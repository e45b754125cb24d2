/*
 * Picks one of three injected verification strategies from the form's signature node and from
 * whether the context holds a key. Keyless HMAC signatures and non-HMAC signatures carrying the
 * Phase 1 marker value both get the digest-values strategy. A keyed HMAC signature gets the HMAC
 * strategy, and every other signature gets the PKI strategy.
 */
package com.ibm.form.api.dsig.internal.provider.apache;

import com.ibm.form.api.dsig.XmlSignatureException;
import com.ibm.form.api.dsig.internal.ISignatureVerifyStrategy;
import com.ibm.form.api.dsig.internal.SignatureContext;
import com.ibm.form.api.dsig.internal.model.Signature;
import com.ibm.form.api.dsig.internal.model.SignatureFactory;

public class SignatureVerifyStrategyFactory implements ISignatureVerifyStrategyFactory
{
	private ISignatureVerifyStrategy pkiCoreXmlSingatureSpecPlusCertChain;
	private ISignatureVerifyStrategy hmacCoreXmlSignatureSpec;
	private ISignatureVerifyStrategy hmacDigestValues;


	/**
	 * @param coreXmlSingaturspecPlusCertChain
	 * @param hmacCoreXmlSignatureSpec
	 * @param hmacDigestValues
	 */
	public SignatureVerifyStrategyFactory(ISignatureVerifyStrategy coreXmlSingaturspecPlusCertChain,
		ISignatureVerifyStrategy hmacCoreXmlSignatureSpec,
		ISignatureVerifyStrategy hmacDigestValues)
	{
		this.pkiCoreXmlSingatureSpecPlusCertChain = coreXmlSingaturspecPlusCertChain;
		this.hmacCoreXmlSignatureSpec = hmacCoreXmlSignatureSpec;
		this.hmacDigestValues = hmacDigestValues;
	}
	
	@Override
	public ISignatureVerifyStrategy determineStrategy(SignatureContext context) throws XmlSignatureException
	{
		// The signature model is rebuilt from the instance signature node on each call, so nothing
		// is cached between contexts.
		Signature signature = SignatureFactory.createSignature(context.getXfdlFormSignature().getInstanceSignatureNode());
		
		if("hmac".equals(signature.getCryptoAlgorithm()))
		{
			//When the key is not created the user must be running in Phase 1 mode
			if(context.getKey()==null)
			{
				return hmacDigestValues;
			}else
			{
				return hmacCoreXmlSignatureSpec;
			} // end if
		}else
		{
			// For example, an RSA-style signature whose value is exactly "Phase 1 Signed" gets the
			// same strategy as keyless HMAC. Any other value falls through to the PKI strategy
			// below.
			if("Phase 1 Signed".equals(signature.getSignatureValue()))
			{
				return hmacDigestValues;
			}

		}
		return pkiCoreXmlSingatureSpecPlusCertChain;
	} // end of determineStrategy
}	// end of SignatureVerifyStrategyFactory
