/*
 * Runs a call on mapped parameters; its returned map becomes the result.
 */
package com.ibm.form.nitro.service.services.executor;

import java.util.Map;

public interface IServiceInvokee {

	public Map<String,Object> execute(Map<String,Object> pParameters);

}
