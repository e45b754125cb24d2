package com.ibm.form.webform.framework;

import com.ibm.form.webform.resourcestore.ResourceImpl;

import java.net.URI;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A resource fetched from the translator over HTTP: its response code, headers and data, kept
 * with the credentials it was fetched with, so that it can be cached and replayed.
 */
public class HttpResource extends ResourceImpl
{
    private static final long serialVersionUID = -2468064426011213935L;

    private int responseCode;

    private HttpResourceAccessCredentials credentials;

    private Map headers = new LinkedHashMap();

    private byte[] data;

    public HttpResource(URI id)
    {
        super(id);
    }

    public int getResponseCode()
    {
        return responseCode;
    }

    public void setResponseCode(int responseCode)
    {
        this.responseCode = responseCode;
    }

    public HttpResourceAccessCredentials getCredentials()
    {
        return credentials;
    }

    public void setCredentials(HttpResourceAccessCredentials credentials)
    {
        this.credentials = credentials;
    }

    public void setHeader(String name, String value)
    {
        headers.put(name, value);
    }

    public String getHeader(String name)
    {
        return (String)headers.get(name);
    }

    public Collection getHeaderKeys()
    {
        return headers.keySet();
    }

    public byte[] getData()
    {
        return data;
    }

    public void setData(byte[] data)
    {
        this.data = data;
    }

    public byte[] getAsByteArray()
    {
        return data == null ? new byte[0] : data;
    }
}
