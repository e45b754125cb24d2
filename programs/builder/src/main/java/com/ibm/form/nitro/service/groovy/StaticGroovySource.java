package com.ibm.form.nitro.service.groovy;

import java.net.URL;

/**
 * Injection point (property) interface that redirects the 
 * groovy source to a static fixed URL source
 * 
 *
 */
public interface StaticGroovySource {

	/**
	 * Must return the static URL
	 * 
	 * @return URL
	 */
	public URL getURL();

}
