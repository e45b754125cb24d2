package com.ibm.form.api.dsig.internal.wrapper;

import com.ZenmeZa.BooleanHolder;
import com.ZenmeZa.IntHolder;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.security.Certificate;
import com.ZenmeZa.security.DistinguishedName;
import com.ZenmeZa.security.SecurityEngine;
import com.ZenmeZa.security.SecurityEngineFactory;
import com.ibm.form.api.dsig.internal.wrapper.ref.IfsObjectContainer;

import java.io.ByteArrayInputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

/**
 * Helper methods to adapt and inspect ZenmeZa certificates.
 *
 */
public final class CertificateLoader {

  /**
   * Constant of this class; no method shown here reads it.
   */
  public static final String SUBJECT_CN = "Subject: CN";
  
  /**
   * Encapsulates the {@link Certificate} as
   * {@link java.security.cert.Certificate} from standard java security provider
   * to be able to build the certificate chain.
   *
   * <p>
   * The signature engine signs the hash. So the contents of the certificate
   * itself are not needed and so the handling of the certificate can be
   * implemented as lazy as possible to prevent unnecessary MiddleWare calls.
   * </p>
   *
   */
  private static final class CertificateAdaptor extends java.security.cert.Certificate {

    private com.ZenmeZa.security.Certificate certificate;
    /**
     * DER blob from the middleware, fetched on the first getEncoded call and reused afterwards, so
     * the middleware is asked for it only once per adaptor.
     */
    private byte[] encoded;
    /**
     * Parsed X.509 form of the blob, built the first time getPublicKey, toString or verify needs
     * it.
     */
    private java.security.cert.Certificate x509Delegate;

    protected CertificateAdaptor(final String type) {
      super(type);
    }
    
    public CertificateAdaptor(Certificate certificate) {
      super("X.509");
      this.certificate = certificate;
    }

    @Override
    public byte[] getEncoded() throws CertificateEncodingException {
      // A null blob is not cached, so the next call asks the middleware again.
      if (encoded == null) {
        try {
          final IntHolder theStatus = new IntHolder();
          this.encoded = this.certificate.getBlob(theStatus);
        } catch (UWIException e) {
          // Middleware failures surface as the standard encoding exception, which
          // getCertifacteDelegate wraps once more.
          throw new CertificateEncodingException(e);
        }
      }
      return this.encoded;
    }

    /**
     * @see java.security.cert.Certificate#getPublicKey()
     */
    @Override
    public PublicKey getPublicKey() {
      try {
        return getCertifacteDelegate().getPublicKey();
      } catch (CertificateException e) {
        // no public key available
      }
      // getPublicKey declares no checked exception, so a blob that cannot be fetched or parsed
      // yields null instead.
      return null;
    }

    private java.security.cert.Certificate getCertifacteDelegate()
            throws CertificateException {
      // A failed parse leaves the delegate null, so every later call retries the fetch and the
      // parse.
      if (this.x509Delegate == null) {
        try {
          final CertificateFactory certFactory = CertificateFactory
                  .getInstance("X.509");
          this.x509Delegate =
                  certFactory
                          .generateCertificate(new ByteArrayInputStream(
                                  this.getEncoded()));
        } catch (Exception e) {
          // Catches every failure, including CertificateEncodingException from getEncoded, and
          // reports it as a CertificateException.
          throw new CertificateException(e);
        }
      }
      return this.x509Delegate;
    }
  
    /**
     * @see java.security.cert.Certificate#toString()
     */
    @Override
    public String toString() {
      try {
        return getCertifacteDelegate().toString();
      } catch (CertificateException e) {
        // no textual representation available
      }
      // An empty string, not an exception, when the blob cannot be fetched or parsed.
      return "";
    }

    /**
     * @see java.security.cert.Certificate#verify(java.security.PublicKey)
     */
    @Override
    public void verify(final PublicKey key) throws CertificateException,
                                           NoSuchAlgorithmException,
                                           InvalidKeyException,
                                           NoSuchProviderException,
                                           SignatureException {
      getCertifacteDelegate().verify(key);
    }

    /**
     * @see java.security.cert.Certificate#verify(java.security.PublicKey,
     *      java.lang.String)
     */
    @Override
    public void verify(final PublicKey key, final String sigProvider)
        throws CertificateException,
               NoSuchAlgorithmException,
               InvalidKeyException,
               NoSuchProviderException,
               SignatureException {
      getCertifacteDelegate().verify(key, sigProvider);
    }
  }

  /**
   * Encapsulate the certificate to the java security interface.
   * 
   * @param certificate
   *          The certifacte to encapsulate.
   * @return The certificate implementing the java security interface.
   * @throws CertificateException
   *           if the encapsulation fails.
   */
  public static java.security.cert.Certificate asJavaCertificate(
      final Certificate certificate) throws CertificateException {
    // No middleware call happens here, so the declared CertificateException is never thrown;
    // failures appear on first use of the adaptor.
    return new CertificateAdaptor(certificate);
  }

  /**
   * Build the chain from the leaf certifacte.
   * 
   * @param certificate
   *          The leaf certificate
   * @return the list of certificates with the leaf certificate at index 0.
   * @throws CertificateException
   *           If the chain cannot be build.
   */
  public static List<java.security.cert.Certificate> getCertificateChain(
      final Certificate certificate) throws CertificateException {
    // Collects only the issuers above the leaf, nearest first; the leaf itself is not added.
    final List<Certificate> containerList =
        new ArrayList<Certificate>(5);
    Certificate cert = null;
    Certificate issuer = null;
    DistinguishedName dnCurrent = null;
    DistinguishedName dnIssuer = null;
    try {
      cert = certificate;
      final IntHolder intHolder = new IntHolder();
      // Walks up the issuer links until getIssuer returns null or a certificate turns out to be
      // its own issuer.
      while ((issuer = cert.getIssuer(intHolder)) != null) {
        dnCurrent = cert.getSubjectDistinguishedName(intHolder);
        dnIssuer = issuer.getSubjectDistinguishedName(intHolder);
        // A certificate counts as self-issued when the value at (1, 0) of its subject name equals
        // the one of its issuer's subject name.
        final String current = dnCurrent.get(1, 0);
        final String issuerName = dnIssuer.get(1, 0);
        dnCurrent.release();
        dnCurrent = null;
        dnIssuer.release();
        dnIssuer = null;

        if ((issuerName != null) && (issuerName.equals(current))) {
          // the certificate is its own issuer (root).
          issuer.release();
          issuer = null;
          break;
        }
        new IfsObjectContainer(issuer);
        containerList.add(issuer);
        cert = issuer;
      }
    } catch (UWIException e) {
      throw new CertificateException(e);
    } finally {
      if (null != dnCurrent) {
        dnCurrent.release();
      }
      if (null != dnIssuer) {
          dnIssuer.release();
      }
      if (null != issuer) {
        issuer.release();
      }
    }

    final int size = containerList.size();
    final List<java.security.cert.Certificate> chain = 
        new ArrayList<java.security.cert.Certificate>(size + 1);
    // The leaf always sits at index 0. Example: leaf, intermediate and a self-issued root give
    // [leaf, intermediate, root], size 2 + 1 = 3.
    chain.add(asJavaCertificate(certificate));
    for (int i = 0; i < size; i++) {
      final Certificate cert2 = containerList.get(i);
      chain.add(asJavaCertificate(cert2));
      cert2.release();
    }
    return chain;
  }

  /**
   * Gets the name of the security engine of the certificate.
   * 
   * @param certificate
   *          The certificate to check the signature engine.
   * @return The name of the Signature Engine.
   */
  public static String getEngineName(Certificate certificate) {
    SecurityEngine engine = null;
    SecurityEngineFactory factory = null;
    // Engine and factory are released whether getName succeeds or fails.
    try {
      engine = certificate.getEngine();
      factory = engine.getSecurityEngineFactory();
      return factory.getName();
    } catch (final UWIException e) {
      // Middleware errors leave this method unchecked, since it declares no exception.
      throw new SecurityEngineCreationException(e);
    } finally {
      if (engine != null) {
        engine.release();
      }
      if (factory != null) {
        factory.release();
      }
    }
  }

  /**
   * Gets the common name of a certificate. 
   * 
   * @param signer The certifcate to get the common name from.
   * @return  The common name found in the certificate.
   * @throws CertificateException
   */
  public static String getSignerCommonName(Certificate signer) throws CertificateException {
    try {
      final BooleanHolder b64Encoded = new BooleanHolder();
      // Returns the value stored under OldStyleSubjectName as is; it is not decoded, whatever the
      // call sets in b64Encoded.
      return signer.getDataByPath("OldStyleSubjectName", false, b64Encoded);
    } catch (UWIException e) {
      throw new CertificateException(e);
    }
  }
}
