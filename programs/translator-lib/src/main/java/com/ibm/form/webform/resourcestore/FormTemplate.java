package com.ibm.form.webform.resourcestore;

import com.ibm.form.webform.resources.ResourceManager;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Represents a read-only Form Template resource.
 */
public abstract class FormTemplate extends ResourceImpl {

	
	/**
	 * The URI scheme name for <code>FormTemplate</code> objects.
	 */
	public static final String SCHEME_NAME = "formtemplate";
	
	
	/**
	 * Creates a <code>FormTemplate</code> objects using the provided id.
	 * @param id
	 * 			The id of the new <code>FormTemplate</code> object.
	 * @throws URISyntaxException
	 * 			This exception is thrown if the resulting URI is not well formed.
	 * @throws UnsupportedEncodingException
	 * 			This exception is thrown if the resulting URI cannot be properly encoded.
	 */
	public FormTemplate(String id)
		throws URISyntaxException, UnsupportedEncodingException {
		
		// The ID becomes the scheme-specific part of a formtemplate URI; the multi-argument URI
		// constructor quotes characters that are not legal there.
		super(buildURI(id));
		
	}
	
	/**
	 * Creates a <code>FormTemplate</code> object using the provided URI.
	 * @param uri 
	 * 			The URI of the new object. The scheme portion of the URI
	 * 			must be <code>FormTemplate.SCHEME_NAME</code>.
	 */
	public FormTemplate(URI uri) {
		super(uri);
		// getScheme is overridable, so a subclass sets the accepted scheme. A URI with no scheme
		// makes getScheme() return null and this line throws NullPointerException.
		if (!uri.getScheme().equals(getScheme())) {
			throw new IllegalArgumentException(ResourceManager.getFormattedMessage(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_DESTROY_FORM_TEMPLATE_POOL"), new String[]{uri.toString()}));
		}
	}
	
	/**
	 * Return <code>FormTemplate.SCHEME_NAME</code>.
	 */
	protected String getScheme() {
		return SCHEME_NAME;
	}
	
	/**
	 * Build a URI using the provided id.
	 * @param id
	 * 		The id to use when creating the URI.
	 * @return 
	 * 		The resulting URI.
	 * @throws URISyntaxException
	 * 		The supplied id was not legal.
	 * @throws UnsupportedEncodingException
	 * 		The supplied id was not encoded properly.
	 */
	public static URI buildURI(String id) throws URISyntaxException, UnsupportedEncodingException {
		// Example: buildURI("abc") gives the URI "formtemplate:abc".
		return new URI(SCHEME_NAME, id, null);
	}
}
