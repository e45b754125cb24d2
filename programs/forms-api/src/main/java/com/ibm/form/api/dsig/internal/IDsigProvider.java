/*
 * Contract for the engine that does the XML signature work on the form signature carried by a
 * SignatureContext. XmlSignatureService builds each context and delegates each operation here, and
 * errors come back as XmlSignatureException.
 */
package com.ibm.form.api.dsig.internal;

import com.ibm.form.api.dsig.VerifyResult;
import com.ibm.form.api.dsig.XmlSignatureException;

/**
 * Defines the contract for an IBM XML DSIG API provider.
 *
 */
public interface IDsigProvider
{
   public byte[] sign(final SignatureContext signatureContext) throws XmlSignatureException;
   public VerifyResult verify(final SignatureContext signatureContext) throws XmlSignatureException;
   public void deleteSignature(final SignatureContext signatureContext) throws XmlSignatureException;
   /**
    * XmlSignatureService passes its returnSignedContents flag as historical and always passes true
    * for verifyReferences.
    */
   public String dereference(final SignatureContext signatureContext, final boolean historical, final boolean verifyReferences)
      throws XmlSignatureException;   
   public String getSignedInfo(final SignatureContext signatureContext) throws XmlSignatureException;
   public void notarize(final SignatureContext signatureContext, final String attribute, final String context)
      throws XmlSignatureException;
   public boolean verifyNotarizations(final SignatureContext signatureContext, final int format)
      throws XmlSignatureException;
   /**
    * Completes a signature from caller-supplied PKCS#1 bytes after getSignedInfo has produced the
    * SignedInfo.
    */
   public void updateSignature(final SignatureContext signatureContext, byte[] pkcs1SignatureBytes)
      throws XmlSignatureException;
   
}
