/*
 * Builds URLs and percent-encodes strings. Static BitSets, indexed by character code, define which
 * ASCII characters each URL part may carry unescaped. encode walks a string, copies allowed
 * characters, {…} template sections and existing %XX escapes unchanged, and turns every other
 * character into UTF-8 %xx bytes. encodeURL applies it with the path set, constructUrl adds a
 * scheme and URLCodec-encoded query parameters, and decodeURL reverses percent encoding.
 */
package com.ibm.form.platform.service.common.util;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.net.URLCodec;

/**
 * Helper methods for manipulating URLs
 */
public class UrlUtils
{
	public static BitSet	ALPHA					= new BitSet();

	public static BitSet	DIGIT;

	public static BitSet	UNRESERVED;

	public static BitSet	SUB_DELIMS;

	public static BitSet	ALLOWED_USER_INFO;

	public static BitSet	HEX_CHARACTERS;

	public static BitSet	ALLOWED_SCHEME;

	public static BitSet	ALLOWED_HOST;

	public static BitSet	ALLOWED_PORT;

	public static BitSet	ALLOWED_FRAGMENT;

	public static BitSet	ALLOWED_QUERY;

	public static BitSet	ALLOWED_PATH;

	public static BitSet	ALLOWED_SEGMENT;

	public static BitSet	ALLOWED_MATRIX_KEY;

	public static BitSet	ALLOWED_MATRIX_VALUE;

	public static BitSet	ALLOWED_QUERY_KEY;

	public static BitSet	ALLOWED_QUERY_VALUE;

	/**
	 * Order matters: later sets OR in ALPHA, DIGIT, UNRESERVED and SUB_DELIMS, so those must be
	 * filled first, and each clear must follow its OR or the OR would set the bit again.
	 */
	static
	{
		// Used by encode to recognize an existing %XX escape. BitSet.set(from, to) excludes to,
		// hence the + 1.
		HEX_CHARACTERS = new BitSet();
		HEX_CHARACTERS.set('0', '9' + 1);
		HEX_CHARACTERS.set('A', 'F' + 1);
		HEX_CHARACTERS.set('a', 'f' + 1);

		ALPHA.set('A', 'Z' + 1);
		ALPHA.set('a', 'z' + 1);
		DIGIT = new BitSet();
		DIGIT.set('0', '9' + 1);

		UNRESERVED = new BitSet();
		UNRESERVED.or(ALPHA);
		UNRESERVED.or(DIGIT);
		UNRESERVED.set('-');
		UNRESERVED.set('.');
		UNRESERVED.set('_');
		UNRESERVED.set('~');

		SUB_DELIMS = new BitSet();
		SUB_DELIMS.set('!');
		SUB_DELIMS.set('$');
		SUB_DELIMS.set('&');
		SUB_DELIMS.set('\'');
		SUB_DELIMS.set('(');
		SUB_DELIMS.set(')');
		SUB_DELIMS.set('*');
		SUB_DELIMS.set('+');
		SUB_DELIMS.set(',');
		SUB_DELIMS.set(';');
		SUB_DELIMS.set('=');

		ALLOWED_SCHEME = new BitSet();
		ALLOWED_SCHEME.or(ALPHA);
		ALLOWED_SCHEME.or(DIGIT);
		ALLOWED_SCHEME.set('+');
		ALLOWED_SCHEME.set('-');
		ALLOWED_SCHEME.set('.');

		// Brackets and ':' let address literals such as [::1] pass unescaped.
		ALLOWED_HOST = new BitSet();
		ALLOWED_HOST.set('.');
		ALLOWED_HOST.set('[');
		ALLOWED_HOST.set(']');
		ALLOWED_HOST.set(':');
		ALLOWED_HOST.or(UNRESERVED);
		ALLOWED_HOST.or(SUB_DELIMS);

		ALLOWED_PORT = new BitSet();
		ALLOWED_PORT.or(DIGIT);

		// slash is allowed in a full path, but not inside a single segment
		ALLOWED_PATH = new BitSet();
		ALLOWED_PATH.or(UNRESERVED);
		ALLOWED_PATH.or(SUB_DELIMS);
		ALLOWED_PATH.set(':');
		ALLOWED_PATH.set('@');
		ALLOWED_PATH.set('/');

		// Same as ALLOWED_PATH minus '/', so a slash inside a single segment becomes %2f.
		ALLOWED_SEGMENT = new BitSet();
		ALLOWED_SEGMENT.or(UNRESERVED);
		ALLOWED_SEGMENT.or(SUB_DELIMS);
		ALLOWED_SEGMENT.set(':');
		ALLOWED_SEGMENT.set('@');

		// ';' and '=' are escaped in matrix and query keys and values
		ALLOWED_MATRIX_KEY = new BitSet();
		ALLOWED_MATRIX_KEY.or(UNRESERVED);
		ALLOWED_MATRIX_KEY.or(SUB_DELIMS);
		ALLOWED_MATRIX_KEY.set(':');
		ALLOWED_MATRIX_KEY.set('@');
		ALLOWED_MATRIX_KEY.clear(';');
		ALLOWED_MATRIX_KEY.clear('=');

		ALLOWED_MATRIX_VALUE = new BitSet();
		ALLOWED_MATRIX_VALUE.or(UNRESERVED);
		ALLOWED_MATRIX_VALUE.or(SUB_DELIMS);
		ALLOWED_MATRIX_VALUE.set(':');
		ALLOWED_MATRIX_VALUE.set('@');
		ALLOWED_MATRIX_VALUE.clear(';');
		ALLOWED_MATRIX_VALUE.clear('=');

		ALLOWED_QUERY_KEY = new BitSet();
		ALLOWED_QUERY_KEY.or(UNRESERVED);
		ALLOWED_QUERY_KEY.or(SUB_DELIMS);
		ALLOWED_QUERY_KEY.set(':');
		ALLOWED_QUERY_KEY.set('@');
		ALLOWED_QUERY_KEY.set('/');
		ALLOWED_QUERY_KEY.set('?');
		ALLOWED_QUERY_KEY.clear(';');
		ALLOWED_QUERY_KEY.clear('=');

		ALLOWED_QUERY_VALUE = new BitSet();
		ALLOWED_QUERY_VALUE.or(UNRESERVED);
		ALLOWED_QUERY_VALUE.or(SUB_DELIMS);
		ALLOWED_QUERY_VALUE.set(':');
		ALLOWED_QUERY_VALUE.set('@');
		ALLOWED_QUERY_VALUE.set('/');
		ALLOWED_QUERY_VALUE.set('?');
		ALLOWED_QUERY_VALUE.clear(';');
		ALLOWED_QUERY_VALUE.clear('=');

		ALLOWED_FRAGMENT = new BitSet();
		ALLOWED_FRAGMENT.or(UNRESERVED);
		ALLOWED_FRAGMENT.or(SUB_DELIMS);
		ALLOWED_FRAGMENT.set(':');
		ALLOWED_FRAGMENT.set('@');
		ALLOWED_FRAGMENT.set('/');
		ALLOWED_FRAGMENT.set('?');

		ALLOWED_QUERY = new BitSet();
		ALLOWED_QUERY.or(UNRESERVED);
		ALLOWED_QUERY.or(SUB_DELIMS);
		ALLOWED_QUERY.set(':');
		ALLOWED_QUERY.set('@');
		ALLOWED_QUERY.set('/');
		ALLOWED_QUERY.set('?');

		// No '@' here, so an '@' in user info is escaped to %40.
		ALLOWED_USER_INFO = new BitSet();
		ALLOWED_USER_INFO.or(UNRESERVED);
		ALLOWED_USER_INFO.or(SUB_DELIMS);
		ALLOWED_USER_INFO.set(':');
	}

	public UrlUtils()
	{
	}

	/*******************************************************************************************************************
	 * This method constructs a url with the given query parameters
	 * 
	 * @param url
	 * @param params
	 * @return String
	 */
	public static String constructUrl(String url, Map params)
	{
		StringBuffer out = new StringBuffer();

		if (url.startsWith("http"))
		{
			out.append(url);
		}
		else
		{
			out.append("http://");
			out.append(url);
		}

		if ((params != null) && (params.size() > 0))
		{
			// The separator is chosen from the url argument: no '?' adds '?', a '?' without a
			// trailing '&' or '?' adds '&', and a trailing '&' or '?' adds nothing. Example:
			// "x?a=1" becomes "x?a=1&".
			if (url.indexOf('?') == -1)
			{
				out.append('?');
			}
			else if (!url.endsWith("&") && !url.endsWith("?"))
			{
				out.append('&');
			}
			URLCodec codec = new URLCodec();

			Iterator iter = params.keySet().iterator();
			while (iter.hasNext())
			{
				// Keys and values must be Strings; the casts throw ClassCastException otherwise.
				// Entries with a null or empty name or value are skipped.
				String name = (String) iter.next();
				String value = (String) params.get(name);
				if ((name != null) && (name.length() > 0) && (value != null) && (value.length() > 0))
				{
					try
					{
						out.append(codec.encode(name));
						out.append('=');
						out.append(codec.encode(value));
					}
					catch (EncoderException ex)
					{
						throw new ServicesPlatformException(ex);
					}
					if (iter.hasNext())
					{
						out.append('&');
					}
				}
			}
		}

		return out.toString();
	}

	/*******************************************************************************************************************
	 * This method decodes the url
	 * 
	 * @param pathInfo
	 * @return String
	 */
	public static String decodeURL(String pathInfo)
	{
		String result = null;
		try
		{
			// The text is turned into UTF-8 bytes, URLCodec.decodeUrl turns %xx into bytes and '+'
			// into a space, and the result is read back as UTF-8. A bad escape such as "%zz"
			// raises DecoderException, wrapped in ServicesPlatformException.
			result = new String(URLCodec.decodeUrl(pathInfo.getBytes("UTF-8")), "UTF-8");
		}
		catch (UnsupportedEncodingException ex)
		{
			throw new ServicesPlatformException(ex);
		}
		catch (DecoderException ex)
		{
			throw new ServicesPlatformException(ex);
		}
		return result;
	}

	public static String encodeURL(String pathInfo)
	{
		if (pathInfo == null)
		{
			return null;
		}
		// The path set keeps '/', and false means a space becomes %20 rather than '+'.
		return encode(pathInfo, ALLOWED_PATH, false);
	}

	/*******************************************************************************************************************
	 * This method encodes url
	 * 
	 * @param s
	 * @param allowed
	 * @param plusEncodeSpace
	 * @return String
	 */
	public static String encode(String s, BitSet allowed, boolean plusEncodeSpace)
	{
		if (s == null)
		{
			return null;
		}

		// Stays null until the first character that needs escaping, so a string needing no change
		// is returned as the same instance without copying.
		StringBuffer encoded = null;
		int strLength = s.length();

		/*
		 * Loop over the string (need to do by offset to handle {pattern} in path specifications
		 */
		boolean inVariableSpec = false; // See if we're inside a { } URI specification
		for (int offset = 0; offset < strLength; offset++)
		{
			char currentChar = s.charAt(offset);
			// Everything from '{' through the matching '}' is copied raw. Example: "a/{id}/b c"
			// gives "a/{id}/b%20c". With no closing '}', the rest of the string is copied raw.
			if (inVariableSpec)
			{
				// Look for the end of the URI specification
				if (currentChar == '}')
				{
					inVariableSpec = false;
				}

				if (encoded != null)
				{
					encoded.append(currentChar);
				}

			}
			else if (allowed.get(currentChar))
			{
				// Pass character in unescaped form
				if (encoded != null)
				{
					encoded.append(currentChar);
				}
			}
			else
			{
				// '{' reaches this branch only because no allowed set contains it; a set that
				// allowed '{' would copy it without entering template mode.
				if (currentChar == '{')
				{
					inVariableSpec = true;
					if (encoded != null)
					{
						encoded.append(currentChar);
					}
				}
				else if (currentChar == '%' && offset + 2 < strLength && HEX_CHARACTERS.get(s.charAt(offset + 1))
						&& HEX_CHARACTERS.get(s.charAt(offset + 2)))
				{
					// Check for escape sequences of %[hex][hex]
					if (encoded != null)
					{
						encoded.append(currentChar);
						encoded.append(s.charAt(offset + 1));
						encoded.append(s.charAt(offset + 2));
					}
					// Skips the two hex digits so an existing escape like "%2F" is kept and not
					// re-escaped to "%252F".
					offset += 2;
				}
				else
				{
					if (encoded == null)
					{
						// On the first escape, the unchanged prefix before this offset is copied
						// in.
						encoded = new StringBuffer(s.substring(0, offset)); // copy chars up to this point
					}

					if (currentChar == ' ' && plusEncodeSpace)
					{
						encoded.append('+');
					}
					else if (currentChar < 128)
					{
						// An ASCII character is one byte; Hex.encodeHex gives lowercase digits, so
						// '"' becomes "%22".
						encoded.append('%');
						byte[] bytes =
						{ (byte) currentChar };
						char[] encodedHex = Hex.encodeHex(bytes);
						encoded.append(encodedHex);
					}
					else
					{
						try
						{
							// A high surrogate followed by a low one is taken as one code point so
							// its four UTF-8 bytes are encoded together. Example: 'é' gives bytes
							// c3 a9, written as "%c3%a9".
							int charCount = (Character.isHighSurrogate(currentChar) && offset + 1 < strLength
									&& Character.isLowSurrogate(s.charAt(offset + 1))) ? 2 : 1;
							byte utf8bytes[] = s.substring(offset, offset + charCount).getBytes("UTF-8");
							// Moves past the low surrogate; the loop's offset++ then moves to the
							// next character.
							offset += charCount - 1;
							for (int i = 0; i < utf8bytes.length; i++)
							{
								byte b = utf8bytes[i];
								byte[] bytes =
								{ b };
								char[] encodedHex = Hex.encodeHex(bytes);
								encoded.append('%');
								encoded.append(encodedHex);
							}
						}
						catch (UnsupportedEncodingException ex)
						{
							throw new ServicesPlatformException(ex);
						}
					}
				}
			}
		}

		if (encoded != null)
		{
			return encoded.toString();
		}

		// If no characters needed to be escaped, just return the original string
		return s;
	}
}
