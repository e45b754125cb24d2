/*
 * Entity for an uncompressed file: the default length and date headers plus the given content
 * type, exposed as a read-only view.
 */
package com.ibm.form.webform.http.entity;

import java.io.File;
import java.util.Collections;
import java.util.Map;

/**
 * Returns a plain file.
 */
public class FileEntity extends AbstractFileEntity {

	private Map headers = null;
	
	public FileEntity(File file, String mediaType) {
		super(file);
		this.headers = getDefaultFileHeaders(file);
		this.headers.put("content-type", mediaType);
	}
	
	public Map getHeaders() {
		return Collections.unmodifiableMap(this.headers);
	}
}
