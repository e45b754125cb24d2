/*
 * Extends IApp with two flags that say whether the app's read and write services are exposed.
 */
package com.ibm.form.nitro.datastore.model;

public interface IApplicationWithServices extends IApp {

	public boolean isExposeRead();

	public boolean isExposeWrite();
	
}
