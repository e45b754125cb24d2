/*
 * Represents one stored signature, read once from a signature DOM node through XfdlFormSignature,
 * and verifies it with java.security.Signature against the public key of the first certificate in
 * the stored chain. The signature bytes, security engine, signing certificate and issuer
 * certificate are built lazily and cached on first use. Each cached engine, certificate or
 * approving signature handed out gets an extra addRef, so every caller must release what it
 * receives, while this object keeps one reference of its own until outOfScope. Verification runs
 * either as a stream (verifyStart, then verifyNext as often as needed, then verifyEnd) or in one
 * call through verify or hashAndVerifyMessage. Data-path queries go to a Pkcs1SignatureData that
 * reads this object's protected fields directly.
 */
package com.ibm.form.api.dsig.internal.wrapper;

import com.ZenmeZa.BooleanHolder;
import com.ZenmeZa.GenericInterfaceImplBase;
import com.ZenmeZa.IFSObject;
import com.ZenmeZa.IntHolder;
import com.ZenmeZa.ObjectDictionary;
import com.ZenmeZa.StringHolder;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.security.Certificate;
import com.ZenmeZa.security.SecurityEngine;
import com.ZenmeZa.security.SecurityEngineFactory;
import com.ZenmeZa.security.Signature;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.api.dsig.ColorInfoValue;
import com.ibm.form.api.dsig.XfdlFormSignature;
import com.ibm.form.api.dsig.XmlSignatureException;
import com.ibm.form.api.dsig.internal.Messages;
import com.ibm.form.api.dsig.internal.model.X509CertificateFactory;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * Implementation of {@link com.ZenmeZa.security.Signature} using Java native
 * security API.
 */
public class Pkcs1Signature extends GenericInterfaceImplBase implements
    Signature {

  /**
   * Must be set through setDemographicsFormatter before getInfo(1) is called, or that call throws.
   */
  private FormNodeP demographicsFormatter;
  /**
   * Replaced on every initVerifyWithAlgorithm call; verifyNext and verifyEnd work on whichever
   * instance was initialized last, so an init path must run before them.
   */
  private java.security.Signature signature;
  /**
   * This object holds one reference to it, dropped when it is replaced or in outOfScope.
   */
  private Signature approvingSignature;

  /**
   * Stays null until getBlob decodes base64SignatureValue for the first time.
   */
  private byte[] blob;
  /**
   * Cached parse of signFormat; the one reference owned by this object is released in outOfScope.
   */
  private SecurityEngine securityEngine;
  private Certificate signingCertificate;
  /**
   * Only setStatus changes it after the constructor, and getStatus returns it unchanged.
   */
  private int status;

  /**
   * Cached engine form of chain entry 1, built on first request.
   */
  private Certificate issuerCertificate;

  private final Pkcs1SignatureData pkcs1SignatureData;
  private final String hashAlgorithm;
  private final String cryptoAlgorithm;
  private final String signatureAlgorithm;

  private String base64SignatureValue;
  private X509Certificate[] certChain;
  private String signTime;
  private String signFormat;
  /**
   * These three protected fields are read directly by Pkcs1SignatureData in the same package.
   */
  protected Map<String, String> pageRefMap;
  protected String signatureId;
  protected ColorInfoValue colorInfoValue;

  /**
   * Constructor of {@link Pkcs1Signature}.
   * @param signatureNode signature node to initialize the signature.
   * @throws UWIException if an unexpected error occurs.
   */
  public Pkcs1Signature(final Node signatureNode)
      throws UWIException {
    // All values are copied from the model here, so later calls never read the DOM node again.
    final XfdlFormSignature modelSignature =
        new XfdlFormSignature(signatureNode);

    base64SignatureValue = modelSignature.getSignatureValue();
    signTime = modelSignature.getSignTime();
    signFormat = modelSignature.getSignFormat();
    pageRefMap = modelSignature.getLayoutInfo();
    colorInfoValue = modelSignature.getColorInfo();
    signatureAlgorithm = modelSignature.getSignatureAlgorithm();
    cryptoAlgorithm = modelSignature.getCryptoAlgorithm();
    hashAlgorithm = modelSignature.getMessageDigestAlgorithm();
    try {
      // A chain that cannot be read is rethrown as the framework exception, so the constructor
      // fails and no half-built object is returned.
      certChain = modelSignature.getSigningCertificates();
    } catch (final XmlSignatureException e) {
      throw new UWIException(e);
    }
    signatureId = modelSignature.getSignatureUniqueId();

    // Starting status reported by getStatus until setStatus is called.
    status = 859;

    // Created last, after every field it reads has been assigned.
    pkcs1SignatureData = new Pkcs1SignatureData(this);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ZenmeZa.GenericInterfaceImplBase#getLowestInterfaceName()
   */
  @Override
  public String getLowestInterfaceName() {
    return "com.uwi.security.Signature";
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ZenmeZa.security.Signature#getBlob()
   */
  public byte[] getBlob() throws UWIException {
    // The decode happens once, and every later call returns the same array instance.
    if (blob == null) {
      blob =
          new SignatureBytesDecoder(base64SignatureValue)
              .decodeWith(SignatureBytesDecoder.Encoding.BASE64);
    }
    return blob;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ZenmeZa.security.Signature#getEngine()
   */
  public SecurityEngine getEngine() throws UWIException {
    if (null == securityEngine) {
      // If the parser returns null, nothing is cached and the next call parses again.
      securityEngine = new SecurityEngineParser().parseSignFormat(signFormat);
    }
    // allows multiple callers to acquire this signature engine.
    if (null != securityEngine) {
      // Every non-null result carries a reference that the caller must release, as getEngineName
      // and getCertInChain do.
      securityEngine.addRef();
    }
    return securityEngine;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ZenmeZa.security.Signature#getInfo(int)
   */
  public String getInfo(final int signatureInfo) throws UWIException {
    // Selector 0 gives the sign time and 1 gives formatted demographics; any other value returns
    // null.
    if (signatureInfo == 0) {
      return signTime;
    } else if (signatureInfo == 1) {
      final String engineName;
      final String signatureCspName;
      final String signatureCspType;
      final String signatureVerifier;
      try {
        // The formatter is checked first, so a missing formatter fails before signFormat is
        // parsed.
        if (demographicsFormatter == null) {
          throw new UWIException(Messages.getString("PARAMETER_NULL")); //$NON-NLS-1$
        }
        // Any of the three CSP and verifier keys missing from the sign format comes back as null
        // and is passed to the formatter as null.
        final Map<String, String> sigFormatParams =
            SecurityEngineParser.getSignFormatParameters(signFormat);
        engineName = getEngineName(sigFormatParams);
        signatureCspName = sigFormatParams.get("csp"); //$NON-NLS-1$
        signatureCspType = sigFormatParams.get("csptype"); //$NON-NLS-1$
        signatureVerifier = sigFormatParams.get("verifier"); //$NON-NLS-1$
        return demographicsFormatter
            .formatXmlSignatureDemographics(engineName, getStatus(),
                signatureAlgorithm, getCertificateChainDemographics(),
                signatureCspName, signatureCspType, signatureVerifier);
      } catch (final InvalidParameterException e) {
        throw new UWIException(e);
      }
    }
    return null;
  }

  private String getEngineName(final Map<String, String> sigFormatParams)
      throws UWIException {
    // Lookup order is "signengine", then "engine", then the factory name of the parsed engine; the
    // result is null when all three are missing.
    String engineName = sigFormatParams.get("signengine"); //$NON-NLS-1$
    if (engineName == null) {
      engineName = sigFormatParams.get("engine"); //$NON-NLS-1$
      if (engineName == null) {
        final SecurityEngine engine = getEngine();
        if (engine != null) {
          SecurityEngineFactory factory = null;
          // The finally block releases the factory and the reference taken through getEngine even
          // if getName throws.
          try {
            factory = engine.getSecurityEngineFactory();
            engineName = factory.getName();
          } finally {
            if (factory != null) {
              factory.release();
            }
            engine.release();
          }
        }
      }
    }
    return engineName;
  }

  /**
   * @return the list of subject distinguished names from the signing
   *         certificate and corresponding CA certificates.
   * @throws UWIException is problem occurs.
   */
  private String getCertificateChainDemographics() throws UWIException {
    // Each chain entry adds its subject name plus the separator: a two-certificate chain gives
    // DN0, separator, DN1, separator. The result is empty when the chain is null.
    final StringBuilder buffer = new StringBuilder();
    final X509Certificate[] certChain = getCertChain();
    if (certChain != null) {
      getStatus();
      final X509CertificateFactory factory = new X509CertificateFactory();
      for (int index = 0; index < certChain.length; index++) {
        String subjectDistinguished =
            factory.getSubjectDistinguishedName(certChain[index]);
        buffer.append(subjectDistinguished);
        buffer.append("\n\r\n\r\n\r"); //$NON-NLS-1$
      }
    }
    return buffer.toString();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ZenmeZa.security.Signature#getSigningCert()
   */
  public Certificate getSigningCert() throws UWIException {
    if (null == signingCertificate) {
      // The signing certificate is always chain entry 0.
      signingCertificate = getCertInChain(0);
    }
    // allows multiple callers to acquire this signing cert.
    if (null != signingCertificate) {
      signingCertificate.addRef();
    }
    return signingCertificate;
  }

  /**
   * Converts the chain entry at certIndex, by its encoded bytes, into the engine's certificate
   * type. It throws CERTIFICATE_CANNOT_BE_FOUND when the chain is null or too short, or when no
   * engine is available. For example, a one-entry chain asked for index 1 throws rather than
   * returning null.
   */
  private Certificate getCertInChain(final int certIndex) throws UWIException {
    final X509Certificate[] certChain = getCertChain();
    if (certChain != null && certChain.length > certIndex) {
      SecurityEngine securityEngine = null;
      try {
        final byte[] blob = certChain[certIndex].getEncoded();
        securityEngine = getEngine();
        if (securityEngine != null) {
          return securityEngine.getCertificateFromBlob(blob);
        }
      } catch (final CertificateEncodingException e) {
        throw new UWIException(e);
      } finally {
        if (null != securityEngine) {
          // Drops only the reference taken through getEngine; the returned certificate belongs to
          // the caller.
          securityEngine.release();
        }
      }
    }
    throw new UWIException(Messages.getString("CERTIFICATE_CANNOT_BE_FOUND"));
  }

  /**
   * Package-private; Pkcs1SignatureData uses it for IssuerCert paths. It throws, through
   * getCertInChain, when the chain has no second entry.
   */
  Certificate getSigningCertIssuerCert() throws UWIException {
    if (null == issuerCertificate) {
      issuerCertificate = getCertInChain(1);
    }
    // allows multiple callers to acquire this certificate.
    if (null != issuerCertificate) {
      issuerCertificate.addRef();
    }
    return issuerCertificate;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ZenmeZa.security.Signature#hashAndVerifyMessage(java.lang.String,
   * byte[], com.ZenmeZa.IntHolder)
   */
  public int hashAndVerifyMessage(
      final String messageHashAlgorithmOid,
      final byte[] message,
      final IntHolder securityUserStatus) throws UWIException {
    try {
      // The check runs before the name is built, because a null crypto algorithm would give an
      // unusable name.
      if (cryptoAlgorithm == null) {
        // unsupported encryption algorithm
        throw new XmlSignatureException(MessageFormat.format(
            Messages.getString("INVALID_ENCRYPTION_ALGORITHM"), //$NON-NLS-1$
            signatureAlgorithm));
      }
      // Builds a standard JCA algorithm name: hash "sha256" with crypto "rsa" becomes
      // "SHA256withRSA". Locale.US keeps upper-casing independent of the default locale.
      final String algorithm =
          messageHashAlgorithmOid.toUpperCase(Locale.US) + "with" + //$NON-NLS-1$
              cryptoAlgorithm.toUpperCase(Locale.US);
      // This replaces any verifier that verifyStart set up earlier.
      initVerifyWithAlgorithm(algorithm);

      // Not verifyStart: it would start again with the stored signature algorithm.
      IFSObject obj = null;
      // The state object is passed as null because verifyNext and verifyEnd never read it.
      verifyNext(obj, message);
      return verifyEnd(obj, securityUserStatus);

    } catch (final XmlSignatureException e) {
      throw new UWIException(e);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ZenmeZa.security.Signature#verifyStart(com.ZenmeZa.IntHolder)
   */
  public IFSObject verifyStart(final IntHolder securityUserStatus)
      throws UWIException {
    try {
      // Returns a null state; streaming callers then call verifyNext for each chunk and finish
      // with verifyEnd.
      initVerifyWithAlgorithm(signatureAlgorithm);
      return null;
    } catch (final InvalidParameterException e) {
      throw new UWIException(e);
    }
  }

  /**
   * Initialize the signature with the specified algorithm.
   * 
   * @param algorithm algorithm to use
   * @throws UWIException is problem occurs
   */
  private void initVerifyWithAlgorithm(final String algorithm)
      throws UWIException {
    try {
      X509Certificate certificate = null;
      final X509Certificate[] certChain = getCertChain();
      if (certChain != null && certChain.length > 0) {
        // The public key of chain entry 0 is the one used to check the signature.
        certificate = certChain[0];
      }
      // An unknown algorithm name throws NoSuchAlgorithmException here, and it is rethrown
      // wrapped.
      signature = java.security.Signature.getInstance(algorithm);
      signature.initVerify(certificate);
    } catch (final NoSuchAlgorithmException e) {
      throw new UWIException(e);
    } catch (final InvalidKeyException e) {
      throw new UWIException(e);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ZenmeZa.security.Signature#verifyEnd(com.ZenmeZa.IFSObject,
   * com.ZenmeZa.IntHolder)
   */
  public int verifyEnd(final IFSObject state, final IntHolder securityUserStatus)
      throws UWIException {
    try {
      // Compares the accumulated data against the decoded stored signature; a mismatch returns 1,
      // while a malformed signature throws instead.
      boolean verified = signature.verify(getBlob());
      return verified ? 0 : 1;
    } catch (final SignatureException e) {
      throw new UWIException(e);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ZenmeZa.security.Signature#verifyNext(com.ZenmeZa.IFSObject,
   * byte[])
   */
  public void verifyNext(final IFSObject state, final byte[] message)
      throws UWIException {
    try {
      // Appends to the data hashed so far; it needs an earlier initVerifyWithAlgorithm through
      // verifyStart or hashAndVerifyMessage.
      signature.update(message);
    } catch (final SignatureException e) {
      throw new UWIException(e);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ZenmeZa.security.Signature#verifyStartWithData(com.ZenmeZa.
   * ObjectDictionary, com.ZenmeZa.IntHolder)
   */
  public IFSObject verifyStartWithData(
      final ObjectDictionary parameter,
      final IntHolder securityUserStatus) throws UWIException {
    // The parameter dictionary is ignored, so this behaves exactly like verifyStart.
    return verifyStart(securityUserStatus);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ZenmeZa.security.Signature#verify(byte[], com.ZenmeZa.IntHolder)
   */
  public int verify(final byte[] message, final IntHolder securityUserStatus)
      throws UWIException {
    try {
      // Uses the digest algorithm read from the model, so the hashing, update and check all happen
      // in this one call.
      return hashAndVerifyMessage(hashAlgorithm, message, securityUserStatus);
    } catch (final InvalidParameterException e) {
      throw new UWIException(e);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ZenmeZa.security.Signature#getImage(int, int,
   * com.ZenmeZa.StringHolder, com.ZenmeZa.IntHolder)
   */
  public byte[] getImage(
      final int desiredHeight,
      final int desiredWidth,
      final StringHolder stringHolder,
      final IntHolder securityUserStatus) throws UWIException {
    throw new UWIException(Messages.getString("OPERATION_NOT_SUPPORTED")); //$NON-NLS-1$
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ZenmeZa.security.Signature#getImageByType(int, int, int,
   * com.ZenmeZa.StringHolder, com.ZenmeZa.IntHolder)
   */
  public byte[] getImageByType(
      final int imageType,
      final int desiredHeight,
      final int desiredWidth,
      final StringHolder stringHolder,
      final IntHolder securityUserStatus) throws UWIException {
    throw new UWIException(Messages.getString("OPERATION_NOT_SUPPORTED")); //$NON-NLS-1$
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ZenmeZa.security.Signature#setApprovingSignature(com.ZenmeZa.security
   * .Signature)
   */
  public void setApprovingSignature(final Signature newApprovingSignature)
      throws UWIException {
    // will hold one reference to the approving signature.
    // This method should be safe in the face of repeated calls.
    if (null != approvingSignature) {
      // The old approver is released before the field is overwritten, so this object keeps exactly
      // one reference to the current approver.
      approvingSignature.release();
    }
    approvingSignature = newApprovingSignature;
    if (null != approvingSignature) {
      approvingSignature.addRef();
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ZenmeZa.security.Signature#verifySigner(com.ZenmeZa.IntHolder)
   */
  public int verifySigner(final IntHolder theStatus) throws UWIException {
    throw new UWIException(Messages.getString("OPERATION_NOT_SUPPORTED")); //$NON-NLS-1$
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ZenmeZa.security.Signature#getApprovingSignature()
   */
  public Signature getApprovingSignature() throws UWIException {
    // we transfer a reference to the approving signature.
    if (null != approvingSignature) {
      // Each non-null return adds a reference the caller must release, as getApproverData does.
      approvingSignature.addRef();
    }
    return approvingSignature;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ZenmeZa.security.Signature#getDataByPath(java.lang.String, boolean,
   * com.ZenmeZa.BooleanHolder)
   */
  public String getDataByPath(final String dataPath,
      final boolean includeTagName, final BooleanHolder isEncoded)
      throws UWIException {
    return pkcs1SignatureData.getDataByPath(dataPath, includeTagName, isEncoded);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ZenmeZa.security.Signature#getStatus()
   */
  public int getStatus() throws UWIException {
    return status;
  }

  /**
   * Sets the status of this signature.
   * 
   * @param newStatus new status of this signature
   * @throws UWIException if an unexpected error occurs.
   */
  public void setStatus(int newStatus) throws UWIException {
    // This is the only place status changes after construction.
    status = newStatus;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.ZenmeZa.security.Signature#verifyWithData(byte[], com.ZenmeZa.ObjectDictionary
   * , com.ZenmeZa.IntHolder)
   */
  public int verifyWithData(final byte[] message, final ObjectDictionary parameter,
      final IntHolder securityUserStatus) throws UWIException {
    // The parameter dictionary is ignored; the message is verified with the stored digest
    // algorithm.
    return verify(message, securityUserStatus);
  }

  /** @param demographicsFormatter formatter used to build the demographics info */
  public void setDemographicsFormatter(
      final FormNodeP demographicsFormatter) {
    this.demographicsFormatter = demographicsFormatter;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ZenmeZa.security.Signature#outOfScope()
   */
  public void outOfScope() {
    // Releases the one reference this object holds to each cached object that was created.
    if (null != securityEngine)
    // released the held engine.
    {
      securityEngine.release();
    }
    if (null != approvingSignature)
    // released the held approving signature.
    {
      approvingSignature.release();
    }

    if (null != issuerCertificate) {
      issuerCertificate.release();
    }

    if (null != signingCertificate) {
      signingCertificate.release();
    }

    pkcs1SignatureData.dispose();
  }

  //
  // HELPER METHODS
  //
  private X509Certificate[] getCertChain() throws UWIException {
    // Returns the array read in the constructor, not a copy.
    return certChain;
  }

}
