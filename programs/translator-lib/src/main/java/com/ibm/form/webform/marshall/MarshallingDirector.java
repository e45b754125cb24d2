package com.ibm.form.webform.marshall;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Defines the interface to the marshalling method. 
 */
public interface MarshallingDirector 
{
    /**
     * Marshalls the data structure and writes it to the given output stream.
     */
    public void marshall(Object data, OutputStream os)
        throws IOException;
}
