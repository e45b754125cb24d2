package com.ibm.form.nitro.service.url;

import com.ibm.form.builder.service.generator.IGeneratorManager;
import com.ibm.form.nitro.service.config.Globals;
import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.nitro.service.config.VMXF_IntegServicesConfigEntry;
import com.ibm.form.nitro.service.services.nl.Messages;
import com.ibm.form.platform.service.common.util.EnvUtils;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.util.MimeTypeRegistry;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;
import com.ibm.form.platform.service.rest.jaxrs.RESTEncodingEnum;
import com.ibm.form.platform.service.rest.jaxrs.RESTHttpHeaders;
import com.ibm.form.platform.service.rest.jaxrs.RESTRequest;
import com.ibm.icu.lang.UScript;
import com.ibm.icu.util.ULocale;
import com.ibm.javax.ws.rs.core.CacheControl;
import com.ibm.javax.ws.rs.core.EntityTag;
import com.ibm.javax.ws.rs.core.Response;
import com.ibm.javax.ws.rs.core.UriInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * An abstract class to extend for static content whose reponse may be cached by the client.
 */
public abstract class AbstractStaticCachePageContent extends AbstractPageContent {

	/**
	 * True, if we are in the dev environment
	 */
	protected final boolean mDev = EnvUtils.isRunningInDebugEnvironment();

	/**
	 * GeneratorManager passed into this content via the constructor
	 */
	protected final IGeneratorManager mGeneratorManager;

	/**
	 * Indicates that the pre-validator check work has been done.
	 */
	protected volatile boolean mPreValidatorCheckComplete = false;

	/**
	 * Normally set to true and indicates that the content exists.
	 * May be false in which case the HTTP response will be a 404.
	 */
	protected volatile boolean mAvailable = false;

	/**
	 * Indicates on a per-encoding basis what the ETag is.
	 */
	protected volatile EnumMap<RESTEncodingEnum, EntityTag> mETagByEncoding = new EnumMap<RESTEncodingEnum, EntityTag>(RESTEncodingEnum.class);

	/**
	 * Indicates on a per-encoding basis what the content length is.
	 */
	protected volatile EnumMap<RESTEncodingEnum, Integer> mContentLengthByEncoding = new EnumMap<RESTEncodingEnum, Integer>(RESTEncodingEnum.class);

	/**
	 * Indicates this pages content type.
	 */
	protected volatile String mContentType;

	/**
	 * Holds the content languages if specified.
	 * If empty then not supplied or set.
	 */
	protected volatile List<String> mContentLanguages = new ArrayList<String>();

	/**
	 * Indicates on a per-encoding basis what the cached bytes are.
	 */
	protected volatile EnumMap<RESTEncodingEnum, byte[]> mBufferByEncoding = new EnumMap<RESTEncodingEnum, byte[]>(RESTEncodingEnum.class);

	/**
	 * Indicates whether the entity should be cached or not.
	 */
	protected volatile boolean mCacheEntity = false;

	/**
	 * Tracks by encoding if the entity is cached yet.
	 */
	protected volatile EnumMap<RESTEncodingEnum, Boolean> mLoadedEntityByEncoding = new EnumMap<RESTEncodingEnum, Boolean>(RESTEncodingEnum.class);

	/**
	 * Indicates whether the client should by default force a revalidation.
	 */
	protected volatile boolean mForceRevalidation = false;

	/**
	 * Indicates how the client should cache its response.
	 */
	protected volatile CacheControl mCacheControl;

	/**
	 * Variable map used to translate variables
	 */
	protected volatile Map<String, String> mVariableMap = new HashMap<String, String>();

	/**
	 * Constructor that accepts nothing that requires runtime processing
	 * 
	 * @param pRequestedLocale
	 *            locale request for the content
	 * @param pActualLocale
	 *            The resolved locale
	 * @param pFallbackLocale
	 *            The fallback or default locale
	 * @param pGeneratorManager
	 *            The generator manager
	 * @param pNitroConfig
	 *            The Nitro config instance
	 */
	public AbstractStaticCachePageContent(ULocale pRequestedLocale, ULocale pActualLocale, ULocale pFallbackLocale, IGeneratorManager pGeneratorManager,
			NitroConfig pNitroConfig) {
		super(pNitroConfig);
		this.mGeneratorManager = pGeneratorManager;
		// Keys are the literal markers that variableReplace swaps for these values in the content
		// bytes. A key that is never put stays as-is in the output.
		if (pRequestedLocale != null) {
			this.mVariableMap.put("#!#reqLocale!#!", pRequestedLocale.toLanguageTag()); // $NON-NLS-1$
		}
		if (pActualLocale != null) {
			this.mVariableMap.put("#!#actLocale!#!", pActualLocale.toLanguageTag()); // $NON-NLS-1$
			int[] codes = UScript.getCode(pActualLocale);
			String dir = "ltr";
			if (codes != null) {
				for (int code : codes) {
					// Any one of these scripts among the locale's scripts makes the page direction
					// "rtl"; otherwise it stays "ltr".
					if (code == UScript.ARABIC || code == UScript.HEBREW || code == UScript.SYRIAC || code == UScript.THAANA || code == UScript.NKO) {
						dir = "rtl";
					}
				}
			}
			this.mVariableMap.put("#!#actDir!#!", dir); // $NON-NLS-1$
			// Lowercasing with Locale.ENGLISH keeps the result independent of the server default
			// locale. For example, "pt-BR" becomes "pt-br".
			this.mVariableMap.put("#!#actDojoLocale!#!", pActualLocale.toLanguageTag().toLowerCase(Locale.ENGLISH)); // $NON-NLS-1$

			String cssSuffix = "";
			String bidiLeft = "left";
			String bidiRight = "right";
			// RTL pages get the "RTL" CSS suffix, and left and right are swapped for bidi-aware
			// styles.
			if (dir == "rtl") {
				cssSuffix = "RTL";
				bidiLeft = "right";
				bidiRight = "left";
			}
			this.mVariableMap.put("#!#cssSuffix!#!", cssSuffix); // $NON-NLS-1$
			this.mVariableMap.put("#!#bidiLeft!#!", bidiLeft); // $NON-NLS-1$
			this.mVariableMap.put("#!#bidiRight!#!", bidiRight); // $NON-NLS-1$

			// The value is "lotusJapanese" only when the actual locale's language is Japanese, and
			// empty otherwise.
			this.mVariableMap.put("#!#lotusJapanese!#!", pActualLocale.getLanguage().equals(ULocale.JAPANESE.getLanguage()) ? "lotusJapanese" : "");

			// The loading message is put in the map here, before any variables are replaced by the variableReplace method.
			this.mVariableMap.put("#!#loadingMsg!#!", Messages.AbstractStaticCachePageContent_NON_CLF_Loading.toString(pActualLocale.toLocale()));
		}
		if (pFallbackLocale != null) {
			this.mVariableMap.put("#!#fallbackLocale!#!", pFallbackLocale.toLanguageTag()); // $NON-NLS-1$
			this.mVariableMap.put("#!#fallbackDojoLocale!#!", pFallbackLocale.toLanguageTag().toLowerCase(Locale.ENGLISH)); // $NON-NLS-1$
		}
		// Config flags are written as the strings "true" or "false".
		this.mVariableMap.put("#!#detectBrowser!#!", String.valueOf(pNitroConfig.getDetectBrowser())); // $NON-NLS-1$
		this.mVariableMap.put("#!#hideLogout!#!", String.valueOf(pNitroConfig.hideLogout())); // $NON-NLS-1$
		this.mVariableMap.put("#!#isDemoMode!#!", String.valueOf(pNitroConfig.isDemoMode())); // $NON-NLS-1$
		this.mVariableMap.put("#!#isIEMediaUseHTML5!#!", String.valueOf(pNitroConfig.isIEMediaUseHTML5())); // $NON-NLS-1$
		this.mVariableMap.put("#!#reauthInNewWindow!#!", String.valueOf(pNitroConfig.isReauthInNewWindow())); // $NON-NLS-1$
		this.mVariableMap.put("#!#reauthOnFailedRequest!#!", String.valueOf(pNitroConfig.isReauthOnFailedRequest())); // $NON-NLS-1$
		this.mVariableMap.put("#!#isCloud!#!", String.valueOf(pNitroConfig.isCloud())); // $NON-NLS-1$
		this.mVariableMap.put("#!#isDomino!#!", String.valueOf(pNitroConfig.isDomino())); // $NON-NLS-1$
		this.mVariableMap.put("#!#isDominoClass!#!", String.valueOf(pNitroConfig.isDomino() ? "dleap" : "")); // $NON-NLS-1$; $NON-NLS-2$
		this.mVariableMap.put("#!#docsBaseUrl!#!", String.valueOf(pNitroConfig.getDocBaseUrl())); // $NON-NLS-1$

		// In the dev environment the unscoped CSS is used (empty suffix), and elsewhere the
		// "_scoped" variant.
		this.mVariableMap.put("#!#cssScoped!#!", (this.mDev == true ? "" : "_scoped")); // $NON-NLS-1$; $NON-NLS-2$
	}

	/**
	 * Constructor that accepts things that require runtime processing
	 * 
	 * @param pRequestedLocale
	 *            locale request for the content
	 * @param pActualLocale
	 *            The resolved locale
	 * @param pFallbackLocale
	 *            The fallback or default locale
	 * @param pURLCallback
	 *            the URL at which this application is served
	 * @param pNamespace
	 *            if defined, then the namespace in which the app is running
	 * @param pDetachContextId
	 *            if defined, then the detached context in which the app is running
	 * @param pDetachId
	 *            if defined, and combined with the pDetachContextId, this is how the detached formdocument is identified
	 * @param pFormName
	 *            if defined, then the form in which the app is running
	 * @param pGeneratorManager
	 *            The generator manager
	 * @param pRecordUID
	 *            the unique identifier of the detail record to display or "new" in order to create one
	 * @param pNitroConfig
	 *            The Nitro configuration instance
	 */
	public AbstractStaticCachePageContent(ULocale pRequestedLocale, ULocale pActualLocale, ULocale pFallbackLocale, String pURLCallback, String pNamespace,
			String pDetachContextId, String pDetachId, String pFormName, String pRecordUID, String pInviteCode, IGeneratorManager pGeneratorManager,
			NitroConfig pNitroConfig) {
		super(pNitroConfig);
		this.mGeneratorManager = pGeneratorManager;
		if (pRequestedLocale != null) {
			this.mVariableMap.put("#!#reqLocale!#!", pRequestedLocale.toLanguageTag()); // $NON-NLS-1$
		}
		if (pActualLocale != null) {
			this.mVariableMap.put("#!#actLocale!#!", pActualLocale.toLanguageTag()); // $NON-NLS-1$
			int[] codes = UScript.getCode(pActualLocale);
			String dir = "ltr";
			if (codes != null) {
				for (int code : codes) {
					if (code == UScript.ARABIC || code == UScript.HEBREW || code == UScript.SYRIAC || code == UScript.THAANA || code == UScript.NKO) {
						dir = "rtl";
					}
				}
			}
			this.mVariableMap.put("#!#actDir!#!", dir); // $NON-NLS-1$
			this.mVariableMap.put("#!#actDojoLocale!#!", pActualLocale.toLanguageTag().toLowerCase(Locale.ENGLISH)); // $NON-NLS-1$

			String cssSuffix = "";
			String bidiLeft = "left";
			String bidiRight = "right";
			if (dir == "rtl") {
				cssSuffix = "RTL";
				bidiLeft = "right";
				bidiRight = "left";
			}
			this.mVariableMap.put("#!#cssSuffix!#!", cssSuffix); // $NON-NLS-1$
			this.mVariableMap.put("#!#bidiLeft!#!", bidiLeft); // $NON-NLS-1$
			this.mVariableMap.put("#!#bidiRight!#!", bidiRight); // $NON-NLS-1$

			this.mVariableMap.put("#!#lotusJapanese!#!", pActualLocale.getLanguage().equals(ULocale.JAPANESE.getLanguage()) ? "lotusJapanese" : "");

			// The loading message is put in the map here, before any variables are replaced by the variableReplace method.
			this.mVariableMap.put("#!#loadingMsg!#!", Messages.AbstractStaticCachePageContent_NON_CLF_Loading.toString(pActualLocale.toLocale()));
		}
		if (pFallbackLocale != null) {
			this.mVariableMap.put("#!#fallbackLocale!#!", pFallbackLocale.toLanguageTag()); // $NON-NLS-1$
			this.mVariableMap.put("#!#fallbackDojoLocale!#!", pFallbackLocale.toLanguageTag().toLowerCase(Locale.ENGLISH)); // $NON-NLS-1$
		}
		if (pURLCallback != null) {
			if (!pURLCallback.endsWith("/")) {
				pURLCallback += "/";
			}
			this.mVariableMap.put("#!#baseURL!#!", pURLCallback); // $NON-NLS-1$
		}
		if (pNamespace != null) {
			// Request-supplied values are character-encoded before they are inserted into page
			// markup.
			this.mVariableMap.put("#!#namespace!#!", encodeForMarkup(pNamespace)); // $NON-NLS-1$
		}
		if (pDetachContextId != null) {
			this.mVariableMap.put("#!#detachContextId#!#", encodeForMarkup(pDetachContextId)); // $NON-NLS-1$
		} else {
			// An absent value still gets an empty entry, so the marker is replaced with nothing
			// instead of being left in the page.
			this.mVariableMap.put("#!#detachContextId#!#", ""); // $NON-NLS-1$
		}
		if (pDetachId != null) {
			this.mVariableMap.put("#!#detachId#!#", encodeForMarkup(pDetachId)); // $NON-NLS-1$
		} else {
			this.mVariableMap.put("#!#detachId#!#", ""); // $NON-NLS-1$
		}

		if (pRecordUID != null) {
			this.mVariableMap.put("#!#recordUID#!#", encodeForMarkup(pRecordUID)); // $NON-NLS-1$
		} else {
			this.mVariableMap.put("#!#recordUID#!#", ""); // $NON-NLS-1$
		}

		if (pInviteCode != null) {
			this.mVariableMap.put("#!#inviteCode#!#", encodeForMarkup(pInviteCode)); // $NON-NLS-1$
		} else {
			this.mVariableMap.put("#!#inviteCode#!#", ""); // $NON-NLS-1$
		}

		if (pFormName != null) {
			this.mVariableMap.put("#!#formName#!#", encodeForMarkup(pFormName)); // $NON-NLS-1$
		} else {
			this.mVariableMap.put("#!#formName#!#", ""); // $NON-NLS-1$
		}

		this.mVariableMap.put("#!#detectBrowser!#!", String.valueOf(pNitroConfig.getDetectBrowser())); // $NON-NLS-1$
		this.mVariableMap.put("#!#hideLogout!#!", String.valueOf(pNitroConfig.hideLogout())); // $NON-NLS-1$
		this.mVariableMap.put("#!#isDemoMode!#!", String.valueOf(pNitroConfig.isDemoMode())); // $NON-NLS-1$
		this.mVariableMap.put("#!#isIEMediaUseHTML5!#!", String.valueOf(pNitroConfig.isIEMediaUseHTML5())); // $NON-NLS-1$
		this.mVariableMap.put("#!#reauthInNewWindow!#!", String.valueOf(pNitroConfig.isReauthInNewWindow())); // $NON-NLS-1$
		this.mVariableMap.put("#!#reauthOnFailedRequest!#!", String.valueOf(pNitroConfig.isReauthOnFailedRequest())); // $NON-NLS-1$
		this.mVariableMap.put("#!#maxChartRecords!#!", String.valueOf(pNitroConfig.getMaximumRecordsToRetrieveForCharts())); // $NON-NLS-1$
		this.mVariableMap.put("#!#isCloud!#!", String.valueOf(pNitroConfig.isCloud())); // $NON-NLS-1$
		this.mVariableMap.put("#!#isDomino!#!", String.valueOf(pNitroConfig.isDomino())); // $NON-NLS-1$
		this.mVariableMap.put("#!#isDominoClass!#!", String.valueOf(pNitroConfig.isDomino() ? "dleap" : "")); // $NON-NLS-1$; $NON-NLS-2$
		this.mVariableMap.put("#!#docsBaseUrl!#!", String.valueOf(pNitroConfig.getDocBaseUrl())); // $NON-NLS-1$
		this.mVariableMap.put("#!#showDraftWithoutConfirm!#!", String.valueOf(pNitroConfig.getShowDraftWithoutConfirmation())); // $NON-NLS-1$
		this.mVariableMap.put("#!#isExportDataWithEmails!#!", String.valueOf(pNitroConfig.isExportDataWithEmails())); // $NON-NLS-1$
		this.mVariableMap.put("#!#instrumentationEnabled!#!", String.valueOf(pNitroConfig.getInstrumentationObj().isEnabled())); // $NON-NLS-1$
		this.mVariableMap.put("#!#cssScoped!#!", (this.mDev == true ? "" : "_scoped")); // $NON-NLS-1$; $NON-NLS-2$

		// Add security mode of incoming request of this page, taken from the thread local URI info.
		UriInfo uriInfo = ThreadLocalStorage.getThreadLocal("JAXRSUriInfo", UriInfo.class);
		// The security mode comes from the path of the current request's thread-local UriInfo, so
		// this constructor has to run on a request thread. A path beginning "secure/" gives
		// "secure"; anything else gives "anon".
		String securityMode = uriInfo.getPath().startsWith("secure/") ? "secure" : "anon";
		this.mVariableMap.put("#!#security!#!", securityMode); // $NON-NLS-1$

		// Add the API base URL.
		this.mVariableMap.put("#!#appBaseUri!#!", pNitroConfig.getServerURI() == null ? uriInfo.getBaseUri().toString() : pNitroConfig.getServerURI().toString());

		// When there is no tracking app, or a field is null, each tracking marker is replaced with
		// an empty string.
		if (mNitroConfig.getUserTrackingHclMXFoundryApp() != null) {
			VMXF_IntegServicesConfigEntry userTrackingApp = mNitroConfig.getUserTrackingHclMXFoundryApp();
			this.mVariableMap.put("#!#userTrackingAppKey!#!", userTrackingApp.getAppKey() == null ? "" : userTrackingApp.getAppKey()); // $NON-NLS-1$
			this.mVariableMap.put("#!#userTrackingAppSecret!#!", userTrackingApp.getAppSecret() == null ? "" : userTrackingApp.getAppSecret()); // $NON-NLS-1$
			this.mVariableMap.put("#!#userTrackingServiceUrl!#!", userTrackingApp.getServiceUrl() == null ? "" : userTrackingApp.getServiceUrl()); // $NON-NLS-1$
		} else {
			this.mVariableMap.put("#!#userTrackingAppKey!#!", ""); // $NON-NLS-1$
			this.mVariableMap.put("#!#userTrackingAppSecret!#!", ""); // $NON-NLS-1$
			this.mVariableMap.put("#!#userTrackingServiceUrl!#!", ""); // $NON-NLS-1$
		}

		this.mVariableMap.put("#!#productName!#!", Globals.getBranding().getName());
	}

	/**
	 * Encodes characters that are significant in HTML or script text as character references.
	 * 
	 * @param pValue
	 *            the plain text value
	 * @return the encoded value
	 */
	private static String encodeForMarkup(String pValue) {
		// The capacity is only a starting size, because the output grows wherever a character is
		// expanded. For example, "a<b" becomes "a&lt;b".
		StringBuilder sb = new StringBuilder(pValue.length());
		for (int i = 0; i < pValue.length(); i++) {
			char c = pValue.charAt(i);
			switch (c) {
			// Backslash and both quote characters are encoded too, so values placed inside quoted
			// attributes or script strings cannot end the quote.
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			case '\\':
				sb.append("&#92;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Makes available the callback to load the content used for this resource via the loadContent method.
	 * If the implementor overrides this method, it should be noted that all required resources
	 * should be in place before this is invoked, as the meat and potatoes of this method is to
	 * call back to the resource to load the content.
	 * 
	 * @param pMIMETypeRegistry
	 *            The MIME type registry
	 * @param pRequest
	 *            The JAX-RS request
	 * @param pHeaders
	 *            The request headers
	 * @param pUriInfo
	 *            The request URI info
	 * 
	 * @explicit
	 */
	@Override
	public void preValidatorCheck(MimeTypeRegistry pMIMETypeRegistry, RESTRequest pRequest, RESTHttpHeaders pHeaders, UriInfo pUriInfo) {
		// The flag is set only after loadContent returns normally. If loadContent throws, it runs
		// again on the next check.
		if (!this.mPreValidatorCheckComplete) {
			loadContent(pMIMETypeRegistry, pRequest, pHeaders, pUriInfo);
			this.mPreValidatorCheckComplete = true;
		}
	}

	/**
	 * Loads the content for this resource; called once from preValidatorCheck.
	 * 
	 * @param pMIMETypeRegistry
	 *            The MIME type registry
	 * @param pRequest
	 *            The JAX-RS request
	 * @param pHeaders
	 *            The request headers
	 * @param pUriInfo
	 *            The request URI info
	 */
	protected abstract void loadContent(MimeTypeRegistry pMIMETypeRegistry, RESTRequest pRequest, RESTHttpHeaders pHeaders, UriInfo pUriInfo);

	/**
	 * A generic implementation where no headers to the output have a value.
	 * Any value necessary to inject to the builder is first turned into a property.
	 * The property is accessed and used, if non-null by the implemented method in
	 * an extending class.
	 * 
	 * @explicit
	 */
	@Override
	protected void injectToBuilder(Response.ResponseBuilder pBuilder, RESTRequest pRequest, UriInfo pUriInfo) {

	};

	@Override
	protected boolean isAvailable() {
		return this.mAvailable;
	}

	@Override
	public EntityTag getETag(RESTEncodingEnum pEncoding) {
		return this.mETagByEncoding.get(pEncoding);
	}

	@Override
	protected int getContentLength(RESTEncodingEnum pEncoding) {
		// The stored Integer is unboxed, so pEncoding must have a length recorded for it.
		return this.mContentLengthByEncoding.get(pEncoding);
	}

	@Override
	protected Set<RESTEncodingEnum> getSupportedEncodings() {
		// The encodings offered are exactly those that have an ETag stored.
		return this.mETagByEncoding.keySet();
	}

	@Override
	public String getContentType() {
		return this.mContentType;
	}

	/**
	 * Returns the entity bytes with variables replaced, caching them per encoding
	 * when mCacheEntity is set.
	 * 
	 * @param pRequest
	 *            The JAX-RS request
	 * @param pHeaders
	 *            The request headers
	 * @param pEncoding
	 *            The encoding
	 * @param pUriInfo
	 *            The request URI info
	 * @return the entity bytes
	 * 
	 * @explicit
	 */
	@Override
	protected byte[] getEntity(RESTRequest pRequest, RESTHttpHeaders pHeaders, RESTEncodingEnum pEncoding, UriInfo pUriInfo) {
		// Without caching, the entity is built and substituted on every call.
		if (!this.mCacheEntity) {
			byte[] data = getEntityInternal(pRequest, pHeaders, pEncoding, pUriInfo);
			data = variableReplace(data, pEncoding);
			return data;
		} else if (!this.mLoadedEntityByEncoding.containsKey(pEncoding)) {
			// With caching, each encoding is built once. After that, the stored bytes are returned
			// for that encoding.
			byte[] data = getEntityInternal(pRequest, pHeaders, pEncoding, pUriInfo);
			this.mBufferByEncoding.put(pEncoding, variableReplace(data, pEncoding));
			this.mLoadedEntityByEncoding.put(pEncoding, true);
		}
		return this.mBufferByEncoding.get(pEncoding);
	}

	/**
	 * One replacement: the source range [mStartLocation, mEndLocation) is swapped for
	 * mReplacementString.
	 */
	private static class LocationMatches {
		int mStartLocation;
		int mEndLocation;
		byte[] mReplacementString;

		public LocationMatches(int pStartLocation, int pEndLocation, byte[] pReplacementString) {
			this.mStartLocation = pStartLocation;
			this.mEndLocation = pEndLocation;
			this.mReplacementString = pReplacementString;
		}
	}

	/**
	 * Replaces every occurrence of each mVariableMap key in the content with its value. It returns
	 * new bytes in the same encoding as pData.
	 */
	protected byte[] variableReplace(byte[] pData, RESTEncodingEnum pEncoding) {
		byte[] data = pData;
		// Null content passes through unchanged.
		if (data == null) {
			return null;
		}

		// check for empty map
		if (this.mVariableMap.isEmpty()) {
			return data;
		}

		// decompress gzipped content before replacing
		if (pEncoding == RESTEncodingEnum.GZIP) {
			try {
				GZIPInputStream GZIPInputStream = new GZIPInputStream(new ByteArrayInputStream(data));
				data = IOUtils.toByteArray(GZIPInputStream);
			} catch (IOException ex) {
				throw new ServicesPlatformException(ex);
			}
		}

		// Matches from all keys are kept ordered by start offset, so the copy loop below can walk
		// the source once from left to right.
		SortedSet<LocationMatches> matches = new TreeSet<LocationMatches>(new Comparator<LocationMatches>() {
			@Override
			public int compare(LocationMatches pObject1, LocationMatches pObject2) {
				return pObject1.mStartLocation - pObject2.mStartLocation;
			}
		});
		int newSize = data.length;
		for (Map.Entry<String, String> pair : this.mVariableMap.entrySet()) {
			byte[] pattern;
			byte[] replacement;
			try {
				// Keys and values are matched and written as UTF-8 bytes, so markers are found
				// only where the content encodes them the same way.
				pattern = pair.getKey().getBytes("UTF-8"); // $NON-NLS-1$
				replacement = pair.getValue().getBytes("UTF-8"); // $NON-NLS-1$
			} catch (UnsupportedEncodingException ex) {
				throw new ServicesPlatformException(ex);
			}
			// failure[i] is the length of the longest proper prefix of pattern[0..i] that is also
			// a suffix of it. For example, "abab" gives [0, 0, 1, 2].
			int[] failure = computeFailure(pattern);
			int offset = 0 - pattern.length;
			// Starting at minus the pattern length makes the first search begin at offset 0. Each
			// later search resumes just past the previous match, so matches of one key never
			// overlap. For example, a 15-byte key found at 10 is next searched for from 25.
			while ((offset = findIndexOf(data, offset + pattern.length, pattern, failure)) != -1) {
				matches.add(new LocationMatches(offset, offset + pattern.length, replacement));
				// This tracks the exact output size. For example, 100 bytes with one 15-byte key
				// replaced by a 3-byte value gives 100 - 15 + 3 = 88.
				newSize = newSize - pattern.length + replacement.length;
			}
		}

		// newSize already accounts for every replacement, so the copies below fill this array
		// exactly.
		byte[] newData = new byte[newSize];
		int oldPosition = 0;
		int newPosition = 0;
		for (LocationMatches match : matches) {
			// Copies the unchanged bytes between the previous match and this one.
			if (oldPosition < match.mStartLocation) {
				System.arraycopy(data, oldPosition, newData, newPosition, match.mStartLocation - oldPosition);
				newPosition += match.mStartLocation - oldPosition;
			}
			System.arraycopy(match.mReplacementString, 0, newData, newPosition, match.mReplacementString.length);
			oldPosition = match.mEndLocation;
			newPosition += match.mReplacementString.length;
		}
		// Copies whatever follows the last match, or the whole source if nothing matched.
		if (oldPosition < data.length) {
			System.arraycopy(data, oldPosition, newData, newPosition, data.length - oldPosition);
		}

		if (pEncoding == RESTEncodingEnum.GZIP) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				GZIPOutputStream gout = new GZIPOutputStream(baos);
				gout.write(newData);
				gout.close();
			} catch (IOException ex) {
				throw new ServicesPlatformException(ex);
			}
			newData = baos.toByteArray();
		}

		return newData;
	}

	// optimization: use knuth-morris-pratt algorithm
	public int findIndexOf(byte[] data, int startAt, byte[] pattern, int[] failure) {
		int j = 0;

		for (int i = startAt; i < data.length; i++) {
			// On a mismatch the search falls back through the failure table instead of restarting,
			// so it never moves backwards in data.
			while (j > 0 && pattern[j] != data[i]) {
				j = failure[j - 1];
			}
			if (pattern[j] == data[i]) {
				j++;
			}
			if (j == pattern.length) {
				// i is the last byte of the match, so this returns the offset of its first byte.
				return i - pattern.length + 1;
			}
		}
		return -1;
	}

	private int[] computeFailure(byte[] pattern) {
		int[] failure = new int[pattern.length];

		int j = 0;
		for (int i = 1; i < pattern.length; i++) {
			while (j > 0 && pattern[j] != pattern[i]) {
				j = failure[j - 1];
			}
			if (pattern[j] == pattern[i]) {
				j++;
			}
			failure[i] = j;
		}

		return failure;
	}

	/**
	 * Returns the raw entity already in pEncoding. For GZIP this means compressed bytes, which
	 * variableReplace unpacks.
	 */
	protected abstract byte[] getEntityInternal(RESTRequest pRequest, RESTHttpHeaders pHeaders, RESTEncodingEnum pEncoding, UriInfo pUriInfo);

	/**
	 * Default is null so other mechanisms are used to determine caching rules
	 * The returned object should be constructed using Builders, not the constructor
	 * 
	 * @return the cache control, null by default
	 */
	@Override
	public CacheControl getCacheControl() {
		return this.mCacheControl;
	}

	@Override
	public List<String> getContentLanguages() {
		return this.mContentLanguages;
	}

	/**
	 * Returns some representation of this object state in the form of a display string.
	 * 
	 * @return a string representation of the state of this object
	 * 
	 * @explicit
	 */
	public String debugString() {
		final String indent = "      ";
		StringBuilder sb = new StringBuilder();
		sb.append(indent).append("mPreValidatorCheckComplete=").append(this.mPreValidatorCheckComplete).append('\n');
		sb.append(indent).append("mAvailable=").append(this.mAvailable).append('\n');
		sb.append(indent).append("mContentType=").append(this.mContentType != null ? this.mContentType : "(null)").append('\n'); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append(indent).append("mETagByEncoding:").append('\n');
		for (RESTEncodingEnum key : this.mETagByEncoding.keySet()) {
			sb.append(indent).append("   ").append(key.name()).append("=");
			sb.append(this.mETagByEncoding.get(key).getValue()).append('\n');
		}

		return sb.toString();
	}

}
