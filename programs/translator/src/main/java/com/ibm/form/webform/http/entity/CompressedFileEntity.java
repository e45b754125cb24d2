/*
 * Entity for a precompressed file: the default headers come from that file, so content-length is
 * the compressed size, plus the caller's content type and content encoding.
 */
package com.ibm.form.webform.http.entity;

import java.io.File;
import java.util.Collections;
import java.util.Map;

/**
 * Returns a file with compression (usually gzip).
 */
public class CompressedFileEntity extends AbstractFileEntity {

	private Map headers = null;
	
	public CompressedFileEntity(File file, String mediaType, String contentEncoding) {
		super(file);
		this.headers = getDefaultFileHeaders(file);
		this.headers.put("content-type", mediaType);
		this.headers.put("content-encoding", contentEncoding);
	}
	
	public Map getHeaders() {
		return Collections.unmodifiableMap(this.headers);
	}

}
