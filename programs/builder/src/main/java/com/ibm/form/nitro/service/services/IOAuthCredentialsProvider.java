/*
 * Credentials provider for OAuth: it adds property keys for the org and the authorization and
 * token endpoints, runs a token request from a code, and accepts extra token request parameters.
 */
package com.ibm.form.nitro.service.services;

import java.util.Map;

public interface IOAuthCredentialsProvider extends IServiceCredentialsProvider {
  public static final String ORG = "org";
  public static final String AUTH_URI = "authorization_uri";
  public static final String TOKEN_URI = "token_uri";

  String runTokenRequest(final String pCode);

  public void addCustomTokenRequestParams(Map<String, String> pParams);

}
