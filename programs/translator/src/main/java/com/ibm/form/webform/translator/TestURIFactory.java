package com.ibm.form.webform.translator;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.envelope.URIFactory;

/**
 * Generates a URI for the images in the form
 *
 * This implementation just creates a test image url this could be used withing
 * the translator JUnit tests so that the code for the images can be executed,
 * but a valid image uses our url is not returned
 *
 *
 */
public class TestURIFactory implements URIFactory {

    /**
     * Return a "testuri" based on the parameters.
     *
     * @param   dataItemSID     The unique SID for the data item.
     * @param   revision        A serial to identify an image
     *                          within a data item.
     * @return the URI for the image (scheme=testuri)
     *
     * @throws  UWIException    If the image could not be found.
     */
    public String getImageURI(String dataItemSID, int revision)
            throws UWIException {
        return new StringBuffer().append("testuri://").append(dataItemSID).append("/")
                .append(Integer.toString(revision)).toString();
    }

    /**
     * Return a "testuri" based on the parameters.
     *
     * @param   dataItemSID     The unique SID for the data item.
     * @param   revision        A serial to identify an image
     *                          within a data item.
     * @param   isDisableEscapeSymbol  flag telling the image service not to encode
     * SYMBOL images on the fly; ignored by this implementation.
     *
     * @return the URI for the image (scheme=testuri)
     *
     * @throws  UWIException    If the image could not be found.
     */
    public String getImageURI(String dataItemSID, int revision, boolean isDisableEscapeSymbol)
            throws UWIException {
        // The flag is ignored, so this returns exactly what the two-argument overload returns for
        // the same SID and revision.
        return new StringBuffer().append("testuri://").append(dataItemSID).append("/")
                .append(Integer.toString(revision)).toString();
    }
}
