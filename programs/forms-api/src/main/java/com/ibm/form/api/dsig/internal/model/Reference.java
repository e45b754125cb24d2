package com.ibm.form.api.dsig.internal.model;

/**
 * Represent a Reference element within a SignedInfo element. A Signature may have many References and each of them has its own transform chain
 */
public final class Reference extends AbstractSignatureObject {
    /**
     * A special URI for referencing the document containing the signature element
     */
    public static final String SAME_DOCUMENT_REFERENCE = "";
    /**
     * A zero-length array has no elements to change, so one instance is shared by every reference
     * that has no Transforms.
     */
    private static final Transform[] EMPTY_TRANSFORMS = new Transform[0];

    public Reference(IElementWrapper elementWrapper) {
        super(elementWrapper);
    }

    /**
     * Return the value of the URI attribute of this reference element.
     * 
     * @return the value of the URI attribute
     */
    public String getURI() {
        return element.getAttribute(Signature.URI);
    }

    /**
     * Returns a list of all Transform elements below the Transforms element of this reference element.
     * 
     * Ignores all other elements, for example a DigestMethod element. If no Transform elements or no Transforms element is found this method returns an empty Transform
     * array
     * 
     * @return all Transform.
     */
    public Transform[] getTransforms() {
        IElementWrapper transformsChild = element.getChild(Signature.TRANSFORMS);
        if (transformsChild == null) {
            return EMPTY_TRANSFORMS;
        }

        // Only Transform children are collected, in document order, so the transform chain keeps
        // its sequence.
        IElementWrapper[] wrappers = transformsChild.getChildren(Signature.TRANSFORM);
        Transform[] transforms = new Transform[wrappers.length];
        for (int i = 0; i < wrappers.length; i++) {
            transforms[i] = new Transform(wrappers[i]);
        }
        return transforms;
    }

    /**
     * Returns the value of the Algorithm attribute of the digest method of this reference element.
     * 
     * @return the digest method algorithm value
     */
    public String getDigestMethodAlgorithm() {
        IElementWrapper digestMethod = element.getChild(Signature.DIGEST_METHOD);
        // Expects a DigestMethod child to be present.
        return digestMethod.getAttribute(Signature.ALGORITHM);
    }

    /**
     * Returns the digest value of this reference.
     * 
     * @return the digest value.
     */
    public String getDigestValue() {
        IElementWrapper digestValue = element.getChild(Signature.DIGEST_VALUE);
        return digestValue.getText();
    }

    /**
     * Sets the value of the digest value element.
     * 
     * @param digestValue
     *        the new digest value
     */
    public void setDigestValue(String digestValue) {
        // create the digest value if it does not exist
        IElementWrapper digestValueElement = element.getChild(Signature.DIGEST_VALUE);
        // DigestValue is created on demand, so this also works on a freshly built reference.
        // resetValues passes null here to empty it.
        if (digestValueElement == null) {
            digestValueElement = element.addChild(Signature.DIGEST_VALUE);
        }
        digestValueElement.setText(digestValue);
    }
}
