/*
 * Models an X509Data element as a list of base64 certificate children. Each read decodes every
 * child again through X509CertificateFactory, keeping no decoded state, and writes re-encode the
 * whole chain. The signing certificate is whichever child comes first.
 */
package com.ibm.form.api.dsig.internal.model;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

/**
 * Object model corresponding to an X509Data element: the signer's certificate chain, the signing
 * certificate first.
 */
public final class X509Data extends AbstractSignatureObject {

    private final X509CertificateFactory factory = new X509CertificateFactory();

    public X509Data(final IElementWrapper element) {
        super(element);
    }

    public X509Certificate[] getCertificateChain() throws CertificateException {
        IElementWrapper[] certificates = element.getChildren(Signature.X509_CERTIFICATE);
        X509Certificate[] chain = new X509Certificate[certificates.length];
        for (int i = 0; i < certificates.length; i++) {
            // Children are decoded in document order, so chain[0] is the first X509Certificate
            // element; text that fails to decode throws CertificateException.
            chain[i] = (X509Certificate) factory.decodeCertificate(certificates[i].getText());
        }
        return chain;
    }

    /**
     * Replaces the X509Certificate children with the given chain.
     */
    public void setCertificateChain(final List<Certificate> certificateChain) throws CertificateEncodingException {
        // Removal comes before the null check, so a null list still clears the existing
        // certificates.
        element.removeChildren(Signature.X509_CERTIFICATE);
        if (certificateChain == null) {
            return;
        }
        for (Certificate certificate : certificateChain) {
            IElementWrapper child = element.addChild(Signature.X509_CERTIFICATE);
            child.setText(wrapBase64String(new String(Base64.encodeBase64(certificate.getEncoded()))));
        }
    }

    public boolean hasSigningCertificate() throws CertificateException {
        // Decoding errors propagate rather than yielding false.
        return getSigningCertificate() != null;
    }

    /**
     * @return the first certificate of the chain, or null when there is none.
     */
    public X509Certificate getSigningCertificate() throws CertificateException {
        X509Certificate[] chain = getCertificateChain();
        // With no certificate children the chain has length zero, giving null here and false from
        // hasSigningCertificate.
        return chain.length == 0 ? null : chain[0];
    }
}
