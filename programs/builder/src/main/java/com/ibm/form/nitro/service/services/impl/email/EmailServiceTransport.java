/*
 * Provides a built-in email service to the service catalog and carries out its requests. Catalog
 * lookups parse one service description from an XML resource on the classpath, with localized
 * messages, but only while the email service is enabled in the config. `run` collects the address,
 * subject and body parameters and merges any address lists into comma-separated strings. It then
 * sanitizes HTML, rejects requests with no body or no recipient, and passes the mail to the
 * send-mail service, mapping the outcome to status 400, 500 or 200. The config,
 * description-builder factory and mail service come in through setters and must be set before any
 * lookup or `run`.
 */
package com.ibm.form.nitro.service.services.impl.email;

import com.ibm.form.nitro.service.common.AvailableLocales;
import com.ibm.form.nitro.service.common.EmailUtils;
import com.ibm.form.nitro.service.common.RichTextSecurityUtils;
import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.nitro.service.mail.ISendMailService;
import com.ibm.form.nitro.service.model.IOrg;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.AbstractServiceCatalog;
import com.ibm.form.nitro.service.services.IServiceCatalog;
import com.ibm.form.nitro.service.services.IServiceCredentialsProvider;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.IServiceDescriptionBuilder;
import com.ibm.form.nitro.service.services.IServiceDescriptionBuilderFactory;
import com.ibm.form.nitro.service.services.IServiceManager;
import com.ibm.form.nitro.service.services.IServiceTransport;
import com.ibm.form.nitro.service.services.IServiceTransportMetadata;
import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.form.nitro.service.services.ServiceResult;
import com.ibm.form.nitro.service.services.impl.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.osgi.service.component.ComponentContext;

public class EmailServiceTransport extends AbstractServiceCatalog implements IServiceTransport, IServiceCatalog {
	
	/**
	 * Separator used both between list-derived addresses and between the existing target and those
	 * addresses.
	 */
	private final static String COMMA = ",";
	
	private final static String TRANSPORT_ID = "EmailServiceTransport";

	/**
	 * Joined with `BUNDLE_ID` to form the base name that is scanned for supported locales.
	 */
	private final static String BUNDLE_PATH = "/com/ibm/form/nitro/service/services/impl/email/";
	private final static String BUNDLE_ID = "EmailServiceTransportDescriptionMessages";
    private static Log sLog = LogFactory.getLog(EmailServiceTransport.class);
	
	
	/**
	 * Injected dependencies; each is null until its setter is called.
	 */
	private IServiceDescriptionBuilderFactory mServiceDescriptionBuilderFactory;
	private ISendMailService mSendMailService;
	private NitroConfig mNitroConfig;
	
	public EmailServiceTransport() {
		super();
	}

	@Override
	public String getId() {
		return TRANSPORT_ID;
	}

	@Override
	public CatalogType getType() {
		return CatalogType.builtIn;
	}

	/**
	 * Supplies no transport metadata, so callers always get null.
	 */
	public IServiceTransportMetadata getMetadata() {
		return null;
	}
	
	public void setServiceDescriptionBuilderFactory(IServiceDescriptionBuilderFactory pServiceDescriptionBuilderFactory)
    {
        mServiceDescriptionBuilderFactory = pServiceDescriptionBuilderFactory;
    }
	
	public void setNitroConfig(NitroConfig pNitroConfig) {
		mNitroConfig = pNitroConfig;
	}

	public void setSendMailService(ISendMailService pSendMailService) {
		mSendMailService = pSendMailService;
	}
	
	   /**
     * Get the sample descriptions from this transport.
     * 
     * @return the sample descriptions.
     */
    public Collection<IServiceDescription> getSampleServiceDescriptions(){

    	// The XML is parsed again on every call and nothing is cached; on success the list holds
    	// exactly one description.
    	Collection<IServiceDescription> descriptions = new ArrayList<IServiceDescription>();

    	InputStream in = null;
    	try {
    	    IServiceDescriptionBuilder db = mServiceDescriptionBuilderFactory.newDescriptionBuilder();
    		in = EmailServiceTransport.class.getResourceAsStream("/com/ibm/form/nitro/service/services/impl/email/EmailServiceTransportDescription.xml");
    		IServiceDescription description = db.parse(new InputStreamReader(in, "UTF-8"), "com.ibm.form.nitro.service.services.impl.email.EmailServiceTransportDescriptionMessages", getClass(), AvailableLocales.scanForSupportedLocals(BUNDLE_PATH + BUNDLE_ID, getClass()) );
    		descriptions.add(description);
    	} catch (ServiceException e) {
            // Both checked failures are rethrown unchecked with the same load-failure message, so
            // callers see a single error type.
            throw new ServicesPlatformException(Messages.EmailService_CLFNI1806E_Failed_To_Load_Service_Description, e);
    	} catch (UnsupportedEncodingException e) {
            throw new ServicesPlatformException(Messages.EmailService_CLFNI1806E_Failed_To_Load_Service_Description, e);
    	} finally {
    	    // The stream is closed on success and on failure; a close error is only logged so it
    	    // cannot hide the result or the original exception.
    	    if (null != in) {
    	        try {
                    in.close();
                } catch (IOException e) {
                    sLog.error(e.getLocalizedMessage(),e);
                }
    	    }
    	}
    	
    	return descriptions;
    }
    
    /**
     * Each element is cast to a Map and read under `pFieldName`; null or blank values are dropped,
     * so [{EmailAddress:"a@x"},{EmailAddress:" "}] gives ["a@x"].
     */
    private ArrayList<String> parseEmailsFromList(Collection<String> pList, String pFieldName) {
        ArrayList<String> emails = new ArrayList<String>();
        Iterator<String> iter = pList.iterator();

        while(iter.hasNext() ) {
            Object emailAddress = iter.next();
            String emailStr = (String) ((Map) emailAddress).get(pFieldName);
            if (StringUtils.isNotBlank(emailStr)) {
                emails.add(emailStr);
            }
        }
        return emails;
    }
    
    /**
     * With target "t@x" and list addresses a@x and b@x this returns "t@x,a@x,b@x"; with a null
     * target it returns "a@x,b@x". If every list entry is blank, it returns "t@x," or "".
     */
    private String buildEmailStringFromList(String pTarget, Collection<String> pList, String pFieldName) {
        ArrayList<String> emails = parseEmailsFromList(pList, pFieldName);

        return (pTarget != null ? (pTarget + COMMA) : "") 
                + StringUtils.join(emails, COMMA);
    }
    
    
    /**
     * Parameters are read under fixed keys and cast directly, so a value of the wrong type fails
     * with a ClassCastException before any validation.
     */
    public ServiceResult run(IServiceDescription pDescription, IServiceCredentialsProvider pServiceCredentialsProvider, IUser pUser, Map<String, Object> pParameters) {
		String target 			= (String) pParameters.get("To");
		String subject 			= (String) pParameters.get("Subject");
		String ccTarget 		= (String) pParameters.get("CC");
		String bccTarget 		= (String) pParameters.get("BCC");
		String textContent 		= (String) pParameters.get("TextContent");
		String htmlContent 		= (String) pParameters.get("HtmlContent");
		String replyTo 			= (String) pParameters.get("ReplyTo");
		Collection<String> mailList = (Collection<String>) pParameters.get("EmailList"); 
		Collection<String> ccList = (Collection<String>) pParameters.get("ccList"); 
		Collection<String> bccList = (Collection<String>) pParameters.get("bccList"); 
		
		// A list is merged only when it is non-null and non-empty; otherwise the plain string
		// parameter is used unchanged.
		if ((mailList != null) && (!mailList.isEmpty())){
		    
	        target = buildEmailStringFromList(target, mailList, "EmailAddress");

		}
        
		if ((ccList != null) && (!ccList.isEmpty())){
		    
            ccTarget = buildEmailStringFromList(ccTarget, ccList, "ccAddress");
		}
		
        
		if ((bccList != null) && (!bccList.isEmpty())){
            
		    bccTarget = buildEmailStringFromList(bccTarget, bccList, "bccAddress");
		    
		}
        
		// Check and sanitize the html if present
		Map<String,Object> mailContent = new HashMap<String,Object>();
		
		// The body map is keyed by MIME type, so a later put under the same key replaces the
		// earlier value.
		if (StringUtils.isNotBlank(textContent))
			mailContent.put("text/plain", textContent);
		if (StringUtils.isNotBlank(htmlContent)) {
			// The HTML is filtered against the config-driven whitelist, and the filtered version
			// feeds both the HTML part and any derived plain-text part.
			String sanitizedHtml = RichTextSecurityUtils.sanitizeWithWhitelist(htmlContent, mNitroConfig);
			mailContent.put("text/html", sanitizedHtml);
			// Without text content, add the sanitized html as plain text to catch interested clients.
			if (StringUtils.isBlank(textContent))
				mailContent.put("text/plain", EmailUtils.toPlainText(sanitizedHtml, true, false));
		}
		
		
		// If no body content then complain
		if (StringUtils.isBlank(htmlContent) && StringUtils.isBlank(textContent))
			return new ServiceResult(400, Messages.EmailService_Result_CLFNI1804E_NoBody.toStringAsRequest(),
					"CLFNI1804E", Messages.EmailService_Result_CLFNI1804E_NoBody.toStringAsRequest());

		// Validate to field
		if (StringUtils.isBlank(target) && StringUtils.isBlank(ccTarget) && StringUtils.isBlank(bccTarget) )
			return new ServiceResult(400, Messages.EmailService_Result_CLFNI1803E_NoTarget.toStringAsRequest(),
					"CLFNI1803E", Messages.EmailService_Result_CLFNI1803E_NoTarget.toStringAsRequest());
		
		// Sending is reached only when some raw body text is non-blank and at least one of To, CC
		// or BCC is non-blank. The body check runs first, so a request missing both gets the
		// no-body 400.
		try {
			// send the mail
			mSendMailService.sendMail(null, target, ccTarget, bccTarget, subject, null, mailContent, replyTo);
		}
		catch (Exception ex) {
			// Any exception from sending becomes a 500 result that is neither logged nor rethrown.
			// The main message uses the request locale and the detail uses the application locale.
			return new ServiceResult(500, Messages.EmailService_Result_CLFNI1805E_Failed.toStringAsRequest(),
					"CLFNI1805E", Messages.EmailService_Result_CLFNI1805E_Failed.toStringAsApp());
		}
		
		// Success carries only the status code.
		return new ServiceResult(200);
		
	}

	/**
	 * Called on component activation; the catalog group comes from the component's `groupId`
	 * property.
	 */
	public void activate(ComponentContext pContext){
		
		setGroupId((String)pContext.getProperties().get("groupId"));
		
	}

	@Override
	public IServiceDescription getServiceDescription(
			IServiceManager pManager, IOrg pOrg, IUser pUser,
			String pServiceDescriptionId) {

		// While the service is disabled, every id resolves to null.
		if (mNitroConfig.getEnableEmailService()) {
			// Get the service descriptions
			Collection<IServiceDescription> descriptions = getSampleServiceDescriptions();
	
			for(IServiceDescription description : descriptions){
				if(description.getId().equals(pServiceDescriptionId)){
					return description;
				}
			}
		}
		return null;
	}

	@Override
	public Collection<IServiceDescription> getServiceDescriptions(
			IServiceManager pManager, IOrg pOrg, IUser pUser,
			String pFilterCatalog, String pFilterStatus, String pFilterText,
			boolean pFilterIncludesDesc, Locale pFilterLocale) {

		Collection<IServiceDescription> descriptions = new ArrayList<IServiceDescription>();
		
		// When disabled, an empty list is returned. When enabled, the list goes to the inherited
		// filter with the status, text and locale criteria; the catalog filter argument is not
		// passed on.
		if (mNitroConfig.getEnableEmailService()) {
			// Get the service descriptions
			descriptions = getSampleServiceDescriptions();
	
			// Filter down the service descriptions based on the URL parameters
			filterServiceDescriptions(pManager, descriptions, pFilterStatus, pFilterText, pFilterIncludesDesc, pFilterLocale);
		}
		
		// Wrapped read-only so callers cannot change the returned list.
		return Collections.unmodifiableCollection(descriptions);
	}
}
