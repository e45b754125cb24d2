package com.ibm.form.webform.marshall.json;

import com.ibm.form.webform.marshall.MarshallingDirector;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Marshalls boolean and {@link java.lang.Boolean} objects into JSON.
 */
public class JSONBooleanMarshaller implements JSONMarshaller 
{
    /** {@inheritDoc}
     */
    public void marshall(MarshallingDirector director, Object data, OutputStream os)
        throws IOException
    {
        // Data that is not a Boolean throws ClassCastException. Null data writes nothing at all to
        // the stream.
        Boolean b = (Boolean)data;
        if (b != null)
            os.write(marshall(b.booleanValue()).getBytes("UTF-8"));
    }

    /**
     * Marshalls a primitive boolean value.
     */
    public static String marshall(boolean b)
    {
        // The lower-case forms match the JSON literals.
        return b ? "true" : "false";
    }
}
