package com.ibm.form.nitro.service.source;

import javax.xml.bind.ValidationEvent;

/**
 * This is the base of all objects returned by the various
 * parsers. It serves as a way to:
 * <ul>
 * <li>provide a generic return type when using generics,</li>
 * <li>store the validation errors of the parsed objects.</li>
 * </ul>
 */
public interface ISource
{

    /**
     * @return generic access to the parser factory used to generate this Java
     * object.
     */
    ISourceParserFactory<? extends ISource> getParserFactory();

    /**
     * Determines if the parsed object is schema valid.
     * @return true if the document was schema valid against the associated
     * formVersion, false otherwise.
     */
    boolean isSchemaValid();

    /**
     * Assigns the validation errors collected while unmarshalling the
     * JAXB-parsed object.
     * 
     * @param pErrors
     *            the array of validation errors for the JAXB object, or an
     *            empty array if validation was successful. Cannot be null.
     */
    void setValidationErrors(ValidationEvent[] pErrors);

    /**
     * @return the validation errors for the source or empty array (not null) if
     * no errors were reported while unmarshalling.
     */
    ValidationEvent[] getValidationErrors();
}
