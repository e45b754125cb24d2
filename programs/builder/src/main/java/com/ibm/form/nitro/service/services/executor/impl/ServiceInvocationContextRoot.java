/*
 * Resolves prefixed keys by picking a context type from the key's prefix. For each call, resolve
 * builds a new context, passes itself, the form and the business object map, and hands it the
 * whole key unchanged. The role context also gets the processing options and config, so both must
 * be set before resolving a role key. Unknown prefixes give null. get, set and newChild throw
 * NotImplementedException, so this class only dispatches and holds no value of its own.
 */
package com.ibm.form.nitro.service.services.executor.impl;

import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.nitro.service.model.IForm;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.NotImplementedException;

public class ServiceInvocationContextRoot extends ServiceInvocationContextBase implements ServiceInvocationContext {

	private Map<String, Object> mBusinessObjectMap;
	private NitroConfig mNitroConfig;

	public ServiceInvocationContextRoot(IForm pForm, Map<String, Object> pBusinessObjectMap, Map<String, Object> pProcessingOptions,
			NitroConfig pNitroConfig) {
		super(pForm);
		mBusinessObjectMap = pBusinessObjectMap;
		setProcessingOptions(pProcessingOptions);
		mNitroConfig = pNitroConfig;
	}

	/**
	 * Uses a new, empty, mutable HashMap for the processing options, so role contexts still
	 * receive a map rather than null.
	 */
	public ServiceInvocationContextRoot(IForm pForm, Map<String, Object> pBusinessObjectMap, NitroConfig pNitroConfig) {
		this(pForm, pBusinessObjectMap, new HashMap<String,Object>(), pNitroConfig);
	}
	
	public ServiceInvocationContext resolve(String pKey) {

		// indexOf(...) == 0 is a case-sensitive prefix test, so "field:x" matches but "Field:x"
		// does not. A null key throws NullPointerException here.
		if (pKey.indexOf("field:") == 0) {
			ServiceInvocationContext context = new ServiceInvocationContextField(mForm, this, mBusinessObjectMap, null, null);
			return context.resolve(pKey);
		}
		else if (pKey.indexOf("constant:") == 0) {
			ServiceInvocationContext context = new ServiceInvocationContextConstant(mForm, this, null);
			return context.resolve(pKey);
		}
		else if (pKey.indexOf("appContext:") == 0) {
			ServiceInvocationContext context = new ServiceInvocationContextOther(mForm, this, mBusinessObjectMap, null);
			return context.resolve(pKey);
		}
		else if (pKey.indexOf("stage:") == 0) {
			ServiceInvocationContext context = new ServiceInvocationContextOther(mForm, this, mBusinessObjectMap, null);
			return context.resolve(pKey);
		}
		else if (pKey.indexOf("role:") == 0) {
			ServiceInvocationContext context = new ServiceInvocationContextRole(mForm, this, getProcessingOptions(), mBusinessObjectMap,
					null, mNitroConfig);
			return context.resolve(pKey);
		}
		else if (pKey.indexOf("env:") == 0) {
			ServiceInvocationContext context = new ServiceInvocationContextEnv(mForm, this, null);
			return context.resolve(pKey);
		}

		// Reached when no prefix matches, including an empty key; callers get null, not an
		// exception.
		return null;
	}

	public Object get() {
		throw new NotImplementedException();
	}

	public void set(Object pValue) {
		throw new NotImplementedException();
	}

	public ServiceInvocationContext newChild() {
		throw new NotImplementedException();
	}

}
