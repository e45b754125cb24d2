package com.ibm.form.api.dsig.internal.model;

import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Arrays;

/**
 * Represents a notarization object. Each notarization contains a complete ds:Signature element.
 */
public final class Notarization extends AbstractSignatureObject {

    public Notarization(IElementWrapper elementWrapper) {
        super(elementWrapper);
    }

    /**
     * Returns the Signature object within this notarization.
     * 
     * @return the signature
     */
    public Signature getSignature() {
        IElementWrapper wrapper = element.getChild(Signature.SIGNATURE);
        return new Signature(wrapper);
    }

    /**
     * Compares the encoded bytes of the signing certificate with those of the given certificate.
     * If either certificate cannot be encoded, the result is false.
     */
    public boolean notarizedBy(Certificate serverCertificate) {
        try {
            Signature signature = getSignature();
            byte[] signer = signature.getKeyInfo().getX509Data().getSigningCertificate().getEncoded();
            byte[] serverCert = serverCertificate.getEncoded();
            return Arrays.equals(signer, serverCert);
        } catch (CertificateException e) {
            return false;
        }
    }
}
