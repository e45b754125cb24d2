package com.ibm.form.api.dsig.internal.provider;

import com.ibm.form.api.dsig.internal.config.Registry;
import com.ibm.form.api.dsig.internal.provider.jce.IAlgorithmFinder;

import java.security.Security;

public final class CryptoApiProvider extends FormProvider {

	private static final long serialVersionUID = 8422239888213096511L;

	public static final String NAME = "CryptoAPI";

	private static final double VERSION = 1.0;

	private static final String DESCRIPTION =
			"XFDL form signature provider using Crypto signing API.";

	// registers the provider when the class is loaded
	static {
		// Loading the class registers the provider. A later load() is ignored by
		// Security.addProvider while a provider of the same name is installed.
		load();
	}

	public CryptoApiProvider(IAlgorithmFinder finder) {
		super(NAME, VERSION, DESCRIPTION, finder);
	}

	/**
	 * This method adds this provider as a JCE security provider.
	 */
	public static void load() {
		CryptoApiProvider formProvider = new CryptoApiProvider(Registry.getInstance().getDependent(IAlgorithmFinder.class, NAME));
		// addProvider places it last in preference order, so it is used only when asked for by
		// name or when no earlier provider offers the algorithm.
		Security.addProvider(formProvider);
	}

	/**
	 * This method removes this provider from Security.
	 */
	public static void unload() {
		// After removal by name, load() installs a fresh instance.
		Security.removeProvider(NAME);
	}

}
