package com.ibm.form.platform.service.pipes;

import java.util.Map;

import org.osgi.framework.BundleContext;

public interface Pipe2 extends Pipe {

	/**
	 * Handler used to do self-assignment of the bundle context
	 */
	public void setBundleContext(BundleContext bc);
	

	/**
	 * The state is one of the Pipe.STATE_* constants.
	 */
	public void stateHandler(int state, Map<String,Object> dataMap);
	
	
}
