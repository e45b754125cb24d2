package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.javax.ws.rs.core.MultivaluedMap;
import com.ibm.javax.ws.rs.core.Response;
import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Output stream wrapper around the Services Platform response output stream
 * that flushes the status and headers to the underlying FSP response before the
 * data is written in order for the FSP to still be able to GZIP (if needed).
 */
public class RESTFlushingOutputStream extends FilterOutputStream {
    
    /**
     * REST response object containing headers and status information.
     */
    private Response _response;
    /**
     * FSP request object that headers and status will be written into to.
     */
    private Request _fspRequest;
    /**
     * Set to true once the headers have been flushed.
     */
    private boolean _flushedHeaders;
    /**
     * Contains the headers that the REST platform is currently setting. This is
     * the mechanism that allows multiple definitions of the same header that JAX-
     * RS allows.
     */
    private MultivaluedMap<String, Object> _cachedHeaders;
    
    /**
     * Construct the output stream.
     * 
     * @param pResponse
     *        the REST response object
     * @param pFSPRequest
     *        the Services Platform request object
     * @param pCachedHeaders
     *        contains current headers (to allow multiple headers of the same
     *        name)
     * 
     * @param pOutputStream
     *        Services Platform response output stream
     */
    public RESTFlushingOutputStream(Response pResponse, Request pFSPRequest, MultivaluedMap<String, Object> pCachedHeaders, OutputStream pOutputStream) {
        
        // All bytes pass straight through to this stream once the headers are out.
        super(pOutputStream);
        _response = pResponse;
        _fspRequest = pFSPRequest;
        _flushedHeaders = false;
        _cachedHeaders = pCachedHeaders;
    }
    
    /**
     * Flushes the status and headers to the underlying Services Platform output
     * stream.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void flushHeaders() {
        
        /*
         * Ensure flushHeaders is not executed again (will exit out early once
         * _flushedHeaders is true).
         */
        _flushedHeaders = true;
        
        // The status is copied only when it is set. -1 means the response has no status, so the
        // FSP keeps its own.
        if (_fspRequest != null) {
            /*
             * Set status
             */
            int status = _response.getStatus();
            if (status != -1) {
                _fspRequest.setStatus(status);
            }
        }
        
        // Headers go out exactly as they stand at the first write or flush. Changes to the
        // response after that are not sent.
        MultivaluedMap<String, Object> metadata = _response.getMetadata();
        /*
         * Cache the delegate so that we don't get it for every header.
         */
        RuntimeDelegate delegate = null;
        
        for (Map.Entry<String, List<Object>> header : metadata.entrySet()) {
            /*
             * iterate over each header and add to response
             */
            String key = header.getKey();
            
            List<Object> values = header.getValue();
            
            // An entry with no values sends no header at all, not an empty one.
            if (values == null || values.size() <= 0) {
                /*
                 * no or blank values, so no header to add
                 */
                continue;
            }
            else if (values.size() > 1) {
                /*
                 * multiple header values
                 */
                StringBuilder sb = new StringBuilder();
                // All values of one name are joined into a single comma-separated header. For
                // example, values a and b for X give "X: a,b".
                boolean doneFirst = false;
                for (Object obj : values) {
                    // The cache receives every value separately, even when no FSP request exists.
                    if (_cachedHeaders != null) {
                        /*
                         * stored in thread local storage for redux filters
                         */
                        _cachedHeaders.add(key, obj);
                    }
                    
                    if (_fspRequest != null) {
                        /*
                         * build new FSP header string
                         */
                        
                        if (!doneFirst) {
                            doneFirst = true;
                        }
                        else {
                            sb.append(',');
                        }
                        
                        /*
                         * Set the header name and value
                         */
                        if (obj instanceof String) {
                            sb.append((String)obj);
                        }
                        else {
                            // The JAX-RS delegate is looked up at most once per flush, and only
                            // when a non-String value needs converting.
                            if (delegate == null) {
                                /*
                                 * Get from JAX-RS
                                 */
                                delegate = RuntimeDelegate.getInstance();
                            }
                            // A non-String value is rendered by the header delegate registered for
                            // its runtime class.
                            sb.append(((RuntimeDelegate.HeaderDelegate) delegate.createHeaderDelegate(obj.getClass())).toString(obj));
                        }
                    }
                }
                
                if (_fspRequest != null) {
                    /*
                     * set response header
                     */
                    _fspRequest.setResponseHeader(key, sb.toString());
                }
            }
            else {
                /*
                 * must be only one header value
                 */
                Object obj = values.get(0);
                // The single-value path mirrors the multi-value one without joining.
                if (_cachedHeaders != null) {
                    /*
                     * stored in thread local storage for redux filters
                     */
                    _cachedHeaders.add(key, obj);
                }
                
                if (_fspRequest != null) {
                    /*
                     * Set the header name and value
                     */
                    if (obj instanceof String) {
                        _fspRequest.setResponseHeader(key, (String)obj);
                    }
                    else {
                        if (delegate == null) {
                            /*
                             * Get from JAX-RS
                             */
                            delegate = RuntimeDelegate.getInstance();
                        }
                        _fspRequest.setResponseHeader(key, ((RuntimeDelegate.HeaderDelegate) delegate.createHeaderDelegate(obj.getClass())).toString(obj));
                    }
                }
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void write(byte[] b) throws IOException {
        
        // Status and headers must reach the FSP before any body byte, so it can still apply GZIP.
        if (!_flushedHeaders) {
            /*
             * don't write anything until the headers are flushed
             */
            flushHeaders();
        }
        /*
         * write the bytes out to the delegate output stream
         */
        out.write(b);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        
        if (!_flushedHeaders) {
            /*
             * don't write anything until the headers are flushed
             */
            flushHeaders();
        }
        /*
         * write the bytes out to the delegate output stream
         */
        out.write(b, off, len);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void write(int b) throws IOException {
        
        if (!_flushedHeaders) {
            /*
             * don't write anything until the headers are flushed
             */
            flushHeaders();
        }
        /*
         * write the byte out to the delegate output stream
         */
        out.write(b);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void flush() throws IOException {
        
        // Flushing with no body written still sends the status and headers.
        if (!_flushedHeaders) {
            /*
             * write headers now if they haven't been already
             */
            flushHeaders();
        }
        
        /*
         * flush the delegate output stream
         */
        super.flush();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void close() throws IOException {
        
        // Closing with no body written still sends the status and headers.
        if (!_flushedHeaders) {
            /*
             * write headers now if they haven't been already
             */
            flushHeaders();
        }
        
        /*
         * flush the delegate output stream
         */
        super.flush();
    }
    
}
