package com.ibm.form.platform.service.pipes;

import com.ibm.form.platform.service.dispatcher.Dispatcher;
import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.pipes.nl.Messages;

import java.util.Map;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

public class PipeUtils {

	/**
	 * Look up a Pipeline by name. This will look up the OSGi service registered for the Pipeline.
	 * @return the Pipeline if exactly one is found; throws otherwise.
	 */
	public static Pipeline getPipelineFromName(String pipelineName, BundleContext bc){
		Pipeline pipeline = null;
		try {
			// String.valueOf turns a null name into "null", so the lookup searches for that name
			// instead of failing. Escaping stops characters such as '(' or '*' from changing the
			// filter.
			String theFilter = "(pipeline.name="+escapeFilterValue(String.valueOf(pipelineName))+")";
			// createFilter() checks the syntax, and bad syntax is wrapped in a
			// ServicesPlatformException below.
			ServiceReference[] refs = bc.getServiceReferences(Pipeline.class.getName(), bc.createFilter(theFilter).toString());
			// getServiceReferences() returns null, not an empty array, when nothing matches.
			if (refs == null || refs.length == 0){
				throw new ServicesPlatformException(Messages.PipeUtils_NoSuchPipelineExists);
			} else if (refs.length != 1){
				//more than one Pipeline is registered under this name
				throw new ServicesPlatformException(Messages.PipeUtils_ResolvesToManyPipelines);
			}
			pipeline =  (Pipeline) bc.getService(refs[0]);
		} catch (InvalidSyntaxException ex){
			throw new ServicesPlatformException(ex);
		}
		return pipeline;
	}

	/**
	 * Escapes the characters that have a meaning in an LDAP filter value.
	 */
	private static String escapeFilterValue(String value){
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++){
			char c = value.charAt(i);
			// For example, "a(b*" becomes "a\(b\*".
			if (c == '\\' || c == '*' || c == '(' || c == ')'){
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	
	/**
	 * Accepted values are a Boolean, the strings "true", "1", "false" or "0" (trimmed, any case),
	 * and a Number whose intValue() is 1 or 0, so 1.9 gives true. defaultValue is used only for
	 * null. Anything else, or null with no default, throws.
	 */
	public static boolean resolveBoolParameter(Object parameterObj, Boolean defaultValue){
		Boolean result = null;
		if (parameterObj instanceof Boolean){
			result = (Boolean) parameterObj;
		} else if (parameterObj instanceof String){
			if (((String) parameterObj).trim().equalsIgnoreCase("true") || ((String) parameterObj).trim().equalsIgnoreCase("1")){
				result = Boolean.TRUE;
			} else if (((String) parameterObj).trim().equalsIgnoreCase("false") || ((String) parameterObj).trim().equalsIgnoreCase("0")){
				result = Boolean.FALSE;
			}
		} else if (parameterObj instanceof Number){
			if (((Number) parameterObj).intValue() == 1){
				result = Boolean.TRUE;
			} else if (((Number) parameterObj).intValue() == 0){
				result = Boolean.FALSE;
			}
		} else if (parameterObj == null && defaultValue != null){
			result = defaultValue;
		}
		if (result == null){
			throw new ServicesPlatformException(Messages.PipeUtils_NotABoolean);
		} else {
			return result.booleanValue();
		}
	}

	/**
	 * Push the given pipeline on the dispatcher, clearing the request processor of the current request.
	 * 
	 * @param pipelineDataMap
	 * @param aPipeline - your worker pipeline
	 * @param anURL - the URL you want to return to.
	 *                If null, use the PathInfo from the Request
	 */
	public static void pushPipeline(Map pipelineDataMap, Pipeline aPipeline, Dispatcher dispatcher, String anURL){
		// The map must hold a Request under this key, otherwise the next line throws a
		// NullPointerException.
		Request request = (Request)pipelineDataMap.get(PipeConstants.REQUEST);
		request.setRequestProcessor(null);

		//if URL is null, use the path info of the request
		if (anURL == null){
			anURL = request.getPathInfo();
		}

		dispatcher.pushPipeline(aPipeline.getName(), anURL, null);
	}	

	
	public static void callPipeline(Map<String,Object> pipelineDataMap, Pipeline aPipeline, Dispatcher dispatcher, String anURL, boolean shouldPush){
		
		String executionLine = getCurrentExecutionLine(pipelineDataMap);
		
		// getCurrentExecutionLine() has already rejected unknown lines, so the final branch is
		// reached only for the error line.
		if (PipeConstants.ACTIONLINE.equals(executionLine)){
			aPipeline.performAction(pipelineDataMap);
		} else if (PipeConstants.VIEWLINE.equals(executionLine)){
			aPipeline.performView(pipelineDataMap);
		} else {
			aPipeline.performError(pipelineDataMap);
		}
		
		// The pipeline has already run on the current line before it is pushed.
		if (shouldPush){
			pushPipeline(pipelineDataMap, aPipeline, dispatcher, anURL);
		}
	}

	/**
	 * Call the pipeline on the current execution line without pushing it.
	 * @param pipelineDataMap
	 * @param aPipeline
	 */
	public static void callPipeline(Map<String,Object> pipelineDataMap, Pipeline aPipeline){
		// The null dispatcher is never used, because with shouldPush false pushPipeline() is not
		// called.
		callPipeline(pipelineDataMap, aPipeline, null, null, false);
	}
	
	/**
	 * Get the current execution line
	 * @param pipelineDataMap
	 */
	public static String getCurrentExecutionLine(Map<String,Object> pipelineDataMap){
		String executionLine = (String)pipelineDataMap.get(PipeConstants.EXECUTIONLINE);
		
		if (   PipeConstants.ACTIONLINE.equals(executionLine)
			|| PipeConstants.VIEWLINE.equals(executionLine)
			|| PipeConstants.ERRORLINE.equals(executionLine))
		{
			return executionLine;
		} else {
			throw new ServicesPlatformException(Messages.PipeUtils_NotValidExcecutionLine);
		}
	}
	
}
