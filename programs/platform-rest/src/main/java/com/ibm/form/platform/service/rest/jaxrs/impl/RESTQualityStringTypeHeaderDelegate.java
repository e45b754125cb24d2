package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;
import com.ibm.form.platform.service.rest.jaxrs.RESTHeaderDelegate;
import com.ibm.form.platform.service.rest.jaxrs.RESTUtils;
import com.ibm.form.platform.service.rest.jaxrs.impl.nl.Messages;

import java.util.BitSet;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * Parses a header portion of the form value;key=val;key="quoted" into a value string and a
 * parameter map, and writes it back in the same form. Subclasses choose the allowed characters and
 * build the result object.
 */
public abstract class RESTQualityStringTypeHeaderDelegate<T> implements RESTHeaderDelegate<T> {
	
	protected BitSet getAllowedStringChars() {
		return RESTUtils.ALLOWED_TOKEN_CHARS;
	}
	protected BitSet getAllowedParamKeyChars() {
		return RESTUtils.ALLOWED_TOKEN_CHARS;
	}
	protected BitSet getAllowedParamValueChars() {
		return RESTUtils.ALLOWED_TOKEN_CHARS;
	}
	
	/**
	 * pIndex is the pOriginalOrder that was given to fromStringPortion.
	 */
	protected abstract T createObject(String pType, Map<String, String> pPropertyMap, int pIndex);
	protected abstract String getValue(T pValue);
	protected abstract Map<String, String> getParams(T pValue);

	/**
	 * Each "before" whitespace state skips whitespace, then switches state and falls through, so
	 * the same character is handled by the next state.
	 */
	private static final int IN_BEFORE_STRING_WHITESPACE = 1;
	private static final int IN_STRING = 2;
	private static final int IN_BEFORE_PARAM_SEPARATOR_WHITESPACE = 3;
	private static final int IN_PARAM_SEPARATOR = 4;
	private static final int IN_BEFORE_PARAM_KEY_WHITESPACE = 5;
	private static final int IN_PARAM_KEY = 6;
	private static final int IN_BEFORE_PARAM_EQUALS_WHITESPACE = 7;
	private static final int IN_PARAM_EQUALS = 8;
	private static final int IN_BEFORE_PARAM_VALUE_WHITESPACE = 9;
	private static final int IN_PARAM_VALUE_START = 10;
	private static final int IN_PARAM_VALUE = 11;
	private static final int IN_PARAM_QUOTED_VALUE = 12;

	@Override
	public T fromString(String pValue) throws IllegalArgumentException {
		// A standalone value gets original order 1.
		return fromStringPortion(pValue, 1);
	}
	public T fromStringPortion(String value, int pOriginalOrder) throws IllegalArgumentException {
		// Null input gives null rather than an error.
		if (value == null)
			return null;

		int state = IN_BEFORE_STRING_WHITESPACE;
		char currentChar;
		final int strLength = value.length();
		int counter = 0;

		// pre-allocate
		StringBuilder stringValue = new StringBuilder();
		Map<String, String> params = new HashMap<String, String>();
		StringBuilder paramKey = new StringBuilder();
		StringBuilder paramValue = new StringBuilder();
		BitSet stringBitSet = getAllowedStringChars();
		BitSet paramKeyBitSet = getAllowedParamKeyChars();
		BitSet paramValueBitSet = getAllowedParamValueChars();

		boolean seenEquals = false;

		for (; counter < strLength; counter++) {
			currentChar = value.charAt(counter);
			switch (state) {
			case IN_BEFORE_STRING_WHITESPACE:
				if (Character.isWhitespace(currentChar)) {
					// ignore
					break;
				}
				// this is not a whitespace, fall through
				state = IN_STRING;
				// $FALL-THROUGH$
			case IN_STRING:
				// A ';' with no value before it, as in " ;a=b", is rejected.
				if (currentChar == ';') {
					// we found the separator
					if (stringValue.length() == 0) {
						throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1413E_UnexpectedEndOfSubType,
								new Object[] { value }));
					}
					state = IN_BEFORE_PARAM_KEY_WHITESPACE;
				} else if (Character.isWhitespace(currentChar)) {
					// we found the end of this string
					if (stringValue.length() == 0) {
						throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1413E_UnexpectedEndOfSubType,
								new Object[] { value }));
					}
					// Whitespace ends the value; after it, only more whitespace or ';' is
					// accepted.
					state = IN_BEFORE_PARAM_SEPARATOR_WHITESPACE;
				} else if (!stringBitSet.get(currentChar)) {
					throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1417E_UnsupportedSubTypeCharacter,
							new Object[] { String.valueOf(currentChar), value }));
				} else {
					// we found a character, append it to the string value
					stringValue.append(currentChar);
				}
				break;
			case IN_BEFORE_PARAM_SEPARATOR_WHITESPACE:
				if (Character.isWhitespace(currentChar)) {
					// ignore
					break;
				}
				// this isn't whitespace, fall through
				state = IN_PARAM_SEPARATOR;
				// $FALL-THROUGH$
			case IN_PARAM_SEPARATOR:
				if (currentChar == ';') {
					state = IN_BEFORE_PARAM_KEY_WHITESPACE;
				} else {
					throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1408E_ExpectedSemiColon,
							new Object[] { String.valueOf(currentChar), value }));
				}
				break;
			case IN_BEFORE_PARAM_KEY_WHITESPACE:
				if (Character.isWhitespace(currentChar)) {
					// ignore
					break;
				}
				// this isn't whitespace, fall through
				state = IN_PARAM_KEY;
				// $FALL-THROUGH$
			case IN_PARAM_KEY:
				if (currentChar == '=') {
					// we found the end of the key
					state = IN_BEFORE_PARAM_VALUE_WHITESPACE;
					// seenEquals lets a key with an empty value, such as "x;a=" at the end of
					// input, still be stored, with value "".
					seenEquals = true;
				} else if (Character.isWhitespace(currentChar)) {
					// we found the end of the key
					state = IN_BEFORE_PARAM_EQUALS_WHITESPACE;
				} else if (!paramKeyBitSet.get(currentChar)) {
					throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1415E_UnsupportedParamKeyCharacter,
							new Object[] { String.valueOf(currentChar), value }));
				} else {
					// we found a character, append it to the key
					paramKey.append(currentChar);
				}
				break;
			case IN_BEFORE_PARAM_EQUALS_WHITESPACE:
				if (Character.isWhitespace(currentChar)) {
					// ignore it
					break;
				}
				// this isn't whitespace, fall through and process the
				// character
				state = IN_PARAM_EQUALS;
				// $FALL-THROUGH$
			case IN_PARAM_EQUALS:
				if (currentChar == '=') {
					// we found the separator
					state = IN_BEFORE_PARAM_VALUE_WHITESPACE;
					seenEquals = true;
				} else {
					throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1406E_ExpectedEquals,
							new Object[] { String.valueOf(currentChar), value }));
				}
				break;

			case IN_BEFORE_PARAM_VALUE_WHITESPACE:
				if (Character.isWhitespace(currentChar)) {
					// ignore it
					break;
				}
				// this is not whitespace, process the current char
				state = IN_PARAM_VALUE_START;
				// $FALL-THROUGH$
			case IN_PARAM_VALUE_START:
				// determine if this is a quoted or not quoted value
				if (currentChar == '"') {
					// quoted
					state = IN_PARAM_QUOTED_VALUE;
					break;
				}
				// this is not quoted, so just fall through and process the
				// current char
				state = IN_PARAM_VALUE;
				// $FALL-THROUGH$
			case IN_PARAM_VALUE:
				// The key and value are stored as soon as the value ends, before the character
				// that ended it is read again.
				if (!paramValueBitSet.get(currentChar)) {
					// the value ends here; push back the character so the
					// separator state processes it in the next cycle
					counter--;
					state = IN_BEFORE_PARAM_SEPARATOR_WHITESPACE;

					// save this property
					if (paramKey.length() == 0) {
						throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1412E_ParameterValueWithoutParameterKey,
								new Object[] { value }));
					}
					// A repeated key replaces the earlier value.
					params.put(paramKey.toString(), paramValue.toString());
					paramKey.setLength(0);
					paramValue.setLength(0);
					seenEquals = false;
				} else {
					// we found a character, append it to the value
					paramValue.append(currentChar);
				}
				break;
			case IN_PARAM_QUOTED_VALUE:
				if (currentChar == '"') {
					// we found the end of the parameter value
					state = IN_BEFORE_PARAM_SEPARATOR_WHITESPACE;
					// save this property
					if (paramKey.length() == 0) {
						throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1412E_ParameterValueWithoutParameterKey,
								new Object[] { value }));
					}
					params.put(paramKey.toString(), paramValue.toString());
					paramKey.setLength(0);
					paramValue.setLength(0);
					seenEquals = false;
				} else if (currentChar == '\\') {
					// escaping
					if ((counter + 1) >= strLength) {
						// not enough data
						throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1410E_IncompleteEscapedCharacter,
								new Object[] { value }));
					}
					// The escaped character is appended as is, without the quoted-string character
					// check. This is how the \" and \\ escapes written by toString read back.
					currentChar = value.charAt(++counter);
					// append the escaped character
					paramValue.append(currentChar);
				} else if (!RESTUtils.ALLOWED_QUOTED_STRING.get(currentChar)) {
					// not a valid character for a quoted string
					throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1416E_UnsupportedParamValueCharacter,
							new Object[] { String.valueOf(currentChar), value }));
				} else {
					// we found a character, append it to the value
					paramValue.append(currentChar);
				}
				break;
			default:
				// Only reached if state holds a value outside the constants above.
				throw new RuntimeException(Integer.valueOf(state).toString());
			}
		}
		// Input may end inside a key or value. A pending key is stored only if '=' was seen, so
		// "x;a" fails.
		if (paramKey.length() > 0) {
			if (!seenEquals) {
				throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1411E_ParameterKeyWithoutParameterValue,
						new Object[] { paramKey.toString(), value }));
			}
			params.put(paramKey.toString(), paramValue.toString());
		} else if (paramValue.length() > 0) {
			throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1412E_ParameterValueWithoutParameterKey,
					new Object[] { value }));
		}
		// Empty or all-whitespace input leaves no value and fails here.
		if (stringValue.length() == 0) {
			throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1414E_UnexpectedEndOfType,
					new Object[] { value }));
		}

		return createObject(stringValue.toString(), params, pOriginalOrder);
	}

	@Override
	public String toString(T value) {
		// Null gives null, matching fromStringPortion.
		if (value == null)
			return null;
		
		StringBuilder b = new StringBuilder();
		b.append(getValue(value));
		Map<String, String> params = getParams(value);
		if (params != null) {
			// Keys are written in sorted order with null first, so the same map always produces
			// the same text.
			TreeMap<String, String> sortedParams = new TreeMap<String, String>(new Comparator<String>() {
				@Override
				public int compare(String o1, String o2) {
					if (o1 == null) {
						if (o2 == null) {
							return 0;
						}
						return -1;
					}
					if (o2 == null) {
						return 1;
					}
					return o1.compareTo(o2);
				}
			});
			sortedParams.putAll(params);
			for (Map.Entry<String, String> pair : sortedParams.entrySet()) {
				// Every value is written quoted, even one that would parse unquoted.
				b.append(';') // separator
						.append(pair.getKey()).append('=')
						.append('"');

				String paramValue =  pair.getValue();

				// we need to escape quotes and backslash
				Enumeration e = new StringTokenizer(paramValue,"\\\"",true); //$NON-NLS-1$
				while (e.hasMoreElements()) {
					String token = (String) e.nextElement();
					if (token.equals("\"")) { //$NON-NLS-1$
						b.append("\\\""); //$NON-NLS-1$
					} else if (token.equals("\\")) { //$NON-NLS-1$
						b.append("\\\\"); //$NON-NLS-1$
					} else {
						b.append(token);
					}
				}

				b.append('"');
			}
		}
		return b.toString();
	}

}
