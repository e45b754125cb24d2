package com.ibm.form.nitro.service.common;

import org.apache.commons.lang.StringUtils;

/**
 * Contains helper methods to manipulate environment related info
 */
public class EnvUtils {

	/**
	 * True when the Kubernetes service host variable or the "fake-kubernetes" system property has
	 * any non-blank value.
	 */
	public static boolean isKubernetes() {
		boolean isK8 = StringUtils.isNotBlank(System.getenv("KUBERNETES_SERVICE_HOST"));
		boolean isFakeK8 = StringUtils.isNotBlank(System.getProperty("fake-kubernetes"));
		return isK8 || isFakeK8;
	}
}
