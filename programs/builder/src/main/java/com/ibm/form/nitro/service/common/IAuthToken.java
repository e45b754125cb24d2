package com.ibm.form.nitro.service.common;

/**
 * Supplies a token and the header it is sent in. makeHttpRequest calls getToken(false) first and
 * getToken(true) after a 401.
 */
public interface IAuthToken {

	/**
	 * Get the token either from the cached store or thru a new request.
	 *
	 * @param pForceNew Force a new token and never get from the cache
	 *
	 * @return the auth token to be used or null if no token could be retrieved
	 */
	public String getToken(boolean pForceNew);

	/**
	 * Get the token either from the cached store or thru a new request.
	 *
	 * @param pForceNew Force a new token and never get from the cache
	 *
	 * @return the auth token to be used or null if no token could be retrieved
	 */
	default public String getToken(boolean pForceNew, String pAppUrl, String pAppKey, String pAppSecret) {
		// The default ignores the app URL, key and secret and falls back to the one-argument form.
		return getToken(pForceNew);
	}

	/**
	 * @return The token param header name
	 */
	public String getTokenHeaderParamName();

	/**
	 * @return The token param header value
	 */
	public String getTokenHeaderParamValue();
}
