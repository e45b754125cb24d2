package com.ibm.form.api.dsig.internal.wrapper;

import com.ZenmeZa.security.Certificate;
import com.ibm.form.api.dsig.IHmacKeyFactory;
import com.ibm.form.api.dsig.IKeyFactory;
import com.ibm.form.api.dsig.ISignatureAlgorithmDescriptor;
import com.ibm.form.api.dsig.ifx.SignatureParameter;
import com.ibm.form.api.dsig.internal.LogService;
import com.ibm.form.api.dsig.internal.Messages;

import java.security.InvalidParameterException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * KeyFactory for secret based elemends. 
 * 
 * Create the secret key based on the signature parameter contents. Will use hashed secrets by taking a hashing algorithm
 * from the signature algorithm descriptor. If an encoded secret is given this value will be hashed with the message
 * digest algorithm of the descriptor and the encoded secret bytes will be cleared after the hash creation.
 *
 */
public final class HmacKeyFactory implements IHmacKeyFactory {

  /** The options used to get the hashed secret key from parameter directory.*/
  public static final String HASHED_SECRET_KEY = "hashedSecret";
  
  /** The password key. */
  public static final String ENCODED_SECRET_KEY = "encodedSecret";

  /** The key to get the certificate from the parameters for server signature checking*/
  public static final String CERTIFICATE_KEY = "certificate";
  
  /** Number of click wrap answers. */
  private static final int ANSWSER_LENGTH = 5;
  
  /** The signature parameters. */
  private final SignatureParameter parameters;
  
  /** The Logger which logs the information.*/
  private final LogService log = LogService.willLog(getClass());
  
  /**
   * The signature algorithm descriptor.
   */
  private final ISignatureAlgorithmDescriptor signatureAlgorithmDescriptor;

  /** The currently created key. */
  private SecretKey key;

  /** The informations about the key. */
  private KeyInfo keyInfo;

  /**
   * Creates a new instance of this key factory.
   * 
   * @param parameters
   *          The parameters used to create the key.
   * @param signatureAlgorithmDescriptor
   *          The signature algorithm descriptor.
   */
  public HmacKeyFactory(
    SignatureParameter parameters,
    ISignatureAlgorithmDescriptor signatureAlgorithmDescriptor) {
    super();
    this.signatureAlgorithmDescriptor = signatureAlgorithmDescriptor;
    this.parameters = parameters;
  }
  
  /**
   * Generate the secret key.
   * @see com.ibm.form.api.dsig.IKeyFactory#generateKey()
   */
  public Key generateKey() throws InvalidParameterException {
    // The key is built on the first call and cached, so the parameters are read only once.
    if (key == null) {
      byte[] secretKeyBytes = getHashedSecret();
      final SecretKey secretKey = 
        new SecretKeySpec(secretKeyBytes, signatureAlgorithmDescriptor.getSignatureAlgorithm());
      this.log.debug("Secret key is generated for " //$NON-NLS-1$
        + signatureAlgorithmDescriptor.getSignatureAlgorithm());
      this.key = secretKey;
    }
    return this.key;
  }

  /**
   * Gets the hashed secret bytes from the parameter directory or hashes the encoded secret
   * from the parameter directory.
   * @return The hashed secret key.
   */
  private byte[] getHashedSecret() {
    // A hashed secret takes precedence and is used unchanged as the key bytes.
    final byte[] hashedSecret = parameters.getBytesParameter(HASHED_SECRET_KEY);
    if (hashedSecret != null) {
      return hashedSecret;
    }
    final byte[] encodedSecret = parameters.getBytesParameter(ENCODED_SECRET_KEY);
    // Without either a hashed or an encoded secret no key can be built.
    if (encodedSecret != null) {
      return createHashedSecret(encodedSecret);
    } else {
      throw new InvalidParameterException(Messages.getString("SECRET_KEY_MAY_NOT_BE_IN_PARAMETERS"));
    }
  }

  /**
   * Creates the hashed secret from the encoded secret.
   * The encoded secret bytes are cleared after the use.
   * @param encodedSecret The encoded secret key.
   * @return The hashed secret.
   */
  private byte[] createHashedSecret(byte[] encodedSecret) {
    try {
      final MessageDigest messageDigest = 
        MessageDigest.getInstance(signatureAlgorithmDescriptor.getMessageDigestAlgorithm());
      // The digest algorithm comes from the descriptor, not from the HMAC algorithm name used for
      // the key spec.
      byte[] hashedSecret = messageDigest.digest(encodedSecret);
      // The array passed in is zeroed in place once its hash has been computed.
      for (int i = 0; i < encodedSecret.length; i++) {
        encodedSecret[i] = 0;
      }
      return hashedSecret;
    } catch (NoSuchAlgorithmException e) {
      // The cause is dropped; only its message is kept.
      throw new InvalidParameterException(e.getMessage());
    }
   
  }

  /**
   * Gets the key informations, if a server certificate is available.
   */
  public KeyInfo getKeyInfo() throws CertificateException {
    Certificate serverCert = null;
   try {
      // Built at most once. Without a server certificate keyInfo stays null and is checked again
      // on every call.
      if (keyInfo == null  && parameters.containsServerCert()) {
        serverCert = parameters.getServerCertficate().getContainedObject();
        final KeyInfo newKeyInfo = new KeyInfo();
        newKeyInfo.singerName = CertificateLoader.getSignerCommonName(serverCert);
        newKeyInfo.certificateChain = CertificateLoader.getCertificateChain(serverCert);
        keyInfo = newKeyInfo;
      }
    } 
    finally {
      if (null != serverCert) {
        serverCert.release();
      }
    }
    return keyInfo;
  }

  /**
   * Return the map containing the answers of the click wrap dialog. If no answers
   * are available the map is empty but not null. 
   */
  public Map<String, String> getClickWrapAnswers() {
    final Map<String, String> answers = new HashMap<String, String>();
    // Looks up answer1 to answer5 and then signer. Example: answer2 and signer present give a map
    // with those two entries.
    for (int i = 1; i <= ANSWSER_LENGTH; i++) {
      final String answerKey = "answer" + i;
      if (parameters.contains(answerKey)) {
        answers.put(answerKey, parameters.getParameter(answerKey));
      }
    }
    if (parameters.contains("signer")) {
      answers.put("signer", parameters.getParameter("signer"));
    }
    return answers;
  }
}
