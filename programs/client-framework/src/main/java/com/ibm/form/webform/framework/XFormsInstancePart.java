package com.ibm.form.webform.framework;

import com.ibm.form.webform.pws.XFormsInstanceDetails;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.multipart.PartBase;

/**
 * A multipart message part that carries one XForms instance to the translator. Its content type
 * is "xforms-instance"; its body is the model id, the node reference, the flags (as a decimal
 * string) and the model, each written as a 4-byte big-endian length followed by its UTF-8 bytes.
 */
public class XFormsInstancePart extends PartBase
{
    private static final String CONTENT_TYPE = "xforms-instance"; //$NON-NLS-1$

    private final byte[] content;

    public XFormsInstancePart(XFormsInstanceDetails details)
    {
        super(XFormsInstanceDetails.XFORMS_INSTANCES_PARAM_NAME, CONTENT_TYPE, null, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try
        {
            writeString(baos, details.getModelId());
            writeString(baos, details.getNodeRef());
            writeString(baos, Integer.toString(details.getFlags()));
            writeString(baos, details.getModel());
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e.getMessage());
        }
        content = baos.toByteArray();
    }

    private static void writeString(OutputStream out, String value) throws IOException
    {
        byte[] bytes = value == null ? new byte[0] : value.getBytes("UTF-8"); //$NON-NLS-1$
        int n = bytes.length;
        out.write(new byte[] { (byte)(n >>> 24), (byte)(n >>> 16), (byte)(n >>> 8), (byte)n });
        out.write(bytes);
    }

    protected void sendData(OutputStream out) throws IOException
    {
        out.write(content);
    }

    protected long lengthOfData() throws IOException
    {
        return content.length;
    }
}
