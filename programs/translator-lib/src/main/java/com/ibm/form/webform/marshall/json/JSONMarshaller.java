package com.ibm.form.webform.marshall.json;

import com.ibm.form.webform.marshall.Marshaller;

/**
 * Defines the interface for the marshallers that are used for marshalling
 * {@link java.lang.Object} objects into JSON representations.
 */
public interface JSONMarshaller extends Marshaller 
{
}
