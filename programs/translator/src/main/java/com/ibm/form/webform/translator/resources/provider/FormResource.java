/*
 * Form resource content backed by a byte array or an open stream, carrying the given instance id,
 * URI, MIME type and modification time unchanged. buildURI produces the form-scheme URI that
 * FormResourceProvider later parses back into the same instance, template and file parts.
 */
package com.ibm.form.webform.translator.resources.provider;

import com.ibm.form.webform.resourcestore.MimeTypedResource;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

public class FormResource extends AbstractStreamResource implements MimeTypedResource {

  private static final long serialVersionUID = 1071692455140328532L;
  private String id = null;
  private URI uri = null;
  private String mimeType = null;
  private final long lastModifiedTime;

  FormResource(URI uri, String formInstanceId, String mimeType, byte[] data, long lastModifiedTime) {
    super(data);

    this.id = formInstanceId;
    this.uri = uri;
    this.mimeType = mimeType;
    this.lastModifiedTime = lastModifiedTime;
  }

  FormResource(URI uri, String formInstanceId, String mimeType, InputStream is, long lastModifiedTime) {
    super(is);

    this.id = formInstanceId;
    this.uri = uri;
    this.mimeType = mimeType;
    this.lastModifiedTime = lastModifiedTime;
  }

  public long getLastModifiedTime() {
    return lastModifiedTime;
  }

  public String getId() {
    return id;
  }

  public URI getURI() {
    return uri;
  }

  public String getMimeType() {
    return mimeType;
  }

  public static URI buildURI(String formInstanceId, String templateId, String filename) throws URISyntaxException {
    // Example: ("inst1", "tmplA", "img/logo.png") yields form:inst1@tmplA/img/logo.png; leading
    // and trailing slashes in the filename are dropped first.
    return new FormResourceURI(formInstanceId, templateId, filename).toURI();
  }
}
