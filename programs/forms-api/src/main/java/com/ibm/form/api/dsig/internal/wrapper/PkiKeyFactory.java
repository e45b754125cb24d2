/*
 * Builds, on first request, a private key that signs through the signer certificate using the
 * descriptor's message digest algorithm, and separately builds key info holding the signer's
 * common name and certificate chain from that same certificate. Both results are cached in fields,
 * so each later call returns the same object.
 */
package com.ibm.form.api.dsig.internal.wrapper;

import com.ZenmeZa.security.Certificate;
import com.ibm.form.api.dsig.IKeyFactory;
import com.ibm.form.api.dsig.ISignatureAlgorithmDescriptor;
import com.ibm.form.api.dsig.internal.LogService;
import com.ibm.form.api.dsig.internal.Messages;
import com.ibm.form.api.dsig.internal.provider.jce.FormPrivateKey;
import com.ibm.form.api.dsig.internal.provider.jce.ISignSupport;
import com.ibm.form.api.dsig.internal.wrapper.ref.IfsObjectContainer;

import java.security.InvalidParameterException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.cert.CertificateException;

public final class PkiKeyFactory implements IKeyFactory {

    private final IfsObjectContainer<Certificate> certificateContainer; // not null
    private final ISignatureAlgorithmDescriptor signatureAlgorithmDescriptor; // not null
    private final LogService log = LogService.willLog(this.getClass());

    private PrivateKey key;
    private KeyInfo keyInfo;
    
    public PkiKeyFactory(final IfsObjectContainer<Certificate> _certificateContainer, final ISignatureAlgorithmDescriptor _signatureAlgorithmDescriptor) {
        super();
        // The certificate's presence is checked here, so getKeyInfo can read it later without a
        // null check.
        if (_certificateContainer.getContainedObject() == null) {
            throw new IllegalArgumentException(Messages.getString("SIGNER_CERTIFICATE_MUST_NOT_BE_NULL"));
        }
        this.certificateContainer = _certificateContainer;
        this.signatureAlgorithmDescriptor = _signatureAlgorithmDescriptor;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.form.api.dsig.IKeyFactory#generateKey()
     */
    public Key generateKey() throws InvalidParameterException {
        // The key is built only once, so the digest algorithm is read from the descriptor on the
        // first call and never again.
        if (this.key == null) {
            //create new sign support based on certificate
            final ISignSupport signSupport = new CertificateSignSupport(this.certificateContainer, this.signatureAlgorithmDescriptor.getMessageDigestAlgorithm());
            // The private key wraps the sign support, which signs using the certificate container.
            final PrivateKey privateKey = new FormPrivateKey(signSupport);
            this.log.debug("Private key is generated for " + this.signatureAlgorithmDescriptor.getSignatureAlgorithm());
            this.key = privateKey;
        }
        return this.key;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.form.api.dsig.IKeyFactory#getKeyInfo()
     */
    public KeyInfo getKeyInfo() throws CertificateException {
        // If the loader throws CertificateException, the field stays null and the next call tries
        // again.
        if (this.keyInfo == null) {
            final KeyInfo newKeyInfo = new KeyInfo();
            final Certificate signerCertificate = this.certificateContainer.getContainedObject();
            newKeyInfo.singerName = CertificateLoader.getSignerCommonName(signerCertificate);
            newKeyInfo.certificateChain = CertificateLoader.getCertificateChain(signerCertificate);
            this.keyInfo = newKeyInfo;
        }
        return this.keyInfo;
    }

}
