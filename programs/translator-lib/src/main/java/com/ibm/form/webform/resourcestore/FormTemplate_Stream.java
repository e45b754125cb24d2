package com.ibm.form.webform.resourcestore;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * This class represents a Form that doesn't have associated DOM, XML, etc. structures
 * associated with it, just a binary stream that should be an XFDL document.
 */
public class FormTemplate_Stream extends FormTemplate {

	private static final long serialVersionUID = 5081564400728910483L;
	
	// the template itself
	private byte[] content;
	
	// revision number of the template
	int revision;
	
	/**
	 * Constructor for when only an ID is available in hand but not a URI instance.
	 * 
	 * @param id
	 * @param content
	 */
	public FormTemplate_Stream(String id, byte[] content) throws URISyntaxException, UnsupportedEncodingException {
		this(FormTemplate.buildURI(id), content);
	}
	
	/**
	 * Constructor where a URI is available.
	 * 
	 * @param uri
	 * @param content
	 */
	public FormTemplate_Stream(URI uri, byte[] content) {
		this(uri, content, 0);
	}
	
	/**
	 * Constructor where a URI is available and a revision number is known.
	 * 
	 * @param uri
	 * @param content
	 * @param revision
	 */
	public FormTemplate_Stream(URI uri, byte[] content, int revision) {
		super(uri);
		this.content = content;
		this.revision = revision;
	}

	/**
	 * Return the XFDL byte array that represents this form.
	 */
	public byte[] getXFDLStream(){
		return content;
	}
	
	public int getRevision() {
		return revision;
	}
	
	public void setRevision(int revision) {
		this.revision = revision;
	}
	
	/**
	 * Return this resource as a byte[] suitable for being permanently stored somewhere
	 */
	public byte[] getAsByteArray() {
		return content;
	}
	
}
