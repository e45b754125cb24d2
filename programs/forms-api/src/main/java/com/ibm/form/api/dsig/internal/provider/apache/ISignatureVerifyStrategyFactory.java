/*
 * Declares how a verification strategy is chosen for a signature context; an implementation
 * signals failure by throwing XmlSignatureException.
 */
package com.ibm.form.api.dsig.internal.provider.apache;

import com.ibm.form.api.dsig.XmlSignatureException;
import com.ibm.form.api.dsig.internal.ISignatureVerifyStrategy;
import com.ibm.form.api.dsig.internal.SignatureContext;

public interface ISignatureVerifyStrategyFactory
{
	/**
	 * @param context
	 * @return {@link ISignatureVerifyStrategy}
	 * @throws XmlSignatureException
	 */
	public ISignatureVerifyStrategy determineStrategy(SignatureContext context) throws XmlSignatureException;
}
