/*
 * Holds the URI details of one request. The constructor takes the part of the absolute path that
 * follows the base URI and splits it into encoded path segments and a rejoined encoded path. It
 * also splits the query string into encoded key/value lists. Each decoded view (path, segments,
 * path parameters, query parameters) is built the first time it is asked for with decode true,
 * then cached in its own field; decode false returns the encoded form. Path parameters and the
 * matched resource and URI lists start empty and are filled from outside through addPathParameters
 * and the modifiable list getters.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.rest.jaxrs.RESTMultivaluedMap;
import com.ibm.form.platform.service.rest.jaxrs.RESTUtils;
import com.ibm.javax.ws.rs.core.MultivaluedMap;
import com.ibm.javax.ws.rs.core.PathSegment;
import com.ibm.javax.ws.rs.core.UriBuilder;
import com.ibm.javax.ws.rs.core.UriInfo;
import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

import java.net.URI;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.collections.list.UnmodifiableList;

public class RESTUriInfo implements UriInfo {

  private URI _absolutePath;
  private URI _baseUri;
  private URI _requestUri;
  /**
   * These are live lists that callers fill through the getModifiable methods; the public getters
   * wrap them in read-only views.
   */
  private LinkedList<Object> _matchedResources;
  private LinkedList<String> _matchedURIs;
  private String _encodedPath;
  private List<PathSegment> _encodedPathSegments;
  private String _decodedPath;
  private List<PathSegment> _decodedPathSegments;
  private RESTMultivaluedMap<String, String> _encodedPathParameters;
  /**
   * The decoded caches stay null until first read with decode true; after that, addPathParameters
   * updates this one alongside the encoded map.
   */
  private RESTMultivaluedMap<String, String> _decodedPathParameters;
  private MultivaluedMap<String, String> _encodedQueryParameters;
  private MultivaluedMap<String, String> _decodedQueryParameters;

  public RESTUriInfo(URI absolutePath, URI baseUri, URI requestUri, String queryString) {
    _absolutePath = absolutePath;
    _baseUri = baseUri;
    _requestUri = requestUri;
    _matchedResources = new LinkedList<Object>();
    _matchedURIs = new LinkedList<String>();
    _encodedPathParameters = new RESTMultivaluedMap();

    String rString = absolutePath.toString();
    String bString = baseUri.toString();
    if (!rString.startsWith(bString)) throw new ServicesPlatformException();

    String path = rString.substring(bString.length());
    if (path.startsWith("/")) path = path.substring(1);
    _encodedPathSegments = new ArrayList<PathSegment>();
    // StringTokenizer skips empty tokens, so doubled or trailing slashes yield no empty segments:
    // a//b/ gives just two segments, a and b.
    Enumeration e = new StringTokenizer(path, "/");
    while (e.hasMoreElements()) {
      String pathSegString = (String)e.nextElement();
      _encodedPathSegments.add(new RESTPathSegment(pathSegString));
    }

    // Rejoins the segments with single slashes, so the stored encoded path has no doubled, leading
    // or trailing slashes even when the raw path did.
    StringBuilder sb = new StringBuilder();
    boolean isFirst = true;
    for (PathSegment p : _encodedPathSegments) {
      if (isFirst) {
        isFirst = false;
      } else {
        sb.append('/');
      }
      sb.append(p.getPath());
    }
    _encodedPath = sb.toString();

    _encodedQueryParameters = new RESTMultivaluedMap<String,String>();
    if (queryString != null) {
      e = new StringTokenizer(queryString, "&");
      while (e.hasMoreElements()) {
        String pair = (String)e.nextElement();
        // Only the first '=' splits a pair, so k=x=y stores x=y under k; a pair with no '=', such
        // as flag, is dropped, and =v stores v under an empty key.
        int equalsOffset = pair.indexOf('=');
        if (equalsOffset != -1) {
          String key = pair.substring(0, equalsOffset);
          String value = pair.substring(equalsOffset + 1);
          _encodedQueryParameters.add(key, value);
        }
      }
    }
  }

  @Override
  public URI getAbsolutePath() {
    return _absolutePath;
  }

  @Override
  public UriBuilder getAbsolutePathBuilder() {
    // Each builder call returns a new UriBuilder from the runtime delegate, seeded with the stored
    // URI.
    return RuntimeDelegate.getInstance().createUriBuilder().uri(getAbsolutePath());
  }

  @Override
  public URI getBaseUri() {
    return _baseUri;
  }

  @Override
  public UriBuilder getBaseUriBuilder() {
    return RuntimeDelegate.getInstance().createUriBuilder().uri(getBaseUri());
  }

  @Override
  public List<Object> getMatchedResources() {
    // Wraps the live list rather than copying it, so the view reflects later additions made
    // through getModifiableMatchedResources.
    return (List<Object>)UnmodifiableList.decorate(_matchedResources);
  }

  public LinkedList<Object> getModifiableMatchedResources() {
    return _matchedResources;
  }

  public LinkedList<String> getModifiableMatchedURIs() {
    return _matchedURIs;
  }

  @Override
  public List<String> getMatchedURIs() {
    return getMatchedURIs(true);
  }

  public List<String> getMatchedURIs(boolean decode) {
    return (List<String>)UnmodifiableList.decorate(_matchedURIs);
  }

  @Override
  public String getPath() {
    return getPath(true);
  }

  public String getPath(boolean decode) {
    if (decode) {
      // Decoded once and cached; _encodedPath is only set in the constructor, so the cache cannot
      // go stale.
      if (_decodedPath == null) _decodedPath = RESTUtils.decode(_encodedPath, false);
      return _decodedPath;
    }
    return _encodedPath;
  }

  @Override
  public MultivaluedMap<String,String> getPathParameters() {
    return getPathParameters(true);
  }

  @Override
  public MultivaluedMap<String,String> getPathParameters(boolean decode) {
    if (decode) {
      // Built lazily from the encoded map, decoding each key and every value under it; later
      // additions reach it through addPathParameters.
      if (_decodedPathParameters == null) {
        _decodedPathParameters = new RESTMultivaluedMap<String,String>();
        for (Map.Entry<String,List<String>> pair : _encodedPathParameters.entrySet()) {
          String key = RESTUtils.decode(pair.getKey(), false);
          for (String eValue : pair.getValue()) {
            String value = RESTUtils.decode(eValue, false);
            _decodedPathParameters.add(key, value);
          }
        }
      }
      return _decodedPathParameters;
    }
    return _encodedPathParameters;
  }

  public void addPathParameters(Map<String,String> map) {
    for (Map.Entry<String,String> pair : map.entrySet()) {
      _encodedPathParameters.addFirst(pair.getKey(), pair.getValue());
      // Updates the decoded map only if it already exists; otherwise the next decoded read builds
      // it from the encoded map, which already holds these entries.
      if (_decodedPathParameters != null) {
        _decodedPathParameters.addFirst(
          RESTUtils.decode(pair.getKey(), false),
          RESTUtils.decode(pair.getValue(), false));
      }
    }
  }

  @Override
  public List<PathSegment> getPathSegments() {
    return getPathSegments(true);
  }

  public List<PathSegment> getPathSegments(boolean decode) {
    if (decode) {
      if (_decodedPathSegments == null) {
        // Each decoded segment is a new RESTPathSegment built from the encoded one, and the list
        // is cached after the first call.
        _decodedPathSegments = new ArrayList<PathSegment>();
        for (PathSegment p : _encodedPathSegments) {
          _decodedPathSegments.add(new RESTPathSegment(p));
        }
      }
      return _decodedPathSegments;
    }
    return _encodedPathSegments;
  }

  @Override
  public MultivaluedMap<String,String> getQueryParameters() {
    return getQueryParameters(true);
  }

  @Override
  public MultivaluedMap<String,String> getQueryParameters(boolean decode) {
    if (decode) {
      if (_decodedQueryParameters == null) {
        _decodedQueryParameters = new RESTMultivaluedMap<String,String>();
        for (Map.Entry<String,List<String>> pair : _encodedQueryParameters.entrySet()) {
          String key = pair.getKey();
          // Query keys and values are decoded with the flag true, while path text and path
          // parameters use false.
          String dKey = RESTUtils.decode(key, true);
          for (String value : pair.getValue()) {
            _decodedQueryParameters.add(dKey, RESTUtils.decode(value, true));
          }
        }
      }
      return _decodedQueryParameters;
    }
    return _encodedQueryParameters;
  }

  @Override
  public URI getRequestUri() {
    return _requestUri;
  }

  @Override
  public UriBuilder getRequestUriBuilder() {
    return RuntimeDelegate.getInstance().createUriBuilder().uri(getRequestUri());
  }

}
