/*
 * Holds the message texts for the verification package as public static LocalizedString fields,
 * grouped by the verifier class that starts each name, then a numbered identifier, then the input
 * kind it covers. The static block at the end passes the bundle base name and this class to
 * LocalizedStringUtils.initialize, and no field is assigned anywhere else in this code. Java runs
 * that block when the class is first initialized, which includes the first outside read of any of
 * these static fields, so readers never need to call anything first.
 */
package com.ibm.form.builder.verification.nl;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringUtils;

import org.eclipse.osgi.util.NLS;

/**
 * Extends NLS but never calls an NLS method itself; the only setup step is the
 * LocalizedStringUtils.initialize call in the static block.
 */
public class Messages extends NLS {

	/**
	 * Base name of the resource bundle handed to LocalizedStringUtils.initialize; changing it
	 * changes which bundle that call is given.
	 */
	private static final String BUNDLE_NAME = "com.ibm.form.builder.verification.nl.messages"; //$NON-NLS-1$

	public static LocalizedString AbstractVerifier_CLFNI2000E_UnsupportedType;

	/**
	 * Sixteen EitherOr fields follow, one for each ordered pair of the four InputType kinds
	 * (cookie, header, path, query), named first kind then second; for example, CookieHeader is
	 * the cookie-then-header pair.
	 */
	public static LocalizedString EitherOrVerifier_CLFNI2001E_CookieCookieFailed;

	public static LocalizedString EitherOrVerifier_CLFNI2002E_CookieHeaderFailed;

	public static LocalizedString EitherOrVerifier_CLFNI2003E_CookiePathFailed;

	public static LocalizedString EitherOrVerifier_CLFNI2004E_CookieQueryFailed;

	public static LocalizedString EitherOrVerifier_CLFNI2005E_HeaderCookieFailed;

	public static LocalizedString EitherOrVerifier_CLFNI2006E_HeaderHeaderFailed;

	public static LocalizedString EitherOrVerifier_CLFNI2007E_HeaderPathFailed;

	public static LocalizedString EitherOrVerifier_CLFNI2008E_HeaderQueryFailed;

	public static LocalizedString EitherOrVerifier_CLFNI2009E_PathCookieFailed;

	public static LocalizedString EitherOrVerifier_CLFNI2010E_PathHeaderFailed;

	public static LocalizedString EitherOrVerifier_CLFNI2011E_PathPathFailed;

	public static LocalizedString EitherOrVerifier_CLFNI2012E_PathQueryFailed;

	public static LocalizedString EitherOrVerifier_CLFNI2013E_QueryCookieFailed;

	public static LocalizedString EitherOrVerifier_CLFNI2014E_QueryHeaderFailed;

	public static LocalizedString EitherOrVerifier_CLFNI2015E_QueryPathFailed;

	public static LocalizedString EitherOrVerifier_CLFNI2016E_QueryQueryFailed;

	/**
	 * Only verifier message here with no per-input-kind variants, so one text serves cookie,
	 * header, path and query alike.
	 */
	public static LocalizedString IntegerRangeVerifier_CLFNI2053E_Invalid;

	/**
	 * Eight Locale fields: the two LocaleType values (java, rfc5646) times the four input kinds,
	 * named locale type first, then input kind.
	 */
	public static LocalizedString LocaleVerifier_CLFNI2017E_JavaCookieInvalid;

	public static LocalizedString LocaleVerifier_CLFNI2018E_JavaHeaderInvalid;

	public static LocalizedString LocaleVerifier_CLFNI2019E_JavaPathInvalid;

	public static LocalizedString LocaleVerifier_CLFNI2020E_JavaQueryInvalid;

	public static LocalizedString LocaleVerifier_CLFNI2021E_RFC5646CookieInvalid;

	public static LocalizedString LocaleVerifier_CLFNI2022E_RFC5646HeaderInvalid;

	public static LocalizedString LocaleVerifier_CLFNI2023E_RFC5646PathInvalid;

	public static LocalizedString LocaleVerifier_CLFNI2024E_RFC5646QueryInvalid;

	/**
	 * NotEmpty, NotNull, RestrictedCharacters, RestrictedValues, URL, UUID and Version each get
	 * four fields from here on, one per input kind, in the order cookie, header, path, query.
	 */
	public static LocalizedString NotEmptyVerifier_CLFNI2025E_CookieInvalid;

	public static LocalizedString NotEmptyVerifier_CLFNI2026E_HeaderInvalid;

	public static LocalizedString NotEmptyVerifier_CLFNI2027E_PathInvalid;

	public static LocalizedString NotEmptyVerifier_CLFNI2028E_QueryInvalid;

	public static LocalizedString NotNullVerifier_CLFNI2029E_CookieInvalid;

	public static LocalizedString NotNullVerifier_CLFNI2030E_HeaderInvalid;

	public static LocalizedString NotNullVerifier_CLFNI2031E_PathInvalid;

	public static LocalizedString NotNullVerifier_CLFNI2032E_QueryInvalid;

	public static LocalizedString RestrictedCharactersVerifier_CLFNI2049E_CookieInvalid;

	public static LocalizedString RestrictedCharactersVerifier_CLFNI2050E_HeaderInvalid;

	public static LocalizedString RestrictedCharactersVerifier_CLFNI2051E_PathInvalid;

	public static LocalizedString RestrictedCharactersVerifier_CLFNI2052E_QueryInvalid;

	public static LocalizedString RestrictedValuesVerifier_CLFNI2033E_CookieInvalid;

	public static LocalizedString RestrictedValuesVerifier_CLFNI2034E_HeaderInvalid;

	public static LocalizedString RestrictedValuesVerifier_CLFNI2035E_PathInvalid;

	public static LocalizedString RestrictedValuesVerifier_CLFNI2036E_QueryInvalid;

	/**
	 * These four RestrictedValues fields carry no numbered identifier and no input kind in their
	 * names.
	 */
	public static LocalizedString RestrictedValuesVerifier_NON_CLF_End;

	public static LocalizedString RestrictedValuesVerifier_NON_CLF_First;

	public static LocalizedString RestrictedValuesVerifier_NON_CLF_Middle;

	public static LocalizedString RestrictedValuesVerifier_NON_CLF_OneOnly;

	public static LocalizedString URLVerifier_CLFNI2037E_CookieInvalid;

	public static LocalizedString URLVerifier_CLFNI2038E_HeaderInvalid;

	public static LocalizedString URLVerifier_CLFNI2039E_PathInvalid;

	public static LocalizedString URLVerifier_CLFNI2040E_QueryInvalid;

	public static LocalizedString UUIDVerifier_CLFNI2041E_CookieInvalid;

	public static LocalizedString UUIDVerifier_CLFNI2042E_HeaderInvalid;

	public static LocalizedString UUIDVerifier_CLFNI2043E_PathInvalid;

	public static LocalizedString UUIDVerifier_CLFNI2044E_QueryInvalid;

	public static LocalizedString VersionVerifier_CLFNI2045E_CookieInvalid;

	public static LocalizedString VersionVerifier_CLFNI2046E_HeaderInvalid;

	public static LocalizedString VersionVerifier_CLFNI2047E_PathInvalid;

	public static LocalizedString VersionVerifier_CLFNI2048E_QueryInvalid;

	static {
		// initialize resource bundle
		LocalizedStringUtils.initialize(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class is never instantiated; every member is static.
	 */
	private Messages() {
	}
}
