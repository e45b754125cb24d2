package com.ibm.form.platform.impl.front.internal.servlet;

import com.ibm.form.platform.impl.front.internal.servlet.nl.Messages;
import com.ibm.form.platform.service.autoboxer.Autoboxer;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.util.OnDemandInputStream;
import com.ibm.form.platform.service.framework.util.SerializableInputStream;
import com.ibm.form.platform.service.framework.util.SerializedDataInputStream;
import com.ibm.form.platform.service.framework.util.SerializedDataOutputStream;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.Cookie;

/**
 ******************************************************************************************************************
 *
 * An InputStream for serializing an array of {@link Cookie}s.
 *
 */
public class CookieArrayInputStream extends OnDemandInputStream {

    /**
     * The array of cookies being serialized to the stream.
     */
    private Cookie[] _cookies;

    /**
     * An autoboxer used to convert internal objects to InputStreams.
     */
    private Autoboxer _autoboxer;

    /**
     * The inner cookie stream is currently on this cookie.
     */
    private int _cookieOffset;

    /**
     * Whether the cookie count has already been written to the stream.
     */
    private boolean _countWritten;

    /**
     *************************************************************************************************************
     *
     * Constructor.
     *
     * @param[in] aCookies     The array of cookies to converted to an InputStream.
     * @param[in] autoboxer    An autoboxer used to convert internal objects to InputStreams.
     */
    public CookieArrayInputStream(Cookie[] aCookies, Autoboxer autoboxer) {
        _cookies = aCookies;
        _autoboxer = autoboxer;
        _cookieOffset = 0;
    }

    /****************************************************************************************************************
     *
     * Fills the buffer with as much of the cookie array as possible.
     *
     * @return    Whether or not the buffer was completely filled.
     */
    @Override
    protected boolean fillBuffer() {
        // When the base class already reports a full buffer, no cookie data is added on this call.
        if(super.fillBuffer()) {
            return true;
        }

        SerializedDataOutputStream theDOS = new SerializedDataOutputStream();
        try {
            // The stream layout is the cookie count as an int, followed by each cookie's
            // serialized form in array order; deserialize reads it back in that same order.
            if(!_countWritten) {
                theDOS.writeInt(_cookies.length);
                theDOS = flushBADOS(theDOS);
                _countWritten = true;
            }
        }
        catch(IOException ex) {
            throw new ServicesPlatformException(ex);
        }

        // Loop until we read as many remaining cookies as we can
        while(_cookieOffset < _cookies.length) {
            // _cookieOffset moves past a cookie as soon as its stream is handed over, so a later
            // call resumes with the next cookie. A true result means the buffer is full.
            if(fillBufferWithInputStream((InputStream)_autoboxer.convert(_cookies[_cookieOffset++], Cookie.class, SerializableInputStream.class))) {
                return true;
            }
        }
        // All cookies have been handed over, so the buffer may be only partly filled; false here
        // signals the end of the data.
        return _bufferSize == _buffer.length;
    }

    /**
     *************************************************************************************************************
     *
     * Reads in a previously serialized cookie array from an InputStream.  Updating an existing array is not
     * supported: if the cookieArray parameter is not null, an exception is thrown.  Otherwise, a new array of
     * {@link Cookie}s is instantiated and returned by this method.
     *
     * @param[in] aStream        The stream containing the previously serialized array of {@link Cookie}s.
     * @param[in] cookieArray    Must be null; a new array of {@link Cookie}s is created.
     * @param[in] autoboxer      An autoboxer used to convert InputStreams to internal objects.
     *
     * @return    The new cookie array.
     */
    public static Cookie[] deserialize(InputStream aStream, Cookie[] cookieArray, Autoboxer autoboxer) {

        SerializedDataInputStream theDIS = new SerializedDataInputStream(aStream);
        int cookieCount = 0;
        try {
            cookieCount = theDIS.readInt();
        }
        catch(IOException ex) {
            throw new ServicesPlatformException(ex);
        }

        // The count has already been read from the stream when this rejection happens.
        if(cookieArray != null) {
            throw new ServicesPlatformException(Messages.CookieArrayInputStream_DoesNotSupportUpdating);
        }
        
        // Create a new Cookie array
        cookieArray = new Cookie[cookieCount];

        for(int i = 0; i < cookieArray.length; i++) {
            // Cookies are read one after another from the same stream, directly after the count.
            cookieArray[i] = (Cookie)autoboxer.convert(aStream, SerializableInputStream.class, Cookie.class);
        }
        return cookieArray;
    }
}
