// Stand-in for the app server's WBIConfigException (not served by any registry): a configuration
// lookup failed.
package com.ibm.wbi.utils.configservice;

public class WBIConfigException extends Exception {

	private static final long serialVersionUID = 1L;

	public WBIConfigException(String message) {
		super(message);
	}
}
