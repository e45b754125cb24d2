/*
 * Gathers the values one form request needs from an XSLT stylesheet and passes them to a
 * javax.xml.transform.Transformer as named stylesheet parameters. The constructor sets the
 * starting state: mostly null, false or 0, with "en" for both languages, "none" for the unload
 * flag, "png" for print output, and empty strings for the focus item, wizard message and JSON
 * fields. Callers then adjust fields through setters and must call toJDParamSet before running the
 * transform, because the transform reads its parameters when it runs. toJDParamSet maps fields to
 * public key constants. It leaves out most string fields while they are null, and it always sends
 * every int and boolean field. The key constants are the names that the stylesheet's xsl:param
 * declarations must use.
 */
package com.ibm.form.webform.xslt;

import javax.xml.transform.Transformer;

/**
 * The xslt parameter set for a form request
 * 
 */

public class XSLTParams 
{	
	/**
	 * Sent under the key theFormInstance, not under the field name, and only when non-null. The
	 * constructor leaves it null, so the parameter is absent until setFormInstance supplies a
	 * value.
	 */
	private String formInstance;
	private String templateId;
	/**
	 * Kept apart from templateId and sent under its own key, theEncodedTemplateId. No encoding
	 * happens in this class, so the caller supplies both the plain form and the encoded form.
	 */
	private String encodedTemplateId;
	private String filterLocation;
	/**
	 * Defaults to 0 and is boxed into an Integer on every toJDParamSet call. The stylesheet
	 * therefore receives 0 even if setContactFrequency is never called.
	 */
	private int contactFrequency;
	private String resultMessage;
	/**
	 * Both flags are passed as Boolean objects rather than as "true"/"false" strings, so the
	 * stylesheet can test them directly as booleans.
	 */
	private boolean browserIsNetscape, browserIsSafari;
	/**
	 * Plain strings stored exactly as the caller gives them. Nothing here derives userIsMacOS or
	 * browserIsNetscape from userOS or userBrowser, so the caller must keep each flag consistent
	 * with its string.
	 */
	private String userBrowser, userBrowserVer, userOS;
	private boolean userIsMacOS;
	/**
	 * page reaches the stylesheet under the key currPage, while the other three are sent under
	 * keys that equal their field names. Each of the four is skipped while null.
	 */
	private String resourceLocation, forwarderLocation, pageToSend, page;
	/**
	 * Shares its name with the isDebug() getter, which Java allows. toJDParamSet sends it as the
	 * string "true" or "false", not as a Boolean.
	 */
	private boolean isDebug;
	private boolean dropTargetEnabled;
	/**
	 * Display texts that are each sent only when non-null. No getter or setter for debugWindowText
	 * appears here; its accessors sit further down in the class.
	 */
	private String debugWindowText, aboutBoxText, aboutBoxTextBelow, title, formName;
	/**
	 * Read and written through getCustomFormname and setCustomFormname, with a lower-case n.
	 * toJDParamSet sends it under the key customFormName.
	 */
	private String customFormName;
	/**
	 * The constructor does not assign this field, so it starts at the Java default of false and
	 * reaches the stylesheet as the string "false".
	 */
	private boolean allowPrinting;
	/**
	 * Written by setPortletUpdatePath and read by getPortletUpdatePath, so the accessor names say
	 * "path" while the parameter key says "portletUpdateAction".
	 */
	private String portletUpdateAction;
	private String uriPrefix;
	/**
	 * Both values are kept as strings and passed through unchanged. No level value is parsed or
	 * checked here.
	 */
	private String browserWarnLevel, browserWarnMessage;
	private String dirtyFlag;
	private String exemptBrowsers;
	private String validFileExtensions;
	/**
	 * Defaults to 0 and is always sent as an Integer, so an unset value still reaches the
	 * stylesheet as 0.
	 */
	private int dropMacFontSizePixels;
	private String formLocale;
	/**
	 * Both fields are strings rather than booleans, even though focusOnFirstItem reads like a
	 * flag. The stylesheet receives whatever text the caller stored.
	 */
	private String changeNotificationMode;
	private String focusOnFirstItem;
	/**
	 * userLang starts as "en" and browserLanguage starts as null. As a result, only userLang is
	 * sent by default.
	 */
	private String userLang, browserLanguage;
	private String formLang;
	/**
	 * Both fields default to "" rather than null. An empty string passes the null checks in
	 * toJDParamSet, so both keys are sent as empty strings until a setter changes them.
	 */
	private String currentFocusItemSID, currentFocusItemGroup;
	/**
	 * Passed to setParameter as a primitive boolean, which autoboxes to Boolean. The wizard text
	 * fields below are sent whether or not this flag is set.
	 */
	private boolean inWizardMode;	
	/**
	 * Defaults to "", so WIZARD_MESSAGE is sent as an empty string unless setWizardMessage stores
	 * null.
	 */
	private String wizardMessage;
	private String wizardModeIdentifier;
	private String wizardModeNextButtonText;
	private String wizardModeNextButtonAlt;
	private String wizardModePrevButtonText;
	private String wizardModePrevButtonAlt;
	private String wizardModeExitButtonText;
	private String wizardModeExitButtonAlt;
	private String wizardModeEnterButtonAlt;
	private String digialSignError;
	private String wizardComboChoose;
	/**
	 * Defaults to 0 and is always sent, boxed into an Integer, under the key jsUID.
	 */
	private int jsUID;
	/**
	 * Sent as a Boolean object, unlike the string-form flags such as isDebug or allowPrinting.
	 */
	private boolean disableFormatAlerts;
	/**
	 * The constructor sets it to "none". toJDParamSet sends it without a null check, so whatever
	 * string it holds, including "none", reaches the stylesheet.
	 */
	private String ignoreDirtyFlagOnUnload;
	/**
	 * The constructor sets both JSON fields to "", and toJDParamSet sends them without a null
	 * check. The text is stored as given; nothing here parses or validates it as JSON.
	 */
	private String pageJSON ;
	private String enclosureArrayJSON ;
	/**
	 * Defaults to false and is sent as a Boolean object under showLinkDisplayInWindow.
	 */
	private boolean showLinkDisplayInWindow ;
	
	public boolean isShowLinkDisplayInWindow() {
		return showLinkDisplayInWindow;
	}

	/**
	 * @param showLinkDisplayInWindow the showLinkDisplayInWindow to set
	 */
	public void setShowLinkDisplayInWindow(boolean showLinkDisplayInWindow) {
		this.showLinkDisplayInWindow = showLinkDisplayInWindow;
	}

	/**
	 * @param resourceService the resourceService to set
	 */
	public void setResourceService(String resourceService) {
		// Writes the field declared just below these accessors. A field's position in the class
		// does not affect when it is initialized.
		this.resourceService = resourceService;
	}
	
	/**
	 * @return the resourceService
	 */
	public String getResourceService() {
		return resourceService;
	}

	/**
	 * The initializer sets null and the constructor sets null again. The value is sent under
	 * resourceService only when a caller has stored a non-null string.
	 */
	private String resourceService = null;
	
	public String getAboutBoxText()
	{
		return this.aboutBoxText;
	}
	
	public String getAboutBoxTextBelow()
	{
		return this.aboutBoxTextBelow;
	}
	public String getUserOS()
	{
		return this.userOS;
	}
	public boolean getUserIsMacOS()
	{
		return this.userIsMacOS;
	}
	
	public boolean getBrowserIsNetscape()
	{
		return this.browserIsNetscape;
	}	
	public String getFilterLocation()
	{
		return this.filterLocation;
	}
	
	public boolean isDebug()
	{
		return this.isDebug;
	}
	
	public String getPageToSend()
	{
		return this.pageToSend;
	}
	
	public String getResourceLocation()
	{
		return this.resourceLocation;
	}
	
	public String getTitle()
	{
		return this.title;
	}
	
	public void setAboutBoxText(String aboutBoxText)
	{
		this.aboutBoxText = aboutBoxText;
	}
	
	public void setAboutBoxTextBelow(String aboutBoxTextBelow)
	{
		this.aboutBoxTextBelow = aboutBoxTextBelow;
	}
	
	public void setUserOS(String userOS)
	{
		this.userOS = userOS;
	}
	
	public void setUserIsMacOS(boolean userIsMacOS)
	{
		this.userIsMacOS = userIsMacOS;
	}
	
	public void setBrowserIsNetscape(boolean browserIsNetscape)
	{
		this.browserIsNetscape = browserIsNetscape;
	}

	
	public void setFilterLocation(String filterLocation)
	{
		this.filterLocation = filterLocation;
	}
	
	/**
	 * Stores into the field named isDebug. The getter is isDebug() and the parameter key is also
	 * "isDebug".
	 */
	public void setDebug(boolean isDebugMode)
	{
		this.isDebug = isDebugMode;
	}
	
	/**
	 * The argument is named pageLocation, but it lands in pageToSend and is sent under the key
	 * pageToSend.
	 */
	public void setPageToSend(String pageLocation)
	{
		this.pageToSend = pageLocation;
	}
	
	public void setResourceLocation(String resourceLocation)
	{
		this.resourceLocation = resourceLocation;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public int getContactFrequency()
	{
		return this.contactFrequency;
	}
	public String getFormInstance()
	{
		return this.formInstance;
	}
	public String getTemplateId()
	{
		return templateId;
	}
	public String getEncodedTemplateId()
	{
		return encodedTemplateId;
	}
	public String getFormName()
	{
		return this.formName;
	}
	public String getResultMessage()
	{
		return this.resultMessage;
	}
	/**
	 * Each resource* getter returns a field that is null until its setter runs. Each of these
	 * fields is passed under a key whose text equals the field name.
	 */
	public String getResourcePrintingHelp()
	{
		return resourcePrintingHelp;
	}
	public String getResourceSignedItemCannotBeAltered()
	{
		return resourceSignedItemCannotBeAltered;
	}
	public String getResourceJavascriptNotEnabled()
	{
		return resourceJavascriptNotEnabled;
	}
	public String getResourceTipSaveForm()
	{
		return resourceTipSaveForm;
	}
	public String getResourceTipOpenForm()
	{
		return resourceTipOpenForm;
	}
	public String getResourceTipPrintForm()
	{
		return resourceTipPrintForm;
	}
	public String getResourceTipRefreshForm()
	{
		return resourceTipRefreshForm;
	}
	public String getResourceTipToggleAccess()
	{
		return resourceTipToggleAccess;
	}

	public String getResourceTipAboutBox()
	{
		return resourceTipAboutBox;
	}
	
	/**
	 * Each args* getter returns a string field that is null until its matching setter runs.
	 * toJDParamSet sends each one only when it is non-null, under a key with the same text as the
	 * field name.
	 */
	public String getArgsResourceJavaScript()
	{
		return argsResourceJavaScript;
	}
	public String getArgsFocusDotGIF()
	{
		return argsFocusDotGIF;
	}
	public String getArgsAboutButtonJPEG()
	{
		return argsAboutButtonJPEG;
	}

	public String getArgsOpenButtonJPEG()
	{
		return argsOpenButtonJPEG;
	}
	public String getArgsOpenButtonDisabledJPEG()
	{
		return argsOpenButtonDisabledJPEG;
	}
	public String getArgsPrintButtonJPEG()
	{
		return argsPrintButtonJPEG;
	}
	public String getArgsPrintButtonDisabledJPEG()
	{
		return argsPrintButtonDisabledJPEG;
	}

	public String getArgsRefreshButtonJPEG()
	{
		return argsRefreshButtonJPEG;
	}
	public String getArgsRefreshButtonDisabledJPEG()
	{
		return argsRefreshButtonDisabledJPEG;
	}
	public String getArgsSaveButtonJPEG()
	{
		return argsSaveButtonJPEG;
	}
	public String getArgsSaveButtonDisabledJPEG()
	{
		return argsSaveButtonDisabledJPEG;
	}
	public String getArgsFocusIndicatorButtonOffJPEG()
	{
		return argsFocusIndicatorButtonOffJPEG;
	}
	public String getArgsFocusIndicatorButtonDisabledJPEG()
	{
		return argsFocusIndicatorButtonDisabledJPEG;
	}
	/**
	 * Stored as given. BROWSER_LANGUAGE_KEY is sent only when this value is non-null, which is
	 * separate from userLang and its "en" default.
	 */
	public void setBrowserLanguage(String browserLanguage)
	{
		this.browserLanguage = browserLanguage;
	}
	public String getBrowserLanguage()
	{
		return browserLanguage;
	}
	public String getArgsWizardButtonJPEG()
	{
		return argsWizardButtonJPEG;
	}
	public String getResourceTipToggleWizard()
	{
		return resourceTipToggleWizard;
	}
	/**
	 * The only setter placed among this block of getters. It fills the field that
	 * RESOURCE_TIP_TOGGLE_WIZARD is sent from.
	 */
	public void setResourceTipToggleWizard(String resourceTipToggleWizard)
	{
		this.resourceTipToggleWizard=resourceTipToggleWizard;
	}
    
	
	/**
	 * Any int is accepted, including negative values. It is boxed into an Integer unchanged when
	 * sent.
	 */
	public void setContactFrequency(int contactFrequency)
	{
		this.contactFrequency = contactFrequency;
	}
	public void setFormInstance(String formInstance)
	{
		this.formInstance = formInstance;
	}
	public void setTemplateId(String templateId)
	{
		this.templateId = templateId;
	}
	public void setEncodedTemplateId(String encodedTemplateId)
	{
		this.encodedTemplateId = encodedTemplateId;
	}
	
	public void setFormName(String formName)
	{
		this.formName = formName;
	}
	public void setResultMessage(String resultMessage)
	{
		this.resultMessage = resultMessage;
	}
	/**
	 * Each resource and args setter stores its argument without checks. Passing null removes that
	 * key from the next toJDParamSet call, rather than sending an empty value.
	 */
	public void setResourcePrintingHelp(String resourcePrintingHelp)
	{
		this.resourcePrintingHelp = resourcePrintingHelp;
	}
	public void setResourceSignedItemCannotBeAltered(String resourceSignedItemCannotBeAltered)
	{
		this.resourceSignedItemCannotBeAltered = resourceSignedItemCannotBeAltered;
	}
	public void setResourceJavascriptNotEnabled(String resourceJavascriptNotEnabled)
	{
		this.resourceJavascriptNotEnabled = resourceJavascriptNotEnabled;
	}
	public void setResourceTipOpenForm(String resourceTipOpenForm)
	{
		this.resourceTipOpenForm = resourceTipOpenForm;
	}
	public void setResourceTipSaveForm(String resourceTipSaveForm)
	{
		this.resourceTipSaveForm = resourceTipSaveForm;
	}
	public void setResourceTipPrintForm(String resourceTipPrintForm)
	{
		this.resourceTipPrintForm = resourceTipPrintForm;
	}
	public void setResourceTipRefreshForm(String resourceTipRefreshForm)
	{
		this.resourceTipRefreshForm = resourceTipRefreshForm;
	}
	public void setResourceTipToggleAccess(String resourceTipToggleAccess)
	{
		this.resourceTipToggleAccess = resourceTipToggleAccess;
	}
	public void setResourceTipAboutBox(String resourceTipAboutBox)
	{
		this.resourceTipAboutBox = resourceTipAboutBox;
	}
	public void setArgsResourceJavaScript(String argsResourceJavaScript)
	{
		this.argsResourceJavaScript = argsResourceJavaScript;
	}
	public void setArgsFocusDotGIF(String argsFocusDotGIF)
	{
		this.argsFocusDotGIF = argsFocusDotGIF;
	}
	public void setArgsAboutButtonJPEG(String argsAboutButtonJPEG)
	{
		this.argsAboutButtonJPEG = argsAboutButtonJPEG;
	}
	public void setArgsOpenButtonJPEG(String argsOpenButtonJPEG)
	{
		this.argsOpenButtonJPEG = argsOpenButtonJPEG;
	}
	public void setArgsOpenButtonDisabledJPEG(String argsOpenButtonDisabledJPEG)
	{
		this.argsOpenButtonDisabledJPEG = argsOpenButtonDisabledJPEG;
	}
	public void setArgsPrintButtonJPEG(String argsPrintButtonJPEG)
	{
		this.argsPrintButtonJPEG = argsPrintButtonJPEG;
	}
	public void setArgsPrintButtonDisabledJPEG(String argsPrintButtonDisabledJPEG)
	{
		this.argsPrintButtonDisabledJPEG = argsPrintButtonDisabledJPEG;
	}
	
	public void setArgsRefreshButtonJPEG(String argsRefreshButtonJPEG)
	{
		this.argsRefreshButtonJPEG = argsRefreshButtonJPEG;
	}
	public void setArgsRefreshButtonDisabledJPEG(String argsRefreshButtonDisabledJPEG)
	{
		this.argsRefreshButtonDisabledJPEG = argsRefreshButtonDisabledJPEG;
	}

	public void setArgsSaveButtonJPEG(String argsSaveButtonJPEG)
	{
		this.argsSaveButtonJPEG = argsSaveButtonJPEG;
	}
	public void setArgsSaveButtonDisabledJPEG(String argsSaveButtonDisabledJPEG)
	{
		this.argsSaveButtonDisabledJPEG = argsSaveButtonDisabledJPEG;
	}
	public void setArgsFocusIndicatorButtonOffJPEG(String argsFocusIndicatorButtonOffJPEG)
	{
		this.argsFocusIndicatorButtonOffJPEG = argsFocusIndicatorButtonOffJPEG;
	}
	public void setArgsFocusIndicatorButtonDisabledJPEG(String argsFocusIndicatorButtonDisabledJPEG)
	{
		this.argsFocusIndicatorButtonDisabledJPEG = argsFocusIndicatorButtonDisabledJPEG;
	}
	public void setArgsWizardButtonJPEG(String argsWizardButtonJPEG)
	{
		this.argsWizardButtonJPEG=argsWizardButtonJPEG;
	}
	
    /**
     * The body runs after every field initializer, including those declared near the end of the
     * class. Its assignments therefore win: printOutputFormat ends up as "png" even though its
     * initializer sets null. Fields it does not touch, such as allowPrinting, formDpi, the wizard
     * button texts and the later boolean flags, keep their Java defaults of false, 0 or null.
     */
    public XSLTParams()
    {
    	// Many of these assignments repeat the Java defaults of false, null and 0. The values that
    	// actually differ from the defaults are the "en" languages, the empty strings, "none" and
    	// "png".
    	this.isDebug = false;
    	this.dropTargetEnabled = false;	
    	this.browserIsNetscape = false;
    	this.browserIsSafari = false;
    	this.formInstance = null;
    	this.templateId = null;
    	this.encodedTemplateId = null;
    	this.filterLocation = null;
    	this.resultMessage = null;
    	this.userBrowser = null; 
    	this.userBrowserVer = null; 
    	this.userOS = null; 
    	this.userIsMacOS = false;
    	this.debugWindowText = null;
    	this.resourceLocation = null;
    	this.resourceService = null;
    	this.forwarderLocation = null;
    	this.pageToSend = null;
    	this.page = null;
    	this.aboutBoxText = null;
    	this.aboutBoxTextBelow = null;
    	this.title = null;
    	this.formName = null;
    	this.customFormName = null;
    	this.uriPrefix = null;
    	this.browserWarnLevel = null;
    	this.browserWarnMessage = null;
    	this.dirtyFlag = null;
    	this.exemptBrowsers = null;
    	this.validFileExtensions = null;
    	this.dropMacFontSizePixels = 0;
    	this.formLocale = null;
    	this.changeNotificationMode = null;
    	this.focusOnFirstItem = null;
    	this.formRevision = 0;
    	this.browserLanguage = null; 
        this.isBiDiEnabled = false;
    	// Because both languages start non-null, USER_LANG and FORM_LANG are sent as "en" unless a
    	// setter replaces them. Setting either one to null drops that key.
    	this.userLang = "en";
    	this.formLang = "en";
    	// Empty strings are used here instead of null, so CURRENT_FOCUS_ITEM_SID and
    	// CURRENT_FOCUS_ITEM_GROUP reach the stylesheet as "" rather than being left out.
    	currentFocusItemSID = "";
    	currentFocusItemGroup = "";
    	inWizardMode = false;
    	wizardMessage = "";
    	jsUID = 0;
    	disableFormatAlerts = false;
    	// This default matters because the field is sent without a null check. A fresh instance
    	// therefore sends the value "none".
    	ignoreDirtyFlagOnUnload = "none";
    	this.actionSerializeObjectValue = null;
    	// Overrides the null initializer declared further down the class. By default PRINT_OUTPUT
    	// is sent as "png".
    	this.printOutputFormat="png";
    	// Both JSON fields start as "", and PAGE_JSON and ENCLOSURE_ARRAY_JSON are always sent. A
    	// fresh instance therefore passes two empty strings.
    	this.pageJSON = "";
    	this.enclosureArrayJSON = "";
    	this.showLinkDisplayInWindow = false;
    }
	
	/**
	 * Helper method to get a XSLT parameter set ready for the template engine
	 * @param trans the transformer to set the parameters on
	 */
	public void toJDParamSet(Transformer trans) 
	{
		// Sets parameters on trans one by one and changes nothing in this object. A null trans
		// fails with NullPointerException at the first setParameter call it reaches. A key whose
		// string field is null is not set at all, so it keeps any value trans already holds from
		// an earlier call, or else the stylesheet's xsl:param default applies. Callers reusing a
		// Transformer should clear its parameters first if earlier values must not carry over.
		// Each key is set at most once per call, so the order of the calls does not change the
		// result.
		if (this.formInstance != null) {
		    trans.setParameter(FORM_INSTANCE_KEY,  this.formInstance);
		}
		
		if (this.templateId != null) {
		    trans.setParameter(TEMPLATE_ID_KEY,  this.templateId);
		}
		
		if (this.encodedTemplateId != null) {
		    trans.setParameter(ENCODED_TEMPLATE_ID_KEY,  this.encodedTemplateId);
		}
		
		if (this.filterLocation != null) {
		    trans.setParameter(FILTER_LOCATION_KEY,  this.filterLocation);
		}
		
		// The int is boxed into an Integer, so the stylesheet receives a number. For example, a
		// field left at 0 is sent as 0, not skipped.
		trans.setParameter(CONTACT_FREQUENCY_KEY,  new Integer(this.contactFrequency));
		
		if (this.resultMessage != null) {
		    trans.setParameter(RESULT_MESSAGE_KEY,  this.resultMessage);
		}
		
		// These are Boolean objects, which an XPath boolean test reads directly: Boolean false
		// tests as false.
		trans.setParameter(BROWSER_IS_NETSCAPE_KEY,  new Boolean(this.browserIsNetscape));
		trans.setParameter(BROWSER_IS_SAFARI_KEY,  new Boolean(this.browserIsSafari));
		if (this.userBrowser != null) 
        {
		    trans.setParameter(USER_BROWSER_KEY,  this.userBrowser);
		}
		
		if (this.userBrowserVer != null) 
		{
		    trans.setParameter(USER_BROWSER_VER_KEY,  this.userBrowserVer);
		}
		
		if (this.userOS != null) 
		{
		    trans.setParameter(USER_OS_KEY,  this.userOS);
		}
		
		// Sent as a Boolean object, like the two browser flags above, and set whether or not
		// userOS is present.
		trans.setParameter(USER_IS_MAC_OS_KEY,  new Boolean(this.userIsMacOS));	
		
		if (this.resourceLocation != null) 
		{
		    trans.setParameter(RESOURCE_LOCATION_KEY,  this.resourceLocation);
		}
		
		// Concatenating with "" turns the flag into text. For example, false becomes "false", and
		// any non-empty string is true in an XPath boolean test. The stylesheet must therefore
		// compare this value to 'true' rather than test it directly.
		trans.setParameter(IS_BIDI_ENABLED, isBiDiEnabled+"");
		
		if (this.browserLanguage != null) 
		{
			trans.setParameter(BROWSER_LANGUAGE_KEY,  this.browserLanguage);
        }
		
		// This guard has no braces and covers only the single setParameter call below it.
		if (resourceService != null) 
			trans.setParameter(RESOURCE_SERVICE_KEY,  resourceService);
		
		if (this.resourcePrintingHelp != null) 
		{
		    trans.setParameter(RESOURCE_PRINTING_HELP,  this.resourcePrintingHelp);
		}
		
		if (this.resourceSignedItemCannotBeAltered != null) 
		{
		    trans.setParameter(RESOURCE_SIGNED_ITEM_CANNOT_BE_ALTERED,  this.resourceSignedItemCannotBeAltered);
		}
		
		if (this.resourceJavascriptNotEnabled != null) 
		{
		    trans.setParameter(RESOURCE_JAVASCRIPT_NOT_ENABLED,  this.resourceJavascriptNotEnabled);
		}
		if (this.resourceTipOpenForm != null) 
		{
		    trans.setParameter(RESOURCE_TIP_OPEN_FORM,  this.resourceTipOpenForm);
		}
		if (this.resourceTipSaveForm != null) 
		{
		    trans.setParameter(RESOURCE_TIP_SAVEFORM,  this.resourceTipSaveForm);
		}
		if (this.resourceTipPrintForm != null) 
		{
		    trans.setParameter(RESOURCE_TIP_PRINT_FORM,  this.resourceTipPrintForm);
		}
		if (this.resourceTipRefreshForm != null) 
		{
		    trans.setParameter(RESOURCE_TIP_REFRESH_FORM,  this.resourceTipRefreshForm);
		}
		if (this.resourceTipToggleAccess != null) 
		{
		    trans.setParameter(RESOURCE_TIP_TOGGLE_ACCESS,  this.resourceTipToggleAccess);
		}
		if (this.resourceTipToggleWizard != null) 
		{
		    trans.setParameter(RESOURCE_TIP_TOGGLE_WIZARD,  this.resourceTipToggleWizard);
		}
		if (this.resourceTipAboutBox != null) 
		{
		    trans.setParameter(RESOURCE_TIP_ABOUT_BOX,  this.resourceTipAboutBox);
		}
		if (this.argsResourceJavaScript != null) 
		{
		    trans.setParameter(ARGS_RESOURCE_JAVASCRIPT,  this.argsResourceJavaScript);
		}
		if (this.argsFocusDotGIF != null) 
		{
		    trans.setParameter(ARGS_FOCUS_DOT_GIF,  this.argsFocusDotGIF);
		}
		if (this.argsAboutButtonJPEG != null) 
		{
		    trans.setParameter(ARGS_ABOUT_BUTTON_JPEG,  this.argsAboutButtonJPEG);
		}
		if (this.argsOpenButtonJPEG != null) 
		{
		    trans.setParameter(ARGS_OPEN_BUTTON_JPEG,  this.argsOpenButtonJPEG);
		}
		if (this.argsOpenButtonDisabledJPEG != null) 
		{
		    trans.setParameter(ARGS_OPEN_BUTTON_DISABLED_JPEG,  this.argsOpenButtonDisabledJPEG);
		}
		if (this.argsPrintButtonJPEG != null) 
		{
		    trans.setParameter(ARGS_PRINT_BUTTON_JPEG,  this.argsPrintButtonJPEG);
		}
		if (this.argsPrintButtonDisabledJPEG != null) 
		{
		    trans.setParameter(ARGS_PRINT_BUTTON_DISABLED_JPEG,  this.argsPrintButtonDisabledJPEG);
		}
		if (this.argsRefreshButtonJPEG != null) 
		{
		    trans.setParameter(ARGS_REFRESH_BUTTON_JPEG,  this.argsRefreshButtonJPEG);
		}
		if (this.argsRefreshButtonDisabledJPEG != null) 
		{
		    trans.setParameter(ARGS_REFRESH_BUTTON_DISABLED_JPEG,  this.argsRefreshButtonDisabledJPEG);
		}
		if (this.argsSaveButtonJPEG != null) 
		{
		    trans.setParameter(ARGS_SAVE_BUTTON_JPEG,  this.argsSaveButtonJPEG);
		}
		if (this.argsSaveButtonDisabledJPEG != null) 
		{
		    trans.setParameter(ARGS_SAVE_BUTTON_DISABLED_JPEG,  this.argsSaveButtonDisabledJPEG);
		}
		if (this.argsFocusIndicatorButtonOffJPEG != null) 
		{
		    trans.setParameter(ARGS_FOCUS_INDICATOR_BUTTON_OFF_JPEG,  this.argsFocusIndicatorButtonOffJPEG);
		}
		if (this.argsFocusIndicatorButtonDisabledJPEG != null) 
		{
		    trans.setParameter(ARGS_FOCUS_INDICATOR_BUTTON_DISABLED_JPEG,  this.argsFocusIndicatorButtonDisabledJPEG);
		}
		if (this.argsWizardButtonJPEG != null) 
		{
		    trans.setParameter(ARGS_WIZARD_BUTTON_JPEG,  this.argsWizardButtonJPEG);
		}
		// Sent here, among the enabled button images. The About and Wizard disabled images are set
		// much later in the method, but because every key is distinct, that placement has no
		// effect on the result.
		if (this.argsDatePickerGif != null) 
		{
		    trans.setParameter(ARGS_DATE_PICKER_GIF,  this.argsDatePickerGif);
		}
		
		// Location and page values follow the same rule: each is set only when non-null, and page
		// goes out under the key currPage.
		if (this.forwarderLocation != null) 
		{
		    trans.setParameter(FORWARDER_LOCATION_KEY,  this.forwarderLocation);
		}
		
		if (this.pageToSend != null) 
		{
		    trans.setParameter(PAGE_TO_SEND_KEY,  this.pageToSend);
		}
		
		if (this.page != null) 
		{
		    trans.setParameter(PAGE_KEY,  this.page);
		}
		
		// Sent in string form, as "true" or "false", so a stylesheet test must compare text rather
		// than read it as a boolean.
		trans.setParameter(IS_DEBUG_KEY,  this.isDebug+"");
		
		// Autoboxed to a Boolean, unlike isDebug just above. Changing either value's type would
		// change how the stylesheet has to test it.
		trans.setParameter(DROP_TARGET_ENABLED_KEY, this.dropTargetEnabled);
		
		if (this.debugWindowText != null) 
		{
		    trans.setParameter(DEBUG_WINDOW_TEXT_KEY,  this.debugWindowText);
		}
		
		if (this.aboutBoxText != null) 
		{
		    trans.setParameter(ABOUT_BOX_TEXT_KEY,  this.aboutBoxText);
		}
		
		if (this.aboutBoxTextBelow != null) 
		{
		    trans.setParameter(ABOUT_BOX_TEXT_BELOW_KEY,  this.aboutBoxTextBelow);
		}
		
		if (this.title != null) 
		{
		    trans.setParameter(TITLE_KEY,  this.title);
		}
		
		if (this.formName != null) 
		{
		    trans.setParameter(FORM_NAME_KEY,  this.formName);
		}
		
		if (this.customFormName != null) 
		{
		    trans.setParameter(CUSTOM_FORM_NAME_KEY,  this.customFormName);
		}
		
		// Always sent, as "true" or "false". The field has no constructor default, so it starts as
		// "false".
		trans.setParameter(ALLOW_PRINTING_KEY,  this.allowPrinting+"");
		
		if (this.portletUpdateAction != null) 
		{
		    trans.setParameter(PORTLET_UPDATE_ACTION_KEY,  this.portletUpdateAction);
		}
		
		// Reads the same field as this.uriPrefix. A value is sent only after setURIPrefix has
		// stored a non-null one.
		if (uriPrefix != null) 
		{
			trans.setParameter(URIPREFIX_KEY,  this.uriPrefix);
		}
		
		if (this.dirtyFlag != null) 
		{
			trans.setParameter(DIRTYFLAG_KEY, this.dirtyFlag);
		}
		
		if (this.browserWarnLevel != null) 
		{
			trans.setParameter(BROWSERWARNLEVEL_KEY,  this.browserWarnLevel);
		}
	
		if (this.browserWarnMessage != null) 
		{
			trans.setParameter(BROWSERWARNMESSAGE_KEY,  this.browserWarnMessage);
		}
		
		if (this.exemptBrowsers != null) 
		{
			trans.setParameter(EXEMPTBROWSERS_KEY,  this.exemptBrowsers);
		}
		
		if (this.validFileExtensions != null)
		{
			trans.setParameter(VALIDFILEEXTENSIONS_KEY,  this.validFileExtensions);
		}
		
		// Always sent as an Integer. It is 0 unless setDropMacFontSizePixels ran.
		trans.setParameter(DROPMACFONTSIZEPIXELS_KEY,  new Integer(this.dropMacFontSizePixels));
		
		if (this.changeNotificationMode != null) 
		{
			trans.setParameter(CHANGE_NOTIFICATION_MODE_KEY,  this.changeNotificationMode);
		}
		if(this.focusOnFirstItem != null) 
		{
			trans.setParameter(FOCUS_ON_FIRST_ITEM_KEY, this.focusOnFirstItem);
		}
		if(this.formLocale != null)
		{
			trans.setParameter(FORM_LOCALE_KEY, this.formLocale);	
		}
		// Always sent, boxed into an Integer. It is 0 by default from both its initializer and the
		// constructor.
		trans.setParameter(FORM_REVISION_KEY, new Integer(this.formRevision));
		
		// The "en" default makes this branch run on a fresh instance. Only an explicit
		// setUserLang(null) skips it.
		if(this.userLang != null)
		{
			trans.setParameter(USER_LANG, this.userLang);
		}
		if(this.formLang != null)
		{
			trans.setParameter(FORM_LANG, this.formLang);
		}
		// The constructor's "" passes this check, so an empty string is sent until a real item SID
		// or null is stored.
		if(this.currentFocusItemSID != null)
		{
			trans.setParameter(CURRENT_FOCUS_ITEM_SID, this.currentFocusItemSID);
		}
		if(this.currentFocusItemGroup != null)
		{
			trans.setParameter(CURRENT_FOCUS_ITEM_GROUP, this.currentFocusItemGroup);
		}

		// Autoboxed to a Boolean. None of the wizard strings that follow depend on this flag; each
		// is sent whenever it is non-null.
		trans.setParameter(IN_WIZARD_MODE, this.inWizardMode);
		if(this.wizardMessage != null)
		{
			trans.setParameter(WIZARD_MESSAGE, this.wizardMessage);
		}
		
		if(this.wizardModeIdentifier != null)
		{
			trans.setParameter(WIZARD_MODE_IDENTIFIER, this.wizardModeIdentifier);
		}
		
		if(this.wizardModeNextButtonText != null)
		{
			trans.setParameter(WIZARD_MODE_NEXT_BUTTON_TEXT, this.wizardModeNextButtonText);
		}
		if(this.wizardModeNextButtonAlt != null)
		{
			trans.setParameter(WIZARD_MODE_NEXT_BUTTON_ALT, this.wizardModeNextButtonAlt);
		}
		if(this.wizardModePrevButtonText != null)
		{
			trans.setParameter(WIZARD_MODE_PREV_BUTTON_TEXT, this.wizardModePrevButtonText);
		}
		if(this.wizardModePrevButtonAlt != null)
		{
			trans.setParameter(WIZARD_MODE_PREV_BUTTON_ALT, this.wizardModePrevButtonAlt);
		}
		if(this.wizardModeExitButtonText != null)
		{
			trans.setParameter(WIZARD_MODE_EXIT_BUTTON_TEXT, this.wizardModeExitButtonText);
		}
		if(this.wizardModeExitButtonAlt != null)
		{
			trans.setParameter(WIZARD_MODE_EXIT_BUTTON_ALT, this.wizardModeExitButtonAlt);
		}
		if(this.wizardModeEnterButtonAlt != null)
		{
			trans.setParameter(WIZARD_MODE_ENTER_BUTTON_ALT, this.wizardModeEnterButtonAlt);
		}
		if(this.digialSignError != null)
		{
			trans.setParameter(DIGIAL_SIGN_ERROR, this.digialSignError);
		}
		if(this.wizardComboChoose != null)
		{
			trans.setParameter(WIZARD_COMBO_CHOOSE, this.wizardComboChoose);
		}
		// Always sent, boxed into an Integer. It is 0 unless setJsUID ran.
		trans.setParameter(JS_UID, new Integer(this.jsUID));
		if (this.argsAboutButtonDisabledJPEG != null) 
		{
		    trans.setParameter(ARGS_ABOUT_BUTTON_DISABLED_JPEG,  this.argsAboutButtonDisabledJPEG);
		}
		if (this.argsWizardButtonDisabledJPEG != null) 
		{
		    trans.setParameter(ARGS_WIZARD_BUTTON_DISABLED_JPEG,  this.argsWizardButtonDisabledJPEG);
		}
		
		// Sent only when a caller has named the serializing object through
		// setActionSerializeObjectValue.
		if (actionSerializeObjectValue != null)
		{
			trans.setParameter(ACTION_SERIALIZE_OBJECT_VALUE,  this.actionSerializeObjectValue);
		}
		
		// A Boolean object, so the stylesheet can test it directly, unlike the string-form flags.
		trans.setParameter(DISABLE_FORMAT_ALERTS, new Boolean(this.disableFormatAlerts));
		
		// Unlike its neighbours, this value has no null check. The constructor's "none" is what a
		// fresh instance sends.
		trans.setParameter(IGNORE_DIRTY_FLAG_ON_UNLOAD, this.ignoreDirtyFlagOnUnload);	
		
		// The render size values are strings passed as given. For example, "600" arrives as the
		// text "600"; nothing here parses it or compares the minimums against the sizes.
		if (renderMode != null)
		{
			trans.setParameter(RENDER_MODE, renderMode);
		}
		if (renderWidth != null)
		{
			trans.setParameter(RENDER_WIDTH, renderWidth);
		}
		if (renderHeight != null)
		{
			trans.setParameter(RENDER_HEIGHT, renderHeight);
		}
		if (minRenderWidth != null)
		{
			trans.setParameter(MIN_RENDER_WIDTH, minRenderWidth);
		}
		if (minRenderHeight != null)
		{
			trans.setParameter(MIN_RENDER_HEIGHT, minRenderHeight);
		}		
		// The constructor's "png" means this branch runs by default. Calling
		// setPrintOutputFormat(null) removes the key.
		if (this.printOutputFormat != null)
		{
			trans.setParameter(PRINT_OUTPUT, this.printOutputFormat);
		}
		// Always sent in string form. The field starts as false, so the stylesheet receives
		// "false" until setShowPortletFormBorder(true) is called.
		trans.setParameter(SHOW_PORTLET_FORM_BORDER_KEY, showPortletFormBorder+"");
		// Both JSON keys are sent without a null check. The constructor's "" keeps them non-null
		// on a fresh instance.
		trans.setParameter(PAGE_JSON, pageJSON);
		trans.setParameter(ENCLOSURE_ARRAY_JSON, enclosureArrayJSON);
        trans.setParameter(SHOW_LINK_DISPLAY_IN_WINDOW, new Boolean(showLinkDisplayInWindow));
        // The constructor never assigns formDpi, so it is sent as 0 unless setFormDpi ran.
        trans.setParameter(FORM_DPI, new Integer(formDpi));
        // Strings only when set; booleans in string form, like isDebug; ints as Integer.
        trans.setParameter(RENDER_SIMPLE_LINKS_KEY, renderSimpleLinks+"");
        if (resourceContentDivName != null) trans.setParameter(RESOURCE_CONTENT_DIV_NAME_KEY, resourceContentDivName);
        if (resourceToolbarDivName != null) trans.setParameter(RESOURCE_TOOLBAR_DIV_NAME_KEY, resourceToolbarDivName);
        if (wizardModeChromeFontList != null) trans.setParameter(WIZARD_MODE_CHROME_FONT_LIST_KEY, wizardModeChromeFontList);
        // Both retry values start at 0 and are always sent. No unit or range is applied to them
        // here.
        trans.setParameter(AJAX_MAX_RETRIES_KEY, new Integer(ajaxMaxRetries));
        trans.setParameter(AJAX_RETRY_TIMEOUT_KEY, new Integer(ajaxRetryTimeout));
        trans.setParameter(DISABLE_LABEL_VERTICAL_CENTERING_KEY, disableLabelVerticalCentering+"");
        trans.setParameter(DISABLE_PAGE_CLICK_HANDLER_KEY, disablePageClickHandler+"");
        // The only string setting in this group besides the two div names and the font list. It is
        // skipped while null.
        if (dojoLocale != null) trans.setParameter(DOJO_LOCALE_KEY, dojoLocale);
        // Each of these flags is sent whether or not it was set. A flag that was never set arrives
        // as "false".
        trans.setParameter(FORCE_ACCESSIBILITY_TITLES_KEY, forceAccessibilityTitles+"");
        trans.setParameter(GENERATE_ALT_TEXT_FOR_LABELS_KEY, generateAltTextForLabels+"");
        trans.setParameter(IGNORE_TAB_ORDER_KEY, ignoreTabOrder+"");
        trans.setParameter(RENDER_SCROLLABLE_MESSAGE_AREA_KEY, renderScrollableMessageArea+"");
        trans.setParameter(SHOW_ACCESS_POINTER_KEY, showAccessPointer+"");
        trans.setParameter(SHOW_DISPLAY_WARNING_DIALOG_KEY, showDisplayWarningDialog+"");
        trans.setParameter(SHOW_PROGRESS_INDICATOR_KEY, showProgressIndicator+"");
		
	}

	public boolean getAllowPrinting() {
		return allowPrinting;
	}

	public void setAllowPrinting(boolean allowPrinting) {
		this.allowPrinting = allowPrinting;
	}

	/**
	 * The setter's name says "path", but it fills portletUpdateAction, which is sent under the key
	 * portletUpdateAction.
	 */
	public void setPortletUpdatePath(String updatePath) {
		this.portletUpdateAction = updatePath;
	}
	
	/**
	 * @return the portletUpdateAction
	 */
	public String getPortletUpdatePath() {
		return portletUpdateAction;
	}

	/**
	 * @return the page
	 */
	public String getPage() {
		// Returns the value sent under the key currPage, not under "page".
		return page;
	}

	/**
	 * @param page the page to set
	 */
	public void setPage(String page) {
		this.page = page;
	}

	/**
	 * @return the forwarderLocation
	 */
	public String getForwarderLocation() {
		return forwarderLocation;
	}

	/**
	 * @param forwarderLocation the forwarderLocation to set
	 */
	public void setForwarderLocation(String forwarderLocation) {
		this.forwarderLocation = forwarderLocation;
	}
	
	/**
	 * Sets the URI Prefix of this particular form
	 * @param value
	 */
	public void setURIPrefix(String value)
	{
		// The value is stored as given, and an empty string is still sent. Only null drops the
		// uriPrefix key.
		uriPrefix = value;
	}
	public String getURIPrefix()
	{
		return uriPrefix;
	}
	
	/**
	 * Sets the Dirty Flag
	 * @param value the dirty flag
	 */
	public void setDirtyFlag(String value)
	{
		// The flag is a string, not a boolean, and is passed through as written. null removes the
		// dirtyFlag key.
		dirtyFlag = value;
	}
	public String getDirtyFlag()
	{
		return dirtyFlag;
	}
	
	/**
	 * Compact accessors for the two browser warning strings. Each is sent only when non-null.
	 */
	public void setBrowserWarnLevel(String value){browserWarnLevel = value;}
	public String getBrowserWarnLevel(){ return browserWarnLevel; }
	public void setBrowserWarnMessage(String value){browserWarnMessage = value;}
	public String getBrowserWarnMessage(){ return browserWarnMessage; }
	
	
	public String getExemptBrowsers() {
		return exemptBrowsers;
	}

	/**
	 * The list is stored as a single string. Nothing here splits or checks it.
	 */
	public void setExemptBrowsers(String exemptBrowsers) {
		this.exemptBrowsers = exemptBrowsers;
	}
	public String getValidFileExtensions() {
		return validFileExtensions;
	}

	/**
	 * The file extension list is kept as one string and passed unchanged under
	 * validFileExtensions.
	 */
	public void setValidFileExtensions(String validFileExtensions) {
		this.validFileExtensions = validFileExtensions;
	}
	public int getDropMacFontSizePixels() {
		return dropMacFontSizePixels;
	}
	/**
	 * Any int is accepted. The value is boxed and always sent.
	 */
	public void setDropMacFontSizePixels(int dropMacFontSizePixels) {
		this.dropMacFontSizePixels = dropMacFontSizePixels;
	}
	public String getDebugWindowText() {
		return debugWindowText;
	}
	public void setDebugWindowText(String debugWindowText) {
		this.debugWindowText = debugWindowText;
	}
	
	public String getFormLocale()
	{
		return this.formLocale;
	}
	/**
	 * Stored as given. FORM_LOCALE_KEY is sent only when the value is non-null; it does not depend
	 * on formLang or userLang.
	 */
	public void setFormLocale(String formLocale)
	{
		this.formLocale = formLocale;
	}
	
	
	public String getChangeNotificationMode() {
		return changeNotificationMode;
	}
	
	/**
	 * The argument name differs from the field name, but this setter writes
	 * changeNotificationMode, which is sent when non-null.
	 */
	public void setChangeNotificationMode(String notificationMode) {
		changeNotificationMode = notificationMode;
	}
	
	public String getFocusOnFirstItem()	{
		return focusOnFirstItem;
	}
	public void setFocusOnFirstItem(String focusOnFirstItem){
		this.focusOnFirstItem = focusOnFirstItem;
	}
	
	public String getUserBrowser()
	{
		return userBrowser;
	}
	
	public void setUserBrowser(String browser)
	{
		this.userBrowser = browser;
	}
	
	public String getUserBrowserVer()
	{
		return this.userBrowserVer;
	}
	
	public void setUserBrowserVer(String browserVer)
	{
		this.userBrowserVer = browserVer;
	}

	/**
	 * @return the dropTargetEnabled
	 */
	public boolean isDropTargetEnabled()
	{
		return this.dropTargetEnabled;
	}

	/**
	 * @param dropTargetEnabled the dropTargetEnabled to set
	 */
	public void setDropTargetEnabled(boolean dropTargetEnabled)
	{
		// The stored value is sent as a Boolean under dropTargetEnabled on every call to
		// toJDParamSet.
		this.dropTargetEnabled = dropTargetEnabled;
	}
	
	public int getFormRevision()
	{
		return formRevision;
	}
	/**
	 * Any int is stored. The value is always sent, boxed into an Integer.
	 */
	public void setFormRevision(int formRevision)
	{
		this.formRevision = formRevision;
	}
	
	public String getUserLang()
	{	
		return userLang;
	}
		
	/**
	 * Replacing the "en" default with null stops USER_LANG from being sent. Replacing it with ""
	 * sends an empty string.
	 */
	public void setUserLang(String userLang)
	{
		this.userLang = userLang;
	}
	
	public String getFormLang()
	{
		return formLang;
	}
	
	public void setFormLang(String formLang)
	{
		this.formLang = formLang;
	}

	public String getCurrentFocusItemSID() {
		return currentFocusItemSID;
	}

	/**
	 * null and "" behave differently here: null drops CURRENT_FOCUS_ITEM_SID, while "" sends it
	 * empty.
	 */
	public void setCurrentFocusItemSID(String currentFocusItemSID) {
		this.currentFocusItemSID = currentFocusItemSID;
	}	

	public String getCurrentFocusItemGroup() {
		return currentFocusItemGroup;
	}

	public void setCurrentFocusItemGroup(String currentFocusItemGroup) {
		this.currentFocusItemGroup = currentFocusItemGroup;
	}

	public boolean getInWizardMode() {
		return inWizardMode;
	}

	/**
	 * Changes only the IN_WIZARD_MODE value. The wizard button texts are still sent whenever they
	 * are non-null.
	 */
	public void setInWizardMode(boolean inWizardMode) {
		this.inWizardMode = inWizardMode;
	}
	
	public String getWizardMessage() {
		return wizardMessage;
	}

	/**
	 * Storing null stops WIZARD_MESSAGE from being sent, unlike the constructor default of "",
	 * which is sent.
	 */
	public void setWizardMessage(String wizardMessage) {
		this.wizardMessage = wizardMessage;
	}
    
	
	public String getWizardModeExitButtonAlt() {
		return wizardModeExitButtonAlt;
	}

	public void setWizardModeExitButtonAlt(String wizardModeExitButtonAlt) {
		this.wizardModeExitButtonAlt = wizardModeExitButtonAlt;
	}

	public String getWizardModeExitButtonText() {
		return wizardModeExitButtonText;
	}

	public void setWizardModeExitButtonText(String wizardModeExitButtonText) {
		this.wizardModeExitButtonText = wizardModeExitButtonText;
	}

	public String getWizardModeIdentifier() {
		return wizardModeIdentifier;
	}

	/**
	 * Each wizard mode setter below stores a string that is sent under a key with the same text as
	 * the field, and only when non-null.
	 */
	public void setWizardModeIdentifier(String wizardModeIdentifier) {
		this.wizardModeIdentifier = wizardModeIdentifier;
	}

	public String getWizardModeNextButtonAlt() {
		return wizardModeNextButtonAlt;
	}

	public void setWizardModeNextButtonAlt(String wizardModeNextButtonAlt) {
		this.wizardModeNextButtonAlt = wizardModeNextButtonAlt;
	}

	public String getWizardModeNextButtonText() {
		return wizardModeNextButtonText;
	}

	public void setWizardModeNextButtonText(String wizardModeNextButtonText) {
		this.wizardModeNextButtonText = wizardModeNextButtonText;
	}

	public String getWizardModePrevButtonAlt() {
		return wizardModePrevButtonAlt;
	}

	public void setWizardModePrevButtonAlt(String wizardModePrevButtonAlt) {
		this.wizardModePrevButtonAlt = wizardModePrevButtonAlt;
	}

	public String getWizardModePrevButtonText() {
		return wizardModePrevButtonText;
	}

	public void setWizardModePrevButtonText(String wizardModePrevButtonText) {
		this.wizardModePrevButtonText = wizardModePrevButtonText;
	}
	
	public String getDigialSignError() {
		return digialSignError;
	}
	public void setDigialSignError(String digialSignErrors) {
		this.digialSignError = digialSignErrors;
	}
	
	public String getWizardComboChoose() {
		return wizardComboChoose;
	}
	
	public void setWizardComboChoose(String wizardComboChoose) {
		this.wizardComboChoose = wizardComboChoose;
	}
	
	public String getWizardModeEnterButtonAlt() {
		return wizardModeEnterButtonAlt;
	}

	public void setWizardModeEnterButtonAlt(String wizardModeEnterButtonAlt) {
		this.wizardModeEnterButtonAlt = wizardModeEnterButtonAlt;
	}
	public int getJsUID() {
		return jsUID;
	}

	/**
	 * Any int is accepted. It is boxed and sent under jsUID on every call.
	 */
	public void setJsUID(int jsUID) {
		this.jsUID = jsUID;
	}
	

	
	public String getArgsAboutButtonDisabledJPEG() {
		return argsAboutButtonDisabledJPEG;
	}

	public void setArgsAboutButtonDisabledJPEG(String argsAboutButtonDisabledJPEG) {
		this.argsAboutButtonDisabledJPEG = argsAboutButtonDisabledJPEG;
	}

	public String getArgsWizardButtonDisabledJPEG() {
		return argsWizardButtonDisabledJPEG;
	}

	public void setArgsWizardButtonDisabledJPEG(String argsWizardButtonDisabledJPEG) {
		this.argsWizardButtonDisabledJPEG = argsWizardButtonDisabledJPEG;
	}

	public boolean isDisableFormatAlerts() {
		return disableFormatAlerts;
	}
	/**
	 * The stored flag is sent as a Boolean object under disableFormatAlerts.
	 */
	public void setDisableFormatAlerts(boolean disableFormatAlerts) {
		this.disableFormatAlerts = disableFormatAlerts;
	}
    
	/**
	 * These fields are declared after the methods but are still initialized to null before the
	 * constructor body runs. The constructor does not touch them, so each one stays null until its
	 * setter is called.
	 */
	private String resourcePrintingHelp	= null;
	private String resourceSignedItemCannotBeAltered = null;
	private String resourceJavascriptNotEnabled	= null; 
	private String resourceTipOpenForm = null;
	private String resourceTipSaveForm = null;
	private String resourceTipPrintForm	= null;
	private String resourceTipRefreshForm = null;
	private String resourceTipToggleAccess = null;
    private String resourceTipToggleWizard = null;
	private String resourceTipAboutBox = null;
	private String argsResourceJavaScript = null;
	private String argsFocusDotGIF = null;
	private String argsAboutButtonJPEG = null;
	private String argsOpenButtonJPEG = null;
	private String argsOpenButtonDisabledJPEG = null;
	private String argsPrintButtonJPEG = null;
	private String argsPrintButtonDisabledJPEG = null;
	private String argsRefreshButtonJPEG = null;
	private String argsRefreshButtonDisabledJPEG = null;
	private String argsSaveButtonJPEG = null;
	private String argsSaveButtonDisabledJPEG = null;
	private String argsFocusIndicatorButtonOffJPEG = null;
	private String argsFocusIndicatorButtonDisabledJPEG = null;
	private String argsAboutButtonDisabledJPEG = null;
    private String argsWizardButtonJPEG = null;
    private String argsWizardButtonDisabledJPEG = null;
    /**
     * Filled only by setArgsDatePickerGif. It is sent under argsDatePickerGif when non-null.
     */
    private String argsDatePickerGif = null;
    
	/**
	 * The initializer's 0 is set again by the constructor, and toJDParamSet always sends it.
	 */
	private int formRevision = 0;
	
	/**
	 * Null by default, so ACTION_SERIALIZE_OBJECT_VALUE is omitted until a name is stored.
	 */
	private String actionSerializeObjectValue = null;
	
	/** The render mode */
	private String renderMode = null;
	
	/** The Height and the Width */
	private String renderWidth = null;
	/**
	 * Kept as strings, so a value such as "600px" or "600" passes through without any parsing.
	 */
	private String renderHeight = null;
	/** The minimum Height and the minimum Width */
	private String minRenderWidth = null;
	private String minRenderHeight = null;
	
	/** Boolean indicating if we're going to show a border around the portlet */
	private boolean showPortletFormBorder = false;
	
	/**
	 * The constructor body runs after this initializer and replaces the null with "png".
	 */
	private String printOutputFormat =null;

    /**
     * Sent as "true" or "false" under isBiDiEnabled. The constructor sets it to false again.
     */
    private boolean isBiDiEnabled = false;
	
	public boolean isBiDiEnabled() {
        return isBiDiEnabled;
    }

    /**
     * The stored flag reaches the stylesheet in string form, so a true value arrives as "true".
     */
    public void setBiDiEnabled(boolean isBiDiEnabled) {
        this.isBiDiEnabled = isBiDiEnabled;
    }

    public String getActionSerializeObjectValue()
	{
		return actionSerializeObjectValue;
	}

	/**
	 * This should be the name of the particular portlet that is serializing itself.
	 * @param actionSerializeObjectValue
	 */
	public void setActionSerializeObjectValue(String actionSerializeObjectValue)
	{
		// Stored as given. A null value means the key is not sent.
		this.actionSerializeObjectValue = actionSerializeObjectValue;
	}
	
	public String getIgnoreDirtyFlagOnUnload() {
		return ignoreDirtyFlagOnUnload;
	}

	public void setIgnoreDirtyFlagOnUnload(String ignoreDirtyFlagOnUnload) {
		this.ignoreDirtyFlagOnUnload = ignoreDirtyFlagOnUnload;
	}
	
	public String getRenderMode(){
		return renderMode;
	}
	
	public void setRenderMode(String mode){
		// Stored as given and sent under renderMode when non-null. No mode value is checked here.
		renderMode = mode;
	}
	
	/**
	 * Readers for the height and width
	 */
	public String getRenderHeight(){
		return this.renderHeight;
	}
	
	/**
	 * Setter for the height
	 * @param height the new height of the portlet
	 */
	public void setRenderHeight(String height){
		// The string is not parsed, so any text, including "", passes through under renderHeight.
		this.renderHeight = height;
	}
	
	public String getRenderWidth(){
		return this.renderWidth;
	}
	public void setRenderWidth(String width){
		// Stored as given and sent under renderWidth when non-null.
		this.renderWidth = width;
	}
	
	/**
	 * Accessors for the minimum render height and width. 
	 */
	public String getMinRenderHeight(){
		return this.minRenderHeight;
	}
	public void setMinRenderHeight(String height){
		// Minimums are stored independently of the render sizes, and no ordering between them is
		// enforced.
		minRenderHeight = height;
	}
	public String getMinRenderWidth(){
		return this.minRenderWidth;
	}
	public void setMinRenderWidth(String width){
		minRenderWidth = width;
	}
	
	/**
	 * Function to set whether the portlet will have a border outlining the area.
	 * @param show if True, the border will appear around the portlet.
	 */
	public void setShowPortletFormBorder(boolean show){
		// Only the setter exists. The value is sent as "true" or "false" under
		// showPortletFormBorder.
		this.showPortletFormBorder = show;
	}
	
	public String getCustomFormname(){
		return this.customFormName;
	}
	public void setCustomFormname(String customFormName ){
		// Fills customFormName, which is sent under the key customFormName when non-null.
		this.customFormName  = customFormName;
	}

	/**
	 * Setter and Getter methods for the print format
	 */
	public String getPrintOutputFormat()
	{
		return printOutputFormat;
	}


	public void setPrintOutputFormat(String printOutputFormat)
	{
		// Replaces the constructor's "png". Passing null removes PRINT_OUTPUT from the next
		// toJDParamSet call.
		this.printOutputFormat = printOutputFormat;
	}
	
	public String getArgsDatePickerGif() {
		return argsDatePickerGif;
	}

	public void setArgsDatePickerGif(String argsDatePickerGif) {
		this.argsDatePickerGif = argsDatePickerGif;
	}
	
	
	public String getPageJSON() {
		return pageJSON;
	}

	public void setPageJSON(String json) {
		// The text is stored without parsing. toJDParamSet passes this field without a null check,
		// unlike most string fields.
		this.pageJSON = json;
	}
	public String getEnclosureArrayJSON() {
		return enclosureArrayJSON;
	}

	public void setEnclosureArrayJSON(String enclosureArrayJSON) {
		// Stored as given and sent under enclosureArrayJSON without a null check.
		this.enclosureArrayJSON = enclosureArrayJSON;
	}
	

	
	/**
	 * Local XSL Stylesheet parameter keys/names. 
	 */
	public static final String FORM_INSTANCE_KEY = "theFormInstance";
	/**
	 * Each constant's text must equal an xsl:param name in the stylesheet, or the value is never
	 * seen. Several keys differ from their field names: theFormInstance, theTemplateId,
	 * theEncodedTemplateId, theContactFrequency, theResultMessage and theFormName.
	 */
	public static final String TEMPLATE_ID_KEY = "theTemplateId";
	public static final String ENCODED_TEMPLATE_ID_KEY = "theEncodedTemplateId";
	public static final String FILTER_LOCATION_KEY = "filterLocation";
	public static final String CONTACT_FREQUENCY_KEY = "theContactFrequency";
	public static final String RESULT_MESSAGE_KEY = "theResultMessage";
	public static final String BROWSER_IS_NETSCAPE_KEY = "browserIsNetscape";
	public static final String BROWSER_IS_SAFARI_KEY = "browserIsSafari";
	public static final String USER_BROWSER_KEY = "userBrowser"; 
	public static final String USER_BROWSER_VER_KEY = "userBrowserVer"; 
	public static final String USER_OS_KEY = "userOS";
	public static final String USER_IS_MAC_OS_KEY = "userIsMacOS";
	public static final String RESOURCE_LOCATION_KEY = "resourceLocation";
	public static final String FORWARDER_LOCATION_KEY = "forwarderLocation";
	public static final String PAGE_TO_SEND_KEY = "pageToSend";
	/**
	 * The page field is sent under currPage, so a stylesheet must declare that name rather than
	 * "page".
	 */
	public static final String PAGE_KEY = "currPage";
	public static final String IS_DEBUG_KEY = "isDebug";
	public static final String DROP_TARGET_ENABLED_KEY = "dropTargetEnabled";
	public static final String DEBUG_WINDOW_TEXT_KEY = "debugWindowText";
	public static final String ABOUT_BOX_TEXT_KEY = "aboutBoxText";
	public static final String ABOUT_BOX_TEXT_BELOW_KEY = "aboutBoxTextBelow";
	public static final String TITLE_KEY = "title";
	public static final String FORM_NAME_KEY = "theFormName";
	public static final String CUSTOM_FORM_NAME_KEY = "customFormName";
	public static final String ALLOW_PRINTING_KEY = "allowPrinting";
	public static final String PORTLET_UPDATE_ACTION_KEY = "portletUpdateAction";
	public static final String URIPREFIX_KEY = "uriPrefix";
	public static final String DIRTYFLAG_KEY = "dirtyFlag";
	public static final String BROWSERWARNLEVEL_KEY = "browserWarnLevel";
	public static final String BROWSERWARNMESSAGE_KEY = "browserWarnMessage";
	public static final String EXEMPTBROWSERS_KEY = "exemptBrowsers";
	public static final String VALIDFILEEXTENSIONS_KEY = "validFileExtensions";
	public static final String DROPMACFONTSIZEPIXELS_KEY ="dropMacFontSizePixels";
	public static final String FORM_LOCALE_KEY = "formLocale";
	public static final String CHANGE_NOTIFICATION_MODE_KEY = "changeNotificationMode";
	public static final String FOCUS_ON_FIRST_ITEM_KEY = "focusOnFirstItem";
	public static final String BROWSER_LANGUAGE_KEY = "browserLanguage";
	
    /**
     * The value is sent in string form by toJDParamSet.
     */
    public static final String IS_BIDI_ENABLED = "isBiDiEnabled"; 
	
	/**
	 * Key names for resources
	 */
	public static final String RESOURCE_PRINTING_HELP = "resourcePrintingHelp";
	/**
	 * Every resource and args key text equals the name of the field it carries, so a field rename
	 * and a key rename must be kept in step by hand.
	 */
	public static final String RESOURCE_SIGNED_ITEM_CANNOT_BE_ALTERED = "resourceSignedItemCannotBeAltered";
	public static final String RESOURCE_JAVASCRIPT_NOT_ENABLED = "resourceJavascriptNotEnabled";
	public static final String RESOURCE_TIP_OPEN_FORM = "resourceTipOpenForm";
	public static final String RESOURCE_TIP_SAVEFORM = "resourceTipSaveForm";
	public static final String RESOURCE_TIP_PRINT_FORM = "resourceTipPrintForm";
	public static final String RESOURCE_TIP_REFRESH_FORM = "resourceTipRefreshForm";
	public static final String RESOURCE_TIP_TOGGLE_ACCESS = "resourceTipToggleAccess";
    public static final String RESOURCE_TIP_TOGGLE_WIZARD = "resourceTipToggleWizard";
	
	
	public static final String RESOURCE_TIP_ABOUT_BOX = "resourceTipAboutBox";
	public static final String ARGS_RESOURCE_JAVASCRIPT = "argsResourceJavaScript";
	public static final String ARGS_FOCUS_DOT_GIF = "argsFocusDotGIF";
	public static final String ARGS_ABOUT_BUTTON_JPEG = "argsAboutButtonJPEG";
	public static final String ARGS_OPEN_BUTTON_JPEG = "argsOpenButtonJPEG";
	public static final String ARGS_OPEN_BUTTON_DISABLED_JPEG = "argsOpenButtonDisabledJPEG";
	public static final String ARGS_PRINT_BUTTON_JPEG = "argsPrintButtonJPEG";
	public static final String ARGS_PRINT_BUTTON_DISABLED_JPEG = "argsPrintButtonDisabledJPEG";
	public static final String ARGS_REFRESH_BUTTON_JPEG = "argsRefreshButtonJPEG";
	public static final String ARGS_REFRESH_BUTTON_DISABLED_JPEG = "argsRefreshButtonDisabledJPEG";
	public static final String ARGS_SAVE_BUTTON_JPEG = "argsSaveButtonJPEG";
	public static final String ARGS_SAVE_BUTTON_DISABLED_JPEG = "argsSaveButtonDisabledJPEG";
	public static final String ARGS_FOCUS_INDICATOR_BUTTON_OFF_JPEG = "argsFocusIndicatorButtonOffJPEG";
	public static final String ARGS_FOCUS_INDICATOR_BUTTON_DISABLED_JPEG = "argsFocusIndicatorButtonDisabledJPEG";
	public static final String ARGS_DATE_PICKER_GIF ="argsDatePickerGif";
	
	
	public static final String FORM_REVISION_KEY = "formRevision";
	/**
	 * USER_LANG and FORM_LANG are sent by default with "en" because their fields start non-null.
	 */
	public static final String USER_LANG	= "userLang";
	public static final String FORM_LANG	= "formLang";
	public static final String CURRENT_FOCUS_ITEM_SID = "currentFocusItemSID";
	public static final String CURRENT_FOCUS_ITEM_GROUP = "currentFocusItemGroup";
	public static final String SHOW_WIZARD_BUTTON = "showWizardButton";
	public static final String IN_WIZARD_MODE = "inWizardMode";
	public static final String WIZARD_MESSAGE = "wizardMessage";
	public static final String ARGS_WIZARD_BUTTON_JPEG = "argsWizardButtonJPEG";
	
	/**
	 * The wizard mode keys map one to one onto the wizard string fields. Each key is sent only
	 * when its field is non-null.
	 */
	public static final String WIZARD_MODE_IDENTIFIER = "wizardModeIdentifier";
	public static final String WIZARD_MODE_NEXT_BUTTON_TEXT = "wizardModeNextButtonText";
	public static final String WIZARD_MODE_NEXT_BUTTON_ALT = "wizardModeNextButtonAlt";
	public static final String WIZARD_MODE_PREV_BUTTON_TEXT = "wizardModePrevButtonText";
	public static final String WIZARD_MODE_PREV_BUTTON_ALT = "wizardModePrevButtonAlt";
	public static final String WIZARD_MODE_EXIT_BUTTON_TEXT = "wizardModeExitButtonText";
	public static final String WIZARD_MODE_EXIT_BUTTON_ALT = "wizardModeExitButtonAlt";
	public static final String WIZARD_MODE_ENTER_BUTTON_ALT = "wizardModeEnterButtonAlt";
	public static final String DIGIAL_SIGN_ERROR = "digialSignError";
	public static final String WIZARD_COMBO_CHOOSE = "wizardComboChoose";
	public static final String JS_UID = "jsUID";
	public static final String ARGS_ABOUT_BUTTON_DISABLED_JPEG = "argsAboutButtonDisabledJPEG";
	public static final String ARGS_WIZARD_BUTTON_DISABLED_JPEG = "argsWizardButtonDisabledJPEG";
	public static final String DISABLE_FORMAT_ALERTS = "disableFormatAlerts";

	public static final String ACTION_SERIALIZE_OBJECT_VALUE = "actionSerializeObjectValue";
	
	public static final String IGNORE_DIRTY_FLAG_ON_UNLOAD = "ignoreDirtyFlagOnUnload";
	/**
	 * The render keys carry string values exactly as the setters stored them.
	 */
	public static final String RENDER_MODE = "renderMode";
	public static final String RENDER_WIDTH = "renderWidth";
	public static final String RENDER_HEIGHT = "renderHeight";
	public static final String MIN_RENDER_WIDTH = "minRenderWidth";
	public static final String MIN_RENDER_HEIGHT = "minRenderHeight";
	public static final String SHOW_PORTLET_FORM_BORDER_KEY = "showPortletFormBorder";
	
	public static final String PRINT_OUTPUT ="printOutputFormat";
	public static final String PRINT_DO_USE_PLUGIN ="printDoUsePlugin";
	
	/**
	 * Both JSON keys are sent on every call, even when their text is "".
	 */
	public static final String PAGE_JSON ="pageJSON";
	public static final String ENCLOSURE_ARRAY_JSON ="enclosureArrayJSON";

    public static final String SHOW_LINK_DISPLAY_IN_WINDOW = "showLinkDisplayInWindow";
    /**
     * Carries formDpi as an Integer. It is 0 unless setFormDpi was called.
     */
    public static final String FORM_DPI			= "formDpi";
    
    /** XSLT Param Constant **/
    public static final String RESOURCE_SERVICE_KEY	= "resourceService";
    
    /**
     * No initializer and no constructor assignment, so it starts at 0.
     */
    private int formDpi;
    
    public int getFormDpi() {
		return formDpi;
	}
	public void setFormDpi(int formDpi) {
		this.formDpi = formDpi;
	}

	public boolean isBrowserIsSafari() {
		return browserIsSafari;
	}

	public void setBrowserIsSafari(boolean browserIsSafari) {
		this.browserIsSafari = browserIsSafari;
	}


    /** The output type (html or xhtml) the stylesheet is chosen for; not passed to the stylesheet. */
    private String xsltOutput;

    public String getXsltOutput() {
        return xsltOutput;
    }

    /**
     * Stored here only. toJDParamSet never reads this field.
     */
    public void setXsltOutput(String xsltOutput) {
        this.xsltOutput = xsltOutput;
    }

    /**
     * From here on, each key constant sits next to its field and setter. These fields have no
     * constructor assignments, so they start as false, 0 or null.
     */
    public static final String RENDER_SIMPLE_LINKS_KEY = "renderSimpleLinks";
    /**
     * Sent as "true" or "false" under renderSimpleLinks. It starts as "false".
     */
    private boolean renderSimpleLinks;

    public void setRenderSimpleLinks(boolean renderSimpleLinks) {
        this.renderSimpleLinks = renderSimpleLinks;
    }

    public static final String RESOURCE_CONTENT_DIV_NAME_KEY = "resourceContentDivName";
    /**
     * Null until set; toJDParamSet sends the div name only when it is non-null.
     */
    private String resourceContentDivName;

    public void setResourceContentDivName(String resourceContentDivName) {
        this.resourceContentDivName = resourceContentDivName;
    }

    public static final String RESOURCE_TOOLBAR_DIV_NAME_KEY = "resourceToolbarDivName";
    /**
     * Like the content div name, this value is sent only after a non-null value is stored.
     */
    private String resourceToolbarDivName;

    public void setResourceToolbarDivName(String resourceToolbarDivName) {
        this.resourceToolbarDivName = resourceToolbarDivName;
    }

    public static final String WIZARD_MODE_CHROME_FONT_LIST_KEY = "wizardModeChromeFontList";
    /**
     * The font list is one string, passed unchanged and only when non-null.
     */
    private String wizardModeChromeFontList;

    public void setWizardModeChromeFontList(String wizardModeChromeFontList) {
        this.wizardModeChromeFontList = wizardModeChromeFontList;
    }

    public static final String AJAX_MAX_RETRIES_KEY = "ajaxMaxRetries";
    /**
     * Starts at 0 and is always sent as an Integer. No limit is enforced here.
     */
    private int ajaxMaxRetries;

    public void setAjaxMaxRetries(int ajaxMaxRetries) {
        this.ajaxMaxRetries = ajaxMaxRetries;
    }

    public static final String AJAX_RETRY_TIMEOUT_KEY = "ajaxRetryTimeout";
    /**
     * Starts at 0 and is always sent as an Integer. No unit is attached in this class.
     */
    private int ajaxRetryTimeout;

    public void setAjaxRetryTimeout(int ajaxRetryTimeout) {
        this.ajaxRetryTimeout = ajaxRetryTimeout;
    }

    public static final String DISABLE_LABEL_VERTICAL_CENTERING_KEY = "disableLabelVerticalCentering";
    /**
     * Sent in string form, so an unset value reaches the stylesheet as "false".
     */
    private boolean disableLabelVerticalCentering;

    public void setDisableLabelVerticalCentering(boolean disableLabelVerticalCentering) {
        this.disableLabelVerticalCentering = disableLabelVerticalCentering;
    }

    public static final String DISABLE_PAGE_CLICK_HANDLER_KEY = "disablePageClickHandler";
    /**
     * Sent in string form under disablePageClickHandler on every call.
     */
    private boolean disablePageClickHandler;

    public void setDisablePageClickHandler(boolean disablePageClickHandler) {
        this.disablePageClickHandler = disablePageClickHandler;
    }

    public static final String DOJO_LOCALE_KEY = "dojoLocale";
    /**
     * Skipped while null, so the stylesheet's own default applies until a locale is stored.
     */
    private String dojoLocale;

    public void setDojoLocale(String dojoLocale) {
        this.dojoLocale = dojoLocale;
    }

    public static final String FORCE_ACCESSIBILITY_TITLES_KEY = "forceAccessibilityTitles";
    /**
     * Like the other flags in this group, this one is sent as "true" or "false" on every call.
     */
    private boolean forceAccessibilityTitles;

    public void setForceAccessibilityTitles(boolean forceAccessibilityTitles) {
        this.forceAccessibilityTitles = forceAccessibilityTitles;
    }

    public static final String GENERATE_ALT_TEXT_FOR_LABELS_KEY = "generateAltTextForLabels";
    /**
     * Sent in string form. It is "false" unless the setter stores true.
     */
    private boolean generateAltTextForLabels;

    public void setGenerateAltTextForLabels(boolean generateAltTextForLabels) {
        this.generateAltTextForLabels = generateAltTextForLabels;
    }

    public static final String IGNORE_TAB_ORDER_KEY = "ignoreTabOrder";
    /**
     * Sent as text under ignoreTabOrder on every call.
     */
    private boolean ignoreTabOrder;

    public void setIgnoreTabOrder(boolean ignoreTabOrder) {
        this.ignoreTabOrder = ignoreTabOrder;
    }

    public static final String RENDER_SCROLLABLE_MESSAGE_AREA_KEY = "renderScrollableMessageArea";
    /**
     * Sent as text under renderScrollableMessageArea on every call.
     */
    private boolean renderScrollableMessageArea;

    public void setRenderScrollableMessageArea(boolean renderScrollableMessageArea) {
        this.renderScrollableMessageArea = renderScrollableMessageArea;
    }

    public static final String SHOW_ACCESS_POINTER_KEY = "showAccessPointer";
    /**
     * Sent as "true" or "false". There is no getter, so only toJDParamSet reads the field.
     */
    private boolean showAccessPointer;

    public void setShowAccessPointer(boolean showAccessPointer) {
        this.showAccessPointer = showAccessPointer;
    }

    public static final String SHOW_DISPLAY_WARNING_DIALOG_KEY = "showDisplayWarningDialog";
    /**
     * Sent as text under showDisplayWarningDialog on every call.
     */
    private boolean showDisplayWarningDialog;

    public void setShowDisplayWarningDialog(boolean showDisplayWarningDialog) {
        this.showDisplayWarningDialog = showDisplayWarningDialog;
    }

    public static final String SHOW_PROGRESS_INDICATOR_KEY = "showProgressIndicator";
    /**
     * Sent as text under showProgressIndicator on every call, and it starts as "false".
     */
    private boolean showProgressIndicator;

    public void setShowProgressIndicator(boolean showProgressIndicator) {
        this.showProgressIndicator = showProgressIndicator;
    }
}
