package com.ibm.form.webform.marshall.json;

import com.ibm.form.webform.marshall.MarshallingDirector;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Marshalls number objects into JSON using their string form.
 */
class JSONNumberMarshaller implements JSONMarshaller 
{
    /** {@inheritDoc}
     */
    public void marshall(MarshallingDirector director, Object data, OutputStream os)
        throws IOException
    {
        // The toString form is written as is; for example, Integer 42 gives "42" and Double 1.5
        // gives "1.5". Null data throws NullPointerException.
        os.write(data.toString().getBytes("UTF-8"));
    }
}
