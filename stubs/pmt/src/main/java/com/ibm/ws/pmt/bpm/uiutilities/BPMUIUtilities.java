// Stand-in for the BPM profile wizard's UI helper (not served by any registry): the product name
// and whether the profile is being made as part of a deployment environment.
package com.ibm.ws.pmt.bpm.uiutilities;

import com.ibm.ws.pmt.bpm.resourcebundle.BPMResourceBundleUtils;

public class BPMUIUtilities {

	private static boolean deploymentEnvironment;

	public static String getProductName() {
		return BPMResourceBundleUtils.getLocaleString("product.name", null); //$NON-NLS-1$
	}

	public static boolean isDeploymentEnvironment() {
		return deploymentEnvironment;
	}

	public static void setDeploymentEnvironment(boolean value) {
		deploymentEnvironment = value;
	}
}
