/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.xfdl;

import com.ZenmeZa.IFSObjectImplBase;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.ifx.IFXListener;

import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps the custom compute functions registered by package and name. */
public class FunctionCallManager extends IFSObjectImplBase {
	private static final class DefaultListener extends IFSObjectImplBase implements IFXListener {
	}

	private final IFXListener defaultListener = new DefaultListener();
	private final Map<String, FunctionCallImplBase> functions = new LinkedHashMap<String, FunctionCallImplBase>();

	/** The listener function calls are registered with in the IFX. */
	public IFXListener getDefaultListener() throws UWIException {
		return defaultListener;
	}

	/** Registers theFunction as thePackage.theName (names are case-sensitive). */
	public synchronized void registerFunctionCall(FunctionCallImplBase theFunction, String thePackage, String theName,
			int theFunctionID, int theFlags, String theArguments, int theVersion, String theDescription)
			throws UWIException {
		if (theFunction == null || thePackage == null || theName == null) {
			throw new UWIException("registerFunctionCall needs a function, a package and a name"); //$NON-NLS-1$
		}
		functions.put(thePackage + "." + theName, theFunction); //$NON-NLS-1$
	}
}
