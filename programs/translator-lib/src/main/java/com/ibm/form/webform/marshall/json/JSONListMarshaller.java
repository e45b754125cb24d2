/*
 * Writes a List as a JSON array, passing each element back to the director so nested values are
 * written in turn.
 */
package com.ibm.form.webform.marshall.json;

import com.ibm.form.webform.marshall.MarshallingDirector;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Marshalls {@link java.util.List} objects into JSON arrays.
 */
class JSONListMarshaller implements JSONMarshaller 
{
    /** {@inheritDoc}
     */
    public void marshall(MarshallingDirector director, Object data, OutputStream os)
        throws IOException
    {
        List l = (List)data;
        os.write("[".getBytes("UTF-8"));
        for (int i = 0; i < l.size(); i++)
        {
            director.marshall(l.get(i),os);
            // Comma after each element but the last: an empty list yields [], three give [a,b,c].
            if (i < l.size() - 1)
                os.write(",".getBytes("UTF-8"));
        }
        os.write("]".getBytes("UTF-8"));
    }
}
