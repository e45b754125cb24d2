package com.ibm.form.webform.resourcestore;

import java.io.Serializable;
import java.net.URI;

/**
 * Basic interface for all Webform Resources.
 */
public interface Resource extends Serializable {
	
	public URI getURI();
	public String getId();

}
