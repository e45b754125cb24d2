/*
 * Holds shared, ready-built verifiers for request inputs, each built once when the interface loads
 * by chaining the Verification builder: name the input and its source (path, query, header or
 * cookie), add presence checks, add value checks, then call toVerifier.
 */
package com.ibm.form.builder.service.verifier;

import com.ibm.form.builder.verification.IVerifier;
import com.ibm.form.builder.verification.Verification;
import com.ibm.form.builder.verification.builder.IPathVerifierBuilder;
import com.ibm.form.builder.verification.builder.IRootVerifierBuilder;
import com.ibm.form.builder.verification.builder.InputType;
import com.ibm.form.builder.verification.builder.LocaleType;
import com.ibm.form.platform.service.rest.jaxrs.RESTUtils;

/**
 * This interface lists the standard verifiers that are used in the non-constant data verifications
 *
 *
 */
@SuppressWarnings("javadoc")
public interface StandardVerifiers {
	/**
	 * The app id must be present, non-empty and pass the UUID check, as must the record id below.
	 */
	public static final IVerifier sAppIdPathVerifier = Verification.newVerifierBuilder().setPathParam("appId").setNotEmpty().addUUIDVerifier().toVerifier();

  public static final IVerifier sAppVersionPathVerifier = Verification.newVerifierBuilder().setPathParam("appVersion").setNotEmpty().addVersionVerifier().toVerifier();


	public static final IVerifier sActualLocalePathVerifier = Verification.newVerifierBuilder().setPathParam("actlocale").setNotEmpty().addLocaleVerifier(LocaleType.rfc5646).toVerifier();

  public static final IVerifier sRequestedLocalePathVerifier = Verification.newVerifierBuilder().setPathParam("reqlocale").setNotEmpty().addLocaleVerifier(LocaleType.rfc5646).toVerifier();
  
	/**
	 * The null extra data is never read: EnvVerifier ignores it and passes its own list, so only
	 * desktop or mobile pass.
	 */
	public static final IVerifier sEnvPathVerifier = Verification.newVerifierBuilder().setPathParam("env").setNotEmpty().addVerifier(EnvVerifier.class, (Object[]) null).toVerifier();

	public static final IVerifier sVersionPathVerifier = Verification.newVerifierBuilder().setPathParam("version").setNotEmpty().addVersionVerifier().toVerifier();
	
  /**
   * The redirect query parameter and the WASReqURL cookie both go through the URL check.
   */
  public static final IVerifier sRedirectURLVerifier = Verification.newVerifierBuilder().setURL(InputType.query, "redirect").toVerifier();
	
  public static final IVerifier sWASReqURLVerifier = Verification.newVerifierBuilder().setURL(InputType.cookie, "WASReqURL").toVerifier();
   
	/**
	 * Covers the nl query parameter and the Accept-Language header together, with a non-empty
	 * check.
	 */
	public static final IVerifier sNLOrAcceptLanguageVerifier = Verification.newVerifierBuilder().setEitherOr(InputType.query,"nl",InputType.header,"Accept-Language").setNotEmpty().toVerifier();
    
	public static final IVerifier sNLQueryVerifier = Verification.newVerifierBuilder().setQueryParam("nl").addLocaleVerifier(LocaleType.rfc5646).toVerifier();

	/**
	 * Null is rejected here, because OrgVerifier itself skips null; it then accepts the id "1" or
	 * any string that parses as a UUID.
	 */
	public static final IVerifier sOrgVerifier = Verification.newVerifierBuilder().setPathParam("orgId").setNotNull().addVerifier(OrgVerifier.class).toVerifier();

	/**
	 * The true flag pairs with ALLOWED_SEGMENT, while the file name check below passes false with
	 * INVALID_FILENAME_CHARACTERS.
	 */
	public static final IVerifier sFormNamePathVerifier = Verification.newVerifierBuilder().setPathParam("formName").setNotEmpty().addRestrictedCharacters(RESTUtils.ALLOWED_SEGMENT, true).toVerifier();
	
  public static final IVerifier sDraftQueryVerifier = Verification.newVerifierBuilder().setQueryParam("draft").toVerifier();
  
  /**
   * Record listing also accepts spreadsheet formats and their short aliases, while a single record
   * (next verifier) accepts only atom or JSON, by media type or short name.
   */
  public static final IVerifier sFormatListRecordsVerifier = Verification.newVerifierBuilder().setQueryParam("format").addRestrictedValues(new String[] {"application/x-msexcel", "application/vnd.oasis.opendocument.spreadsheet", "application/atom+xml", "text/xml", "application/json", "atom", "excel", "ods", "json"}).toVerifier();
  
  public static final IVerifier sFormatGetRecordVerifier = Verification.newVerifierBuilder().setQueryParam("format").addRestrictedValues(new String[] {"application/atom+xml", "application/json", "atom", "json"}).toVerifier();
  
  public static final IVerifier sFileNameQueryVerifier = Verification.newVerifierBuilder().setQueryParam("fileName").addRestrictedCharacters(RESTUtils.INVALID_FILENAME_CHARACTERS, false).toVerifier();

  public static final IVerifier sRecordIdPathVerifier = Verification.newVerifierBuilder().setPathParam("recordId").setNotEmpty().addUUIDVerifier().toVerifier();
  
  /**
   * Page numbers start at 1, and the upper bound is passed as null.
   */
  public static final IVerifier sPageNumberQueryVerifier = Verification.newVerifierBuilder().setQueryParam("page").addIntegerRange(1, null).toVerifier();
  
  /**
   * Page size must fall between 1 and 100, so 0 or 101 fail.
   */
  public static final IVerifier sPageSizeQueryVerifier = Verification.newVerifierBuilder().setQueryParam("pageSize").addIntegerRange(1, 100).toVerifier();
  
  public static final IVerifier sOrderQueryVerifier = Verification.newVerifierBuilder().setQueryParam("order").addRestrictedValues(new String[] {"asc", "desc"}).toVerifier();
}
