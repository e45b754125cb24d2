package com.ibm.form.webform.marshall;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Defines the interface for classes that are able to convert an object into
 * a flat stream.
 */
public interface Marshaller 
{
    /**
     * Marshalls the data structure, writing the result to the given output
     * stream.
     */
    public void marshall(MarshallingDirector director, Object data, OutputStream os)
        throws IOException;
}
