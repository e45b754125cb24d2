package com.ibm.form.api.dsig.internal.provider;

import com.ibm.form.api.dsig.internal.config.Registry;
import com.ibm.form.api.dsig.internal.provider.jce.IAlgorithmFinder;

import java.security.Security;

public class NetscapeProvider extends FormProvider {

	private static final long serialVersionUID = 2020833325505816874L;

	public static final String NAME = "Netscape";

	private static final double VERSION = 1.0;

	private static final String DESCRIPTION = "XFDL form signature provider using Netscape signing API.";

	// registers the provider when the class is loaded
	static {
		// Loading the class registers the provider. Security.addProvider ignores a later load()
		// while a provider named NAME is still installed.
		load();
	}

	public NetscapeProvider(IAlgorithmFinder finder) {
		super(NAME, VERSION, DESCRIPTION, finder);
	}

	/**
	 * This method adds this provider as a JCE security provider.
	 */
	public static void load() {
		NetscapeProvider formProvider = new NetscapeProvider(Registry.getInstance().getDependent(IAlgorithmFinder.class, NAME));
		// It is appended at the lowest preference, so it is used only when asked for by name or
		// when no earlier provider supports the algorithm.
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
