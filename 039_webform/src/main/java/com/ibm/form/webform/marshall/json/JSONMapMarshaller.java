package com.ibm.form.webform.marshall.json;

import com.ibm.form.webform.marshall.MarshallingDirector;
import com.ibm.form.webform.resources.ResourceManager;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

/**
 * Marshalls {@link java.util.Map} objects with string keys.
 */
class JSONMapMarshaller implements JSONMarshaller 
{
    /** {@inheritDoc}
     */
    public void marshall(MarshallingDirector director, Object data, OutputStream os)
        throws IOException
    {
        Map m = (Map)data;
        os.write("{".getBytes("UTF-8"));
        int index = 0;
        for (Iterator i = m.keySet().iterator(); i.hasNext(); )
        {
            Object key = i.next();
            // A non-String key aborts the call, but "{" and any earlier entries have already been
            // written to the stream.
            if (!(key instanceof String))
                throw new IllegalStateException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/JSON_MARSHALLER_ERROR_ONLY_STRING_KEYS"));
            os.write(((String)key).getBytes());
            os.write(':');
            director.marshall(m.get(key),os);
            // The index counts the entries written, so the comma is skipped after the last one.
            // With two keys, only the first is followed by a comma.
            if (index < m.size() - 1)
                os.write(",".getBytes("UTF-8"));
            index++;
        }
        os.write("}".getBytes("UTF-8"));
    }
}
