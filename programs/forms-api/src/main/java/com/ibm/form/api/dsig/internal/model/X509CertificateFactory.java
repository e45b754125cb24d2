package com.ibm.form.api.dsig.internal.model;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.apache.commons.codec.binary.Base64;

/**
 * Decodes base64 X.509 certificates, as the X509Certificate elements of a KeyInfo hold them.
 */
public final class X509CertificateFactory {

    /**
     * @param base64 a DER certificate in base64; line breaks are allowed
     */
    public Certificate decodeCertificate(String base64) throws CertificateException {
        byte[] der = Base64.decodeBase64(base64.getBytes());
        return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    public String getSubjectDistinguishedName(X509Certificate certificate) {
        return certificate.getSubjectX500Principal().toString();
    }
}
