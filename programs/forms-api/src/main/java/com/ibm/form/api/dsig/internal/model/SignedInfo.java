package com.ibm.form.api.dsig.internal.model;

/**
 * Object model corresponding to the SignedInfo element of a Signature.
 */
public final class SignedInfo extends AbstractSignatureObject {

    public SignedInfo(final IElementWrapper element) {
        super(element);
    }

    public SignatureMethod getSignatureMethod() {
        return new SignatureMethod(element.getChild(Signature.SIGNATURE_METHOD));
    }

    /**
     * Returns the Reference children in document order.
     */
    public Reference[] getReferences() {
        IElementWrapper[] wrappers = element.getChildren(Signature.REFERENCE);
        Reference[] references = new Reference[wrappers.length];
        for (int i = 0; i < wrappers.length; i++) {
            references[i] = new Reference(wrappers[i]);
        }
        return references;
    }

    /**
     * Adds the references computed at signing time: the signature's own metadata is signed along
     * with the form, through a same-document reference intersected with the metadata Object. A
     * reference already present is not added again.
     */
    public void addRuntimeReferences() {
        SignatureMetadata metadata = new Signature(element.getParent()).getSignatureMetadata();
        if (metadata != null) {
            IRuntimeReferenceStrategy strategy = new SameDocumentIntersectReference(metadata);
            if (strategy.getMatchedReference() == null) {
                element.addChild(strategy.createReference().getElementWrapper());
            }
        }
    }

    /**
     * Makes sure every reference has a DigestValue element for the digest to be written into.
     */
    public void checkReferenceDigestValues() {
        Reference[] references = getReferences();
        for (int i = 0; i < references.length; i++) {
            if (!references[i].getElementWrapper().hasChild(Signature.DIGEST_VALUE)) {
                references[i].setDigestValue("");
            }
        }
    }
}
