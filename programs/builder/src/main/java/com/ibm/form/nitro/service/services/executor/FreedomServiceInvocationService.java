/*
 * Moves data between a form and a service in both directions. Outbound mappings read values
 * through a ServiceInvocationContext built over the form's business objects and turn them into a
 * flat parameter map. That map is either handed to an IServiceInvokee or sent through the
 * ServicesService to a described service, whose returned parameters replace it. Inbound mappings
 * then read those parameters by "service:"-prefixed paths and write them back through the context.
 * setServicesService is needed before an invoke that passes a service description id, and the
 * NitroConfig goes into every root context and is read when failures are wrapped.
 */
package com.ibm.form.nitro.service.services.executor;

import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.nitro.service.exception.AppAdminUserException;
import com.ibm.form.nitro.service.exception.NitroException;
import com.ibm.form.nitro.service.exception.UseUserException;
import com.ibm.form.nitro.service.model.IForm;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.ServiceAuthenticationException;
import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.form.nitro.service.services.ServiceResult;
import com.ibm.form.nitro.service.services.executor.impl.ServiceInvocationContext;
import com.ibm.form.nitro.service.services.executor.impl.ServiceInvocationContextRoot;
import com.ibm.form.nitro.service.services.executor.nl.Messages;
import com.ibm.form.nitro.service.services.impl.ServicesService;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.javax.ws.rs.WebApplicationException;
import com.ibm.javax.ws.rs.core.UriInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps form values to service parameters, invokes the service and maps the
 * returned values back into the form context.
 */
public class FreedomServiceInvocationService
{
	/**
	 * Prefix that marks a name as belonging to the service side; mapParameters strips it from
	 * targets and collectValues requires it on sources.
	 */
	private static final String SERVICE = "service:";

	private static final int SERVICE_LENGTH = SERVICE.length();

	private ServicesService mServicesService = null;

	private NitroConfig mNitroConfig = null;

	/**
	 * Null is rejected; until this is called the field stays null.
	 */
	public void setServicesService(ServicesService pServicesService)
	{
		if ( pServicesService == null )
		{
			throw new IllegalArgumentException();
		}

		mServicesService = pServicesService;
	}

	public void setNitroConfig(NitroConfig pNitroConfig)
	{
		mNitroConfig = pNitroConfig;
	}

	/**
	 * Collects leaf target names depth-first: a mapping with non-empty children contributes only
	 * its children's targets. Every occurrence of "service:" is removed, not only a leading one,
	 * so "service:a" gives "a".
	 */
	private void addMappedParams(List<Mapping> pMappings, List<String> pMappedParams)
	{
		for (Mapping m : pMappings)
		{
			List<Mapping> childMappings = m.getChildMappings();
			if (childMappings != null && childMappings.size() > 0)
			{
				addMappedParams(childMappings, pMappedParams);
			}
			else
			{
				pMappedParams.add(m.getTarget().replace(SERVICE, ""));
			}
		}
	}
	
	/**
	 * Runs the full round trip. Outbound mappings build the parameters, and no invokee is passed,
	 * so nothing runs at that step. The service is called only when pServiceDescriptionId is
	 * non-null, and inbound mappings then write the values back. With a null id, the outbound
	 * parameters themselves are fed to the inbound mappings.
	 */
	public void invoke(IForm pForm, String pServiceDescriptionId, Map<String, Object> pBusinessObjectMap, Map<String, Object> pMetadata, ServiceMapping pServiceMapping, IUser pUser, UriInfo pInfo) throws ServiceException
	{
		try
		{
			ServiceInvocationContext context = new ServiceInvocationContextRoot(pForm, pBusinessObjectMap, pMetadata, mNitroConfig);
			Map<String, Object> values = invoke(pForm, null, pBusinessObjectMap, pServiceMapping, context);
			// Leaf targets of the inbound mappings go under "mappedParams" and those of the
			// outbound mappings under "mappedInParams"; each key is added only when its list is
			// non-empty.
			List<String> mappedParams = new ArrayList<String>();
			addMappedParams(pServiceMapping.getInboundMappings(), mappedParams);
			
			List<String> mappedInParams = new ArrayList<String>();
			addMappedParams(pServiceMapping.getOutboundMappings(), mappedInParams);
			
			Map<String,Object> extraData = new HashMap<String,Object>();
			if(mappedParams.size()>0)
				extraData.put("mappedParams", mappedParams);
			if(mappedInParams.size()>0)
				extraData.put("mappedInParams", mappedInParams);
			
			if ( pServiceDescriptionId != null )
			{
				ServiceResult result = mServicesService.invoke(pServiceDescriptionId, pUser, pInfo, pMetadata, values, extraData);

				values = result.getParameters();
			}
			mapValues(pServiceMapping.getInboundMappings(), values, context);
		}
		catch ( ServiceAuthenticationException e ){
			throw e;
		}
		catch( WebApplicationException e ){
			throw e;
		}
		catch (Throwable t)
		{
			// The inner UseUserException carries the end-user message: cloud configs append a
			// contact-the-app-creator note, others a general error note. The outer
			// AppAdminUserException names the failure by its message, or by its class name when
			// the message is null.
			NitroException useUserEx = new UseUserException(Messages.ServiceInvocationContextRole_CLFNI1730E_ServiceCallFailed, t);
			if( mNitroConfig.isCloud() ){
				useUserEx.setAppendContactAppCreatorMsgFlag(true);
			} else {
				useUserEx.setAppendGeneralErrorMsgFlag(true);
			}
			if  ( t.getMessage() != null ) {
				throw new AppAdminUserException(Messages.ServiceInvocationService_CLFNI1727E_CalledFailed, new Object[]
					{
						t.getMessage()
					}, useUserEx);
			}else {
				throw new AppAdminUserException(Messages.ServiceInvocationService_CLFNI1727E_CalledFailed, new Object[]
					{
						t.getClass().getName()
					}, useUserEx);
			}
			
		}
	}

	/**
	 * Returns null without building a context when the business object map is empty. Otherwise it
	 * maps the outbound parameters and, if pInvokee is non-null, returns what the invokee
	 * produces.
	 */
	public Map<String, Object> invoke(IForm pForm, IServiceInvokee pInvokee, Map<String, Object> pProcessinOptions, Map<String, Object> pBusinessObjectMap, ServiceMapping pServiceMapping) throws ServiceException
	{
		if (pBusinessObjectMap.isEmpty())
		{
			return null;
		}

		ServiceInvocationContext context = new ServiceInvocationContextRoot(pForm, pBusinessObjectMap, pProcessinOptions, mNitroConfig);
		return invoke(pForm, pInvokee, pBusinessObjectMap, pServiceMapping, context);
	}

	/**
	 * Shared by both public invoke methods; any Throwable from mapping or from the invokee becomes
	 * a ServiceException whose text holds the message, or the class name if the message is null.
	 */
	private Map<String, Object> invoke(IForm pForm, IServiceInvokee pInvokee, Map<String, Object> pBusinessObjectMap, ServiceMapping pServiceMapping, ServiceInvocationContext pContext) throws ServiceException
	{
		try
		{
			//map the params for the invocation from Form context
			Map<String, Object> result = mapParameters(pServiceMapping.getOutboundMappings(), pContext);
			
			if (pInvokee != null) {
				//execute invokee
				result = pInvokee.execute(result);
			}
			return result;
		}
		catch (Throwable t)
		{
			if  ( t.getMessage() != null ) {
				throw new ServiceException(
						MessageFormat.format(Messages.ServiceInvocationService_CLFNI1727E_CalledFailed.toString(), t.getMessage()), t);
			}else {
				throw new ServiceException(
						MessageFormat.format(Messages.ServiceInvocationService_CLFNI1727E_CalledFailed.toString(), t.getClass().getName()), t);
			}
			
		}
	}

	/**
	 * Builds one flat map per level: each source is resolved against the context and its value is
	 * stored under the target.
	 */
	@SuppressWarnings({ "unchecked" })
	private Map<String, Object> mapParameters(List<Mapping> pMappings, ServiceInvocationContext pContext)
	{
		Map<String, Object> result = new HashMap<String, Object>();

		for (Mapping mapping : pMappings)
		{
			ServiceInvocationContext context = pContext.resolve(mapping.getSource());
			
			Object value = context.get();

			// For a list with child mappings, each element is cast to a ServiceInvocationContext
			// and replaced, in the same list, by the map its child mappings produce. The list read
			// from the context is therefore changed in place.
			if (value instanceof List && mapping.getChildMappings() != null)
			{
				List<Object> items = (List)value;
				for (int i = 0; i < items.size(); i++)
				{
					items.set(i, mapParameters(mapping.getChildMappings(), (ServiceInvocationContext)items.get(i)));
				}
			}
			// Null values are sent as empty strings, so every mapped target gets a key in the
			// result.
			if(value == null)
			{
				value = "";
			}
			
			// Only a leading prefix is stripped: "service:name" becomes key "name", while "name"
			// is kept whole.
			if(mapping.getTarget().startsWith(SERVICE))
				result.put(mapping.getTarget().substring(SERVICE_LENGTH), value);
			else
				result.put(mapping.getTarget(), value);
		}

		return result;
	}

	/**
	 * Writes returned values back through the context, reading each mapping's value with
	 * collectValues.
	 */
	@SuppressWarnings({ "unchecked" })
	private void mapValues(List<Mapping> pMappings, Map<String, Object> pValues, ServiceInvocationContext pContext)
	{
		for (Mapping mapping : pMappings)
		{
			Object value = collectValues(mapping.getSource(), pValues);

			// A list with child mappings resolves the target once, then maps each element, a Map
			// of parameters, into its own fresh child context from newChild.
			if (value instanceof List && mapping.getChildMappings() != null)
			{
				ServiceInvocationContext context = pContext.resolve(mapping.getTarget());

				for (Object o : (List)value)
				{
					mapValues(mapping.getChildMappings(), (Map<String, Object>)o, context.newChild());
				}
			}
			else if (mapping.getChildMappings() == null)
			{
				// A leaf mapping sets the value, which may be null, only when the target resolves
				// to a context; targets that resolve to null are skipped.
				ServiceInvocationContext context = pContext.resolve(mapping.getTarget());
				if(context != null)
					context.set(value);
			}
			else
			{
				// Child mappings whose value is not a list are rejected.
				throw new ServicesPlatformException(Messages.FreedomServiceInvocationService_CLFNI1726E_Value_Should_Be_List_But_Isnt);
			}
		}
	}

	/**
	 * Splits the source at its first "/" only. For example, "service:items/service:name" reads key
	 * "items" and, when that is a list, recurses with "service:name" into each element Map,
	 * returning a new list of the results.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Object collectValues(String source, Map<String, Object> pValues)
	{
		String[] sourceParts = source != null ? source.split("/", 2) : null;
		Object value;
		if (sourceParts != null && sourceParts[0].startsWith(SERVICE))
		{
			value = pValues.get(sourceParts[0].substring(SERVICE_LENGTH));

			if (sourceParts.length == 2 && value instanceof List)
			{
				List valueList = new ArrayList();

				for (Object o : (List)value)
				{
					valueList.add(collectValues(sourceParts[1], (Map)o));
				}

				return valueList;
			}
			else
			{
				// When the first segment gives null, the whole source minus the prefix is tried as
				// a key, so "service:a/b" falls back to key "a/b".
				if(value == null)
					value = pValues.get(source.substring(SERVICE_LENGTH));
				return value;
			}
		}
		else
		{
			// Sources whose first segment lacks the prefix fail with an error naming that segment
			// and the required prefix.
			throw new ServicesPlatformException(Messages.FreedomServiceInvocationService_CLFNI1725E_Context_Identifier_Missing_Prefix, new Object[]
				{
					sourceParts[0], SERVICE
				});
		}
	}

}
