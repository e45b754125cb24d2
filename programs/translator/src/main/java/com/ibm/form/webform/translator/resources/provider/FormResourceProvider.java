/*
 * Serves read-only resources addressed by form-scheme URIs, looking each file up first in the
 * per-instance form cache and then among the files enclosed in the named template. The URI is
 * parsed into instance id, template id and filename. The cache is consulted only when an instance
 * id is present. The template store is tried only when the cache found nothing and a template id
 * is present. doesExist and get share this lookup order, so they agree on which file a URI
 * resolves to, and writes and removals are refused.
 */
package com.ibm.form.webform.translator.resources.provider;

import com.ZenmeZa.MIMEManager;
import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.resourcestore.GlobalFormTemplateStore;
import com.ibm.form.webform.resourcestore.ResourceAccessCredentials;
import com.ibm.form.webform.resourcestore.SpecificResourceProvider;
import com.ibm.form.webform.resourcestore.StoredResource;
import com.ibm.form.webform.resourcestore.exceptions.InvalidCredentialsException;
import com.ibm.form.webform.resourcestore.exceptions.UnhandledResourceTypeException;
import com.ibm.form.webform.translator.formCache.FormCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URISyntaxException;

public class FormResourceProvider implements SpecificResourceProvider {

  private final String formCacheLocation;
  private final GlobalFormTemplateStore templateStore;
  private final FormCache formCache;
  private final MIMEManager mimeManager;

  public FormResourceProvider(String formCacheLocation, FormCache formCache, GlobalFormTemplateStore templateFactory, MIMEManager mimeManager) {
	// formCache is not checked here; the other three are required and a null one raises
	// NullPointerException.
	if (formCacheLocation == null || templateFactory == null || mimeManager == null) {
		throw new NullPointerException();
	}
	this.formCacheLocation = formCacheLocation;
    this.formCache = formCache;
    this.templateStore = templateFactory;
    this.mimeManager = mimeManager;
  }

  public boolean doesExist(URI id, ResourceAccessCredentials userCredentials)
			throws InvalidCredentialsException, UnhandledResourceTypeException {
    try {
      FormResourceURI uri = new FormResourceURI(id);
      File file = null;

      if (uri.getFormInstanceId() != null) {
        // The params place the instance's files in formCacheLocation joined with the instance id,
        // e.g. /cache/inst1 for instance inst1 under /cache.
        file = formCache.getFile(uri.getDOMFactoryParams(formCacheLocation),
            uri.getFilename());
      }

      if (file == null && uri.getTemplateId() != null) {
        file = templateStore.getEnclosedFile(uri.getTemplateId(), uri.getFilename());
      }

      if (file == null) {
		return false;
	}
	return true;
    }
    catch (URISyntaxException e) {
      // A URI that is not form-scheme or fails parsing is reported as an unhandled resource type.
      throw new UnhandledResourceTypeException();
    }
  }

  public boolean doesHandleResourceType(String scheme) {
    return FormResourceURI.SCHEME_NAME.equalsIgnoreCase(scheme);
  }

  public StoredResource get(URI id, ResourceAccessCredentials userCredentials)
			throws InvalidCredentialsException, UnhandledResourceTypeException {
    try {
      FormResourceURI uri = new FormResourceURI(id);
      File file = null;
      
      if (uri.getFormInstanceId() != null) {
        file = formCache.getFile(uri.getDOMFactoryParams(formCacheLocation), uri.getFilename());
      }
      
      if (file == null && uri.getTemplateId() != null) {
        file = templateStore.getEnclosedFile(uri.getTemplateId(), uri.getFilename());
      }
      
      StoredResource formResource = null;
      
      if (file != null) {
    	String mimeType = getMimeType(uri.getFilename());
        // The resource keeps the opened stream until it is read or internalized; its modification
        // time is the file's.
        formResource = new FormResource(id, uri.getFormInstanceId(), mimeType, new FileInputStream(file), file.lastModified());
      }

      // No match in either place returns null rather than throwing.
      return formResource;
    }
    catch (URISyntaxException e) {
      throw new UnhandledResourceTypeException();
    }
    catch (FileNotFoundException e) {
      // A file that was found but cannot be opened is also reported as an unhandled type.
      throw new UnhandledResourceTypeException();
    }
  }

  public boolean put(URI id, StoredResource r, int replacePolicy,
			ResourceAccessCredentials userCredentials) {
    // Always refuses to store; this provider is read-only.
    return false;
  }

  public boolean remove(URI id, ResourceAccessCredentials userCredentials)
			throws InvalidCredentialsException, UnhandledResourceTypeException {
    return false;
  }

  /**
   * This is not general-purpose.
   * A resource requested by the logical name IMAGE is treated as a PNG image;
   * other names are looked up with the MIME manager, falling back to
   * application/octet-stream.
   */
  String getMimeType(String filename) {
    if ("IMAGE".equalsIgnoreCase(filename)) {
      return "image/png";
    }
    
    try {
      String mimeType = mimeManager.findMIMEType(filename);
      if (mimeType == null) {
        return "application/octet-stream";
      }
      else {
        return mimeType;
      }
    }
    catch (UWIException e) {
      return "application/octet-stream";
    }
  }
}
