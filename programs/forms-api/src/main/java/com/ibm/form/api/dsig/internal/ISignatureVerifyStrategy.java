/*
 * Single-method verification hook that checks the signature carried by a SignatureContext and
 * returns a VerifyResult.
 */
package com.ibm.form.api.dsig.internal;

import com.ibm.form.api.dsig.VerifyResult;
import com.ibm.form.api.dsig.XmlSignatureException;

public interface ISignatureVerifyStrategy
{
   VerifyResult verify(final SignatureContext signatureContext)
      throws XmlSignatureException;  
}
