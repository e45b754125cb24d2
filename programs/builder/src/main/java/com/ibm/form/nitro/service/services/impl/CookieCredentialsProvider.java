package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.IServiceCredentialsConfiguration;
import com.ibm.form.nitro.service.services.IServiceCredentialsProvider;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * Provides cookies collection parsed from Http request.
 */
public class CookieCredentialsProvider implements IServiceCredentialsProvider {
	/** Configuration parameter. */
	public static final String COOKIES = "cookies";
	
	/** Provider instance ID. */
	public static final String PROVIDER_ID = "cookie";
	
	/**
	 * Parses the cookie names configured for this service.
	 * 
	 * @param pCredentialsConfiguration
	 *            The configuration to be parsed.
	 * @return The collection of specified cookie names.
	 */
	private static Set<String> getAcceptableCookieNames(IServiceCredentialsConfiguration pCredentialsConfiguration) {
		Set<String> cookieNames = new HashSet<String>();
		
		String csv = pCredentialsConfiguration.getProperty(COOKIES);
		if (csv==null) {
			csv = "";
		}
		
		// Names are split on commas, then trimmed and lower-cased so matching ignores case. For
		// example, " SessionId, Token " gives {"sessionid", "token"}. A missing or empty property
		// yields only an empty name.
		String[] values = csv.split(",");
		for (String value : values) {
			cookieNames.add(value.trim().toLowerCase());
		}
		
		return cookieNames;
	}
	
	/**
	 * Filters the cookies based on the provided names.
	 * 
	 * @param pCookies
	 *            The HTTP request cookies to be filtered.
	 * @param pAcceptableCookieNames
	 *            The filter.
	 * @return The filtered list of cookies.
	 */
	private static List<Cookie> filterCookies(Cookie[] pCookies, Set<String> pAcceptableCookieNames) {
		List<Cookie> cookies = new ArrayList<Cookie>();
		
		// The servlet API returns null, not an empty array, when the request has no cookies.
		if (pCookies != null) {
			for (Cookie cookie : pCookies) {
				if (pAcceptableCookieNames.contains(cookie.getName().toLowerCase())) {
					cookies.add(cookie);
				}
			}
		}
		
		return cookies;
	}
	
	private List<Cookie> mCookies = new ArrayList<Cookie>();
	
	/** Default constructor. */
	public CookieCredentialsProvider() {
	}
	
	@Override
	public void configure(
		IServiceDescription pServiceDescription,
		IServiceCredentialsConfiguration pCredentialsConfiguration,
		IUser pUser,
		Map<String, Object> pMetadata) {
		
		String cookiesProperty = pCredentialsConfiguration.getProperty(COOKIES);
		if (cookiesProperty == null) {
			cookiesProperty = "";
		}
		
		// A request must be in thread-local storage before configure runs.
		Request request = ThreadLocalStorage.getThreadLocal(
			"request",
			Request.class);
		Object obj = request.getRawRequest();
		Cookie[] cookies;
		// A servlet request gives its cookie array directly. Any other request falls back to the
		// dispatcher's cookie map.
		if (obj instanceof HttpServletRequest) {
			cookies = ((HttpServletRequest)obj).getCookies();
		} else {
			Map<String, Cookie> map = request.getCookies();
			cookies = map.values().toArray(new Cookie[0]);
		}
		Set<String> acceptableCookieNames = getAcceptableCookieNames(pCredentialsConfiguration);
		// Each configure call replaces the list. Until configure runs, getCookies returns an empty
		// collection.
		mCookies = filterCookies(cookies, acceptableCookieNames);
	}
	
	@Override
	public String getAuthenticationEndpoint(IUser pUser, IServiceCredentialsConfiguration pCredentialsConfiguration) {
		return "";
	}
	
	public Set<String> getConfigurationParameterNames() {
		Set<String> parameterNames = new HashSet<String>();
		parameterNames.add(COOKIES);
		return Collections.unmodifiableSet(parameterNames);
	}
	
	@Override
	public String getId() {
		return PROVIDER_ID;
	}
	
	/**
	 * Returns the filtered collection of cookies from the Http request.
	 * 
	 * @return The collection of cookies.
	 */
	public Collection<Cookie> getCookies() {
		return Collections.unmodifiableCollection(mCookies);
	}
	
	@Override
	public IServiceCredentialsProvider newInstance() {
		// A new instance holds no cookies until it is configured.
		return new CookieCredentialsProvider();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.form.nitro.service.services.IServiceCredentialsProvider#getCredentialProperty(java.lang.String)
	 */
	@Override
	public Object getCredentialProperty(String pName) {
		if (pName.equals("cookies")) {
			return Collections.unmodifiableCollection(mCookies);
		}

		return null;
	}
}
