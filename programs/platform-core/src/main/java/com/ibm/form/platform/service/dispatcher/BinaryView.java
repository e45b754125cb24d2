/*
 * Renders a response body from a byte array or an InputStream. render casts the WorkRequest to
 * Request and applies, in order, the status (only if none is set yet), the content type, the
 * expiry, the extra headers and the known length. It then either copies the stream to the
 * request's output stream, or decodes it as UTF-8 and prints it to the writer when _useWriter is
 * set. writeObject and readObject replace the stream with its full bytes, so a deserialized view
 * holds a ByteArrayInputStream over the same content.
 */
package com.ibm.form.platform.service.dispatcher;

import com.ibm.form.platform.front.access.java.WorkRequest;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.view.View;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.SocketException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A view that takes some bytes and send it back with an associated mime type.
 */
public class BinaryView implements View, Serializable
{
	private static final long serialVersionUID = 2170655763503874671L;
	private InputStream _content;
	/**
	 * -1 means the length is unknown; only the byte-array constructor sets a real value, so only
	 * then is Content-Length sent. For example, a 5-byte array gives 5.
	 */
	private int _contentLength = -1;
	private String _mimeType;
	private int _statuscode;
	private Date _expires;
    private boolean _useWriter;
    private Map<String, String> _responseHeaders = new HashMap<String, String>();
    /**
     * Transient, so it is not written with the object; readObject recreates it before use.
     */
    private transient Log _log = LogFactory.getLog(getClass());

    public BinaryView(final byte[] content){
    	this(content, null, 200);
    }
 
    public BinaryView(final byte[] content, final String mimetype){
    	this(content, mimetype, 200);
    }

    public BinaryView(final InputStream content, final String mimetype){
        this(content, mimetype, 200, null, false);
    }
    
    public BinaryView(final InputStream content, final String mimetype, final Date expires, final boolean useWriter)
    {
        this(content, mimetype, 200, expires, useWriter);
    }
        
    public BinaryView(final byte[] content, final String mimetype, final int statuscode){
    	this(new ByteArrayInputStream(content), mimetype, statuscode, null, false);
    	// Set after delegating, because this() must come first and the delegated constructor
    	// leaves the field at -1.
    	this._contentLength = content.length;
    }

    public BinaryView(final InputStream content, final String mimetype, final int statuscode){
        this(content, mimetype, statuscode, null, false);
    }
    
    /**
     * No content is given, so render sets status, type and headers but writes no body.
     */
    public BinaryView(final int statuscode){
        this(null, null, statuscode, null, false);
    }

    public BinaryView(final InputStream content, final String mimetype, final int statuscode, final Date expires, final boolean useWriter){
        this._content = content;
        this._mimeType = mimetype;
        this._statuscode = statuscode;
        this._expires = expires;
        this._useWriter = useWriter;
    }
    
    @SuppressWarnings("unchecked")
    public void render(final WorkRequest request, final Map model) {
        Request aRequest = (Request)request; 
        // A status the request already carries takes precedence over this view's code.
        if(!aRequest.isStatusSet()){
        	//Status needs to be set.
            aRequest.setStatus(this._statuscode);
        }
        if(this._mimeType != null){
            aRequest.setContentType(this._mimeType);
        }
        
        if(this._expires != null){
            aRequest.setExpires(this._expires);
        }
        
        //set any headers that need to be set
        Iterator<String> iter = _responseHeaders.keySet().iterator();
        while (iter.hasNext())
        {
        	String header = iter.next();
        	// Header values come from the map, so adding the same header name twice keeps only the
        	// last value.
        	aRequest.setResponseHeader(header, _responseHeaders.get(header));
        }
        
        try {
        	if(this._contentLength != -1){
        		aRequest.setContentLength(this._contentLength);
        	}

        	// Zero comes only from an empty byte array; in that case, or with no stream, the
        	// response has headers and status only.
        	if(this._contentLength == 0 || this._content == null){
        	    // Do nothing
        	} else if (this._useWriter){
        	    final PrintWriter writer = aRequest.getOutputWriter();
        	    if(writer == null){
                    _log.debug("The output PrintWriter is null so nothing will be written to it from this view.");
                } else{
                    // The whole stream is read into memory and decoded as UTF-8, whatever
                    // _mimeType says.
                    final String s = new String(IOUtils.toByteArray(this._content), "UTF-8");
                    writer.print(s);
                    IOUtils.closeQuietly(_content);
                }
        	} else {
                final OutputStream outStream = aRequest.getOutputStream();
                if(outStream == null){
                    _log.debug("The OuputStream is null so nothing will be written to it from this view.");
                } else{
                    try {
                        IOUtils.copy(_content, outStream);
                    } catch (SocketException ex) {
                        //Connection Reset by Peer is an ignorable exception
                        String msg = ex.getMessage();
                        // Only a reset connection is swallowed; any other SocketException is
                        // rethrown and wrapped below.
                        if(msg.indexOf("Connection reset by peer") > -1)
                        {
                            
                        }
                        else
                        {
                            throw ex;
                        }
                    } finally {
                        // Runs whether the copy succeeds or fails, so the source stream is
                        // released either way.
                        IOUtils.closeQuietly(_content);
                    }
                    // A failed flush is only logged, so it does not make render fail after the
                    // body was copied.
                    try{
                        outStream.flush();
                    } catch (IOException ex){
                        _log.debug("Error flushing stream.", ex);
                    }
                    IOUtils.closeQuietly(_content);
                }
        	}
        } catch (IOException ex) {
            // render declares no checked exceptions, so any IOException from the steps above
            // surfaces wrapped in ServicesPlatformException.
            throw new ServicesPlatformException(ex);
        }
        
    }

    /**
     * @return the content
     */
    public InputStream getContent() {
        return _content;
    }

    /**
     * @param content the _content to set
     */
    public void setContent(InputStream content) {
        this._content = content;
    }

    /**
     * Serialize this view.
     * @param out
     * @throws java.io.IOException
     */
    private void writeObject(ObjectOutputStream out)
            throws IOException {
        // A null stream is written as zero bytes, so a deserialized view gets an empty stream
        // rather than null.
        byte [] content = (_content == null)? new byte[0] :
            IOUtils.toByteArray(_content); 
        out.writeInt(content.length);
        out.write(content);
        out.writeInt(_contentLength);
        out.writeInt(_statuscode);
        out.writeBoolean(_useWriter);
        // writeUTF cannot take null, so an empty string marks "no type"; readObject turns "" back
        // into a null _mimeType.
        out.writeUTF(_mimeType == null? "": _mimeType);
        // -1 marks "no expiry"; readObject leaves _expires null for it.
        out.writeLong(_expires == null? -1: _expires.getTime());
        out.writeObject(_responseHeaders);
    }
    /**
     * Un-serialize view.
     * @param in
     * @throws java.io.IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream in)
             throws IOException, ClassNotFoundException {
        // Fields must be read in exactly the order writeObject wrote them: byte count, bytes,
        // length, status, writer flag, type, expiry, headers.
        _log = LogFactory.getLog(getClass());
        int numBytes = in.readInt();
        byte [] content = new byte[numBytes];
        in.readFully(content);
        _content = new ByteArrayInputStream(content);
        _contentLength = in.readInt();
        _statuscode = in.readInt();
        _useWriter = in.readBoolean();
        String mimeType = in.readUTF();
        if(mimeType != null && mimeType.length() > 0){
            _mimeType = mimeType;
        }
        long expires = in.readLong();
        if(expires != -1){
            _expires = new Date(expires);
        }
        _responseHeaders = (Map) in.readObject();
    }
        
    /**
     * Add a header to the resposne
     * @param header: the name of the header
     * @param value: the value
     */
    public void addResponseHeader(String header, String value)
    {
    	_responseHeaders.put(header, value);
    }
    
    /**
     * remove a header from the response.
     * @param header
     */
    public void removeResponseHeader(String header)
    {
    	_responseHeaders.remove(header);
    }

}
