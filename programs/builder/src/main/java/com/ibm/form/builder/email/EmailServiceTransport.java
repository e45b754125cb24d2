package com.ibm.form.builder.email;

import com.ibm.form.builder.email.nl.Messages;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.IServiceCredentialsProvider;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.IServiceTransport;
import com.ibm.form.nitro.service.services.IServiceTransportMetadata;
import com.ibm.form.nitro.service.services.ServiceResult;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.freedom.FreedomException;
import com.ibm.freedom.servlet.services.SendMailStep;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class EmailServiceTransport implements IServiceTransport
{

    /**
     * Unique identifier for this service transport object
     * 
     * @return unique identifier
     */
    public String getId()
    {
        return "EmailServiceTransport";
    }
    
    /**
     * Metadata (input properties and output properties) for this service
     * 
     * @return service metadata, or null if this service has no metadata
     */
    public IServiceTransportMetadata getMetadata()
    {
        return null;
    }
    
    public Collection<IServiceDescription> getSampleServiceDescriptions()
    {
        // No samples.
        return null;
    }
    
    public ServiceResult run(IServiceDescription desc, IServiceCredentialsProvider credentialsProvider, IUser user, Map<String, Object> parameters)
    {
    	// Each cast assumes the parameter is a String or absent; a value of another type throws
    	// ClassCastException.
    	String to = (String) parameters.get("To");
    	String subject = (String) parameters.get("Subject");
    	String cc = (String) parameters.get("CC");
    	String bcc = (String) parameters.get("BCC");
    	String textContent = (String) parameters.get("TextContent");
    	String htmlContent = (String) parameters.get("HtmlContent");
    	
    	// retrieve additional addresses from the email list parameter
    	Collection csvEmailMapList = (Collection) parameters.get("EmailList");
    	// Each element must be a Map whose EmailAddress is appended to To, e.g. To "a@x" plus
    	// entries b@y and c@z gives "a@x,b@y,c@z".
    	if (csvEmailMapList != null && !csvEmailMapList.isEmpty()) {
	    	// create a list of email addresses
	    	ArrayList<String> emailCSVAddresses = new ArrayList<String>();
	    	
    		// explode the list provided into individual email addresses
    		for (Object value : csvEmailMapList) {
    			String email = (String) ((Map) value).get("EmailAddress");
    			emailCSVAddresses.add(email);
    		}
    		
    		// add each email address to message
    		to = (to == null) ? StringUtils.join(emailCSVAddresses, ',') : to + "," + StringUtils.join(emailCSVAddresses, ',');
    	}
    	
    	Map<String, Object> mailContent = new HashMap<String, Object>();
    	
    	// Whitespace-only HTML is dropped, while text is kept even when it is empty.
    	if (htmlContent != null &&  htmlContent.trim().length() != 0) {
    		mailContent.put("text/html", htmlContent);
		}
    	 
    	 if (textContent != null) {
    		 mailContent.put("text/plain", textContent);
    	 }
    	 
    	 // If neither HTML Content nor Text Content was added then set Text Content as ""
    	 if (mailContent.isEmpty()) {
    		 mailContent.put("text/plain", "");
    	 }
    	 
    	String result = Messages.EmailService_Result_Success.toString();
    	// With no recipient nothing is sent, and the failure is reported through Result rather
    	// than the status code.
    	if (to == null || "".equals(to)) {
			result = Messages.EmailService_Result_Failed.toString();
    	}
        else
        {
	        try 
	        {
	        	SendMailStep.sendEmail(to, cc, bcc, subject, mailContent);
	        } 
	        catch (FreedomException ex)
	        {
	            result = Messages.EmailService_Result_Failed.toString();
				// A send error propagates as an exception, so Result is never written on that
				// path.
				throw new ServicesPlatformException(ex);
	        }
        }
    	
        parameters.put("Result", result);
        
        // This is always 200, so callers must read the outcome from the Result parameter.
        return new ServiceResult(200);
    }
}
