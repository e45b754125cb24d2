package com.ibm.form.api.dsig.internal.model;

/**
 * Object model corresponding to the SignatureMethod element of a SignedInfo.
 */
public final class SignatureMethod extends Algorithm {

    public SignatureMethod(final IElementWrapper element) {
        super(element);
    }

    /**
     * Returns the DigestMethod URI that goes with this signature method's hash, for example
     * "...xmldsig#sha1" for "...xmldsig#rsa-sha1" and "...xmlenc#sha256" for "...#rsa-sha256".
     */
    public String getCorrespondingDigestAlgorithm() {
        String algorithm = getAlgorithm();
        if (algorithm.endsWith("sha1")) {
            return "http://www.w3.org/2000/09/xmldsig#sha1";
        } else if (algorithm.endsWith("sha256")) {
            return "http://www.w3.org/2001/04/xmlenc#sha256";
        } else if (algorithm.endsWith("sha384")) {
            return "http://www.w3.org/2001/04/xmldsig-more#sha384";
        } else if (algorithm.endsWith("sha512")) {
            return "http://www.w3.org/2001/04/xmlenc#sha512";
        } else if (algorithm.endsWith("md5")) {
            return "http://www.w3.org/2001/04/xmldsig-more#md5";
        } else if (algorithm.endsWith("ripemd160")) {
            return "http://www.w3.org/2001/04/xmlenc#ripemd160";
        }
        throw new IllegalArgumentException(java.text.MessageFormat.format(com.ibm.form.api.dsig.internal.Messages.getString("INVALID_PARAMETER"), algorithm)); //$NON-NLS-1$
    }
}
