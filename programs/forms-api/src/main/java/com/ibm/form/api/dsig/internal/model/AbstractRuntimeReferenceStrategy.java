package com.ibm.form.api.dsig.internal.model;

import com.ibm.form.api.dsig.internal.Messages;

import java.util.ArrayList;
import java.util.List;

/**
 * Superclass of runtime reference strategy. Especially used to fill the Reference contents of the Signature automatically.
 *
 */
public abstract class AbstractRuntimeReferenceStrategy implements IRuntimeReferenceStrategy {

    /**
     * Null when the signed object has no Signature ancestor. Subclasses check this with
     * assertSignatureSet before use.
     */
    protected Signature signature;

    /**
     * Tag names from the signed object up to and including Signature, innermost first. If no
     * Signature is found, the list runs to the document element.
     */
    protected List<String> path;

    /**
     * Constructs an Abstract Runtime ReferenceStrategy from the dom element that a client signs.
     * @param signatureObject the object in the signature dom tree.
     */
    public AbstractRuntimeReferenceStrategy(final AbstractSignatureObject signatureObject) {
        // The path is filled here as a side effect, before any subclass constructor body runs.
        this.signature = findAncestorPathToSignature(signatureObject);
    }

    private Signature findAncestorPathToSignature(final AbstractSignatureObject signatureObject) {
        // 5 is only the initial capacity; deeper nesting just grows the list.
        path = new ArrayList<String>(5);
        IElementWrapper objectElement = signatureObject.getElementWrapper();
        while (true) {
            String tagName = objectElement.getTagName();
            path.add(tagName);
            // Matches by local name under any prefix. For example, "Signature" and "ds:Signature"
            // match, but "dsSignature" does not.
            if (this.isTagEqualsTo(tagName, "Signature")) {
                return new Signature(objectElement);
            }
            objectElement = objectElement.getParent();
            if (objectElement == null) {
                // getParent returns null above the document element, so the walk always ends.
                return null;
            }
        }
    }

    protected final boolean isTagEqualsTo(final String tag, final String standardMarkup) {
        return tag.equals(standardMarkup) || tag.endsWith(":" + standardMarkup);
    }

    /**
     * When this strategy is used to create a new signature, appends an additional reference which should have particular URI and XPATH Filter Values.
     *
     * @return the new reference corresponding to this strategy.
     */
    public final Reference createReference() {
        // Created in the Signature element's namespace but not attached to it. The caller must
        // insert the returned Reference.
        IElementWrapper referenceElement = signature.getElementWrapper().createElement(signature.getElementWrapper().getElement().getNamespaceURI(), "Reference");

        String uri = getURI();
        if (uri != null) {
            referenceElement.setAttribute("URI", uri);
        }

        IElementWrapper transforms = getTransforms();

        if (transforms != null) {
            referenceElement.addChild(transforms);
        }

        // Children go in Transforms, DigestMethod, DigestValue order, the order the XML-DSig
        // Reference schema requires. DigestValue is left empty here.
        IElementWrapper digestMethodElement = referenceElement.addChild("DigestMethod");
        digestMethodElement.setAttribute("Algorithm", getDigestAlgorithm());

        referenceElement.addChild("DigestValue");

        return new Reference(referenceElement);
    }

    /**
     * Assert the signature element is set up.
     */
    protected final void assertSignatureSet() {
        if (signature == null) {
            throw new IllegalStateException(Messages.getString("SIGNATURE_MUST_NOT_BE_NULL"));
        }
    }

    /**
     * @return the URI that should be set to "URI" attribute of Reference.
     */
    protected abstract String getURI();

    /**
     * @return the XPath filter elements to put into the Transform of Reference.
     */
    protected abstract IElementWrapper[] getXPathFilters();

    protected abstract String getDigestAlgorithm();

    protected final IElementWrapper getTransforms() {
        IElementWrapper[] xpathFilters = getXPathFilters();
        if (xpathFilters != null && xpathFilters.length > 0) {
            IElementWrapper signatureElement = signature.getElementWrapper();
            // All filters go into one XPath Filter 2.0 Transform, in array order. The elements are
            // created detached and attached only through this Transforms element.
            IElementWrapper transformsElement = signatureElement.createElement("http://www.w3.org/2000/09/xmldsig#", "Transforms");
            IElementWrapper transformElement = signatureElement.createElement("http://www.w3.org/2000/09/xmldsig#", "Transform");

            transformElement.setAttribute("Algorithm", "http://www.w3.org/2002/06/xmldsig-filter2");
            transformsElement.addChild(transformElement);

            for (int i = 0; i < xpathFilters.length; i++) {
                transformElement.addChild(xpathFilters[i]);
            }
            return transformsElement;
        }
        // Null or empty filters means the Reference gets no Transforms element at all.
        return null;
    }
}
