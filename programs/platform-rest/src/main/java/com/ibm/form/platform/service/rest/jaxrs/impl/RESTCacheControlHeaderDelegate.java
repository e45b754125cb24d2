/*
 * Parses a Cache-Control header value into a CacheControl and writes a CacheControl back as header
 * text. fromString walks the text once and keeps the pending directive name, its value and any
 * quoted field names in locals. The expecting flags, set when a name ends, decide whether '=' may
 * follow and which value form is read. Each path inside the loop that ends a directive calls
 * fillCacheControl and then resets the pending name, value and field list. Directive names are
 * matched case-sensitively, so "Max-Age" is stored as an extension.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;
import com.ibm.form.platform.service.rest.jaxrs.RESTUtils;
import com.ibm.form.platform.service.rest.jaxrs.impl.nl.Messages;
import com.ibm.javax.ws.rs.core.CacheControl;
import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Converts Cache-Control header text to a CacheControl and back. Parsing is a
 * character-by-character state machine, and each directive is applied to the result as soon as its
 * end is seen.
 */
public class RESTCacheControlHeaderDelegate implements RuntimeDelegate.HeaderDelegate<CacheControl> {

	/**
	 * The state values below are only compared with each other, so their numbers carry no meaning.
	 */
	private static final int BEFORE_PRIMARY_TOKEN_WHITESPACE = 1;

	private static final int IN_PRIMARY_TOKEN = 2;

	private static final int AFTER_PRIMARY_TOKEN_WHITESPACE = 3;

	/**
	 * Entered only after an '=' that the pending directive accepts; the first non-blank character
	 * then selects a quoted string, seconds or a token.
	 */
	private static final int AFTER_EQUALS_WHITESPACE = 4;

	private static final int IN_QUOTED_STRING = 5;

	private static final int IN_SECONDS = 6;

	private static final int IN_SECONDARY_TOKEN = 7;

	/**
	 * Entered once a value has been applied; from here a comma starts the next directive.
	 */
	private static final int AFTER_SECONDARY_WHITESPACE = 8;

	private static final int IN_ESCAPED_QUOTED_STRING = 9;

	/**
	 * Example: "max-age=60, no-cache" reads max-age, accepts '=' because seconds are required,
	 * collects 60 in IN_SECONDS and applies setMaxAge(60) at the comma. It then ends inside the
	 * name no-cache, which the cleanup switch after the loop applies.
	 */
	@Override
	public CacheControl fromString(String value) throws IllegalArgumentException {
		CacheControl result = new CacheControl();
		int valueLength = value.length();
		// Starting as if after a comma lets leading blanks be skipped, and an empty or all-blank
		// value returns a default CacheControl because nothing is ever applied.
		int state = BEFORE_PRIMARY_TOKEN_WHITESPACE;
		StringBuilder sb = new StringBuilder();
		// The pending name and value are set back to null after each directive is applied.
		String primaryToken = null;
		String secondaryToken = null;
		List<String> fieldNameList = new ArrayList<String>();
		// When a name ends, all four flags are set together and at most one is true. They decide
		// whether '=' is accepted and whether the value is read as seconds, a token or a quoted
		// string.
		boolean expectingOptionalSeconds = false;
		boolean expectingRequiredSeconds = false;
		boolean expectingOptionalTokenQuotedString = false;
		boolean expectingFieldNames = false;

		for (int counter = 0; counter < valueLength; counter++) {
			char ch = value.charAt(counter);

			switch (state) {
			case BEFORE_PRIMARY_TOKEN_WHITESPACE:
				if (Character.isWhitespace(ch)) {
					continue;
				}
				// A character the RESTUtils bitset marks as illegal for a token cannot start a
				// directive name.
				if (RESTUtils.ILLEGAL_TOKEN_CHARS.get(ch)) {
					throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTCacheControlHeaderDelegate_CLFNI1401E_InvalidCharacter,
							new Object[] { value, counter }));
				}
				// One builder is shared by every state, so it is emptied before a new name is
				// collected.
				sb.setLength(0);
				sb.append(ch);
				state = IN_PRIMARY_TOKEN;
				break;

			case IN_PRIMARY_TOKEN:

				// A name ends at whitespace, '=' or ','. Here it is only classified; it is applied
				// later, when its value or the next comma ends it.
				if (Character.isWhitespace(ch) || (ch == '=') || (ch == ',')) {
					primaryToken = sb.toString();
					// Field names left over from an earlier directive must not be applied to this
					// one.
					fieldNameList.clear();
					// Determine what the next state is, and what we're expecting.
					if (primaryToken.equals("max-age")) {
						expectingFieldNames = false;
						expectingRequiredSeconds = true;
						expectingOptionalSeconds = false;
						expectingOptionalTokenQuotedString = false;
					} else if (primaryToken.equals("max-stale")) {
						expectingFieldNames = false;
						expectingOptionalSeconds = true;
						expectingRequiredSeconds = false;
						expectingOptionalTokenQuotedString = false;
					} else if (primaryToken.equals("min-fresh")) {
						expectingFieldNames = false;
						expectingOptionalSeconds = false;
						expectingRequiredSeconds = true;
						expectingOptionalTokenQuotedString = false;
					} else if (primaryToken.equals("private")) {
						expectingFieldNames = true;
						expectingOptionalSeconds = false;
						expectingRequiredSeconds = false;
						expectingOptionalTokenQuotedString = false;
					} else if (primaryToken.equals("no-cache")) {
						expectingFieldNames = true;
						expectingOptionalSeconds = false;
						expectingRequiredSeconds = false;
						expectingOptionalTokenQuotedString = false;
					} else if (primaryToken.equals("s-maxage")) {
						expectingFieldNames = false;
						expectingOptionalSeconds = false;
						expectingRequiredSeconds = true;
						expectingOptionalTokenQuotedString = false;
					} else if (primaryToken.equals("no-cache") || primaryToken.equals("no-store") || primaryToken.equals("no-transform")
							|| primaryToken.equals("only-if-cache") || primaryToken.equals("public") || primaryToken.equals("must-revalidate")
							|| primaryToken.equals("proxy-revalidate")) {
						expectingFieldNames = false;
						expectingOptionalSeconds = false;
						expectingRequiredSeconds = false;
						expectingOptionalTokenQuotedString = false;
					} else {
						expectingFieldNames = false;
						expectingOptionalSeconds = false;
						expectingRequiredSeconds = false;
						expectingOptionalTokenQuotedString = true;
					}
					// An '=' after a directive that takes no value is consumed here. The next
					// non-blank character other than ',' is then rejected in
					// AFTER_PRIMARY_TOKEN_WHITESPACE.
					if (ch == '=') {
						if (expectingFieldNames || expectingOptionalSeconds || expectingOptionalTokenQuotedString || expectingRequiredSeconds) {
							state = AFTER_EQUALS_WHITESPACE;
							break;
						}
					} else if (ch == ',') {
						fillCacheControl(result, primaryToken, secondaryToken, fieldNameList);
						primaryToken = null;
						secondaryToken = null;
						fieldNameList.clear();
						state = BEFORE_PRIMARY_TOKEN_WHITESPACE;
						break;
					}
					// Whitespace ends the name without applying it, because an '=' may still
					// follow.
					state = AFTER_PRIMARY_TOKEN_WHITESPACE;
					break;
				}
				if (RESTUtils.ILLEGAL_TOKEN_CHARS.get(ch)) {
					throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTCacheControlHeaderDelegate_CLFNI1401E_InvalidCharacter,
							new Object[] { value, counter }));
				}
				sb.append(ch);
				break;

			case AFTER_PRIMARY_TOKEN_WHITESPACE:
				if (Character.isWhitespace(ch)) {
					continue;
				}
				if (ch == '=') {
					if (expectingFieldNames || expectingOptionalSeconds || expectingOptionalTokenQuotedString || expectingRequiredSeconds) {
						state = AFTER_EQUALS_WHITESPACE;
						break;
					}
				} else if (ch == ',') {
					fillCacheControl(result, primaryToken, secondaryToken, fieldNameList);
					primaryToken = null;
					secondaryToken = null;
					fieldNameList.clear();
					state = BEFORE_PRIMARY_TOKEN_WHITESPACE;
					break;
				}
				// Once a directive name is followed by whitespace, only '=' or ',' may come next.
				throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTCacheControlHeaderDelegate_CLFNI1401E_InvalidCharacter, new Object[] { value,
						counter }));

			case AFTER_EQUALS_WHITESPACE:
				if (Character.isWhitespace(ch)) {
					continue;
				}
				// An opening quote is accepted only for private, no-cache and extension
				// directives, and the quote itself is not stored.
				if ((ch == '\"') && (expectingFieldNames || expectingOptionalTokenQuotedString)) {
					state = IN_QUOTED_STRING;
					sb.setLength(0);
					continue;
				}
				if (RESTUtils.ILLEGAL_TOKEN_CHARS.get(ch)) {
					throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTCacheControlHeaderDelegate_CLFNI1401E_InvalidCharacter,
							new Object[] { value, counter }));
				}
				sb.setLength(0);
				sb.append(ch);
				// max-age and s-maxage values reach Integer.parseInt in fillCacheControl, so a
				// non-numeric or overflowing value throws NumberFormatException there.
				if (expectingOptionalSeconds || expectingRequiredSeconds) {
					state = IN_SECONDS;
					break;
				}
				// An unquoted extension value is read as a token until whitespace or a comma.
				state = IN_SECONDARY_TOKEN;
				break;

			case IN_QUOTED_STRING:
				// The closing quote ends the directive, so it is applied and reset here. A
				// following ',' then only moves on to the next directive.
				if (ch == '\"') {
					// For private or no-cache, the text since the last comma is the final field
					// name, so no-cache="a,b" gives a and b. For an extension, the whole text
					// becomes its value.
					if (expectingFieldNames) {
						fieldNameList.add(sb.toString());
					} else {
						secondaryToken = sb.toString();
					}
					sb.setLength(0);
					fillCacheControl(result, primaryToken, secondaryToken, fieldNameList);
					primaryToken = null;
					secondaryToken = null;
					fieldNameList.clear();
					state = AFTER_SECONDARY_WHITESPACE;
					break;
				}
				// Inside a quoted field-name list a comma splits names, and names are not trimmed:
				// "a, b" gives "a" and " b".
				if ((ch == ',') && expectingFieldNames) {
					fieldNameList.add(sb.toString());
					sb.setLength(0);
					break;
				}
				// A backslash keeps the next character verbatim, so \" adds a quote without
				// closing the string.
				if (ch == '\\') {
					state = IN_ESCAPED_QUOTED_STRING;
					continue;
				}
				sb.append(ch);
				break;

			case IN_ESCAPED_QUOTED_STRING:
				// The escaped character is appended even if it is a quote or a backslash, and then
				// normal quoted-string handling resumes.
				sb.append(ch);
				state = IN_QUOTED_STRING;
				break;

			case IN_SECONDS:
				if (Character.isDigit(ch)) {
					sb.append(ch);
					continue;
				}
				if (ch == ',') {
					secondaryToken = sb.toString();
					sb.setLength(0);
					fillCacheControl(result, primaryToken, secondaryToken, fieldNameList);
					primaryToken = null;
					secondaryToken = null;
					fieldNameList.clear();
					state = BEFORE_PRIMARY_TOKEN_WHITESPACE;
					break;
				}
				// Whitespace ends the number and applies it, and the next directive starts only
				// after a comma.
				if (Character.isWhitespace(ch)) {
					secondaryToken = sb.toString();
					sb.setLength(0);
					fillCacheControl(result, primaryToken, secondaryToken, fieldNameList);
					primaryToken = null;
					secondaryToken = null;
					fieldNameList.clear();
					state = AFTER_SECONDARY_WHITESPACE;
					break;
				}
				// Any other character, such as a letter directly after the digits, rejects the
				// header.
				throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTCacheControlHeaderDelegate_CLFNI1401E_InvalidCharacter, new Object[] { value,
						counter }));

			case IN_SECONDARY_TOKEN:
				if (Character.isWhitespace(ch) || (ch == ',')) {
					secondaryToken = sb.toString();
					fillCacheControl(result, primaryToken, secondaryToken, fieldNameList);
					primaryToken = null;
					secondaryToken = null;
					fieldNameList.clear();
					// After whitespace, the next directive only starts once
					// AFTER_SECONDARY_WHITESPACE sees a comma.
					state = (ch == ',') ? BEFORE_PRIMARY_TOKEN_WHITESPACE : AFTER_SECONDARY_WHITESPACE;
					break;
				}
				if (RESTUtils.ILLEGAL_TOKEN_CHARS.get(ch)) {
					throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTCacheControlHeaderDelegate_CLFNI1401E_InvalidCharacter,
							new Object[] { value, counter }));
				}
				sb.append(ch);
				break;

			case AFTER_SECONDARY_WHITESPACE:
				// Until a comma arrives, non-blank characters are skipped unless the bitset marks
				// them illegal, in which case the header is rejected.
				if (Character.isWhitespace(ch)) {
					continue;
				}
				if (ch == ',') {
					state = BEFORE_PRIMARY_TOKEN_WHITESPACE;
					break;
				}
				if (RESTUtils.ILLEGAL_TOKEN_CHARS.get(ch)) {
					throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTCacheControlHeaderDelegate_CLFNI1401E_InvalidCharacter,
							new Object[] { value, counter }));
				}
				continue;

			} // end switch

		} // end for

		// Check to see if we need to clean anything up
		switch (state) {
		// A name that ends the text is applied with no value. For max-age or s-maxage this passes
		// null to Integer.parseInt, which throws NumberFormatException. Ending in
		// BEFORE_PRIMARY_TOKEN_WHITESPACE or AFTER_SECONDARY_WHITESPACE needs no work, because
		// nothing is pending there.
		case IN_PRIMARY_TOKEN:
			primaryToken = sb.toString();
			fillCacheControl(result, primaryToken, secondaryToken, fieldNameList);
			break;
		// A name followed only by blanks is applied the same way as one followed by a comma.
		case AFTER_PRIMARY_TOKEN_WHITESPACE:
			fillCacheControl(result, primaryToken, secondaryToken, fieldNameList);
			break;
		case IN_SECONDS:
		// Digits or a token that run to the end become the value of the pending directive.
		case IN_SECONDARY_TOKEN:
			secondaryToken = sb.toString();
			fillCacheControl(result, primaryToken, secondaryToken, fieldNameList);
			break;
		// Ending right after '=' or before the closing quote leaves a value unfinished, so the
		// whole header is rejected.
		case AFTER_EQUALS_WHITESPACE:
		case IN_QUOTED_STRING:
		case IN_ESCAPED_QUOTED_STRING:
			throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTCacheControlHeaderDelegate_CLFNI1402E_InvalidTermination, new Object[] { value }));
		} // end switch

		return result;
	}

	/**
	 * Applies one parsed directive to pResult, and a null pPrimaryToken means nothing is pending.
	 * addAll copies the names because the caller clears pFieldNameList right after each directive.
	 */
	private void fillCacheControl(CacheControl pResult, String pPrimaryToken, String pSecondaryToken, List<String> pFieldNameList) {
		if (pPrimaryToken == null) {
			return;
		}
		if (pPrimaryToken.equals("max-age")) {
			pResult.setMaxAge(Integer.parseInt(pSecondaryToken));
		} else if (pPrimaryToken.equals("max-stale")) {
			// NOOP
		} else if (pPrimaryToken.equals("min-fresh")) {
			// NOOP
		} else if (pPrimaryToken.equals("private")) {
			pResult.setPrivate(true);
			if (pFieldNameList.size() > 0) {
				pResult.getPrivateFields().addAll(pFieldNameList);
			}
		} else if (pPrimaryToken.equals("no-cache")) {
			pResult.setNoCache(true);
			if (pFieldNameList.size() > 0) {
				pResult.getNoCacheFields().addAll(pFieldNameList);
			}
		} else if (pPrimaryToken.equals("s-maxage")) {
			pResult.setSMaxAge(Integer.parseInt(pSecondaryToken));
		} else if (pPrimaryToken.equals("no-store")) {
			pResult.setNoStore(true);
		} else if (pPrimaryToken.equals("no-transform")) {
			pResult.setNoTransform(true);
		} else if (pPrimaryToken.equals("only-if-cache")) {
			// NOOP
		} else if (pPrimaryToken.equals("public")) {
			// Because "public" clears the private flag, whichever of private and public comes last
			// wins.
			pResult.setPrivate(false);
		} else if (pPrimaryToken.equals("must-revalidate")) {
			pResult.setMustRevalidate(true);
		} else if (pPrimaryToken.equals("proxy-revalidate")) {
			pResult.setProxyRevalidate(true);
		} else {
			// pSecondaryToken is null here when an unknown directive had no value.
			pResult.getCacheExtension().put(pPrimaryToken, pSecondaryToken);
		}
	}

	/**
	 * The text always starts with private or public, so a CacheControl that is not private is
	 * written with an explicit public. Example: private with fields a and b, no-cache and max-age
	 * 60 gives private="a,b",no-cache,max-age=60. Field names are joined with ',' as they stand.
	 */
	@Override
	public String toString(CacheControl value) {
		StringBuilder sb = new StringBuilder();
		if (value.isPrivate()) {
			sb.append("private");
			List<String> privateFields = value.getPrivateFields();
			if ((privateFields != null) && (privateFields.size() > 0)) {
				sb.append("=\"");
				boolean doneFirst = false;
				for (String field : privateFields) {
					if (doneFirst) {
						sb.append(',');
					} else {
						doneFirst = true;
					}
					sb.append(field);
				}
				sb.append('\"');
			}
		} else {
			sb.append("public");
		}
		if (value.isNoCache()) {
			sb.append(",no-cache");
			List<String> noCacheFields = value.getNoCacheFields();
			if ((noCacheFields != null) && (noCacheFields.size() > 0)) {
				sb.append("=\"");
				boolean doneFirst = false;
				for (String field : noCacheFields) {
					if (doneFirst) {
						sb.append(',');
					} else {
						doneFirst = true;
					}
					sb.append(field);
				}
				sb.append('\"');
			}
		}
		if (value.isNoStore()) {
			sb.append(",no-store");
		}
		if (value.isNoTransform()) {
			sb.append(",no-transform");
		}
		if (value.isMustRevalidate()) {
			sb.append(",must-revalidate");
		}
		if (value.isProxyRevalidate()) {
			sb.append(",proxy-revalidate");
		}

		// -1 is treated as unset, so only ages that have been set are written.
		int intValue = -1;

		if ((intValue = value.getMaxAge()) != -1) {
			sb.append(",max-age=");
			sb.append(intValue);
		}
		if ((intValue = value.getSMaxAge()) != -1) {
			sb.append(",s-maxage=");
			sb.append(intValue);
		}

		// Extensions are written after the fixed directives, in the map's iteration order, each as
		// name=value with the value passed through RESTUtils.encodeForQuotedString.
		Map<String, String> cacheExtension = value.getCacheExtension();
		if (cacheExtension != null) {
			for (Map.Entry<String, String> pair : cacheExtension.entrySet()) {
				sb.append(',');
				sb.append(pair.getKey());
				sb.append('=');
				sb.append(RESTUtils.encodeForQuotedString(pair.getValue()));
			}
		}

		return sb.toString();
	}
}
