package com.ibm.form.webform.resourcestore;

public interface MimeTypedResource {
	/**
	 * gets the MIME type associated with this resource.
	 */
	public String getMimeType();
}
