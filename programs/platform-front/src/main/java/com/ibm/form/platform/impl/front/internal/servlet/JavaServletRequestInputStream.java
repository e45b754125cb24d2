/*
 * Serializes a JavaServletRequest one field at a time and rebuilds one from the bytes. fillBuffer
 * walks states from STATE_START to STATE_DONE. It writes the wrapped servlet request, render map,
 * user, input stream, path info, persistent attributes, parameters, user name, password, locale,
 * request processor URL and expiry, with each optional one behind a presence flag. The response,
 * request processor and output stream are skipped. Nested objects come from the Autoboxer as
 * separate streams fed into the inherited buffer. deserialize reads the same fields in the same
 * order and can fill an existing JavaServletRequest or create one.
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

public class JavaServletRequestInputStream extends OnDemandInputStream
{
	/**
	 * Used by deserialize to report, at debug level, when a persisted attribute replaces a
	 * different request attribute value.
	 */
	private static ACLLog		log								= LogFactory.getACLLog(JavaServletRequestInputStream.class);

	private static final int	STATE_START						= 1;

	private static final int	STATE_REQUEST					= 2;
	private static final int	STATE_RESPONSE					= 3;
	private static final int	STATE_RENDERMAP					= 4;
	private static final int	STATE_REQUESTPROCESSOR			= 5;
	private static final int	STATE_USER						= 6;
	private static final int	STATE_INPUTSTREAM				= 7;
	private static final int	STATE_OUTPUTSTREAM				= 8;
	private static final int    STATE_PATHINFO                = 9;
    private static final int    STATE_ATTRIBUTES              = 10;
    private static final int    STATE_PARAMETERS              = 11;
    private static final int    STATE_USERNAME                = 12;
    private static final int    STATE_PASSWORD                = 13;
    private static final int    STATE_LOCALE                  = 14;
    private static final int    STATE_REQUESTPROCESSORURL     = 15;
    private static final int    STATE_EXPIRES                 = 16;
	private static final int	STATE_DONE					  = 17;

	/**
	 * Its fields are read directly rather than through getters; path info is the one exception.
	 */
	private JavaServletRequest	_request;

	private Autoboxer			_autoboxer;

	/**
	 * Position in the state sequence; it persists across fillBuffer calls so filling resumes at
	 * the next field.
	 */
	private int					_state;

	public JavaServletRequestInputStream(final JavaServletRequest aRequest, final Autoboxer autoboxer)
	{
		_request = aRequest;

		_autoboxer = autoboxer;

		_state = STATE_START;
	}

	/**
	 * The superclass result is checked first. Then fields are written in batches into theDOS until
	 * STATE_DONE or until the free buffer space is reached, followed by a flush. Returns true only
	 * when the buffer is exactly full.
	 */
	protected boolean fillBuffer()
	{
		if (super.fillBuffer())
		{
			return true;
		}

		try
		{
			SerializedDataOutputStream theDOS = new SerializedDataOutputStream();

			while (_state != STATE_DONE && theDOS.size() < _buffer.length - _bufferSize)
			{
				switch (_state)
				{
					case STATE_START:
					{
						_state = STATE_REQUEST;

						break;
					}

					case STATE_REQUEST:
					{
						_state = STATE_RESPONSE;
						
						// Presence flag; when it is true, deserialize expects a nested
						// HttpServletRequest stream right after it.
						theDOS.writeBoolean(_request._request != null);
						if (_request._request != null)
						{
							// Pending bytes are flushed first so the flag comes before the nested
							// stream in the output.
							theDOS = flushBADOS(theDOS);

							// A return here resumes at STATE_RESPONSE on the next call.
							if (fillBufferWithInputStream((InputStream) _autoboxer.convert(_request._request, HttpServletRequest.class, SerializableInputStream.class)))
							{
								return true;
							}
						}
						
						break;
					}

					case STATE_RESPONSE:
					{
						// the response is not serialized
						_state = STATE_RENDERMAP;
						break;
					}

					case STATE_RENDERMAP:
					{
						_state = STATE_REQUESTPROCESSOR;
						
						theDOS.writeBoolean(_request._renderMap != null);
						if (_request._renderMap != null)
						{
							theDOS = flushBADOS(theDOS);

							if (fillBufferWithInputStream((InputStream) _autoboxer.convert(_request._renderMap, Map.class, SerializableInputStream.class)))
							{
								return true;
							}
						}
						break;
					}

					// The request processor is not written; this state only advances.
					case STATE_REQUESTPROCESSOR:
					{
						_state = STATE_USER;
						
						break;
					}

					case STATE_USER:
					{
					       // The user's class name doubles as the presence flag: null means there
					       // is no user. Otherwise deserialize passes this name to the autoboxer
					       // to choose the target type.
					       theDOS.writeString(_request._user == null ? null : _request._user.getClass().getName());
						_state = STATE_INPUTSTREAM;
						if (_request._user != null)
						{
							theDOS = flushBADOS(theDOS);

							// The null source class is cast to Class so the call resolves to the
							// Class-typed convert overload.
							if (fillBufferWithInputStream((InputStream) _autoboxer.convert(_request._user, (Class) null, SerializableInputStream.class)))
							{
								return true;
							}
						}
						break;
					}

					case STATE_INPUTSTREAM:
					{
						_state = STATE_OUTPUTSTREAM;
						theDOS.writeBoolean(_request._inputStream != null);
						if (_request._inputStream != null)
						{
							theDOS = flushBADOS(theDOS);

							if (fillBufferWithInputStream((InputStream) _autoboxer.convert(_request._inputStream, InputStream.class, SerializableInputStream.class)))
							{
								return true;
							}
						}
						break;
					}

					case STATE_OUTPUTSTREAM:
					{
						// the output stream is not serialized
						_state = STATE_PATHINFO;
						break;
					}

                    case STATE_PATHINFO:
                    {
                        _state = STATE_ATTRIBUTES;
                        
                        // Written as a plain string that may be null, with no separate flag.
                        theDOS.writeString(_request.getPathInfo(false));
                                    
                        break;
                    }
					
					case STATE_ATTRIBUTES:
					{
                        _state = STATE_PARAMETERS;
                            
                        // Only the persistent attribute map is written; when read back, it
                        // displaces same-named attributes of the wrapped servlet request.
                        theDOS.writeBoolean(_request._attributeMapPersistent != null);
                        if (_request._attributeMapPersistent != null)
                        {
                            theDOS = flushBADOS(theDOS);
                            
                            if (fillBufferWithInputStream((InputStream) _autoboxer.convert(_request._attributeMapPersistent, Map.class, SerializableInputStream.class)))
                            {
                                return true;
                            }
                        } 
						
						break;
					}
					
					case STATE_PARAMETERS:
					{
                        _state = STATE_USERNAME;
                            
                        theDOS.writeBoolean(_request._parameters != null);
                        if (_request._parameters != null)
                        {
                            theDOS = flushBADOS(theDOS);
                            
                            if (fillBufferWithInputStream((InputStream) _autoboxer.convert(_request._parameters, Map.class, SerializableInputStream.class)))
                            {
                                return true;
                            }
                        }							
						
						break;
					}
                                        
					case STATE_USERNAME:
					{
                        _state = STATE_PASSWORD;
                            
                        // The user name and password are written as plain strings that may be
                        // null, and are read back into the same fields.
                        theDOS.writeString(_request._userName);
						
						break;
					}
					
					case STATE_PASSWORD:
					{
                        _state = STATE_LOCALE;
                            
                        theDOS.writeString(_request._password);
						
						break;
					}
					
					case STATE_LOCALE:
					{
                        _state = STATE_REQUESTPROCESSORURL;                   
                        
                        theDOS.writeBoolean(_request._locale != null);
                        if (_request._locale != null)
                        {
                            theDOS = flushBADOS(theDOS);
                            
                            if (fillBufferWithInputStream((InputStream) _autoboxer.convert(_request._locale, Locale.class, SerializableInputStream.class)))
                            {
                                return true;
                            }
                        }
						
						break;
					}
						
					case STATE_REQUESTPROCESSORURL:
					{
                        _state = STATE_EXPIRES;
                            
                        theDOS.writeString(_request._requestProcessorURL);
						
						break;
					}

                    case STATE_EXPIRES:
					{
                        _state = STATE_DONE;

                        // Expiry is a flag followed by its time in milliseconds as a long; a null
                        // date writes only false. STATE_DONE is set first, so this is the last
                        // field.
                        theDOS.writeBoolean(_request._expires != null);
                        if (_request._expires != null)
                        {
                            theDOS.writeLong(_request._expires.getTime());
                        }
						break;
					}                                        
				}
			}

			// Flushes whatever was gathered after the last nested stream.
			flushBADOS(theDOS);
		}
		catch (final IOException ex)
		{
			// IOException is rethrown unchecked, since fillBuffer declares no checked exceptions.
			throw new ServicesPlatformException(ex);
		}

		return _bufferSize == _buffer.length;
	}

    /**
     * Reads the fields in the order fillBuffer writes them. When aRequest is null, a new
     * JavaServletRequest wraps the deserialized servlet request with no response or servlet. When
     * aRequest is given, it is filled in place and the deserialized servlet request is not
     * attached to it. On a supplied request, fields whose flag is false keep their old values, but
     * path info, user name, password and request processor URL are always overwritten.
     */
    public static JavaServletRequest deserialize( final InputStream aStream, final JavaServletRequest aRequest, final Autoboxer autoboxer )
    {

        JavaServletRequest returnObj = aRequest;
        try
        {
            final SerializedDataInputStream theDIS = new SerializedDataInputStream(aStream);

            HttpServletRequest aServletRequest = null;

            boolean bool = theDIS.readBoolean();
            if (bool)
            {
                aServletRequest = (HttpServletRequest) autoboxer.convert(aStream,
                    SerializableInputStream.class, HttpServletRequest.class);
            }

            if (aRequest == null)
            {
                // The servlet request has already been read at this point, so the new wrapper can
                // be built around it.
                returnObj = new JavaServletRequest(aServletRequest, null, null);
                returnObj.setAutoBoxer(autoboxer);
            }

            bool = theDIS.readBoolean();
            if (bool)
            {
                Map aMap = (Map) autoboxer.convert(aStream, SerializableInputStream.class, Map.class);
                returnObj._renderMap = aMap;
            }

            String aClassName = theDIS.readString();
            if (aClassName != null)
            {
               // The class name written by STATE_USER chooses the conversion target, and the
               // result is cast to User.
               returnObj._user = (User)autoboxer.convert(aStream, SerializableInputStream.class, aClassName);
            }
                
            bool = theDIS.readBoolean();
            if (bool)
            {
                returnObj._inputStream = (InputStream) autoboxer.convert(aStream, SerializableInputStream.class, InputStream.class);
            }

            returnObj.setPathInfo(theDIS.readString(),true);
            
            bool = theDIS.readBoolean();
            if (bool)
            {
                /*
                 * Read attributes map into the persistent map and remove any request attributes
                 * with the same names.
                 */
                Map attrs = (Map) autoboxer.convert(aStream, SerializableInputStream.class,
                    Map.class);
                
                // A new map replaces any existing persistent map. Each persisted key is then
                // removed from the wrapped servlet request, so a key held in both ends up only in
                // the persistent map.
                returnObj._attributeMapPersistent = new HashMap();
                
                Iterator iter = attrs.keySet().iterator();
                while (iter.hasNext())
                {
                    String key = (String)iter.next();
                    Object value = attrs.get(key);
                    returnObj._attributeMapPersistent.put(key, value);
                    
                    if (returnObj._request != null && returnObj._request.getAttribute(key) != null)
                    {
                        Object oldVal = returnObj._request.getAttribute(key);
                        
                        // Only a different value is logged; an equal value is removed without
                        // logging.
                        if (!oldVal.equals(value))
                        {
                            log.debug("replacing non-persistent request attribute \"" + key + "\" with persisted value.");
                        }
                        
                        returnObj._request.removeAttribute(key);
                    }
                }
            }                

            bool = theDIS.readBoolean();
            if (bool)
            {
                Map attrs = (Map) autoboxer.convert(aStream, SerializableInputStream.class, Map.class);
                
                // Parameters are copied entry by entry into a new HashMap that replaces any
                // existing map.
                returnObj._parameters = new HashMap();
                
                Iterator iter = attrs.keySet().iterator();

                while (iter.hasNext())
                {
                    String key = (String)iter.next();
                    Object value = attrs.get(key);
                    returnObj._parameters.put(key, value);
                }
            }

            returnObj._userName = theDIS.readString();
            
            returnObj._password = theDIS.readString();
          
            bool = theDIS.readBoolean();
            if (bool)
            {
                returnObj._locale = (Locale) autoboxer.convert(aStream, SerializableInputStream.class, Locale.class);
            }
            
            returnObj._requestProcessorURL = theDIS.readString();
            
            bool = theDIS.readBoolean();
            if (bool)
            {
                // Rebuilds the expiry from the millisecond value written by STATE_EXPIRES.
                returnObj._expires = new Date( theDIS.readLong() );
            }
        }
        catch (final IOException ex)
        {
            throw new ServicesPlatformException(ex);
        }

        return returnObj;
    }

   
}
