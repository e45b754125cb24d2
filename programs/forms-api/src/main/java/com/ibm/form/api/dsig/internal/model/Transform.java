package com.ibm.form.api.dsig.internal.model;

/**
 * Object model corresponding to a Transform element of a Reference.
 */
public final class Transform extends Algorithm {

    private static final String XPATH_FILTER2 = "http://www.w3.org/2002/06/xmldsig-filter2";

    public Transform(final IElementWrapper element) {
        super(element);
    }

    /**
     * Tests whether this is an XPath Filter 2.0 transform holding exactly one XPath with the given
     * filter type and expression.
     */
    public boolean isXPathFilter2(final String filter, final String xpath) {
        if (!XPATH_FILTER2.equals(getAlgorithm())) {
            return false;
        }
        IElementWrapper[] xpaths = element.getChildren(Signature.XPATH);
        return xpaths.length == 1 && filter.equals(xpaths[0].getAttribute(Signature.FILTER))
                && xpath.equals(xpaths[0].getText().trim());
    }
}
