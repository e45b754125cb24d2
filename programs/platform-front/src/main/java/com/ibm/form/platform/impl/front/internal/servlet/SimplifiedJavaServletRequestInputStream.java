/*
 * Serializes a SimplifiedJavaServletRequest on demand as a byte stream and rebuilds one from such
 * a stream. fillBuffer is a state machine driven by _state, and each call advances through the
 * request's fields in a fixed order. It writes primitives into a SerializedDataOutputStream and,
 * for object fields, a presence flag followed by a nested stream obtained from the autoboxer.
 * deserialize reads the same sequence back, converting nested values through the autoboxer on the
 * underlying stream. The write order in fillBuffer and the read order in deserialize form one
 * format, so a change to either must be mirrored in the other.
 */
package com.ibm.form.platform.impl.front.internal.servlet;

import com.ibm.form.platform.service.autoboxer.Autoboxer;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.util.OnDemandInputStream;
import com.ibm.form.platform.service.framework.util.SerializableInputStream;
import com.ibm.form.platform.service.framework.util.SerializedDataInputStream;
import com.ibm.form.platform.service.framework.util.SerializedDataOutputStream;
import com.ibm.form.platform.service.logging.ACLLog;
import com.ibm.form.platform.service.logging.LogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.osgi.service.useradmin.User;

/**
 * {@link InputStream} for serializing a SimplifiedJavaServletRequest.
 * 
 */
public class SimplifiedJavaServletRequestInputStream extends OnDemandInputStream
{
    /**
     * Used only by deserialize, to note when a persisted attribute differs from the one already on
     * the servlet request.
     */
    private static ACLLog log = LogFactory.getACLLog( SimplifiedJavaServletRequestInputStream.class );

    /**
     * Constant for starting state value.
     */
    private static final int                     STATE_START        = 1;

    /**
     * Constant for request state value.
     */
    private static final int                     STATE_REQUEST      = 2;

    /**
     * Constant for response state value.
     */
    private static final int                     STATE_RESPONSE     = 3;

    /**
     * Constant for render map state value.
     */
    private static final int                     STATE_RENDERMAP    = 4;

    /**
     * Constant for request processor state value.
     */
    private static final int                     STATE_REQUESTPROCESSOR
                                                                    = 5;

    /**
     * Constant for user information state value.
     */
    private static final int                     STATE_USER         = 6;

    /**
     * Constant for input stream state value.
     */
    private static final int                     STATE_INPUTSTREAM  = 7;

    /**
     * Constant for output stream state value.
     */
    private static final int                     STATE_OUTPUTSTREAM = 8;

    /**
     * Constant for path info state value.
     */
    private static final int                     STATE_PATHINFO     = 9;

    /**
     * Constant for attribute state value.
     */
    private static final int                     STATE_ATTRIBUTES   = 10;

    /**
     * Constant for request parameter state value.
     */
    private static final int                     STATE_PARAMETERS   = 11;

    /**
     * Constant for user name state value.
     */
    private static final int                     STATE_USERNAME     = 12;

    /**
     * Constant for password state value.
     */
    private static final int                     STATE_PASSWORD     = 13;

    /**
     * Constant for locale state value.
     */
    private static final int                     STATE_LOCALE       = 14;

    /**
     * Constant for request processor URL state value.
     */
    private static final int                     STATE_REQUESTPROCESSORURL
                                                                    = 15;

    /**
     * Constant for expiration state value.
     */
    private static final int                     STATE_EXPIRES      = 16;

    /**
     * Constant for done state value.
     */
    private static final int                     STATE_DONE         = 17;

    /**
     * Simplified Java servlet request.
     */
    private SimplifiedJavaServletRequest         _request;

    /**
     * {@link Autoboxer} for doing any conversions.
     */
    private Autoboxer                            _autoboxer;

    /**
     * State information.
     */
    private int                                  _state;

    /**
     * Constructor.
     * 
     * @param aRequest
     *          {@link SimplifiedJavaServletRequest} used in serialization
     * @param autoboxer {@link Autoboxer} used for conversions during serialization
     */
    public SimplifiedJavaServletRequestInputStream( SimplifiedJavaServletRequest aRequest,
                                                    Autoboxer autoboxer )
    {
        // The request is kept by reference and its fields are read only as fillBuffer reaches
        // them, so changes made before reading finishes can appear in the output.
        _request = aRequest;
        _autoboxer = autoboxer;
        // Starting at STATE_START means the first pass of the loop only steps to STATE_REQUEST
        // before anything is written.
        _state = STATE_START;
    }

    /**
     * @see com.ibm.form.platform.service.framework.util.OnDemandInputStream#fillBuffer().
     */
    @Override
    protected boolean fillBuffer()
    {
        // A true result from the superclass returns at once without advancing _state, so new
        // fields are written only when the superclass has nothing to supply.
        if (super.fillBuffer())
            return true;

        // fill onto buffer
        try
        {
            // Created anew on each call; bytes written to it reach the shared buffer only through
            // flushBADOS, which also hands back the stream to keep writing into.
            SerializedDataOutputStream theDOS = new SerializedDataOutputStream();

            // fill byte array next
            while (_state != STATE_DONE && theDOS.size() < _buffer.length - _bufferSize)
            {
                // Each pass handles one state and sets the next state before writing, so a return
                // from inside a case resumes at the following field on the next call. The loop
                // stops at STATE_DONE or once the bytes pending in theDOS no longer fit in the
                // space left in _buffer.
                switch (_state)
                {
                    // Placeholder states (START, RESPONSE, REQUESTPROCESSOR, OUTPUTSTREAM) write
                    // nothing and deserialize has no matching read, so giving any of them output
                    // needs a read added there too.
                    case STATE_START:
                    {
                        _state = STATE_REQUEST;
                        break;
                    }
                    case STATE_REQUEST:
                    {
                        _state = STATE_RESPONSE;

                        // Presence flag first; deserialize reads this boolean to decide whether a
                        // nested HttpServletRequest stream follows.
                        theDOS.writeBoolean(_request._request != null);
                        // Pending bytes, including the flag, are flushed before the nested stream
                        // is attached so they come before it. A true result from
                        // fillBufferWithInputStream ends this call with _state already on the next
                        // field.
                        if (_request._request != null)
                        {
                            // flush any existing buffer
                            theDOS = flushBADOS(theDOS);

                            // set any InputStream
                            if (fillBufferWithInputStream((InputStream) _autoboxer.convert(_request._request,
                                                                                           HttpServletRequest.class,
                                                                                           SerializableInputStream.class)))
                                return true;
                        }

                        // When the flag is false nothing more is written for this field and the
                        // loop goes on.
                        break;
                    }
                    case STATE_RESPONSE:
                    {
                        _state = STATE_RENDERMAP;
                        break;
                    }
                    case STATE_RENDERMAP:
                    {
                        _state = STATE_REQUESTPROCESSOR;

                        // Same flag-then-nested-stream pattern as the servlet request, with the
                        // render map converted as a Map.
                        theDOS.writeBoolean(_request._renderMap != null);
                        if (_request._renderMap != null)
                        {
                            // flush any existing buffer
                            theDOS = flushBADOS(theDOS);

                            // set any InputStream
                            if (fillBufferWithInputStream((InputStream) _autoboxer.convert(_request._renderMap,
                                                                                           Map.class,
                                                                                           SerializableInputStream.class)))
                                return true;
                        }

                        break;
                    }
                    case STATE_REQUESTPROCESSOR:
                    {
                        _state = STATE_USER;
                        break;
                    }
                    case STATE_USER:
                    {
                        _state = STATE_INPUTSTREAM;

                        // The user is written as its class name instead of a flag, with a null
                        // name marking no user. deserialize passes that name to the autoboxer so
                        // the user is rebuilt as the same class.
                        theDOS.writeString(_request._user == null ? null
                                                                : _request._user.getClass()
                                                                                .getName());
                        // The source class is given as null here, unlike the other fields, which
                        // name theirs.
                        if (_request._user != null)
                        {
                            // flush any existing buffer
                            theDOS = flushBADOS(theDOS);

                            // set any InputStream
                            if (fillBufferWithInputStream((InputStream) _autoboxer.convert(_request._user,
                                                                                           (Class) null,
                                                                                           SerializableInputStream.class)))
                                return true;
                        }

                        break;
                    }
                    case STATE_INPUTSTREAM:
                    {
                        _state = STATE_OUTPUTSTREAM;

                        // The request's input stream, when present, follows its flag as a nested
                        // stream converted from InputStream.
                        theDOS.writeBoolean(_request._inputStream != null);
                        if (_request._inputStream != null)
                        {
                            // flush any existing buffer
                            theDOS = flushBADOS(theDOS);

                            // set any InputStream
                            if (fillBufferWithInputStream((InputStream) _autoboxer.convert(_request._inputStream,
                                                                                           InputStream.class,
                                                                                           SerializableInputStream.class)))
                                return true;
                        }
                        break;
                    }
                    case STATE_OUTPUTSTREAM:
                    {
                        _state = STATE_PATHINFO;
                        break;
                    }
                    case STATE_PATHINFO:
                    {
                        _state = STATE_ATTRIBUTES;

                        // Path info is a plain string with no flag, taken with getPathInfo(false);
                        // deserialize restores it through setPathInfo with true.
                        theDOS.writeString(_request.getPathInfo(false));
                        break;
                    }
                    case STATE_ATTRIBUTES:
                    {
                        _state = STATE_PARAMETERS;

                        // Only the persistent attribute map is written; on reading, its entries
                        // displace same-named attributes on the live servlet request.
                        theDOS.writeBoolean(_request._attributeMapPersistent != null);
                        if (_request._attributeMapPersistent != null)
                        {
                            // flush any existing buffer
                            theDOS = flushBADOS(theDOS);

                            // set any InputStream
                            if (fillBufferWithInputStream((InputStream) _autoboxer.convert(_request._attributeMapPersistent,
                                                                                           Map.class,
                                                                                           SerializableInputStream.class)))
                                return true;
                        }

                        break;
                    }
                    case STATE_PARAMETERS:
                    {
                        _state = STATE_USERNAME;

                        // Parameters go out as a Map, and deserialize takes its values back as
                        // String arrays.
                        theDOS.writeBoolean(_request._parameters != null);
                        if (_request._parameters != null)
                        {
                            // flush any existing buffer
                            theDOS = flushBADOS(theDOS);

                            // set any InputStream
                            if (fillBufferWithInputStream((InputStream) _autoboxer.convert(_request._parameters,
                                                                                           Map.class,
                                                                                           SerializableInputStream.class)))
                                return true;
                        }

                        break;
                    }
                    case STATE_USERNAME:
                    {
                        _state = STATE_PASSWORD;

                        // Written directly with no presence flag, unlike the object fields;
                        // deserialize reads it back with readString in the same position.
                        theDOS.writeString(_request._userName);

                        break;
                    }
                    case STATE_PASSWORD:
                    {
                        _state = STATE_LOCALE;

                        // Follows the user name immediately, and deserialize reads the two back to
                        // back.
                        theDOS.writeString(_request._password);

                        break;
                    }
                    case STATE_LOCALE:
                    {
                        _state = STATE_REQUESTPROCESSORURL;

                        // Locale uses the flag-and-nested-stream pattern with Locale as the source
                        // class.
                        theDOS.writeBoolean(_request._locale != null);
                        if (_request._locale != null)
                        {
                            // flush any existing buffer
                            theDOS = flushBADOS(theDOS);

                            // set any InputStream
                            if (fillBufferWithInputStream((InputStream) _autoboxer.convert(_request._locale,
                                                                                           Locale.class,
                                                                                           SerializableInputStream.class)))
                                return true;
                        }

                        break;
                    }
                    case STATE_REQUESTPROCESSORURL:
                    {
                        _state = STATE_EXPIRES;

                        // Last string field; the expiry follows it as the final entry.
                        theDOS.writeString(_request._requestProcessorURL);

                        break;
                    }
                    case STATE_EXPIRES:
                    {
                        _state = STATE_DONE;

                        // Expiry is a flag and, when set, the Date as epoch milliseconds. For
                        // example, a date 5000 ms after the epoch is written as true followed by
                        // the long 5000, and a null date as false alone.
                        theDOS.writeBoolean(_request._expires != null);
                        if (_request._expires != null)
                        {
                            theDOS.writeLong(_request._expires.getTime());
                        }

                        break;
                    }
                }
            }

            // flush any buffer
            flushBADOS(theDOS);
        }
        catch (IOException ex)
        {
            // I/O errors from the data stream are rethrown unchecked as ServicesPlatformException,
            // so fillBuffer declares no checked exception.
            throw new ServicesPlatformException(ex);
        }

        // True only when the shared buffer is full; a partly filled buffer left after STATE_DONE
        // gives false.
        return _bufferSize == _buffer.length;
    }

    /**
     * Deserializes InputStream data into a request.
     * 
     * @param aStream
     *          Input stream to read data from
     * @param aRequest
     *          Request to fill
     * @param autoboxer
     *          {@link Autoboxer} to use for deserialization
     * @return SimplifiedJavaServletRequest
     *          Request with data stored in it
     * 
     * @throws ServicesPlatformException if any I/O errors occur in deserialization
     */
    public static SimplifiedJavaServletRequest deserialize( InputStream aStream,
                                                            SimplifiedJavaServletRequest aRequest,
                                                            Autoboxer autoboxer )
    {
        try
        {
            // Flags and strings are read through theDIS, while nested values are converted from
            // aStream itself at the points where they were written. Every read must keep the order
            // fillBuffer writes.
            SerializedDataInputStream theDIS = new SerializedDataInputStream(aStream);

            HttpServletRequest aServletRequest = null;
            boolean doesExist = theDIS.readBoolean();
            if (doesExist)
                aServletRequest = (HttpServletRequest) autoboxer.convert(aStream,
                                                                    SerializableInputStream.class,
                                                                    HttpServletRequest.class);

            // With no request supplied, a new one is built around the decoded servlet request with
            // null response and servlet. When one is supplied, the decoded servlet request is not
            // set on it.
            if (aRequest == null)
                aRequest = new SimplifiedJavaServletRequest(aServletRequest, null, null, autoboxer);

            doesExist = theDIS.readBoolean();
            if (doesExist) {
                // The autoboxer's result is cast to a String-keyed map without checking its
                // entries.
                Map<String,Object> aMap = (Map<String,Object>) autoboxer.convert(aStream,
                                                                              SerializableInputStream.class,
                                                                              Map.class);
                aRequest._renderMap = aMap;
            }

            // A non-null class name means a user follows, decoded into that named class; a null
            // name means nothing else was written for the user.
            String aClassName = theDIS.readString();
            if (aClassName != null)
                aRequest._user = (User) autoboxer.convert(aStream,
                                                     SerializableInputStream.class,
                                                     aClassName);

            doesExist = theDIS.readBoolean();
            if (doesExist)
                aRequest._inputStream = (InputStream) autoboxer.convert(aStream,
                                                                   SerializableInputStream.class,
                                                                   InputStream.class);

            // Path info has no flag; its string is passed with true, against getPathInfo(false) on
            // the writing side.
            aRequest.setPathInfo(theDIS.readString(), true);

            doesExist = theDIS.readBoolean();
            if (doesExist) {
                Map<String,Object> attrs = (Map<String,Object>) autoboxer.convert(aStream,
                                                                  SerializableInputStream.class,
                                                                  Map.class);
                // A new map is made even if the request already held persistent attributes, so
                // earlier entries are replaced, not merged.
                aRequest._attributeMapPersistent = new HashMap<String,Object>();
                
                // keep the persisted attributes, dropping request attributes of the same name
                Iterator<String> iter = attrs.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    Object value = attrs.get(key);
                    aRequest._attributeMapPersistent.put(key,value);
                    // check if there is a non-persistent one set here currently
                    if (aRequest._request != null && aRequest._request.getAttribute(key) != null) {
                        Object oldVal = aRequest._request.getAttribute(key);
                        // equals is called on the live value, which the check above has found
                        // non-null.
                        if (!oldVal.equals(value)) {
                            log.debug("replacing non-persistent request attribute \""+key+"\" with persisted value.");
                        }
                        // Removal does not depend on the equality test, which only decides whether
                        // to log.
                        aRequest._request.removeAttribute(key);
                    }
                }
            }

            doesExist = theDIS.readBoolean();
            if (doesExist) {
                Map<String,String[]> attrs = (Map<String,String[]>) autoboxer.convert(aStream,
                                                                  SerializableInputStream.class,
                                                                  Map.class);
                // Entries are copied into a new HashMap, replacing any parameters the request
                // already held.
                aRequest._parameters = new HashMap<String, String[]>();
                Iterator<String> iter = attrs.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    String[] value = attrs.get(key);
                    aRequest._parameters.put(key, value);
                }
            }

            // Read back in the order written, user name then password, each possibly null.
            aRequest._userName = theDIS.readString();
            aRequest._password = theDIS.readString();

            doesExist = theDIS.readBoolean();
            if (doesExist)
                aRequest._locale = (Locale) autoboxer.convert(aStream,
                                                         SerializableInputStream.class,
                                                         Locale.class);

            aRequest._requestProcessorURL = theDIS.readString();

            doesExist = theDIS.readBoolean();
            // The long is read only when its flag is true, mirroring the write side.
            if (doesExist)
                aRequest._expires = new Date(theDIS.readLong());

            // Returns the supplied request when one was given, otherwise the one created above.
            return aRequest;
        }
        catch (IOException ex)
        {
            // I/O errors surface as ServicesPlatformException, as in fillBuffer.
            throw new ServicesPlatformException(ex);
        }
    }
}
