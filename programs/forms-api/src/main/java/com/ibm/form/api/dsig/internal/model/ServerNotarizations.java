package com.ibm.form.api.dsig.internal.model;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

/**
 * Represent the Object element holding one servernotarization element. This implementation assumes there is only one servernotarization element under the object element.
 * 
 */
public final class ServerNotarizations extends AbstractSignatureObject {

    private IElementWrapper serverNotarizationsElements;

    /**
     * Constructor.
     * 
     * @param elementWrapper
     *        the Object element or the servernotarizations element
     */
    public ServerNotarizations(IElementWrapper elementWrapper) {
        super(elementWrapper);
        // A tag name ending in ":Object" marks the outer Object wrapper. In that case the
        // servernotarizations child is found, or added if absent, and element is rebound to it.
        if (elementWrapper.getTagName().endsWith(":Object")) {
            serverNotarizationsElements = elementWrapper.getChild(Signature.SERVER_NOTARIZATIONS);
            if (serverNotarizationsElements == null) {
                serverNotarizationsElements = elementWrapper.addChild(Signature.SERVER_NOTARIZATIONS);
            }
            element = serverNotarizationsElements;
        }
    }

    public IRuntimeReferenceStrategy getReferenceToContainingSignature() {
        // The reference covers the containing signature with the servernotarizations subtree
        // subtracted, so notarizations added later fall outside what it digests.
        return new SignatureExcludeNotarizationsReference(this);
    }

    /**
     * Add a new notarization inside the current servernotarization object.
     * 
     * @return a new notarization
     */
    public Notarization addNotarization() {
        IElementWrapper notarization = element.addChild(Signature.NOTARIZATION);
        return new Notarization(notarization);
    }

    /**
     * return all the notarization object inside the current servernotarization object.
     * 
     * @return a list of notarization object.
     */
    public Notarization[] getNotarizations() {
        // Reads from element, which after construction points at servernotarizations, not Object.
        IElementWrapper[] wrappers = element.getChildren(Signature.NOTARIZATION);
        Notarization[] notarizations = new Notarization[wrappers.length];
        for (int i = 0; i < wrappers.length; i++) {
            notarizations[i] = new Notarization(wrappers[i]);
        }

        return notarizations;
    }

    /**
     * Test if this servernotarizations is notarized by the given server certificate.
     * 
     * @param serverCertificate
     *        the server certificate
     * @return if this servernotarizations is notarized by the given server certificate.
     */
    public boolean notarizedBy(Certificate serverCertificate) {
        // Certificates that are not X.509 never match, so no notarization is inspected.
        if (!(serverCertificate instanceof X509Certificate)) {
            return false;
        }

        Notarization[] notarizations = getNotarizations();
        for (int i = 0; i < notarizations.length; i++) {
            // Returns true on the first notarization whose signer matches; the rest are skipped.
            boolean notarized = notarizations[i].notarizedBy(serverCertificate);

            if (notarized) {
                return true;
            }
        }

        return false;
    }
}
