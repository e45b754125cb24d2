/*
 * Identifies a stored resource by a URI built as getScheme() + ':' + id, with "resource" as the
 * default scheme and an empty byte array as its content.
 */
package com.ibm.form.webform.resourcestore;

import java.net.URI;
import java.net.URISyntaxException;

public class ResourceImpl implements StoredResource {

	private static final long serialVersionUID = 6563027909298706821L;
 
	private static final String SCHEME_NAME = "resource";
	private URI uri;
	
	public ResourceImpl(String id) throws URISyntaxException {
		try {
			this.uri = new URI(new StringBuffer()
					.append(getScheme())
					.append(':')
					.append(id)
					.toString());
		} catch (URISyntaxException e) {
			e.printStackTrace();
			throw new IllegalStateException(e.getMessage());
		}
	}
	
	protected ResourceImpl(URI uri) {
		this.uri = uri;
	}
	
	/**
	 * For id "abc" the URI is "resource:abc", and this returns "abc".
	 */
	public String getId() {
		return uri.getSchemeSpecificPart();
	}

	public URI getURI() {
		return uri;
	}

	protected String getScheme(){
		return SCHEME_NAME;
	}

	public byte[] getAsByteArray() {
		return new byte[0];
	}
}
