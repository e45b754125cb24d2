package com.ibm.form.nitro.service.source;

/**
 * The integration service must be running the most recent version of the Forms
 * source. To support forms that are created with previous version of the
 * Forms source, an upgrade mechanism has been introduced. The input and output
 * type for the upgrade service doesn't really matter since all the upgrades
 * within the same service must share a single instance
 * (i.e. javax.xml.transform.Source, org.w3c.dom.Document or any other causes
 * the new versions of the schemas to be released).
 * 
 * @param <I>
 *            the input type
 * @param <O>
 *            the output type
 */
public interface ISourceUpgrade<I, O>
{

    /**
     * Performs an upgrades to the input, outputting to a new context or the
     * same context of the input, depending on the nature of the input (it is
     * faster to reuse a DOM Document and warning callbacks are more difficult
     * to report on DOM Documents.
     * 
     * @param pInput
     *            the input to upgrade
     * @return the output. In many cases this will be null, depending on the
     *         implementation.
     */
    public O performUpgrade(I pInput);

    
}
