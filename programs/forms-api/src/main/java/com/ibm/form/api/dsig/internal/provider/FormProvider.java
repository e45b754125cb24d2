/*
 * A JCE Provider base class. Its constructor fills the provider's property table from an
 * IAlgorithmFinder, mapping each algorithm name the finder reports to the name of its implementing
 * class. It then logs all the registered pairs in one debug message.
 */
package com.ibm.form.api.dsig.internal.provider;

import com.ibm.form.api.dsig.internal.LogService;
import com.ibm.form.api.dsig.internal.provider.jce.IAlgorithmFinder;

import java.security.Provider;

public abstract class FormProvider extends Provider {

	private static final long serialVersionUID = 2084330348227027108L;

	private final LogService log = LogService.willLog(getClass());

	public FormProvider(String name, double version, String info, IAlgorithmFinder finder) {
		super(name, version, info);
		registerSignatureAlgorithms(finder);
	}

	private void registerSignatureAlgorithms(IAlgorithmFinder finder) {
		IAlgorithmFinder.IAlgorithmFindResult[] result = finder.findSupportedAlgorithms();

		final int bufferSize = 100;
		StringBuilder buffer = new StringBuilder(bufferSize);

		// log messages
		buffer.append("Registered - ");

		for (int algIndex = 0; algIndex < result.length; algIndex++) {
			String algorithm = result[algIndex].getAlgorithm();
			String implementClass = result[algIndex].getImplementationClass().getName();
			// Provider is a Properties table, so put maps the algorithm name to the class name; a
			// repeated algorithm name overwrites the class stored before it.
			put(algorithm, implementClass);

			// log messages
			buffer.append("algorithm:").append(algorithm).append(", implemented in:").append(implementClass).append(' ');
		}

		// log messages
		log.debug(buffer.toString());
	}
}
