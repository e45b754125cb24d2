/*
 * Turns an HttpServletRequest into a byte stream one field at a time, and rebuilds a request
 * holder from those bytes. fillBuffer walks a state machine from STATE_START to STATE_DONE. Each
 * state writes one request property as a primitive into a SerializedDataOutputStream, or, for
 * cookies, headers and locales, hands a nested stream from the Autoboxer to the inherited buffer.
 * Because _state and _enum persist between calls, each call resumes where the last one stopped.
 * deserialize must read the fields in exactly the order the states write them, so adding or moving
 * a state needs the matching change there.
 */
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
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.EnumerationUtils;

/**
 * This class serializes a HttpServletRequest.
 */
public class HttpServletRequestInputStream extends OnDemandInputStream
{
	/**
	 * Marker state; its case only moves on to STATE_AUTHTYPE and writes nothing.
	 */
	private static final int STATE_START			= 1;
	
	private static final int STATE_AUTHTYPE			= 2;
	private static final int STATE_CONTEXTPATH		= 3;
	private static final int STATE_COOKIES			= 4;	
	private static final int STATE_HEADERNAMES		= 5;
	private static final int STATE_HEADERVALUES		= 6;
	private static final int STATE_METHOD			= 7;
	private static final int STATE_PATHINFO			= 8;
	private static final int STATE_PATHTRANSLATED	= 9;
	private static final int STATE_QUERYSTRING		= 10;
	private static final int STATE_REMOTEUSER		= 11;
	private static final int STATE_REQUESTEDSESSIONID	= 12;
	private static final int STATE_REQUESTURI		= 13;
	private static final int STATE_REQUESTURL		= 14;
	private static final int STATE_SERVLETPATH		= 15;
	private static final int STATE_SESSION			= 16;
	private static final int STATE_USERPRINCIPAL	= 17;

	private static final int STATE_ATTRIBUTENAMES	= 18;
	private static final int STATE_ATTRIBUTEVALUES	= 19;
	private static final int STATE_CHARACTERENCODING= 20;
	private static final int STATE_CONTENTLENGTH	= 21;
	private static final int STATE_CONTENTTYPE		= 22;
	private static final int STATE_INPUTSTREAM		= 23;
	private static final int STATE_LOCALE			= 24;
	private static final int STATE_LOCALES			= 25;
	private static final int STATE_PARAMETERNAMES	= 26;
	private static final int STATE_PARAMETERVALUES	= 27;
	private static final int STATE_PROTOCOL			= 28;
	private static final int STATE_REMOTEADDR		= 29;
	private static final int STATE_REMOTEHOST		= 30;
	private static final int STATE_SCHEME			= 31;
	private static final int STATE_SERVERNAME		= 32;
	private static final int STATE_SERVERPORT		= 33;
	private static final int STATE_ISSECURE			= 34;
	private static final int STATE_DONE				= 35;
	
	/**
	 * The request being serialized; its getters are called when each state is reached, not all at
	 * once up front.
	 */
	private HttpServletRequest	_request;

	/**
	 * Converts cookies, header enumerations and locales into nested SerializableInputStream
	 * objects.
	 */
	private Autoboxer			_autoboxer;

	/**
	 * Current position in the state sequence; each case advances it before writing, so a return in
	 * the middle of a state resumes at the next field.
	 */
	private int _state;
	
	/**
	 * Header-name enumeration kept across fillBuffer calls while STATE_HEADERVALUES emits one
	 * value list per name; it is null outside that state.
	 */
	private Enumeration			_enum;
	
	public HttpServletRequestInputStream(final HttpServletRequest aRequest, final Autoboxer autoboxer)
	{
		_request = aRequest;

		_autoboxer = autoboxer;
		
		_state = STATE_START;
	}
	
	/**
	 * If the superclass call reports true, that result is returned before any new field is
	 * produced. Otherwise fields are gathered into theDOS until STATE_DONE or until the pending
	 * bytes reach the free buffer space, and are then flushed. Returns true only when _bufferSize
	 * equals the buffer length.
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
			
			// The size is checked only between states, so one state may write past the limit. With
			// a buffer length of 8192 and _bufferSize 8000, the loop runs only while fewer than
			// 192 bytes are pending.
			while (_state != STATE_DONE && theDOS.size() < _buffer.length - _bufferSize)
			{
				switch (_state)
				{
					case STATE_START:
					{
						_state = STATE_AUTHTYPE;
						break;
					}

					case STATE_AUTHTYPE:
					{
						_state = STATE_CONTEXTPATH;

						theDOS.writeString(_request.getAuthType());
						break;
					}

					case STATE_CONTEXTPATH:
					{
						_state = STATE_COOKIES;

						theDOS.writeString(_request.getContextPath());
						break;
					}

					case STATE_COOKIES:
					{
						_state = STATE_HEADERNAMES;
						
						final Cookie[] cookies = _request.getCookies();
						
						// Presence flag that tells deserialize whether a nested cookie stream
						// follows; a null cookie array writes only false.
						theDOS.writeBoolean(cookies != null);
						
						if (cookies != null)
						{
							// Pending primitives are flushed before the nested stream so they come
							// ahead of its bytes, which is the order deserialize reads them in;
							// later writes go to the stream flushBADOS returns.
							theDOS = flushBADOS(theDOS);
							
							// When this reports true the method returns at once; _state already
							// names STATE_HEADERNAMES, so the next call does not repeat the
							// cookies.
							if (fillBufferWithInputStream((InputStream)_autoboxer.convert(cookies, Cookie[].class, SerializableInputStream.class)))
							{
								return true;
							}
						}
						break;
					}

					case STATE_HEADERNAMES:
					{
						_state = STATE_HEADERVALUES;

						final Enumeration headerNames = _request.getHeaderNames();

						theDOS = flushBADOS(theDOS);
						
						// Header names go out as one nested enumeration with no presence flag;
						// deserialize turns it into a list whose size decides how many value lists
						// it reads next.
						if (fillBufferWithInputStream((InputStream)_autoboxer.convert(headerNames, Enumeration.class, SerializableInputStream.class)))
						{
							return true;
						}
						break;
					}

					case STATE_HEADERVALUES:
					{
						// Flushed on every pass, because each header's values are written as a
						// separate nested stream.
						theDOS = flushBADOS(theDOS);
						
						// Cannot go to next state until the _enum has returned all the header names.
						if (_enum == null)
						{
							// Fetched on the first pass and reused across fillBuffer calls until
							// it is exhausted.
							_enum = _request.getHeaderNames();
						}
						
						if (!_enum.hasMoreElements())
						{
							// The state moves on only after the last name. With two headers this
							// takes three passes: two write value lists and the third advances.
							// With no headers, nothing is written here.
							_state = STATE_METHOD;
							_enum = null;
							break;
						}

						final String name = (String)_enum.nextElement();

						final Enumeration headers = _request.getHeaders(name);
						
						// _state stays at STATE_HEADERVALUES, so returning here resumes with the
						// next header name.
						if (fillBufferWithInputStream((InputStream)_autoboxer.convert(headers, Enumeration.class, SerializableInputStream.class)))
						{
							return true;
						}
						break;
					}

					case STATE_METHOD:
					{
						_state = STATE_PATHINFO;

						theDOS.writeString(_request.getMethod());
						break;
					}

					case STATE_PATHINFO:
					{
						_state = STATE_PATHTRANSLATED;

						theDOS.writeString(_request.getPathInfo());
						break;
					}

					case STATE_PATHTRANSLATED:
					{
						_state = STATE_QUERYSTRING;

						theDOS.writeString(_request.getPathTranslated());
						break;
					}

					case STATE_QUERYSTRING:
					{
						_state = STATE_REMOTEUSER;

						theDOS.writeString(_request.getQueryString());
						break;
					}

					case STATE_REMOTEUSER:
					{
						_state = STATE_REQUESTEDSESSIONID;

						theDOS.writeString(_request.getRemoteUser());
						break;
					}

					case STATE_REQUESTEDSESSIONID:
					{
						_state = STATE_REQUESTURI;

						theDOS.writeString(_request.getRequestedSessionId());
						break;
					}

					case STATE_REQUESTURI:
					{
						_state = STATE_REQUESTURL;

						theDOS.writeString(_request.getRequestURI());
						break;
					}

					case STATE_REQUESTURL:
					{
						_state = STATE_SERVLETPATH;

						// getRequestURL returns a StringBuffer, so it is written as a string and
						// deserialize rebuilds a StringBuffer from it.
						theDOS.writeString(_request.getRequestURL().toString());
						break;
					}

					case STATE_SERVLETPATH:
					{
						_state = STATE_SESSION;

						theDOS.writeString(_request.getServletPath());
						break;
					}

					// The session, user principal, attribute name and attribute value states write
					// nothing, and deserialize reads nothing for them.
					case STATE_SESSION:
					{
						_state = STATE_USERPRINCIPAL;
						break;
					}

					case STATE_USERPRINCIPAL:
					{
						_state = STATE_ATTRIBUTENAMES;
						break;
					}

					case STATE_ATTRIBUTENAMES:
					{
						_state = STATE_ATTRIBUTEVALUES;
						break;
					}

					case STATE_ATTRIBUTEVALUES:
					{
						_state = STATE_CHARACTERENCODING;
						break;
					}

					case STATE_CHARACTERENCODING:
					{
						_state = STATE_CONTENTLENGTH;

						theDOS.writeString(_request.getCharacterEncoding());
						break;
					}

					case STATE_CONTENTLENGTH:
					{
						_state = STATE_CONTENTTYPE;

						// Written with writeInt and read back with readInt; the servlet API gives
						// -1 when the length is unknown.
						theDOS.writeInt(_request.getContentLength());
						break;
					}

					case STATE_CONTENTTYPE:
					{
						_state = STATE_INPUTSTREAM;

						theDOS.writeString(_request.getContentType());
						break;
					}

					// The request body is not written; this state only advances.
					case STATE_INPUTSTREAM:
					{
						_state = STATE_LOCALE;
						break;
					}

					case STATE_LOCALE:
					{
						_state = STATE_LOCALES;

						final Locale locale = _request.getLocale();
						
						theDOS.writeBoolean(locale != null);
						
						if (locale != null)
						{
							theDOS = flushBADOS(theDOS);
							
							if (fillBufferWithInputStream((InputStream)_autoboxer.convert(locale, Locale.class, SerializableInputStream.class)))
							{
								return true;
							}
						}
						break;
					}

					case STATE_LOCALES:
					{
						_state = STATE_PARAMETERNAMES;
						
						theDOS = flushBADOS(theDOS);
						
						// Locales are written as a nested enumeration without a presence flag, so
						// deserialize always expects one.
						if (fillBufferWithInputStream((InputStream)_autoboxer.convert(_request.getLocales(), Enumeration.class, SerializableInputStream.class)))
						{
							return true;
						}					
						break;
					}

					// Parameter names and values are not written; both states only advance.
					case STATE_PARAMETERNAMES:
					{
						_state = STATE_PARAMETERVALUES;
						break;
					}

					case STATE_PARAMETERVALUES:
					{
						_state = STATE_PROTOCOL;
						break;
					}

					case STATE_PROTOCOL:
					{
						_state = STATE_REMOTEADDR;

						theDOS.writeString(_request.getProtocol());
						break;
					}

					case STATE_REMOTEADDR:
					{
						_state = STATE_REMOTEHOST;

						theDOS.writeString(_request.getRemoteAddr());
						break;
					}

					case STATE_REMOTEHOST:
					{
						_state = STATE_SCHEME;

						theDOS.writeString(_request.getRemoteHost());
						break;
					}

					case STATE_SCHEME:
					{
						_state = STATE_SERVERNAME;

						theDOS.writeString(_request.getScheme());
						break;
					}

					case STATE_SERVERNAME:
					{
						_state = STATE_SERVERPORT;

						theDOS.writeString(_request.getServerName());
						break;
					}

					case STATE_SERVERPORT:
					{
						_state = STATE_ISSECURE;

						// The port goes out as an int and the secure flag as a boolean; STATE_DONE
						// then ends the loop, and later calls produce no fields.
						theDOS.writeInt(_request.getServerPort());
						break;
					}

					case STATE_ISSECURE:
					{
						_state = STATE_DONE;

						theDOS.writeBoolean(_request.isSecure());
						break;
					}
				}
			}
			// Flushes the bytes gathered after the last nested stream, or the whole batch when no
			// nested stream was used.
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
	 * Rebuilds a request from bytes written by fillBuffer, reading the fields in the same order.
	 * Only a new request is supported: a non-null aRequestObj throws ServicesPlatformException.
	 * The result is a HolderHttpServletRequest filled through its setters. Nested values are read
	 * by the autoboxer straight from aStream, between the primitive reads made through theDIS.
	 */
	public static HttpServletRequest deserialize(final InputStream aStream, HttpServletRequest aRequestObj, final Autoboxer autoboxer)
	{
		final SerializedDataInputStream theDIS = new SerializedDataInputStream(aStream);
		
		if (aRequestObj !=  null)
		{
			throw new ServicesPlatformException(Messages.HttpServletRequestInputStream_DoesNotSupportUpdatingExisting);
		}
		
		final HolderHttpServletRequest aRequest = new HolderHttpServletRequest();
		
		aRequestObj = aRequest;
		
		try
		{
			final String authType = theDIS.readString();
			aRequest.setAuthType(authType);
			
			final String contextPath = theDIS.readString();
			aRequest.setContextPath(contextPath);
			
			// read the cookies
			boolean doesExist = theDIS.readBoolean();
			if (doesExist)
			{
				// Read only when the flag was true, mirroring STATE_COOKIES.
				final Cookie[] cookies = (Cookie[])autoboxer.convert(aStream, SerializableInputStream.class, Cookie[].class);
				aRequest.setCookies(cookies);
			}
			
			// read headers
			Enumeration anEnum;
			List aList;
			
			// The first enumeration holds the header names, and one more enumeration follows per
			// name. For names Host and Accept, the map ends with two entries, each holding a list
			// of that header's values.
			anEnum = (Enumeration)autoboxer.convert(aStream, SerializableInputStream.class, Enumeration.class);
			aList = EnumerationUtils.toList(anEnum);
			
			final Map aMap = new HashMap();
			final Iterator i = aList.iterator();
			
			while (i.hasNext())
			{
				final String aName = (String)i.next();
				
				anEnum = (Enumeration)autoboxer.convert(aStream, SerializableInputStream.class, Enumeration.class);
				final List aSubList = EnumerationUtils.toList(anEnum);
				
				aMap.put(aName, aSubList);
			}
			
			aRequest.setHeaders(aMap);
			
			aRequest.setMethod(theDIS.readString());
			aRequest.setPathInfo(theDIS.readString());
			aRequest.setPathTranslated(theDIS.readString());
			aRequest.setQueryString(theDIS.readString());
			aRequest.setRemoteUser(theDIS.readString());
			aRequest.setRequestedSessionId(theDIS.readString());
			aRequest.setRequestURI(theDIS.readString());
			
			final String aString = theDIS.readString();
			// A null string stays null rather than becoming an empty StringBuffer.
			aRequest.setRequestURL((aString == null) ? null : new StringBuffer(aString));

			aRequest.setServletPath(theDIS.readString());
			
			aRequest.setCharacterEncoding(theDIS.readString());
			aRequest.setContentLength(theDIS.readInt());
			aRequest.setContentType(theDIS.readString());

			// read Locale
			doesExist = theDIS.readBoolean();
			
			if (doesExist)
			{
				final Locale aLocale = (Locale)autoboxer.convert(aStream, SerializableInputStream.class, Locale.class);
				aRequest.setLocale(aLocale);
			}
			
			// read locales
			anEnum = (Enumeration)autoboxer.convert(aStream, SerializableInputStream.class, Enumeration.class);
			aList = EnumerationUtils.toList(anEnum);
			
			aRequest.setLocales(aList);
			
			aRequest.setProtocol(theDIS.readString());
			aRequest.setRemoteAddr(theDIS.readString());
			aRequest.setRemoteHost(theDIS.readString());
			aRequest.setScheme(theDIS.readString());
			aRequest.setServerName(theDIS.readString());
			aRequest.setServerPort(theDIS.readInt());
			// Last field read; it matches STATE_ISSECURE, the final state that writes.
			aRequest.setSecure(theDIS.readBoolean());
		}
		catch (final IOException ex)
		{
			throw new ServicesPlatformException(ex);
		}

		// aRequestObj now refers to the new holder, so the filled request is returned.
		return aRequestObj;
	}	
}
