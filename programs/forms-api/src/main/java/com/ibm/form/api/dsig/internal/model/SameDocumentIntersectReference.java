/*
 * Describes a same-document reference (empty URI) whose single XPath Filter 2.0 intersect
 * transform selects nodes relative to the containing signature. It can also find a matching
 * Reference already in SignedInfo. The XPath is rebuilt from the inherited path on every call, so
 * getXPathFilters and getMatchedReference produce the same expression as long as path is
 * unchanged.
 */
package com.ibm.form.api.dsig.internal.model;

/**
 * Represent the runtime reference that has an XPath transform with a intersect filter on the same element as the containing signature element.
 * 
 */
public class SameDocumentIntersectReference extends AbstractRuntimeReferenceStrategy {

    public SameDocumentIntersectReference(AbstractSignatureObject signatureObject) {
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
        IElementWrapper xpathElement = signature.getElementWrapper().createElement("http://www.w3.org/2002/06/xmldsig-filter2", Signature.XPATH);
        xpathElement.setAttribute(Signature.FILTER, "intersect");
        xpathElement.setText(getXPath());

        return new IElementWrapper[] { xpathElement };
    }

    protected String getXPath() {
        assertSignatureSet();

        // Walks path from its last entry back to its first. With path metadata, Object, Signature
        // (and isTagEqualsTo matching those tags) this yields
        // here()/ancestor::Signature[1]/Object[metadata]. Here [1] picks the nearest Signature
        // ancestor and the metadata tag becomes a predicate.
        StringBuilder xpath = new StringBuilder("here()/ancestor::");

        for (int i = path.size() - 1; i >= 0; i--) {
            String tagName = path.get(i);
            if (isTagEqualsTo(tagName, Signature.SIGNATURE)) {
                xpath.append(tagName).append("[1]");
            } else if (isTagEqualsTo(tagName, Signature.SIGNATURE_METADATA)) {
                xpath.append('[').append(tagName).append(']');
            } else {
                xpath.append('/').append(tagName);
            }
        }

        return xpath.toString();
    }

    public Reference getMatchedReference() {
        Reference[] references = signature.getSignedInfo().getReferences();
        for (int i = 0; i < references.length; i++) {
            Reference reference = references[i];

            if (getURI().equals(reference.getURI())) {
                Transform[] transforms = reference.getTransforms();

                // Only a reference with exactly one transform carrying the same intersect
                // expression counts; the first such reference wins, and null means none matched.
                if (transforms.length == 1 && transforms[0].isXPathFilter2("intersect", getXPath())) {
                    return reference;
                }
            }
        }

        return null;
    }
}
