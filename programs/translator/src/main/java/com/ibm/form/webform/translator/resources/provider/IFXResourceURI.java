/*
 * Parses and builds localized-scheme URIs shaped as localized:GID?mimetype=...&locale=..., where
 * the GID may hold word characters, dots and slashes. Parsing fills the GID, MIME type and locale
 * fields, URL-decodes parameter values and rejects unknown keys. toString writes the same layout
 * back with URL-encoded values, and toURI wraps that string. IFXResourceProvider parses incoming
 * URIs with it; IFXResource and the buildURI helpers produce URIs through the part-based
 * constructor.
 */
package com.ibm.form.webform.translator.resources.provider;

import com.ibm.form.webform.resources.ResourceManager;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class IFXResourceURI implements ResourceURI {
	
	public final static String SCHEME_NAME = "localized";
	private String gid = null;
	private String mimeType = null;
	private Locale locale = null;
	
	IFXResourceURI(String uri) throws URISyntaxException {
		parseURIString(uri);
	}
	
	IFXResourceURI(URI uri) throws URISyntaxException {
		// The string form is parsed, so escaped values arrive still encoded and are decoded by the
		// parameter loop.
		parseURIString(uri.toString());
	}
	
	IFXResourceURI(String gid, String mimeType, Locale locale) {
		this.gid = gid;
		// A blank MIME type is stored as null, so toString omits the parameter.
		if (mimeType != null && !mimeType.trim().equals("")) {
			this.mimeType = mimeType;
		}
		this.locale = locale;
	}
    
    public String getGID() {
      return gid;
    }
    
    public Locale getLocale() {
      return locale;
    }
    
    public String getMimeType() {
      return mimeType;
    } 
    
    private void parseURIString(String uri) throws URISyntaxException {
      // Group 1 is the GID and group 2 everything after it minus one optional '?';
      // "localized:forms/msg.txt?locale=fr" gives forms/msg.txt and locale=fr.
      final Pattern GID_PARAMETER_PATTERN = Pattern.compile("localized:([\\w\\./]+)\\??(.*)", Pattern.CASE_INSENSITIVE);

      if (uri == null) {
        throw new NullPointerException();
      }

      if (!uri.toLowerCase().startsWith(IFXResourceURI.SCHEME_NAME.toLowerCase())) {
        throw new URISyntaxException(uri, ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_URI_NOT_RESOURCE_URI"));
      }

      Matcher matcher = GID_PARAMETER_PATTERN.matcher(uri);
  
      if (matcher.find()) {
        String gid = null;
        String parameters = null;
      
        if (matcher.groupCount() > 0) {
          gid = matcher.group(1);
        }
        if (matcher.groupCount() > 1) {
          parameters = matcher.group(2);
        }
        if (gid == null) {
          throw new URISyntaxException(uri, ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_RESOURCE_DOES_NOT_CONTAIN_VALID_ID"));
        }
        try {
          this.gid = gid;
        }
        catch (NumberFormatException e) {
          throw new URISyntaxException(uri, ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_RESOURCE_DOES_NOT_CONTAIN_VALID_ID"));
        }

        // With no query, group 2 is the empty string and the loop runs zero times. A character
        // outside the GID set ends the GID, so "localized:abc-def" leaves "-def" as a parameter,
        // which is rejected as an unknown key.
        if (parameters != null) {
          StringTokenizer parameterSeparator = new StringTokenizer(parameters, "&");
          String keyValue;
          StringTokenizer keyValueSeparator;
          String key;
          String value;
      
          while (parameterSeparator.hasMoreTokens()) {
            keyValue = parameterSeparator.nextToken();
            keyValueSeparator = new StringTokenizer(keyValue, "=");
            key = null;
            value = null;
            
            if (keyValueSeparator.hasMoreTokens()) {
              key = keyValueSeparator.nextToken();
            }
            if (keyValueSeparator.hasMoreTokens()) {
              // A token with no value, such as "mimetype=", yields a null value because the
              // tokenizer skips empty tokens.
              value = keyValueSeparator.nextToken();
            }
            
            if (value != null) {
              try {
                // Values are decoded, so mimetype=text%2Fplain sets text/plain.
                value = URLDecoder.decode(value, "UTF-8");
              }
              catch (UnsupportedEncodingException ex) {
                // do nothing
              }
            }
            
            if ("mimetype".equalsIgnoreCase(key)) {
              mimeType = value;
            }
            else if ("locale".equalsIgnoreCase(key)) {
              // An empty locale value leaves the locale unset rather than creating an empty
              // Locale.
              if (value != null && !value.trim().equals("")) {
                locale = new Locale(value);
              }
            }
            else {
              // Any key other than mimetype or locale, compared case-insensitively, makes the
              // whole URI invalid.
              throw new URISyntaxException(uri, ResourceManager.getFormattedMessage(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_RESOURCE_DOES_NOT_CONTAIN_VALID_ID"), new String[] {key}));
            }
          }
        }
      }
      else {
       throw new URISyntaxException(uri, ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_URI_NOT_RESOURCE_URI"));
      }
    }

    public String toString() {
      StringBuffer buffer = new StringBuffer(IFXResourceURI.SCHEME_NAME).append(":");
      buffer.append(gid);
      
      List parameters = new ArrayList();
      // The MIME type is written before the locale, the first parameter after '?' and the next
      // after '&'. So GID a with text/plain and fr gives
      // localized:a?mimetype=text%2Fplain&locale=fr.
      if (mimeType != null && !mimeType.trim().equals("")) {
        try {
          parameters.add(new StringBuffer("mimetype=").append(URLEncoder.encode(mimeType, "UTF-8")).toString());
        }
        catch (UnsupportedEncodingException e) {
          throw new IllegalArgumentException(e.getMessage());
        }
      }
      if (locale != null) {
        try {
          parameters.add(new StringBuffer("locale=").append(URLEncoder.encode(locale.toString(), "UTF-8")).toString());
        }
        catch (UnsupportedEncodingException e) {
          throw new IllegalArgumentException(e.getMessage());
        }
      }
      for (int i = 0; i < parameters.size(); i++) {
        if (i == 0) {
          buffer.append("?");
        }
        else {
          buffer.append("&");
        }
        buffer.append(parameters.get(i));
      }
      
      return buffer.toString();
    }
  
    public URI toURI() throws URISyntaxException {
      // The single-argument URI constructor parses the string as is, so a GID holding a character
      // a URI cannot contain, such as a space, throws URISyntaxException.
      return new URI(toString());
    }
}
