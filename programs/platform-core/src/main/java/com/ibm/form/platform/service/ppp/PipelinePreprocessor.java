package com.ibm.form.platform.service.ppp;

import java.util.Map;

import org.osgi.framework.BundleContext;

/**
 * OSGi service whose pipes the dispatcher runs before the main pipeline of every request.
 */
public interface PipelinePreprocessor {

	/**
	 * @return the pipes to run before the pipeline, keyed by phase: "action", "view" and "error";
	 *         a phase without a key runs no preprocessing pipe
	 */
	public Map getPipes(BundleContext aContext);
}
