/*
 * Adapts the Pkcs7Signature utility to the IPkcs7Signature interface by passing each call straight
 * to one helper created per instance. The only added behaviour is rethrowing the helper's
 * Pkcs7SignatureException as XmlSignatureException.
 */
package com.ibm.form.api.dsig.internal.wrapper;

import com.ibm.form.api.dsig.XmlSignatureException;
import com.ibm.form.api.dsig.ifx.IPkcs7Signature;
import com.ibm.form.api.utils.Pkcs7Signature;
import com.ibm.form.api.utils.Pkcs7SignatureException;

import java.security.cert.X509Certificate;

/**
 * Implementation of {@link IPkcs7Signature} using {@link Pkcs7Signature}.
 */
public final class Pkcs7SignatureImpl implements IPkcs7Signature
{

  private final Pkcs7Signature pkcs7Signature;

  /**
   * Constructor.
   */
  public Pkcs7SignatureImpl()
  {
    pkcs7Signature = new Pkcs7Signature();
  }

  /**
   * @see com.ibm.form.api.dsig.ifx.IPkcs7Signature#getEncryptedDigest(byte[])
   */
  public byte[] getEncryptedDigest(byte[] pkcs7) throws XmlSignatureException
  {
    try
    {
      // Returns the helper's result unchanged; only the exception type is translated.
      return pkcs7Signature.getEncryptedDigest(pkcs7);
    }
    catch (Pkcs7SignatureException e)
    {
      throw new XmlSignatureException(e);
    }
  }

  /**
   * @see com.ibm.form.api.dsig.ifx.IPkcs7Signature#createPkcs7Signature(java.lang.String,
   *      java.lang.String, byte[], java.security.cert.X509Certificate[])
   */
  public byte[] createPkcs7Signature(
    final String digestAlgorithm,
    final String digestEncryptionAlgorithm,
    final byte[] encryptedDigest,
    final X509Certificate[] certChain) throws XmlSignatureException
  {
    try
    {
      // All four arguments are passed through unchanged, and the helper's bytes are returned as
      // they are.
      return pkcs7Signature.createPkcs7Signature(digestAlgorithm,
        digestEncryptionAlgorithm, encryptedDigest, certChain);
    }
    catch (Pkcs7SignatureException e)
    {
      throw new XmlSignatureException(e);
    }
  }

}
