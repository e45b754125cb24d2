package com.ibm.form.api.dsig.internal.wrapper;

import com.ZenmeZa.security.Certificate;
import com.ibm.form.api.dsig.IKeyFactory;
import com.ibm.form.api.dsig.ISignatureAlgorithmDescriptor;
import com.ibm.form.api.dsig.ifx.SignatureParameter;
import com.ibm.form.api.dsig.internal.LogService;
import com.ibm.form.api.dsig.internal.Messages;
import com.ibm.form.api.dsig.internal.wrapper.ref.IfsObjectContainer;

import java.security.InvalidParameterException;
import java.security.Key;
import java.security.cert.CertificateException;
import java.text.MessageFormat;

/**
 * Picks one concrete key factory when it is built and keeps it for its whole life.
 */
public final class FormKeyFactory {

  /** The delegate worker. */
  private final IKeyFactory worker;

  /** The signature parameters for this key factory */
  private final SignatureParameter parameters;

  /** The Logger which logs the information.*/
  private final LogService log = LogService.willLog(getClass());
  
  /**
   * The signature algorithm descriptor.
   */
  private final ISignatureAlgorithmDescriptor signatureAlgorithmDescriptor;

  /** The certificate container. */
  private final IfsObjectContainer<Certificate> certificateContainer;

  /**
   * Creates the correct key factory, depending on the parameters, the certificate container and the signature
   * algorithm. If neither a certificate nor a secret is available, a NullKeyFactory is created. Otherwise a PKI
   * or HMAC based key factory is created, depending on the signature algorithm.
   *
   */
  public FormKeyFactory(
      IfsObjectContainer<Certificate> certificateContainer,
      ISignatureAlgorithmDescriptor signatureAlgorithmDescriptor,
      SignatureParameter parameters) {
    super();
    this.certificateContainer = certificateContainer;
    this.signatureAlgorithmDescriptor = signatureAlgorithmDescriptor; 
    this.parameters = parameters;
    // Chosen once here, so later changes to the parameters do not change the worker.
    this.worker = chooseKeyFactory();
  }

  /**
   * Choose the correct key factory based on the signature algorithm.
   * 
   * @return The correct key factory. The NullKeyFactory in the case that no signature algorithm is applied.
   */
  private IKeyFactory chooseKeyFactory() {
    // The null factory only when there is neither a certificate nor a secret. Otherwise PKI is
    // tested before HMAC, so a PKI algorithm wins even when a secret is present.
    if (this.certificateContainer.getContainedObject() == null && !parameters.containsSecret()) {
     return new NullKeyFactory();
    } else if (signatureAlgorithmDescriptor.isPkiSignature()) {
      return new PkiKeyFactory(certificateContainer, signatureAlgorithmDescriptor);
    } else if (signatureAlgorithmDescriptor.isHmacSignature()) {
      return new HmacKeyFactory(parameters, signatureAlgorithmDescriptor);
    } else {
      // An algorithm that is neither PKI nor HMAC makes construction fail with
      // InvalidParameterException.
      log.debug("Signature algorithm is not PKI or HMAC");
      throw new InvalidParameterException(MessageFormat.format(Messages.getString ("INVALID_SIGNATURE_ALGORITHM"), //$NON-NLS-1$
          signatureAlgorithmDescriptor.getSignatureAlgorithm()));
    }
  }

  public IKeyFactory getKeyFactory() {
    return worker;
  }
  
  /**
   * Key Factory which does nothing.
   *
   */
  static final class NullKeyFactory implements IKeyFactory {

    /**
     * No key to generate.
     */
    public Key generateKey() throws InvalidParameterException {
      // Callers get null instead of a key.
      return null;
    }

    /**
     * No key informations available.
     * @return Null always.
     * @see com.ibm.form.api.dsig.IKeyFactory#getKeyInfo()
     */
    public KeyInfo getKeyInfo() throws CertificateException {
      return null;
    }
  }

  /**
   * Retrieve the key factory which is used to create a notarization signature. 
   * @return The concrete working key factory for notarization.
   */
  public IKeyFactory getNotarizationKeyFactory() {
    // Notarization depends only on the server certificate, not on the worker chosen in the
    // constructor; each call builds a new factory.
    if (!parameters.containsServerCert()) {
      return new NullKeyFactory();
    } 
    final IfsObjectContainer<Certificate> serverCert = parameters.getServerCertficate();
    return new PkiKeyFactory(serverCert, signatureAlgorithmDescriptor);
  }
}
