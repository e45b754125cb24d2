/*
 * Writes a Map as a JSON object: each key is quoted and escaped by quote, and each value is handed
 * back to the director, so nested values are written in turn.
 */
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
            // Any non-String key throws IllegalStateException, possibly after part of the object
            // has already been written to the stream.
            if (!(key instanceof String))
                throw new IllegalStateException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/JSON_MARSHALLER_ERROR_ONLY_STRING_KEYS"));
            os.write(quote((String)key).getBytes("UTF-8"));
            os.write(':');
            director.marshall(m.get(key),os);
            // index counts the entries written so far, so the last one gets no comma.
            if (index < m.size() - 1)
                os.write(",".getBytes("UTF-8"));
            index++;
        }
        os.write("}".getBytes("UTF-8"));
    }

    private static String quote(String s)
    {
        StringBuffer sb = new StringBuffer("\"");
        for (int j = 0; j < s.length(); j++)
        {
            char c = s.charAt(j);
            if (c == '"' || c == '\\')
                sb.append('\\').append(c);
            else if (c < 0x20)
            {
                String h = Integer.toHexString(c);
                sb.append("\\u").append("0000".substring(h.length())).append(h);
            }
            else
                sb.append(c);
        }
        return sb.append('"').toString();
    }
}
