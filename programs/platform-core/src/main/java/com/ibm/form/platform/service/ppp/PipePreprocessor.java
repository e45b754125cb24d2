package com.ibm.form.platform.service.ppp;

import com.ibm.form.platform.service.pipes.Pipe;

import org.osgi.framework.BundleContext;

/**
 * OSGi service whose pipe the dispatcher runs before each pipe of a pipeline.
 */
public interface PipePreprocessor {

	/**
	 * @return the pipe to run before each pipe, or null for none
	 */
	public Pipe getPipe(BundleContext aContext);
}
