/*
 * Reports which HMAC algorithms the running JCE actually provides. Each candidate name is tried
 * with Mac.getInstance, and only the names that succeed are kept, paired with the class of the
 * returned Mac. Unlike the signature finders, names are stored and looked up without a prefix.
 */
package com.ibm.form.api.dsig.internal.provider.jce;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;

public class HmacClickWrapAlgorithmFinder extends AbstractAlgorithmFinder {
	private final static String[] ALGORITHM_NAMES = new String[]{
		"HmacMD5",
		"HmacSHA1",
		"HmacSHA256",
		"HmacSHA384",
		"HmacSHA512",
		"HMACRIPEMD160"
	};
	
	/**
	 * @see com.ibm.form.api.dsig.internal.provider.jce.AbstractAlgorithmFinder#isAlgorithmSupported(java.lang.String)
	 */
	@Override
	public boolean isAlgorithmSupported(final String signatureAlgorithm) {
		// Bare Mac names such as "HmacSHA256" are stored, so no prefix is added; lookup is exact
		// and case-sensitive.
		return this.lookup.containsKey(signatureAlgorithm);
	}
	
	/**
	 * @see com.ibm.form.api.dsig.internal.provider.jce.AbstractAlgorithmFinder#findSupportedAlgorithmsOnce()
	 */
	@Override
	protected IAlgorithmFindResult[] findSupportedAlgorithmsOnce() {
		// Five is only the starting capacity; the list grows if all six candidates are available.
		final List<IAlgorithmFindResult> result = new ArrayList<IAlgorithmFindResult>(5);
		for (int i = 0; i < ALGORITHM_NAMES.length; i++) {	
			// An unavailable algorithm is silently skipped. If none are found, an empty array
			// results and isAlgorithmSupported answers false for every name.
			try {
				final Mac mac = Mac.getInstance(ALGORITHM_NAMES[i]);
				final IAlgorithmFindResult oneResult = createAlgrothmFindResult(ALGORITHM_NAMES[i], mac.getClass());
				result.add(oneResult);
			} catch (NoSuchAlgorithmException e) {
				// the algorithm is not supported
			}
		}
		final StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < result.size(); i++) {
			buffer.append(result.get(i).getAlgorithm()).append(' ');
		}
		log.debug("The following algorithms are found: " + buffer.toString());
		return result.toArray(new IAlgorithmFindResult[result.size()]);
	}
}
