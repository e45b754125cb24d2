package com.ibm.form.api.dsig.internal.provider.jce;

/**
 * Finder the supported algorithm type for this Forms provider
 *
 */
public interface IAlgorithmFinder {	
	/**
	 * @return IAlgorithmFindResult[] all supported Forms algorithms
	 */
	IAlgorithmFindResult[] findSupportedAlgorithms();
	
	/**
	 * @param signatureAlgorithm non prefixed algorithm name.
	 * @return if the signature algorithm is supported
	 */
	boolean isAlgorithmSupported(String signatureAlgorithm);
	
	/**
	 * Result type of a supported algorithm
	 */
	public interface IAlgorithmFindResult{
		/**
		 * @return algorithm name, e.g. Signature.SHA1WithRSA
		 */
		String getAlgorithm();
		
		/**
		 * @return algorithm implementation, e.g. FormSignatureSpi
		 */
		Class<?> getImplementationClass();	
	}
	
	
}
