package com.ibm.form.platform.service.rest.jaxrs;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.rest.jaxrs.nl.Messages;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.codec.binary.Hex;

/**
 * Utility class used to provide common constants and/or helper methods.
 * 
 */
public class RESTUtils {
	/**
	 * List of HTTP/1.1 request headers that are case insensitive, and can have
	 * multiple values separated by commas
	 */
	public static final Map<String, Boolean> COMMA_HEADERS_MAP = new HashMap<String, Boolean>();
	
	/**
	 * The EnumSet required to hold the comma separated headers. We need an
	 * EnumSet to hold the values as we can not add to the values() array so we
	 * need to define the faster method of lookup.
	 */
	public static final EnumSet<RESTHeaderName> sCOMMA_HEADERS_SET = EnumSet.of(RESTHeaderName.ACCEPT, RESTHeaderName.ACCEPT_CHARSET,
			RESTHeaderName.ACCEPT_ENCODING, RESTHeaderName.ACCEPT_LANGUAGE, RESTHeaderName.CONTENT_LANGUAGE, RESTHeaderName.IF_MATCH,
			RESTHeaderName.IF_NONE_MATCH, RESTHeaderName.VARY);

	// bitsets used to cross-reference what position in a URI path segment is
	// only allowed for certain characters
	public static final BitSet ALPHA = new BitSet();
	public static final BitSet DIGIT = new BitSet();
	public static final BitSet UNRESERVED = new BitSet();
	public static final BitSet SUB_DELIMS = new BitSet();

	public static final BitSet ALLOWED_USER_INFO = new BitSet();

	public static final BitSet HEX_CHARACTERS = new BitSet();

	/** The Constant ALLOWED_SCHEME. */
	public static final BitSet ALLOWED_SCHEME = new BitSet();

	/** The Constant ALLOWED_HOST. */
	public static final BitSet ALLOWED_HOST = new BitSet();

	/** The Constant ALLOWED_PORT. */
	public static final BitSet ALLOWED_PORT = new BitSet();

	/** The Constant ALLOWED_FRAGMENT. */
	public static final BitSet ALLOWED_FRAGMENT = new BitSet();

	/** The Constant ALLOWED_QUERY. */
	public static final BitSet ALLOWED_QUERY = new BitSet();

	/** The Constant ALLOWED_PATH. */
	public static final BitSet ALLOWED_PATH = new BitSet();

	public static final BitSet ALLOWED_SEGMENT = new BitSet();
	public static final BitSet ALLOWED_MATRIX_KEY = new BitSet();
	public static final BitSet ALLOWED_MATRIX_VALUE = new BitSet();
	public static final BitSet ALLOWED_QUERY_KEY = new BitSet();
	public static final BitSet ALLOWED_QUERY_VALUE = new BitSet();

	/** The Constant ALLOWED_REGEX. */
	public static final BitSet ALLOWED_REGEX = new BitSet();

	public static final BitSet ILLEGAL_TOKEN_CHARS = new BitSet();
	/**
	 * Shared by ILLEGAL_TOKEN_CHARS and encodeForQuotedString, so editing this list changes both.
	 */
	private static final int[] ESCAPE_CHARS = { '(', ')', '<', '>', '@', ',', ';', ':', '\\', '"', '/', '[', ']', '?', '=', '{', '}', ' ',
			'\t' };

	/**
	 * The Constant ALLOWED_TOKEN_CHARS. All characters above space, before
	 * extended characters, except separators.
	 */
	public static final BitSet ALLOWED_TOKEN_CHARS = new BitSet();

	/**
	 * All characters between 1-127 except double quote, backslash, carriage
	 * return and line feed
	 */
	public static final BitSet ALLOWED_QUOTED_STRING = new BitSet();

	/**
	 * All characters not legal in a file name. Terminating character filter for
	 * certain segments and parameters.
	 */
	public static final BitSet INVALID_FILENAME_CHARACTERS = new BitSet();

	static {
		INVALID_FILENAME_CHARACTERS.set('/');
		INVALID_FILENAME_CHARACTERS.set('\\');
		INVALID_FILENAME_CHARACTERS.set('?');
		INVALID_FILENAME_CHARACTERS.set('%');
		INVALID_FILENAME_CHARACTERS.set('*');
		INVALID_FILENAME_CHARACTERS.set(':');
		INVALID_FILENAME_CHARACTERS.set('|');
		INVALID_FILENAME_CHARACTERS.set('"');
		INVALID_FILENAME_CHARACTERS.set('<');
		INVALID_FILENAME_CHARACTERS.set('>');
	}

	// all printable ASCII characters, but space and separators
	static {
		// Covers 32 to 127; the exclusive end of 128 leaves out extended characters, and space is
		// cleared on the next line.
		ALLOWED_TOKEN_CHARS.set(32, 128);
		ALLOWED_TOKEN_CHARS.clear(32);
		ALLOWED_TOKEN_CHARS.clear('(');
		ALLOWED_TOKEN_CHARS.clear(')');
		ALLOWED_TOKEN_CHARS.clear('<');
		ALLOWED_TOKEN_CHARS.clear('>');
		ALLOWED_TOKEN_CHARS.clear('@');
		ALLOWED_TOKEN_CHARS.clear(',');
		ALLOWED_TOKEN_CHARS.clear(';');
		ALLOWED_TOKEN_CHARS.clear(':');
		ALLOWED_TOKEN_CHARS.clear('\\');
		ALLOWED_TOKEN_CHARS.clear('"');
		ALLOWED_TOKEN_CHARS.clear('/');
		ALLOWED_TOKEN_CHARS.clear('[');
		ALLOWED_TOKEN_CHARS.clear(']');
		ALLOWED_TOKEN_CHARS.clear('?');
		ALLOWED_TOKEN_CHARS.clear('=');
		ALLOWED_TOKEN_CHARS.clear('{');
		ALLOWED_TOKEN_CHARS.clear('}');
		ALLOWED_TOKEN_CHARS.clear(0x7f);
	}

	// ASCII characters, but double quote, backslash, carriage return and line feed
	static {
		// Covers 1 to 127, so NUL is never allowed.
		ALLOWED_QUOTED_STRING.set(1, 128);
		ALLOWED_QUOTED_STRING.clear('"');
		ALLOWED_QUOTED_STRING.clear('\\');
		ALLOWED_QUOTED_STRING.clear(13);
		ALLOWED_QUOTED_STRING.clear(10);
	}
	static {
		// The end index of BitSet.set is exclusive, hence the + 1 so that 'Z', 'z', '9' and 'F'
		// are included.
		ALPHA.set('A', 'Z' + 1);
		ALPHA.set('a', 'z' + 1);

		DIGIT.set('0', '9' + 1);

		HEX_CHARACTERS.set('0', '9' + 1);
		HEX_CHARACTERS.set('A', 'F' + 1);
		HEX_CHARACTERS.set('a', 'f' + 1);

		// As defined in rfc3986
		UNRESERVED.or(ALPHA);
		// Static blocks run in source order, so ALPHA and DIGIT must be filled above before being
		// ORed in here.
		UNRESERVED.or(DIGIT);
		UNRESERVED.set('-');
		UNRESERVED.set('.');
		UNRESERVED.set('_');
		UNRESERVED.set('~');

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
	}

	static {
		// The blocks from here on OR in ALPHA, DIGIT, UNRESERVED or SUB_DELIMS, so they must stay
		// below the block that fills those sets.
		ALLOWED_SCHEME.or(ALPHA);
		ALLOWED_SCHEME.or(DIGIT);
		ALLOWED_SCHEME.set('+');
		ALLOWED_SCHEME.set('-');
		ALLOWED_SCHEME.set('.');
	}

	static {
		// host could have ip6 addresses, consisting of DIGITS, ':', and '.'
		ALLOWED_HOST.set('.');
		ALLOWED_HOST.set('[');
		ALLOWED_HOST.set(']');
		ALLOWED_HOST.set(':');
		ALLOWED_HOST.or(UNRESERVED);
		ALLOWED_HOST.or(SUB_DELIMS);
	}

	static {
		ALLOWED_PORT.or(DIGIT);
	}

	static {
		ALLOWED_PATH.or(UNRESERVED);
		ALLOWED_PATH.or(SUB_DELIMS);
		ALLOWED_PATH.set(':');
		ALLOWED_PATH.set('@');
		ALLOWED_PATH.set('/');
	}

	static {
		// just a path segment
		ALLOWED_SEGMENT.or(UNRESERVED);
		ALLOWED_SEGMENT.or(SUB_DELIMS);
		ALLOWED_SEGMENT.set(':');
		ALLOWED_SEGMENT.set('@');
	}

	static {
		ALLOWED_MATRIX_KEY.or(UNRESERVED);
		ALLOWED_MATRIX_KEY.or(SUB_DELIMS);
		ALLOWED_MATRIX_KEY.set(':');
		ALLOWED_MATRIX_KEY.set('@');
		// ';' and '=' delimit matrix parameters (";key=value"), so they must be escaped inside a
		// key or value.
		ALLOWED_MATRIX_KEY.clear(';');
		ALLOWED_MATRIX_KEY.clear('=');
	}

	static {
		ALLOWED_MATRIX_VALUE.or(UNRESERVED);
		ALLOWED_MATRIX_VALUE.or(SUB_DELIMS);
		ALLOWED_MATRIX_VALUE.set(':');
		ALLOWED_MATRIX_VALUE.set('@');
		ALLOWED_MATRIX_VALUE.clear(';');
		ALLOWED_MATRIX_VALUE.clear('=');
	}

	static {
		// Query keys and values leave out '&', '=' and '+', so they get percent-encoded; a literal
		// '+' would otherwise read back as a space when decode is called with decodeSpaces.
		ALLOWED_QUERY_KEY.or(UNRESERVED);
		ALLOWED_QUERY_KEY.set('!');
		ALLOWED_QUERY_KEY.set('*');
		ALLOWED_QUERY_KEY.set('\'');
		ALLOWED_QUERY_KEY.set('(');
		ALLOWED_QUERY_KEY.set(')');
	}

	static {
		ALLOWED_QUERY_VALUE.or(UNRESERVED);
		ALLOWED_QUERY_VALUE.set('!');
		ALLOWED_QUERY_VALUE.set('*');
		ALLOWED_QUERY_VALUE.set('\'');
		ALLOWED_QUERY_VALUE.set('(');
		ALLOWED_QUERY_VALUE.set(')');
	}

	static {
		ALLOWED_FRAGMENT.or(UNRESERVED);
		ALLOWED_FRAGMENT.or(SUB_DELIMS);
		ALLOWED_FRAGMENT.set(':');
		ALLOWED_FRAGMENT.set('@');
		ALLOWED_FRAGMENT.set('/');
		ALLOWED_FRAGMENT.set('?');
	}

	static {
		ALLOWED_QUERY.or(UNRESERVED);
		ALLOWED_QUERY.set('!');
		ALLOWED_QUERY.set('*');
		ALLOWED_QUERY.set('\'');
		ALLOWED_QUERY.set('(');
		ALLOWED_QUERY.set(')');
		ALLOWED_QUERY.set(';');
		ALLOWED_QUERY.set('/');
		ALLOWED_QUERY.set('?');
		ALLOWED_QUERY.set(':');
		ALLOWED_QUERY.set('@');
		ALLOWED_QUERY.set('&');
		ALLOWED_QUERY.set('=');
		ALLOWED_QUERY.set('+');
		ALLOWED_QUERY.set(',');
		ALLOWED_QUERY.set('$');
	}

	static {
		ALLOWED_USER_INFO.or(UNRESERVED);
		ALLOWED_USER_INFO.or(SUB_DELIMS);
		ALLOWED_USER_INFO.set(':');
	}

	static {
		// a path segment without the regular expression characters . $ ? * + ( )
		ALLOWED_REGEX.or(ALLOWED_SEGMENT);
		ALLOWED_REGEX.clear('.');
		ALLOWED_REGEX.clear('$');
		ALLOWED_REGEX.clear('?');
		ALLOWED_REGEX.clear('*');
		ALLOWED_REGEX.clear('+');
		ALLOWED_REGEX.clear('(');
		ALLOWED_REGEX.clear(')');
	}

	/**
	 * List of HTTP/1.1 request headers that are case insensitive, and can have
	 * multiple values separated by commas
	 */
	static {
		// Keys are stored in lower case, so a header name must be lower-cased before lookup.
		COMMA_HEADERS_MAP.put("Accept".toLowerCase(), true);
		COMMA_HEADERS_MAP.put("Accept-Charset".toLowerCase(), true);
		COMMA_HEADERS_MAP.put("Accept-Encoding".toLowerCase(), true);
		COMMA_HEADERS_MAP.put("Accept-Language".toLowerCase(), true);
		COMMA_HEADERS_MAP.put("Content-Language".toLowerCase(), true);
		COMMA_HEADERS_MAP.put("If-Match".toLowerCase(), true);
		COMMA_HEADERS_MAP.put("If-None-Match".toLowerCase(), true);
		COMMA_HEADERS_MAP.put("Vary".toLowerCase(), true);
	}

	static {
		// The token separators from ESCAPE_CHARS are marked illegal first; the control ranges are
		// added after.
		for (int char_i : ESCAPE_CHARS) {
			ILLEGAL_TOKEN_CHARS.set(char_i);
		}
		ILLEGAL_TOKEN_CHARS.set(0, 0x20);
		ILLEGAL_TOKEN_CHARS.set(0x7f);
	}

	/**
	 * Method to escape a given value Based on application and URI encoding type
	 * value
	 * 
	 * @param value
	 * @param allowed
	 * @param plusEncodeSpace
	 * @param preserveVariables
	 * @param encodePercent
	 * @return String
	 */
	public static String encode(String value, BitSet allowed, boolean plusEncodeSpace, boolean preserveVariables, boolean encodePercent) {
		// Encodes every character not in allowed. The input is returned as the same instance when
		// nothing needs escaping. A null value gives null.
		boolean inVariableSpec = false;

		if (value == null) {
			return null;
		}

		StringBuilder sb = null;
		int length = value.length();
		for (int offset = 0; offset < length; offset++) {
			char c = value.charAt(offset);
			// Inside a template variable, everything up to and including '}' is copied unescaped.
			if (inVariableSpec) {
				if (c == '}') {
					inVariableSpec = false;
				}
				if (sb != null) {
					sb.append(c);
				}
			} else if (!allowed.get(c)) {
				// check if the character is part of a URI template
				if (c == '{' && preserveVariables) {
					inVariableSpec = true;
					if (sb != null) {
						sb.append(c);
					}
				}
				// check if character is part of an existing escaped octet
				else if ((c == '%')
						&& (!encodePercent)
						&& (offset + 2 < length)
						&& HEX_CHARACTERS.get(value.charAt(offset + 1))
						&& HEX_CHARACTERS
								.get(value.charAt(offset + 2))) {
					if (sb != null) {
						sb.append(c);
						sb.append(value.charAt(offset + 1));
						sb.append(value.charAt(offset + 2));
					}
					offset += 2;
				} else {
					// The buffer is created on the first escaped character, seeded with the
					// unchanged prefix; until then, characters are not copied.
					if (sb == null) {
						sb = new StringBuilder(value.substring(0, offset));
					}

					if (c == ' ' && plusEncodeSpace) {
						sb.append('+');
					} else if (c < 0x80) {
						// Hex.encodeHex gives lower-case digits, so ' ' becomes "%20" and '['
						// becomes "%5b".
						sb.append('%');
						char[] encoded = Hex.encodeHex(new byte[] { (byte) c });
						sb.append(encoded);
					} else {
						try {
							// Non-ASCII characters are escaped byte by byte from UTF-8, so 'é'
							// becomes "%c3%a9".
							String chars = String.valueOf(c);
							if (Character.isHighSurrogate(c) && offset + 1 < length
									&& Character.isLowSurrogate(value.charAt(offset + 1))) {
								chars = value.substring(offset, offset + 2);
								offset++;
							}
							byte[] bytes = chars.getBytes(
									"UTF-8");

							for (int i = 0; i < bytes.length; i++) {
								char[] encoded = Hex
										.encodeHex(new byte[] { bytes[i] });
								sb.append('%');
								sb.append(encoded);
							}
						} catch (UnsupportedEncodingException e) {
							throw new ServicesPlatformException(e);
						}
					}
				}
			} else {
				if (sb != null) {
					sb.append(c);
				}
			}
		}
		if (sb != null) {
			return sb.toString();
		} else {
			return value;
		}
	}

	/**
	 * Method to decode a string
	 * 
	 * @param value
	 * @param decodeSpaces
	 * @return the decoded string
	 */
	public static String decode(String value, boolean decodeSpaces) {
		// Decodes percent escapes and, if decodeSpaces is set, '+' as a space. The input is
		// returned as the same instance when it holds neither.
		if (value == null) {
			return null;
		}

		StringBuilder sb = null;

		byte[] bytes = null;
		int bytesInUse = 0;

		int length = value.length();
		for (int offset = 0; offset < length; offset++) {
			char c = value.charAt(offset);
			// Buffered escape bytes are flushed before the space so they are not joined with later
			// bytes.
			if (c == '+' && decodeSpaces) {
				if (sb == null) {
					sb = new StringBuilder(value.substring(0, offset));
				}
				if (bytesInUse > 0) {
					try {
						sb.append(new String(bytes, 0, bytesInUse, "UTF-8"));
						bytesInUse = 0;
					} catch (UnsupportedEncodingException e) {
						throw new ServicesPlatformException(e);
					}
				}
				sb.append(' ');
			} else if (c == '%') {
				if (sb == null) {
					sb = new StringBuilder(value.substring(0, offset));
				}
				// Each escape takes three characters, so the characters left, divided by 3, bound
				// how many bytes can follow. For example, "%41%42" at offset 0 gives 6 / 3 = 2.
				if (bytes == null) {
					bytes = new byte[(length - offset) / 3];
				}

				// A '%' with fewer than two characters after it is rejected. Non-hex digits, as in
				// "%zz", make Integer.parseInt throw NumberFormatException.
				if (offset + 2 >= length) {
					throw new IllegalArgumentException(Messages.RESTUtils_CLFNI1500E_InvalidEscapeSequence.toStringAsRequest());
				}

				// Consecutive escapes are collected as bytes and decoded together, so "%C3%A9"
				// yields the single character 'é'.
				bytes[bytesInUse++] = (byte) Integer.parseInt(
						value.substring(offset + 1, offset + 3), 16);
				offset += 2;
			} else {
				if (bytesInUse > 0) {
					try {
						sb.append(new String(bytes, 0, bytesInUse, "UTF-8"));
						bytesInUse = 0;
					} catch (UnsupportedEncodingException e) {
						throw new ServicesPlatformException(e);
					}
				}
				if (sb != null) {
					sb.append(c);
				}
			}
		}

		// Flushes escape bytes that end the input; sb is non-null here because any buffered byte
		// came from a '%' that created it.
		if (bytesInUse > 0) {
			try {
				sb.append(new String(bytes, 0, bytesInUse, "UTF-8"));
				bytesInUse = 0;
			} catch (UnsupportedEncodingException e) {
				throw new ServicesPlatformException(e);
			}
		}

		if (sb != null) {
			return sb.toString();
		} else {
			return value;
		}
	}
	/**
	 * pValue must not be null. The value is quoted only if it contains a separator, with embedded
	 * backslashes and double quotes backslash-escaped. For example, a,b becomes "a,b", while abc is returned
	 * unchanged.
	 */
	public static String encodeForQuotedString(String pValue){
		boolean escape = false;
		for (int char_i : ESCAPE_CHARS) {
			if (pValue.indexOf(char_i) != -1) {
				escape = true;
				break;
			}
		}
		if (escape) {
			// pValue contains escape characters, so encode it
			StringBuilder wb = new StringBuilder("\"").append(pValue.replace("\\", "\\\\").replace("\"", "\\\"")).append("\"");
			return wb.toString();
		} else {
			return pValue;
		}
	}
	/**
	 * Parse the list of comma separated values. White space is not trimmed.
	 * 
	 * @param pHeader
	 *            The header to parse.
	 * @return a List of each value
	 */
	@SuppressWarnings({ "unchecked" })
	public static List<String> parseCommaHeaderList(String pHeader) {
		// StringTokenizer drops empty tokens, so "a,,b" gives [a, b], and " a, b" gives [" a", "
		// b"] without trimming.
		List<String> result = new ArrayList<String>();

		for (@SuppressWarnings("rawtypes")
		Enumeration e = new StringTokenizer(pHeader, ","); e.hasMoreElements();) {
			String segment = ((String) e.nextElement());
			result.add(segment);
		}

		return result;
	}
}
