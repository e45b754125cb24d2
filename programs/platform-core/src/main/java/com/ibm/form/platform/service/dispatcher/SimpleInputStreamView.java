/*
 * Streams an InputStream to the request's output stream as application/octet-stream, taking the
 * Content-Length from the optional temp file's size. The finally block always closes the stream.
 * When the stream is a FileInputStream and a temp file was given, the file is then deleted, or
 * marked for deletion at JVM exit if deletion fails. Serialization stores the stream's bytes and
 * the file's absolute path.
 */
package com.ibm.form.platform.service.dispatcher;

import com.ibm.form.platform.front.access.java.WorkRequest;
import com.ibm.form.platform.service.view.View;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * View that writes the content of the InputStream to the OutputStream
 * provided by the Request.  
 * An optional tempFile backing the InputStream is deleted once the
 * stream has been written and closed.
 */
public class SimpleInputStreamView implements View, Serializable
{

    private static final long serialVersionUID = -870338322684724442L;

    private static final Log _log = LogFactory.getLog(SimpleInputStreamView.class);

    private InputStream _inputStream;

    private File _tempFile;


    public SimpleInputStreamView(final InputStream inputStream)
    {
    	this(inputStream, null);
    }

    public SimpleInputStreamView(final InputStream inputStream, final File tempFile)
    {
    	this._inputStream = inputStream;
    	this._tempFile = tempFile;
    }

    public void render(final WorkRequest aRequest, final Map aModel)
    {
        final Request request = (Request) aRequest;
        
        try
        {
            request.setContentType("application/octet-stream");
            if (_tempFile != null) {
                try {
                    // The long length is converted via its text form. A size above
                    // Integer.MAX_VALUE, e.g. 3,000,000,000 bytes, throws NumberFormatException,
                    // so Content-Length is skipped and the error is only logged.
                    int contentLength = Integer.parseInt(_tempFile.length() + "");
                    request.setContentLength(contentLength);
                } catch (NumberFormatException ex) {
                    _log.debug(ex.getLocalizedMessage(), ex);
                }
            }
            try {
                final OutputStream theOutputStream = request.getOutputStream();
                IOUtils.copy(_inputStream, theOutputStream);
                theOutputStream.flush();
            } finally {
                // Closing here runs even when the copy throws, and it must come before the delete
                // below so the file is no longer held open.
                try {
                    _inputStream.close();
                } catch (IOException ex) {
                    _log.debug("Could not close stream to " + _inputStream.toString() + ": " + ex.getLocalizedMessage());
                }
                //The tempFile is deleted only after the inputStream is closed.
                //If _tempFile is null there is no file to clean up.
                if (_inputStream instanceof FileInputStream && _tempFile != null) {
                    boolean deleted = _tempFile.delete();
                    if (!deleted) {
                        _tempFile.deleteOnExit();
                    }
                }
            }
        }
        catch (IOException ex)
        {
            // IO failures are logged, not rethrown, so render returns normally even when the body
            // was not fully sent.
            _log.warn(ex.getLocalizedMessage(), ex);
        }
    }

    
    private void writeObject(ObjectOutputStream out)
            throws IOException {
        byte [] content = (_inputStream == null)? new byte[0] :
            IOUtils.toByteArray(_inputStream); 
        // The stream has just been read to its end into content, so it is closed here.
        if (_inputStream != null) {
            _inputStream.close();
        }
        out.writeInt(content.length);
        out.write(content);
        // An empty string stands for "no file"; readObject then leaves _tempFile null.
        out.writeUTF(_tempFile == null? "" : _tempFile.getAbsolutePath());
    }
    
    private void readObject(ObjectInputStream in)
             throws IOException, ClassNotFoundException {
        int numBytes = in.readInt();
        byte [] content = new byte[numBytes];
        in.readFully(content);
        this._inputStream = new ByteArrayInputStream(content);
        String path = in.readUTF();
        if(path != null && path.length() > 0){
            _tempFile = new File(path);
        }
    }
}
