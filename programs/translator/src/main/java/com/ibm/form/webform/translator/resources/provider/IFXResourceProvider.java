/*
 * Serves read-only localized resources for the localized scheme, loading bytes by GID and optional
 * locale from ResourceManager and wrapping them in an IFXResource. The buildURI overloads build
 * such URIs from a GID, an optional MIME type and a locale given either as a string or as a
 * Locale.
 */
package com.ibm.form.webform.translator.resources.provider;

import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.ResourceAccessCredentials;
import com.ibm.form.webform.resourcestore.SpecificResourceProvider;
import com.ibm.form.webform.resourcestore.StoredResource;
import com.ibm.form.webform.resourcestore.exceptions.InvalidCredentialsException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceExistsException;
import com.ibm.form.webform.resourcestore.exceptions.UnhandledResourceTypeException;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

public class IFXResourceProvider implements SpecificResourceProvider
{
  public boolean doesHandleResourceType(String scheme)
  {
    return "localized".equalsIgnoreCase(scheme);
  }
  
  public StoredResource get(URI id, ResourceAccessCredentials userCredentials) throws InvalidCredentialsException, UnhandledResourceTypeException
  {
    try
    {
      IFXResourceURI uri = new IFXResourceURI(id);
      
      // With no locale parameter, null is passed as the locale name.
      String locale = (uri.getLocale() != null) ? uri.getLocale().toString() : null;
      byte [] data = ResourceManager.getResource(locale, uri.getGID());
      
      // A URI without a mimetype parameter is served as application/binary.
      String mimeType = (uri.getMimeType() != null) ? uri.getMimeType() : "application/binary";
      
      return new IFXResource(id, uri.getGID(), mimeType, uri.getLocale(), data);
    }
    catch(URISyntaxException e)
    {
      // URIs of another scheme, with an invalid GID or with an unknown parameter end up here.
      throw new UnhandledResourceTypeException();
    }
  }
  
  public boolean put(URI id, StoredResource r, int replacePolicy, ResourceAccessCredentials userCredentials) throws InvalidCredentialsException, UnhandledResourceTypeException, ResourceExistsException
  {
    return false;
  }

  public boolean remove(URI id, ResourceAccessCredentials userCredentials) throws InvalidCredentialsException, UnhandledResourceTypeException 
  {
    return false;
  }
  
  public static URI buildURI(String gid, String mimeType, String locale) {
    // A null or blank locale string builds a URI with no locale parameter; "fr" adds locale=fr.
    if(locale != null && !locale.trim().equals("")) {
      return buildURI(gid, mimeType, new Locale(locale));
    }
    
    return buildURI(gid, mimeType, (Locale)null);
  }
  
  public static URI buildURI(String gid, String mimeType, Locale locale) {
    try {
      return new IFXResourceURI(gid, mimeType, locale).toURI();
    }
    catch (URISyntaxException e) {
      // A URI that cannot be built is returned as null instead of thrown.
      return null;
    }
  }
   
  public boolean doesExist(URI id, ResourceAccessCredentials userCredentials) throws InvalidCredentialsException, UnhandledResourceTypeException 
  {
    return false;
  }
}
