/*
 * Localized resource content held as a private byte copy, tagged with the GID, URI, MIME type and
 * locale it was requested under.
 */
package com.ibm.form.webform.translator.resources.provider;

import com.ibm.form.webform.resourcestore.LocalizedResource;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

public class IFXResource extends AbstractStreamResource implements LocalizedResource {
  
  private static final long serialVersionUID = 8941641357312904134L;
  private String id;
  private URI uri;
  private String mimeType;
  private Locale locale;

  /**
   * Takes id, URI, MIME type and locale from the parsed URI; rebuilding the URI can throw
   * URISyntaxException.
   */
  IFXResource(IFXResourceURI uri, byte[] data) throws URISyntaxException {
    super(data);
    
    this.id = uri.getGID();
    this.uri = uri.toURI();
    this.mimeType = uri.getMimeType();
    this.locale = uri.getLocale();
  }
  
  IFXResource(URI uri, String gid, String mimeType, Locale locale, byte[] data) {
    // The byte copy is made before the URI check, so null data fails first and a null URI is
    // rejected afterwards.
    super(data);
	
	if (uri == null) {
		throw new NullPointerException();
	}
	this.uri = uri;
    this.id = gid;
    this.mimeType = mimeType;
    this.locale = locale;
  }
  
  public String getId() {
    return id;
  }
  
  public URI getURI() {
    return uri;
  }

  public Locale getLocale() {
    return locale;
  }

  public String getMimeType() {
    return mimeType;
  }
  
  public static URI buildURI(String id, String mimeType, Locale locale) throws URISyntaxException {
    return new IFXResourceURI(id, mimeType, locale).toURI(); 
  }  
}
