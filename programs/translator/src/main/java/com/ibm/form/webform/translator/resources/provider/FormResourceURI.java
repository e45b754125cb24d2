/*
 * Converts between form-scheme URIs and their three parts: form instance id, template id and a
 * relative filename, laid out as instance@template/filename. One constructor parses an incoming
 * URI and rejects missing ids, a missing filename and any '..' path segment. The other normalizes
 * raw parts and builds the URI, URL-encoding the filename while keeping its slashes. Parsed parts
 * feed FormResourceProvider's lookups, and getDOMFactoryParams derives the cache directory for an
 * instance.
 */
package com.ibm.form.webform.translator.resources.provider;

import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.DOMFactoryParams;
import com.ibm.form.webform.resourcestore.DOMFactoryParamsImpl;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class FormResourceURI implements ResourceURI {

  public final static String SCHEME_NAME = "form";

	private String formInstanceId = null;
	private String templateId = null;
	private String filename = null;
	private URI uri = null;
	
	FormResourceURI(URI uri) throws URISyntaxException {
		// The scheme is compared case-insensitively; a URI without a scheme fails here with
		// NullPointerException.
		if (!uri.getScheme().toLowerCase().equals(FormResourceURI.SCHEME_NAME)) {
			throw new URISyntaxException(uri.toString(), ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_INVALID_FOMR_URI"));
		}
		this.uri = uri;
		parseSchemeSpecificPart();
	}
	
	/**
	 * At least one of formInstanceId and templateId must be non-null.
	 * The filename cannot be null.
	 * 
	 * The values are not encoded in this parameter list.
	 */
	FormResourceURI(String formInstanceId, String templateId, String filename) throws URISyntaxException {
		if (formInstanceId == null && templateId == null) {
			throw new NullPointerException();
		}
		if (filename == null) {
			throw new NullPointerException();
		}
		this.formInstanceId = formInstanceId;
		this.templateId = templateId;
		
		// Backslashes become slashes and outer slashes are trimmed, so a filename of \img\a.png/
		// is stored as img/a.png.
		StringBuffer buffer = new StringBuffer(filename.replace('\\', '/'));
		while (buffer.charAt(0) == '/') {
			buffer.deleteCharAt(0);
		}
		while (buffer.charAt(buffer.length() - 1) == '/') {
			buffer.deleteCharAt(buffer.length() - 1);
		}
		this.filename = buffer.toString();
		
		uri = new URI(FormResourceURI.SCHEME_NAME, buildSchemeSpecificPart(), null);
	}
	
	private void parseSchemeSpecificPart() throws URISyntaxException {
		final int FORM_INSTANCE_ID_INDEX = 1;
		final int TEMPLATE_ID_INDEX = 3;
		final int FILE_NAME_INDEX = 5;
	    // Groups 1, 3 and 5 are instance id, template id and filename: "inst1@tmplA/img/a.png"
	    // gives inst1, tmplA and img/a.png, and "@tmplA/a.png" gives a null instance id.
	    final Pattern FORM_INSTANCE_PARAMETER_PATTERN = Pattern.compile("([^@/]+)?(@([^/]+))?(/(.*))?", Pattern.CASE_INSENSITIVE);

		if (uri == null) {
	    	throw new NullPointerException();
	    }

	    Matcher matcher = FORM_INSTANCE_PARAMETER_PATTERN.matcher(uri.getSchemeSpecificPart());
	    
	    if (!matcher.find()) {
	    	throw new URISyntaxException(uri.toString(), ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_INVALID_FOMR_URI"));
	    }
	    
	    String formInstanceId = matcher.group(FORM_INSTANCE_ID_INDEX);
	    String templateId = matcher.group(TEMPLATE_ID_INDEX);
	    String filename = matcher.group(FILE_NAME_INDEX);
	    
	    if (formInstanceId == null && templateId == null) {
	    	throw new URISyntaxException(uri.toString(), ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_FORM_INSTANCE_INVALID"));
	    }
	    // Ids are checked for '..' segments because the instance id becomes a directory name under
	    // the cache location.
	    if (containsParentReference(formInstanceId) || containsParentReference(templateId)) {
	    	throw new URISyntaxException(uri.toString(), ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_FORM_INSTANCE_INVALID"));
	    }
	    this.formInstanceId = formInstanceId;
	    this.templateId = templateId;
	    if (filename == null) {
	    	throw new URISyntaxException(uri.toString(), ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_INVALID_FOMR_URI"));
	    }
	    try {
		    // Decoding turns %xx escapes and '+' into raw characters, so "my+logo.png" becomes "my
		    // logo.png"; the parent check runs after decoding, so an escaped %2E%2E segment is
		    // caught too.
		    this.filename = URLDecoder.decode(filename, "UTF-8");
	    }
	    catch (UnsupportedEncodingException e) {
	    	throw new URISyntaxException(uri.toString(), ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_INVALID_FOMR_URI"));
	    }
	    if (containsParentReference(this.filename)) {
	    	throw new URISyntaxException(uri.toString(), ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_INVALID_FOMR_URI"));
	    }
	}

	private static boolean containsParentReference(String path) {
		if (path == null) {
			return false;
		}
		// Both separator kinds count and each segment is trimmed, so "a/ ../b" and "a\..\b" match
		// while "a..b" does not.
		String[] segments = path.replace('\\', '/').split("/");
		for (int i = 0; i < segments.length; i++) {
			if ("..".equals(segments[i].trim())) {
				return true;
			}
		}
		return false;
	}

	private String buildSchemeSpecificPart() {
		StringBuffer buffer = new StringBuffer();
		if (formInstanceId != null) {
			buffer.append(formInstanceId);
		}
		if (templateId != null) {
			buffer.append('@').append(templateId);
		}
		// The slash separates the ids from the filename so the parser's group 5 picks the filename
		// up again.
		buffer.append('/');
		try {
			buffer.append(getEncodedFilename());		
		}
		catch (UnsupportedEncodingException e) {
			// do nothing
		}
		return buffer.toString();
	}

  public URI toURI() {
    return uri;
  }

  private String getEncodedFilename() throws UnsupportedEncodingException {
  	// URLEncoder also turns spaces into '+', so "img/my logo.png" becomes "img/my+logo.png", which
  	// URLDecoder restores on parsing.
  	String encoded = URLEncoder.encode(filename, "UTF-8");
    // Keep path separators unescaped.
    return encoded.replaceAll("%2F", "/");
  }

  public DOMFactoryParams getDOMFactoryParams(String formCacheLocation) {
    // Needs an instance id, since it names the cache subdirectory; FormResourceProvider calls it
    // only in that case.
    return new DOMFactoryParamsImpl(
        getTemplateId(),
        getFormInstanceId(),
        new File(formCacheLocation, getFormInstanceId()).toString(),
        null,
        null);
  }

  public String getFilename() {
    return filename;
  }

  public String getFormInstanceId() {
    return formInstanceId;
  }

  public String getTemplateId() {
    return templateId;
  }

  public String toString() {
    return uri.toASCIIString();
  }
}
