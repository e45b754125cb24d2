/*
 * Holds an application model that can serialize itself and report schema validation results, and
 * can clean user-supplied content in place. Serialization goes through the parser factory given at
 * construction, and validation events are stored by whoever validated the source. sanitize walks
 * the model in a fixed order: rich text widgets, link and button navigation, form routing
 * notifications, rich text field defaults, application notes, service step parameters and
 * reminders, and static file URLs. Each step rewrites values through RichTextSecurityUtils or the
 * two private URL and navigation helpers, so calling it again on cleaned content reapplies the
 * same rules.
 */
package com.ibm.form.nitro.source.application;

import com.ibm.form.nitro.service.common.RichTextSecurityUtils;
import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.nitro.service.source.ISource;
import com.ibm.form.nitro.service.source.ISourceParserFactory;

import java.io.StringWriter;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.ValidationEvent;

public class ApplicationSource 
	extends
		ApplicationType 
	implements
		ISource
{
	/**
	 * Format value that marks a string field as rich text, which selects the whitelist-based
	 * cleaning of its default value.
	 */
	private static final String FORMAT_RICHTEXTAREA = "richTextArea";

	private ApplicationSourceFactory mObjectFactory;
	private ISourceParserFactory<ApplicationSource> mParserFactory;
	private ValidationEvent[] mValidationEvents;
	/**
	 * Passed to sanitizeWithWhitelist, so field defaults and notes are cleaned under the
	 * configured whitelist while other rich text uses plain sanitize.
	 */
	private NitroConfig mNitroConfig;	
	
	public ApplicationSource(final ApplicationSourceFactory pObjectFactory, final ISourceParserFactory<ApplicationSource> pParserFactory, final NitroConfig pConfig) {
		this.mObjectFactory = pObjectFactory;
		this.mParserFactory = pParserFactory;
        this.mNitroConfig = pConfig;	        
	}
	
	public ApplicationSourceFactory getObjectFactory() {
		return this.mObjectFactory;
	}

	@Override
	public ISourceParserFactory<ApplicationSource> getParserFactory() {
		return this.mParserFactory;
	}
	
	@Override
	public String toString() {
		// Serialization is delegated to the parser factory, so the text is the serialized model
		// rather than an object description.
		final StringWriter sw = new StringWriter();
		this.mParserFactory.serialize(this, sw);
		return sw.toString();
	}
	
	@Override
	public boolean isSchemaValid() {
		// A null array means no validation result was stored, which counts as valid; an empty
		// array also counts as valid.
		return this.mValidationEvents == null
			? true
			: this.mValidationEvents.length == 0;
	}

	@Override
	public ValidationEvent[] getValidationErrors() {
		return this.mValidationEvents;
	}

	@Override
	public void setValidationErrors(ValidationEvent[] pValidationErrors) {
		this.mValidationEvents = pValidationErrors;
	}
	
	
	public void sanitize() {
		
		// Rich text widgets are found as processing instructions, and each instruction body is
		// replaced by its sanitized form.
		final Map<String, BaseUIType> richTextWidgets = ApplicationModelUtils.findAllUIElementsByType(this, ProcessingInstructionType.class);
		for (final String id : richTextWidgets.keySet()) {
			final ProcessingInstructionType instruction = (ProcessingInstructionType)richTextWidgets.get(id);
			final String origRichText = instruction.getInstruction();
			final String safeRichText = RichTextSecurityUtils.sanitize(origRichText);
			instruction.setInstruction(safeRichText);
		}

		//sanitize statiWebLinks
		Map<String, BaseUIType> webLinks = ApplicationModelUtils.findAllUIElementsByType(this, StaticWebLinkType.class);
		for (String id : webLinks.keySet()) {
			StaticWebLinkType weblink = (StaticWebLinkType) webLinks.get(id);
			NavigationType nav = weblink.getNavigation();
			sanitizeNavigation(nav);
		}
		
		//sanitize button
		Map<String, BaseUIType> buttons = ApplicationModelUtils.findAllUIElementsByType(this, ButtonType.class);
		for (String id : buttons.keySet()) {
			ButtonType button = (ButtonType) buttons.get(id);
			NavigationType nav = button.getNavigation();
			sanitizeNavigation(nav);		
		}
		
		//formRouting notifications
		List<FormType> forms = this.getUi().getForm();
		for (FormType formType : forms) {
			if (formType.getStates() == null || formType.getStates().getState() == null) {
				continue;
			}

			for (FormStateType state : formType.getStates().getState()) {
				// A state without an actions element yields an empty list, so the loop below
				// simply does nothing for it.
				List<FormActionType> actions = state.getActions() == null ? Collections.<FormActionType> emptyList() : state.getActions().getAction();

				if (actions == null) {
					continue;
				}

				for (FormActionType action : actions) {
					List<FormStateBranchType> branches = action.getBranch();
					FormStateBranchType defaultBranch = null;
					// Only notifications on the branch named defaultBranch are cleaned; if several
					// branches share that name, the last one found is used.
					for (FormStateBranchType branch : branches) {
						if ("defaultBranch".equals(branch.getName())) {
							defaultBranch = branch;
						}
					}
					if (defaultBranch != null) {
						UponLeavingType defaultBranchLeaving = defaultBranch.getUponLeaving();
						if (defaultBranchLeaving != null) {
							for (UponLeavingType.Notification notification : defaultBranchLeaving.getNotification()) {
								if ("message".equals(notification.getPresentationType())) {
									String origRichText = notification.getValue();
									final String safeRichText = RichTextSecurityUtils.sanitize(origRichText);
									notification.setValue(safeRichText);
								}
								else if("url".equals(notification.getPresentationType())){
									String url = notification.getValue();
									// Empty or null URLs are left alone because sanitizeURL would
									// otherwise replace an empty value with the default address.
									if (url != null && !url.equals("")){
										notification.setValue(sanitizeURL(url));
									}
								}
							}
						}

					}
				}
			}
		}
		
		// Field RichText Format
		List<TypeType> types = this.getTypes().getType();
		for (TypeType type : types) {
			List<BaseType> fields = type.getFields().getStringAndAggregationAndBoolean();
			final Iterator iterator = fields.iterator();
			while (iterator.hasNext()) {
				final BaseType baseType = (BaseType)iterator.next();
				if (baseType instanceof StringTypeField) {
					if (FORMAT_RICHTEXTAREA.equals(((StringTypeField)baseType).getFormat())) {
						final String defaultValue = ((StringTypeField)baseType).getDefaultValue();
						// Blank defaults are skipped, so whitespace-only values are kept as they
						// are.
						if (defaultValue != null && defaultValue.trim().length() > 0) {
							final String safeRichText = RichTextSecurityUtils.sanitizeWithWhitelist(defaultValue, this.mNitroConfig);
							((StringTypeField)baseType).setDefaultValue(safeRichText);
						}
					}
				}
			}
		}
		
		//Application Notes
        final String applicationNotes = this.getNotes();
        if (applicationNotes != null) {
            final String safeRichText = RichTextSecurityUtils.sanitizeWithWhitelist(applicationNotes, this.mNitroConfig);
            // Notes are written back only when cleaning changed them, which leaves an unchanged
            // value untouched.
            if (!applicationNotes.equals(safeRichText)) {
                this.setNotes(safeRichText);
            }
        }
        
        //services steps
        Services services = this.getServices();
        if (services != null) {
	        for (ServiceType service : services.getService()) {
	        	// A service without actions contributes no step parameters, but its states are
	        	// still processed below.
	        	List<ActionType> actions = service.getActions() == null ? Collections.<ActionType> emptyList() : service.getActions().getAction();
	        	for (ActionType action : actions) {
	        		for (StepType step : action.getSteps().getStep()) {
	        			for (StepType.Parameters.Parameter parameter : step.getParameters().getParameter()) {
	        				String origRichText = parameter.getValue();
	        				final String safeRichText = RichTextSecurityUtils.sanitize(origRichText);	        				
	        				parameter.setValue(safeRichText);
	        			}
	        		}
	        	}
	        	
	        	ServiceType.States states = service.getStates();
	        	List<ServiceStateType> stateLst = states.getState();
	        	for (ServiceStateType sst : stateLst) {
	        		RemindersType reminder = sst.getReminders();
	        		// Both the due and past-due reminder contents have their recipient, subject
	        		// and body cleaned as rich text.
	        		if(reminder != null){
	        			//due reminder
	        			String origTo = reminder.dueContent.getTo();
	        			reminder.dueContent.setTo(RichTextSecurityUtils.sanitize(origTo));
	        			
	        			String origSubject = reminder.dueContent.getSubject();
	        			reminder.dueContent.setSubject(RichTextSecurityUtils.sanitize(origSubject));
	        			
	        			String origBody = reminder.dueContent.getBody();
	        			reminder.dueContent.setBody(RichTextSecurityUtils.sanitize(origBody));
	        			
	        			//past due reminder
	        			String pastDueTo = reminder.pastDueContent.getTo();
	        			reminder.pastDueContent.setTo(RichTextSecurityUtils.sanitize(pastDueTo));
	        			
	        			String origPastDueSubject = reminder.pastDueContent.getSubject();
	        			reminder.pastDueContent.setSubject(RichTextSecurityUtils.sanitize(origPastDueSubject));
	        			
	        			String origPastDueBody = reminder.pastDueContent.getBody();
	        			reminder.pastDueContent.setBody(RichTextSecurityUtils.sanitize(origPastDueBody));
	        		}
	        	}
	        }
        }

        //static files
        Files files = this.getFiles();
        if(files != null){
	        for (FileType file : files.getFile()) {
	        	String url = file.getUrl();
	        	if(url != null && !url.equals("")){
	        		file.setUrl(sanitizeURL(url));
	        	}
	        }
        }
	}
	
	/**
	 * Accepts a URL only if its trimmed, upper-cased form starts with one of the allowed schemes
	 * or a relative path prefix; anything else becomes a fixed default https address.
	 */
	private String sanitizeURL(String url) {	
		String safeURL = "";

		// Trimming and upper-casing are used only for the prefix test, so the case of the scheme
		// does not matter.
		String rawURL = url.trim().toUpperCase();

		if (rawURL.startsWith("HTTP://") || rawURL.startsWith("NOTES://") ||
			rawURL.startsWith("NOTESDOMINO://") || rawURL.startsWith("HTTPS://") ||
			rawURL.startsWith("/") ||	rawURL.startsWith("../") || rawURL.startsWith("./") || rawURL.startsWith("MAILTO:") || rawURL.startsWith("TEL:")) {
				safeURL = url;
		}
		else { 
           // unknown url format, replace it with a default site
			safeURL = "https://www.vendor.example";
		}
		return safeURL;
	}
	
	/**
	 * Rewrites a navigation value to itself when it matches an allowed form, and to an empty
	 * string otherwise; a null navigation or a null or empty value is left unchanged.
	 */
	private  void sanitizeNavigation(NavigationType nav){
		if(nav == null){
			return;
		}
		String rawValue = nav.getValue();
		if (rawValue == null || rawValue.isEmpty()){
			return;
		}
		// Starting from an empty string means any unrecognized prefix, or a recognized prefix that
		// fails its pattern, clears the value.
		String value = "";
		if(rawValue.startsWith("url:")){
			String url = rawValue.substring(4);
			value = "url:" + sanitizeURL(url);
		} else if (rawValue.startsWith("otherApp")){ //otherApp and otherAppPage
			// The app id must be exactly 36 letters, digits or hyphens, optionally followed by
			// /form: or /appPage: and a name made of word characters.
			if (rawValue.matches("^(otherApp:[a-zA-Z0-9-]{36})$") || rawValue.matches("^(otherApp:[a-zA-Z0-9-]{36}/form:[0-9a-zA-Z_]*)$") 
				|| rawValue.matches("^(otherApp:[a-zA-Z0-9-]{36}/appPage:[0-9a-zA-Z_]*)$")){
			    value = rawValue;
			}			
			//else setValue to empty
		} else if (rawValue.startsWith("sameApp")){
			if(rawValue.matches("^(sameApp:form:[0-9a-zA-Z_]*)$") || rawValue.matches("^(sameApp:appPage:[0-9a-zA-Z_]*)$")){
				value = rawValue;
			}
			//else setValue to empty
		} else if (rawValue.startsWith("sameFormPage")){
			// A page name may be empty, so "sameFormPage:" is kept, while "sameFormPage:a b" is
			// cleared because of the space.
			if(rawValue.matches("^(sameFormPage:[0-9a-zA-Z_]*)$")){
				value = rawValue;
			}
			//else setValue to empty
		}			
		nav.setValue(value);		
	}
}
