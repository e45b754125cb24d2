package com.ibm.form.api.dsig.internal.model;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.List;

/**
 * An object model corresponding to KeyInfo element in Signature.
 * KeyInfo may have
 * <li> KeyName element and/or
 * <li> X509Data element
 * in Signature tag if existed in the document.
 * The synchronization in the used element is done in superclass.
 */
public final class KeyInfo extends AbstractSignatureObject {

    /**
     * Creates KeyInfo model from the corresponding xml element.
     * @param element the element where KeyInfo tag points
     */
    public KeyInfo(final IElementWrapper element) {
        super(element);
    }

    /**
     * Null when no KeyName child exists; no child is created on read.
     */
    public String getKeyName() {
        IElementWrapper keyName = element.getChild("KeyName");
        if (keyName == null) {
            return null;
        }
        return keyName.getText();
    }

    public void setKeyName(final String value) {
        IElementWrapper keyNameElement = element.getChild("KeyName");

        if (keyNameElement == null) {
            keyNameElement = element.addChild("KeyName");
        }

        keyNameElement.setText(value);
    }

    /**
     * Use this to test for X509Data without the side effect of getX509Data.
     */
    public boolean containsX509Data() {
        return element.hasChild("X509Data");
    }

    /**
     * Adds an empty X509Data child when absent, so even a read modifies the document.
     */
    public X509Data getX509Data() {
        IElementWrapper x509Data = element.getChild("X509Data");
        if (x509Data == null) {
            x509Data = element.addChild("X509Data");
        }
        return new X509Data(x509Data);
    }

    public void setX509Data(final List<Certificate> certificateChain) throws
            CertificateEncodingException {
        // Reuses the existing X509Data element when one is present, rather than adding a second.
        X509Data x509Data = getX509Data();
        x509Data.setCertificateChain(certificateChain);
    }
}
