package com.ibm.form.webform.translator.extensions.impl;

import com.ibm.form.webform.translator.extensions.ActionHandlerResult;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Holds a result's MIME type and raw bytes; each subclass decides which change response carries
 * the content to the client.
 */
public abstract class AbstractActionHandlerResult implements ActionHandlerResult {

    private String contentType = "text/plain";
    private byte[] content = null;
    
    /**
     * Creates a new ActionHandlerResult of the specified MIME content type and containing the specified
     * content
     * @param contentType The mimetype of this result content
     * @param content The content of the result.
     */
    protected AbstractActionHandlerResult(String contentType, byte[] content) {
        this.contentType = contentType;
        // The array is kept as given, not copied, so later changes by the caller show through.
        this.content = content;
    }

    /**
     * Creates a new ActionHandlerResult of the specified MIME content type and containing the specified
     * content
     * @param contentType The mime type of the result
     * @param content The content as a string
     * 
     */
    protected AbstractActionHandlerResult(String contentType, String content) {
        // getBytes() uses the platform default charset, as does getContentAsString(), so text
        // round-trips within one JVM. A null string throws NullPointerException here.
        this(contentType, content.getBytes());
    }
    
    /* (non-Javadoc)
     * @see com.ibm.form.webform.translator.extensions.ActionHandlerResult#getContentType()
     */
    public String getContentType() {
        return this.contentType;
    }

    /* (non-Javadoc)
     * @see com.ibm.form.webform.translator.extensions.ActionHandlerResult#getContent()
     */
    public byte[] getContent() {
        return this.content;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.form.webform.translator.extensions.ActionHandlerResult#getContentAsStream()
     */
    public InputStream getContentAsStream() {
        // Each call returns a fresh stream that starts at the first byte.
        return new ByteArrayInputStream(content);
    }

    public String getContentAsString() {
        return new String(content);
    }

    /**
     * Gets the Response to be returned to the client.
     * @return AbstractChangeResponse The change response.
     */
    public abstract AbstractChangeResponse getChangeResponse();
}
