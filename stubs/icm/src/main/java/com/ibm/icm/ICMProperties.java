// Stand-in for com.ibm.icm.ICMProperties of the content repository com.ibm.icm (not served by any
// registry): the member the platform's JCRLotusRepository calls.
package com.ibm.icm;

import java.util.Properties;

/**
 * The process-wide repository settings ("jcr.*" keys) that RepositoryFactory.getRepository builds
 * its repository from.
 */
public class ICMProperties extends Properties {

	private static final long serialVersionUID = 1L;

	private static final ICMProperties INSTANCE = new ICMProperties();

	protected ICMProperties() {
	}

	/** The one shared instance; callers fill it in before the repository is first requested. */
	public static ICMProperties getICMProperties() {
		return INSTANCE;
	}
}
