/*
 * Reports a fixed list of nine signature algorithms, all served by FormSignatureSpi, without
 * probing the runtime. The names include the "Signature." prefix so they match the base class
 * lookup, which prefixes the caller's name. The list is logged at debug level.
 */
package com.ibm.form.api.dsig.internal.provider.jce;

public class CryptoApiAlgorithmFinder extends AbstractAlgorithmFinder {
	/**
	 * @return IAlgorithmFindResult[] all supported Forms algorithms
	 */
	@Override
	protected IAlgorithmFindResult[] findSupportedAlgorithmsOnce(){
		
		// fixed list of algorithms, all served by FormSignatureSpi
		final String[] algorithmNames = {
			"Signature.SHA1withRSA",
			"Signature.SHA1withDSA",
			"Signature.SHA256withRSA",
			"Signature.SHA256withDSA",
			"Signature.SHA384withRSA",
			"Signature.SHA384withDSA",
			"Signature.SHA512withRSA",
			"Signature.SHA512withDSA",
			"Signature.MD5WithRSA"
		};
		
		IAlgorithmFindResult[] result = new IAlgorithmFindResult[algorithmNames.length];
		for (int i = 0; i < result.length; i++) {
			// Every entry shares one implementation class. A name is recognised only when its
			// spelling matches exactly, for example "MD5WithRSA" but not "MD5withRSA".
			result[i] = createAlgrothmFindResult(algorithmNames[i], FormSignatureSpi.class);
		}
		
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < algorithmNames.length; i++) {
			buffer.append(algorithmNames[i]).append(' ');
		}
		log.debug("The following algorithms are found: " + buffer.toString());

		return result;
	
	}
}
