package com.ibm.form.examples.service.httptransportwitherror;

import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.IServiceCredentialsProvider;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.IServiceTransport;
import com.ibm.form.nitro.service.services.IServiceTransportMetadata;
import com.ibm.form.nitro.service.services.ServiceResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wraps another transport, rewriting the request entity and turning allowed error statuses into
 * 200.
 */
public class HTTPTransportResultOverride implements IServiceTransport
{
	//fields
	private IServiceTransport mHttpTransport;
	private static Logger sLog = Logger.getLogger(HTTPTransportResultOverride.class.getName());
	
	//setter for the wrapped HTTP transport
	public void setHttpTransport(IServiceTransport pHttpTransport)
	{
		this.mHttpTransport = pHttpTransport;
	}
	public String getId()
	{
		return "HTTPServiceTransport.WithErrorSupport";
	}
	
	public IServiceTransportMetadata getMetadata()
	{
		// setHttpTransport must be called before this or run.
		return this.mHttpTransport.getMetadata();
	}
	
	public Collection<IServiceDescription> getSampleServiceDescriptions()
	{
	    return Collections.emptyList();
	}
	public ServiceResult run(IServiceDescription pDescription, IServiceCredentialsProvider pServiceCredentialsProvider, IUser pUser, Map<String,Object> pParameters)
	{
		String newReqEntityStr = "";
		String omitEmpty = (String) pParameters.get("omit-empty-params-from-request");
		
		//If no flag is set, by default we are not omitting parameters
		if (omitEmpty == null || omitEmpty.equals("")) 
		{
			sLog.log(Level.FINEST, "DEBUG - omit-empty-params-from-request was not defined setting to 'false'...");
			omitEmpty = "false";
		}
		
		sLog.log(Level.FINEST, "DEBUG - Walking all the service description parameters...");
		
		//walk all the parameters to see the form data parameters
		Set<String> keys=pParameters.keySet();
		for( Iterator<String> i=keys.iterator(); i.hasNext(); ) {
			String currKey = i.next();
			// Every parameter value must be a String, or this cast throws.
			String currVal = (String)pParameters.get(currKey);
			sLog.log(Level.FINEST, "DEBUG - KEY=" + currKey + ", VALUE=" + currVal);
			
			if (currKey.equals("request-entity"))
			{
				sLog.log(Level.FINEST, "DEBUG - Checking the request entity...omitEmpty=" + omitEmpty);
				
				//Check if we need to remove empty nodes
				//<additionalParams></additionalParams>
				//<additionalParams />
				
				if (omitEmpty.equals("true") && !currVal.equals(""))
				{
					sLog.log(Level.FINEST, "DEBUG - Removing empty nodes from the request entity...");
					// Removes self-closing and empty-pair elements, such as "<additionalParams />"
					// and "<a></a>".
					String newOut = currVal.replaceAll("<[a-zA-z0-9_:,.]+[\\s]*/>", "");
					newOut = newOut.replaceAll("<[a-zA-z0-9_:,.]+></[a-zA-z0-9_:,.]+>", "");
					sLog.log(Level.FINEST, "DEBUG - Passing " + currKey + " to parent transport...VALUE=" + newOut);
					
					newReqEntityStr = newOut;
				}
			}
			//Update any form data related parameters
			else if (currKey.startsWith("request-entity-formData-"))
			{
				sLog.log(Level.FINEST, "Processsing " + currKey);
				
				// Only "true" and "false" are acted on. With "true", empty values are dropped.
				if ((omitEmpty.equals("true") && !currVal.equals("")) || (omitEmpty.equals("false")) )
				{
					// Values are URL-encoded unless a sibling "<key>-encoded" parameter is exactly
					// "false".
					if (!pParameters.containsKey(currKey + "-encoded") || !(pParameters.get(currKey + "-encoded").equals("false")))
					{
						//We need to encode the form data parameters
						try
						{
							sLog.log(Level.FINEST, "DEBUG - Encoding the parameter " + currKey + " ...old value=" + currVal);
							currVal = URLEncoder.encode(currVal, "UTF-8");
						}
						catch(UnsupportedEncodingException e)
						{
							sLog.log(Level.WARNING, "Error encoding the form data parameter..." + e.getMessage());
						}
						sLog.log(Level.FINEST, "DEBUG - Encoding parameter...new value is " + currVal);
					}
					
					//check if we are adding a formData- value to the request-entity str
					if (!(currKey.endsWith("-encoded")))
					{
						//Append the form data strings together to create request-entity
						if (!newReqEntityStr.equals(""))
							newReqEntityStr += "&";
						
						// Strip the prefix, so "request-entity-formData-name" with value "a b"
						// adds "name=a+b". Pairs follow the map's key order and are joined with
						// "&".
						String param = currKey.substring(new String("request-entity-formData-").length());
						newReqEntityStr += (param + "=" + currVal);
						sLog.log(Level.FINEST, "DEBUG - Found parameter " + currKey + " adding to new request-entity string..." + newReqEntityStr);
					}
				}
			}
			else
			{
				sLog.log(Level.FINEST, "DEBUG - Passing original parameter " + currKey + "=" + currVal + " to the parent transport...");
				pParameters.put(currKey, currVal);
			}
		}
		
		//overwrite the request-entity parameter with the newly constructed string, if one was built above
		if (!newReqEntityStr.equals(""))
		{
			sLog.log(Level.FINEST, "DEBUG - Overwriting the request-entity with value..." + newReqEntityStr);
			pParameters.put("request-entity", newReqEntityStr);
		}
		
		//error handling
		String allowErrorCodes = (String) pParameters.get("response-allowed-error-codes");
		ServiceResult result = this.mHttpTransport.run(pDescription, pServiceCredentialsProvider, pUser, pParameters);
		
		//check the return status code for possible error codes returned..
		if (result.getStatusCode() == 200 || allowErrorCodes == null || (!(allowErrorCodes.contains(Integer.toString(result.getStatusCode())) || allowErrorCodes.equals("*"))) )
		{
			//the result was ok or the error is not allowed, don't need to do anything
			return result;
		}
		
		// we got an error and want to expose the body of the error to the service widget...
		// update the parameters to have a mock 200 response
		int errorcode = result.getStatusCode();	
		
		//Overwrite with a 200 status code and put the configured body in the response-entity
		result = new ServiceResult(200,result.getDiagnostic());
        // A body keyed by the exact status code takes precedence over the "*" body. If neither is
        // present, the 200 is still returned and "response-entity" is left as it was.
        if (pParameters.containsKey("response-on-error-body" + errorcode))
        {
        	sLog.log(Level.FINEST, "DEBUG - FOUND KEY = response-on-error-body" + errorcode +
                                   ", VALUE='" + pParameters.get("response-on-error-body" + errorcode) + "' adding to parent transport...");
            
        	pParameters.put("response-entity",("<response-entity>"
			 + pParameters.get("response-on-error-body" + errorcode)
			 +"</response-entity>"));                             
        }                                                                                                
        else if (pParameters.containsKey("response-on-error-body*"))
        {
           sLog.log(Level.FINEST, "DEBUG - FOUND KEY = response-on-error-body*, VALUE=" + pParameters.get("response-on-error-body*") +
                                  " adding to parent transport...");              
   
           pParameters.put("response-entity",("<response-entity>"
                  + pParameters.get("response-on-error-body*")
                  +"</response-entity>"));
        }              
                                              
		return result;
	}
}
