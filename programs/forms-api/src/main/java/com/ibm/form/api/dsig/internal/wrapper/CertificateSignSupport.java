package com.ibm.form.api.dsig.internal.wrapper;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.IntHolder;
import com.ZenmeZa.StringDictionary;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.security.Certificate;
import com.ibm.form.api.dsig.internal.LogService;
import com.ibm.form.api.dsig.internal.Messages;
import com.ibm.form.api.dsig.internal.provider.jce.ISignSupport;
import com.ibm.form.api.dsig.internal.wrapper.ref.IfsObjectContainer;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.text.MessageFormat;

/**
 * Calls the signature API to generate a PKI based signature.
 * 
 * FormsAPI has a certificate container. Therefore, a certificate must be 
 * injected.
 *
 */
public class CertificateSignSupport implements ISignSupport {

  /** The serial version UID. */
  private static final long serialVersionUID = -7895225470497632748L;
  
  /**
   * Dictionary entries for signMessageStart: the hash algorithm always, and pkcs1 set to true only
   * for PKCS#1 v1.5, never for PKCS#7.
   */
  private static final String PKCS1V15="pkcs1";
  
  private static final String PKCS1V15_VALUE="true";
  
  private static final String HASH_ALGORITHM="hashalg";
  
  /** The certificate to do the sign. */
  private final IfsObjectContainer<Certificate> certificateContainer;
  
  /** The hash algrithm used to create the signature. */
  private final String hashAlgorithm;
    
  /** Is it a PKCS#7 signature instead of a PKCS#1 v1.5 signature?*/
  private final boolean pkcs7;
  
  /** The private key to do the signature.*/
  private PrivateKey privateKey;
  
  /** The signing context object between start and end of the signature process. */
  protected IfsObjectContainer<IFSObject> ifsObjectContainer;
 
  /** The factory to create IFSObjects. */
  private IfsObjectFactory ifsObjectFactory;

  /** The Logger which logs the information.*/
  private final LogService log;

  /**
   * Creates a new instance of this sign support.
   * 
   * @param certificate
   *          The certificate object to do the signature.
   * @param hashAlgorithm
   *          The hash algrithm to hash before the signature.
   */
  public CertificateSignSupport(
      IfsObjectContainer<Certificate> certificate,
      String hashAlgorithm) {
    this(certificate, hashAlgorithm, false);
  }
  
  /**
   * Creates a new instance of this sign support.
   * 
   * @param certificate
   *          The certificate object to do the signature.
   * @param hashAlgorithm
   *          The hash algrithm to hash before the signature.
   * @param pkcs7Signature
   *          if <code>true</code> PKCS#7 signature else PKCS#1 signature
   */
  public CertificateSignSupport(
      IfsObjectContainer<Certificate> certificate,
      String hashAlgorithm,
      boolean pkcs7Signature) {
    this.certificateContainer = certificate;
    this.hashAlgorithm = hashAlgorithm;
    pkcs7 = pkcs7Signature;
    ifsObjectFactory = new IfsObjectFactory();
    log = LogService.willLog(getClass());
  }

  /**
   * Initializes the signing process.
   * @see com.ibm.form.api.dsig.internal.provider.jce.ISignSupport#engineInitSign(java.security.PrivateKey)
   */
  public void engineInitSign(final PrivateKey privateKey)
    throws InvalidKeyException {
    // Every call opens a new middleware signing context and replaces the previous one.
    StringDictionary pkcs1Parameter = null;
    try {
      pkcs1Parameter = createSigningParameters();
      IntHolder userStatus = new IntHolder(); 
      final Certificate certificate = this.certificateContainer.getContainedObject();
      final IFSObject ifsObject = certificate.signMessageStart(pkcs1Parameter, userStatus);
      // The context is stored before the local reference is released; engineUpdate and engineSign
      // reach it only through this container.
      this.ifsObjectContainer = new IfsObjectContainer<IFSObject>(ifsObject);
      ifsObject.release();
      // A non-zero user status rejects the key even though a context was already opened and
      // stored.
      if (userStatus.value != 0) {
        throw new InvalidKeyException(MessageFormat.format(
            Messages.getString("INVALID_USER_STATUS"), 
            String.valueOf(userStatus.value)));
      }
    } catch (Exception e) {
      // Any failure, including the status InvalidKeyException just above, is wrapped into a new
      // InvalidKeyException.
      throw new InvalidKeyException(e);
    } finally {
      if (null != pkcs1Parameter) {
        // The parameter dictionary is released on both the success and the failure path.
        pkcs1Parameter.release();
      }
    }

    // The key is stored only after a successful start. The middleware signs with the certificate,
    // not with this key; engineReset reuses it.
    this.privateKey = privateKey;
  }

  /**
   * Creates the signature parameters used by the signature API.
   * 
   * @return The signature parameters.
   * @throws UWIException
   *           If object creation or the parameter filling via MiddleWare
   *           failed.
   */
  private StringDictionary createSigningParameters() throws UWIException {
    StringDictionary parameter1 = (StringDictionary) 
      this.ifsObjectFactory.newObject(StringDictionary.class);
    parameter1.setStringItem(HASH_ALGORITHM, hashAlgorithm);
    if (!pkcs7) {
      parameter1.setStringItem(PKCS1V15, PKCS1V15_VALUE);
    }

    return parameter1;
  }

  /**
   * Updates the data for the signing process.
   * @see com.ibm.form.api.dsig.internal.provider.jce.ISignSupport#engineUpdate(byte[], int, int)
   */
  public void engineUpdate(final byte[] buf, final int off, final int len)
    throws SignatureException {
    // signMessageNext takes a whole array. Example: buf of 100 bytes with off 10 and len 20 copies
    // bytes 10 to 29.
    final byte[] bytes = new byte[len];
    System.arraycopy(buf, off, bytes, 0, len);

    try {
      final Certificate certificate = this.certificateContainer
              .getContainedObject();
      certificate.signMessageNext(this.ifsObjectContainer.getContainedObject(), bytes);
    } catch (Exception e) {
      throw new SignatureException(e);
    }
    
    try {
      log.debug("Update bytes for sign:\n" + new String(bytes, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      log.debug("Cannot log updated bytes, encoding not supported!");
    }
  }

  /**
   * Generate the signature for the data.
   * @see com.ibm.form.api.dsig.internal.provider.jce.ISignSupport#engineSign()
   */
  public byte[] engineSign() throws SignatureException {
    try {
      IntHolder userStatus = new IntHolder();
      final Certificate certificate = this.certificateContainer
           .getContainedObject();
      final byte[] signature = certificate.signMessageEnd(
          this.ifsObjectContainer.getContainedObject(), userStatus);
      
    // A non-zero user status after signMessageEnd fails the signature.
    if (userStatus.value != 0) {
        throw new SignatureException(
              MessageFormat.format(
                  Messages.getString("INVALID_USER_STATUS"), 
                  String.valueOf(userStatus.value)));
        }
      // Bytes are printed as signed decimals, so 0xFF appears as -1.
      if (log.isEnabled()) {
        final StringBuilder buffer = new StringBuilder(signature.length);
        for (int i = 0; i < signature.length; i++) {
          buffer.append(signature[i]).append(' ');
        }
        log.debug("signature bytes as integers:\n" + buffer.toString());
      }
      // Opens a fresh context so the same object can sign again; the finished signature is still
      // returned.
      engineReset();
      return signature;
    } catch (Exception e) {
      // Also wraps the SignatureException thrown for a bad user status.
      throw new SignatureException(e);
    }
  }

  /**
   * Reset the signature engine to clear and reuse.
   * @see com.ibm.form.api.dsig.internal.provider.jce.ISignSupport#engineReset()
   */
  public void engineReset() {
    try {
      // engineReset declares no exception, so a failed restart is only logged.
      engineInitSign(privateKey);
    } catch (final InvalidKeyException e) {
      this.log.error(e.getMessage());
    }
  }

  /**
   * Set the factory to create IFSOBjects.
   * 
   * @param ifsObjectFactory
   *          The factory to create IFSOBjects.
   */
  public void setIfsObjectFactory(IfsObjectFactory ifsObjectFactory) {
    // Only takes effect for parameter dictionaries created after this call, in engineInitSign.
    this.ifsObjectFactory = ifsObjectFactory;
  }
  
  /**
   * Returns the name of the called sign engine.
   * 
   * @return The name of the called sign engine.
   */
  public String getEngineName() {
    final Certificate certificate = this.certificateContainer.getContainedObject();
    return CertificateLoader.getEngineName(certificate);
  }
}
