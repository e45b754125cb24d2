/*
 * Builds a same-document reference whose transform has two XPath Filter 2.0 steps: an intersect
 * with a signature element, then a subtract of that signature's servernotarizations subtree, so
 * the digest covers the signature without its notarizations. ServerNotarizations creates this
 * strategy to reference its containing signature. Both expressions are derived from the inherited
 * path.
 */
package com.ibm.form.api.dsig.internal.model;

import com.ibm.form.api.dsig.internal.Messages;

/**
 * Represents a reference that has an xpath transform with a intersect filter on the signature element as a whole except all the notarization elements under this signature element.
 * 
 */
public class SignatureExcludeNotarizationsReference extends AbstractRuntimeReferenceStrategy {

    public SignatureExcludeNotarizationsReference(AbstractSignatureObject signatureObject) {
        super(signatureObject);
    }

    @Override
    protected String getDigestAlgorithm() {
        assertSignatureSet();
        return signature.getSignedInfo().getSignatureMethod().getCorrespondingDigestAlgorithm();
    }

    @Override
    protected String getURI() {
        return Reference.SAME_DOCUMENT_REFERENCE;
    }

    @Override
    protected IElementWrapper[] getXPathFilters() {
        IElementWrapper signatureElement = signature.getElementWrapper();
        IElementWrapper signatureXPath = signatureElement.createElement("http://www.w3.org/2002/06/xmldsig-filter2", Signature.XPATH);
        signatureXPath.setAttribute(Signature.FILTER, "intersect");
        signatureXPath.setText(getSignatureXPath());

        IElementWrapper notarizationsXPath = signatureElement.createElement("http://www.w3.org/2002/06/xmldsig-filter2", Signature.XPATH);
        notarizationsXPath.setAttribute(Signature.FILTER, "subtract");
        notarizationsXPath.setText(getServerNotarizationXPath());

        return new IElementWrapper[] { signatureXPath, notarizationsXPath };
    }

    protected String getSignatureXPath() {
        assertSignatureSet();

        // Scans from the end and uses only the first entry matching Signature, then stops, giving
        // for example here()/ancestor::Signature[2]. Because ancestor is a reverse axis, [2] is
        // the second-nearest Signature ancestor. If no entry matches, the bare prefix is returned.
        StringBuilder xpath = new StringBuilder("here()/ancestor::");

        for (int i = path.size() - 1; i >= 0; i--) {
            String tagName = path.get(i);
            if (isTagEqualsTo(tagName, Signature.SIGNATURE)) {
                xpath.append(tagName).append("[2]");
                break;
            }
        }

        return xpath.toString();
    }

    protected String getServerNotarizationXPath() {
        assertSignatureSet();

        StringBuilder xpath = new StringBuilder("here()/ancestor::");

        // Same walk as getSignatureXPath, but it keeps the other tags. Path servernotarizations,
        // Object, Signature yields here()/ancestor::Signature[2]/Object[servernotarizations].
        for (int i = path.size() - 1; i >= 0; i--) {
            String tagName = path.get(i);
            if (isTagEqualsTo(tagName, Signature.SIGNATURE)) {
                xpath.append(tagName).append("[2]");
            } else if (isTagEqualsTo(tagName, Signature.SERVER_NOTARIZATIONS)) {
                xpath.append('[').append(tagName).append(']');
            } else {
                xpath.append('/').append(tagName);
            }
        }

        return xpath.toString();
    }

    public Reference getMatchedReference() {
        // Always throws; unlike the intersect-only strategy, this one offers no lookup of an
        // existing Reference.
        throw new UnsupportedOperationException(Messages.getString("OPERATION_NOT_SUPPORTED")); //$NON-NLS-1$
    }

}
