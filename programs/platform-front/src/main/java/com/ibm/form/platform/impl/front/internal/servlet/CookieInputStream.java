package com.ibm.form.platform.impl.front.internal.servlet;

import com.ibm.form.platform.impl.front.internal.servlet.nl.Messages;
import com.ibm.form.platform.service.autoboxer.Autoboxer;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.util.OnDemandInputStream;
import com.ibm.form.platform.service.framework.util.SerializedDataInputStream;
import com.ibm.form.platform.service.framework.util.SerializedDataOutputStream;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.Cookie;

/**
 ******************************************************************************************************************
 *
 * A class for serializing a {@link Cookie}'s data to an InputStream.
 *
 */
public class CookieInputStream extends OnDemandInputStream {

    /**
     * Various states of the cookie.
     */
    private static final int STATE_START = 0, STATE_COMMENT = 1, STATE_DOMAIN = 2, STATE_MAXAGE = 3, STATE_NAME = 4,
                             STATE_PATH = 5, STATE_SECURE = 6, STATE_VALUE = 7, STATE_VERSION = 8, STATE_DONE = 9;

    /**
     * The cookie being read from to the InputStream.
     */
    private Cookie _cookie;
    
    /**
     * The current state of the conversion to see what field is next to be read.
     */
    private int _state;

    /**
     *************************************************************************************************************
     *
     * Constructor.
     *
     * @param[in] aCookie    The cookie to be serialized.
     */
    public CookieInputStream(Cookie aCookie, Autoboxer autoboxer) {
        _cookie = aCookie;
        // The state records which field comes next, so serialization can stop when the buffer is
        // full and resume on the next fillBuffer call.
        _state = STATE_START;
    }

    /**
     *************************************************************************************************************
     *
     * Fills the buffer with information from the {@link Cookie}.
     *
     * @return    Whether or not the buffer was completely filled.
     */
    @Override
    protected boolean fillBuffer() {
        // When the base class already reports a full buffer, no cookie fields are written on this
        // call.
        if(super.fillBuffer()) {
            return true;
        }

        try {
            SerializedDataOutputStream theDOS = new SerializedDataOutputStream();

            // Keep reading fields from the cookie until the buffer is full
            while(_state != STATE_DONE && theDOS.size() < (_buffer.length - _bufferSize)) {
                switch(_state) {
                    case STATE_START: {
                        // START writes nothing; it only moves on to the first real field.
                        _state = STATE_COMMENT;
                        break;
                    }
                    case STATE_COMMENT: {
                        _state = STATE_DOMAIN;
                        // Each case advances _state before writing. The field order comment,
                        // domain, maxAge, name, path, secure, value, version must match the read
                        // order in deserialize exactly.
                        theDOS.writeString(_cookie.getComment());
                        break;
                    }
                    case STATE_DOMAIN: {
                        _state = STATE_MAXAGE;
                        theDOS.writeString(_cookie.getDomain());
                        break;
                    }
                    case STATE_MAXAGE: {
                        _state = STATE_NAME;
                        theDOS.writeInt(_cookie.getMaxAge());
                        break;
                    }
                    case STATE_NAME: {
                        _state = STATE_PATH;
                        theDOS.writeString(_cookie.getName());
                        break;
                    }
                    case STATE_PATH: {
                        _state = STATE_SECURE;
                        theDOS.writeString(_cookie.getPath());
                        break;
                    }
                    case STATE_SECURE: {
                        _state = STATE_VALUE;
                        theDOS.writeBoolean(_cookie.getSecure());
                        break;
                    }
                    case STATE_VALUE: {
                        _state = STATE_VERSION;
                        theDOS.writeString(_cookie.getValue());
                        break;
                    }
                    case STATE_VERSION: {
                        _state = STATE_DONE;
                        theDOS.writeInt(_cookie.getVersion());
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }

            // Whatever was written in this pass is handed to the buffer before returning, even
            // when the loop ended early.
            flushBADOS(theDOS);
        }
        catch(IOException ex) {
            throw new ServicesPlatformException(ex);
        }

        // Whether the buffer was completely filled
        return _bufferSize == _buffer.length;
    }

    /**
     *************************************************************************************************************
     *
     * Reads in a previously serialized cookie from an InputStream.  If the {@link Cookie} parameter is not null,
     * then {@link aCookie} is updated.  Otherwise, a new {@link Cookie} is instantiated and returned by this
     * method.
     *
     * @param[in] aStream      The stream containing the previously serialized {@link Cookie}.
     * @param[in] aCookie      A cookie to be updated, or null to create a new {@link Cookie}.
     * @param[in] autoboxer    An autoboxer used to convert InputStreams to internal objects.
     *
     * @return    The updated or new cookie.
     */
    public static Cookie deserialize(InputStream aStream, Cookie aCookie, Autoboxer autoboxer) {
        SerializedDataInputStream theDIS = new SerializedDataInputStream(aStream);
        try {
            // Read in all the values from the stream
            String aComment = theDIS.readString();
            String aDomain = theDIS.readString();
            int aMaxAge = theDIS.readInt();
            String aName = theDIS.readString();
            String aPath = theDIS.readString();
            boolean isSecure = theDIS.readBoolean();
            String aValue = theDIS.readString();
            int aVersion = theDIS.readInt();

            // Check that the names are the same (if updating)
            if(aCookie == null) {
                // The value is left null here and is set from the stream below. The servlet Cookie
                // constructor rejects invalid or reserved names with IllegalArgumentException.
                aCookie = new Cookie(aName, null);
            }
            else if((aCookie.getName() == null && aName != null) || (aCookie.getName() != null && !aCookie.getName().equals(aName))) {
                throw new ServicesPlatformException(Messages.CookieInputStream_UnableToUpdateExistingCookie);
            }

            // Set all the new values
            aCookie.setComment(aComment);
            // A null domain leaves an updated cookie's existing domain in place. Every other field
            // is overwritten, even with null.
            if(aDomain != null) {
                aCookie.setDomain(aDomain);
            }
            aCookie.setMaxAge(aMaxAge);
            aCookie.setPath(aPath);
            aCookie.setSecure(isSecure);
            aCookie.setValue(aValue);
            aCookie.setVersion(aVersion);

            return aCookie;
        }
        catch(IOException ex) {
            throw new ServicesPlatformException(ex);
        }
    }
}
