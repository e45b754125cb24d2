/*
 * Base for finders that report which algorithms a provider serves. The constructor sets up logging
 * and asks the subclass once, through findSupportedAlgorithmsOnce, for its result array. It then
 * indexes that array by algorithm name into a map, which isAlgorithmSupported consults.
 * findSupportedAlgorithms returns the same cached array on every call.
 */
package com.ibm.form.api.dsig.internal.provider.jce;

import com.ibm.form.api.dsig.internal.LogService;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractAlgorithmFinder implements IAlgorithmFinder {
	private static final String SIGNATURE_PREFIX = "Signature.";
	
	private final IAlgorithmFindResult[] results;
	protected Map<String, Class<?>> lookup;
	protected LogService log;
	
	public AbstractAlgorithmFinder() {
		// log is assigned first because the subclasses' findSupportedAlgorithmsOnce writes debug
		// output through it while this constructor is still running.
		this.log = LogService.willLog(getClass());
		this.results = findSupportedAlgorithmsOnce();
		// Must come after results is assigned, since setLookup iterates over results.
		this.lookup = setLookup();
	}
	
	/**
	 * @see com.ibm.form.api.dsig.internal.provider.jce.IAlgorithmFinder#findSupportedAlgorithms()
	 */
	public IAlgorithmFindResult[] findSupportedAlgorithms() {
		return this.results;
	}
	
	/**
	 * @see com.ibm.form.api.dsig.internal.provider.jce.IAlgorithmFinder#isAlgorithmSupported(java.lang.String)
	 */
	public boolean isAlgorithmSupported(String signatureAlgorithm){
		// Callers pass the bare name and the stored keys carry the prefix, so "SHA1withRSA" is
		// looked up as "Signature.SHA1withRSA". Matching is exact and case-sensitive.
		return this.lookup.containsKey(SIGNATURE_PREFIX + signatureAlgorithm);
	}
	
	protected IAlgorithmFindResult createAlgrothmFindResult(String name, Class<?> implmentingClass){
		return new AlgorithmFinderResult(name, implmentingClass);
	}
	
	protected abstract IAlgorithmFindResult[] findSupportedAlgorithmsOnce();
	
	private Map<String, Class<?>> setLookup(){
		Map<String, Class<?>> map = new HashMap<String, Class<?>>();
		for (int i = 0; i < results.length; i++) {
			// If two results share a name, the later one's class replaces the earlier one.
			map.put(results[i].getAlgorithm(), results[i].getImplementationClass());
		}
		return map;
	}
	
	private static class AlgorithmFinderResult implements IAlgorithmFindResult{
		private final String algorithm;
		private final Class<?> implementationClass;
		
		public AlgorithmFinderResult(String algorithm, Class<?> implementationClass){
			this.algorithm = algorithm;
			this.implementationClass = implementationClass;
		}
		
		public String getAlgorithm() {
			return algorithm;
		}
		public Class<?> getImplementationClass() {
			return implementationClass;
		}
		
	}
}
