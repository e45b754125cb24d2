/*
 * Reads translator settings once, when the class is first initialized, from the shared application
 * configuration into private static fields, and hands them out through static getters. Most values
 * are copied as given, with a default for absent keys. Some are reshaped on the way in: seconds
 * become milliseconds, comma lists become JavaScript array statements or trimmed header arrays,
 * and paper size text becomes a map of PaperSize objects. Missing font settings and a negative
 * print process count stop loading with a WebformConfigurationException; the static initializer
 * rethrows it unchecked, so the class fails to initialize.
 */
package com.ibm.form.webform.translator.config;

import com.ibm.form.webform.config.AppConfig;
import com.ibm.form.webform.config.WebformConfiguration;
import com.ibm.form.webform.config.exception.WebformConfigurationException;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.fom.option.EnclosureSettingsOption;
import com.ibm.form.webform.translator.fom.option.PrintSettingsOption;
import com.ibm.form.webform.translator.printing.PaperSize;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * TranslatorConfig is a centralized place to find Translator-specific configurable values.
 * When looking for a configurable value use this class instead of using the raw 
 * AppConfig.getConfig().getProperty method.
 * 
 * @ibm-api 
 */
public class TranslatorConfig {

	/**
	 * Output type names; HTML4_TRANSITIONAL is the default for outputType, and the configured
	 * outputType string is stored as given.
	 */
	public static final String HTML4_TRANSITIONAL = "HTML4Transitional";
	public static final String HTML4_STRICT = "HTML4Strict";
	public static final String XHTML1_STRICT = "XHTML1Strict";

	/**
	 * Separators for paper size mapping text shaped like "letter:7x9.5,legal:7x11.5": a comma
	 * between entries, a colon between name and size, and a lowercase x between width and height.
	 */
	private static final String PAPER_SIZE_ENTRY_DELIMITER = ",";	
	private static final String PAPER_SIZE_VALUE_DELIMITER = ":";
	private static final String PAPER_SIZE_WIDTH_HEIGHT_DELIMITER = "x";
	
	/**
	 * All fields below are assigned only in loadPropertiesIntoConfig and read through the matching
	 * getters.
	 */
	private static int poolSize;
	/**
	 * Held in milliseconds; the contactFrequency property is given in seconds and multiplied by
	 * 1000 when loaded.
	 */
	private static int contactFrequency;
	/**
	 * Never negative after a successful load, because loading rejects values below zero; zero is
	 * accepted.
	 */
	private static int maxPrintJobs;
	private static int dropMacFontSizePixels;
	private static boolean debugEnabled;
	private static boolean skipPre70Transforms;
	private static boolean disableWizardProcessor;
	private static boolean dropTargetEnabled;
	private static boolean writePreProcessResults;
	private static boolean disableFormatAlerts;
	private static boolean autoRefresh;
	private static String logServerName;
	private static String logServerPort;
	private static String ignoreDirtyFlagOnUnload;
	private static String extensionsDirectory;
	private static String submitRefreshFilePath;
	private static String focusOnFirstItem;
	/**
	 * Loaded from the "detectBrowser" property, not from a key with this field's name.
	 */
	private static String browserWarnLevel;
	private static String invalidBrowserFilePath;
	/**
	 * Holds JavaScript statement text such as var exemptBrowsers = ["a", "b"]; rather than a list
	 * of names.
	 */
	private static String exemptBrowsers;
	/**
	 * Holds a JavaScript statement in the same shape as exemptBrowsers, built from the
	 * validFileExtensions property.
	 */
	private static String validFileExtensions;
	private static String printServiceURL;
	private static String printingMode;
	private static String expiryProductFilePath;
	private static String defaultFontName;
	private static String fontDirectory;
	private static String tabCharacter;
	private static String tabCharacterCount;
	private static String focusNotificationItems;
	private static String changeNotificationItems;
	/**
	 * Null when the property is "*", meaning every header may be propagated; otherwise the trimmed
	 * comma-separated names.
	 */
	private static String[] propagateRequestHeaders;
	/**
	 * Stays null when the property is absent, because its default is null.
	 */
	private static ArrayList printScalingTestSet;
	private static ArrayList changeOmitRefs;
 	private static String hideToolbeltButtons;
 	private static boolean hideToolbelt;
 	private static String formImageCompression;
 	/**
 	 * Keys are lowercased paper names and values are PaperSize objects; null when no entry in the
 	 * mapping text parses.
 	 */
 	private static Map paperSizeMappings;
 	private static Map pdfPaperSizeMappings;

 	private static int fcCacheSize;
 	private static int fcCacheBuffer;
 	private static int fcTimerDelay;
 	private static int fcCacheLockTimeout;
 	
 	private static boolean ctDisablePersist;
 	
 	private static boolean showLinkDisplayInWindow;
	private static boolean showDisplayWarningDialog;
	 	
 	/**
 	 * Held in milliseconds; the resourceCacheTime property is given in seconds.
 	 */
 	private static int resourceCacheTime;
 	
 	private static String printOutputFormat;
 	
 	/**
 	 * Attachment limits and rules come from EnclosureSettingsOption parsers, which receive the raw
 	 * property text, null when a key is unset.
 	 */
 	private static long attachment_MaxSize_kb;
 	private static long attachment_MaxTotalSize_kb;
 	private static List attachment_AllowedAttachmentTypes;
 	private static boolean attachment_UniqueNamesRequired;

  private static String outputType;
  private static boolean allowPerPageOutputTypeOverride;
  private static boolean disableLabelVerticalCentering;
	private static boolean forceAccessiblityTitles;
	private static boolean ignoreTabOrder;
	private static boolean generateAltTextForLabels;
	private static boolean showAccessPointer;
	private static String wizardModeChromeFontList;
	/**
	 * Raised to at least 1 during loading, so callers never see zero or a negative retry count.
	 */
	private static int ajaxMaxRetries;
	/**
	 * Milliseconds, raised to at least 10000 during loading.
	 */
	private static int ajaxRetryTimeout;  
	private static boolean renderSimpleLinks;
	private static boolean renderScrollableMessageArea;
	/**
	 * Loaded from the "showLoadingIndicator" property.
	 */
	private static boolean showProgressIndicator;
	private static boolean disablePageClickHandler;
	
	// Default values
	
	protected static final String CONTACT_FREQUENCY_DEFAULT = "900";
	/**
	 * Numeric defaults kept as strings are parsed with Integer.parseInt after lookup, exactly like
	 * a configured value.
	 */
	protected static final String MAX_PRINT_JOBS_DEFAULT = "3";
	protected static final String DROP_MAC_FONT_SIZE_PIXELS_DEFAULT = "1";
	protected static final boolean DEBUG_ENABLED_DEFAULT = false;
	protected static final boolean SKIP_PRE_70_TRANSFORMS_DEFAULT = false;
	protected static final boolean DISABLE_WIZARD_PROCESSOR_DEFAULT = false;
	protected static final boolean DROP_TARGET_ENABLED_DEFAULT = false;
	protected static final boolean WRITE_PREPROCESS_RESULTS_DEFAULT = false;
  protected static final boolean DISABLE_FORMAT_ALERTS_DEFAULT = false;
	protected static final boolean AUTO_REFRESH_DEFAULT = true;
	protected static final String LOG_SERVER_NAME_DEFAULT = "localhost";
	protected static final String LOG_SERVER_PORT_DEFAULT = "4560";
	protected static final String IGNORE_DIRTY_FLAG_ON_UNLOAD_DEFAULT = "portal";
	protected static final String FOCUS_ON_FIRST_ITEM_DEFAULT = "true";
	protected static final String BROWSER_WARN_LEVEL_DEFAULT = "warn";
	/**
	 * Used when exemptBrowsers is unset, so the generated script always declares the variable, as
	 * null.
	 */
	protected static final String EXEMPT_BROWSERS_DEFAULT = "var exemptBrowsers = null;";
	protected static final String VALID_FILE_EXTENSIONS_DEFAULT = "var validFileExtensions = null;";
	protected static final String PRINT_SERVICE_URL_DEFAULT = "";
	protected static final String PRINTING_MODE_DEFAULT = "local";
	protected static final String DEFAULT_FONT_NAME_DEFAULT = "Arial";
	protected static final String FONT_DIRECTORY_DEFAULT = "C:\\Windows\\Fonts";
	protected static final String TAB_CHARACTER_DEFAULT = " ";
	protected static final String TAB_CHARACTER_COUNT_DEFAULT = "8";
	protected static final String PROPAGATE_REQUEST_HEADERS_DEFAULT = "";
	protected static final String EXTENSIONS_DIR_DEFAULT = "extensions";
	protected static final String SUBMIT_REFRESH_FILE_PATH_DEFAULT = 			"resource" + File.separator + "submitRefresh.htm";
	protected static final String INVALID_BROWSER_FILE_PATH_DEFAULT = 		"resource" + File.separator + "invalidBrowser.htm";
	protected static final String EXPIRY_PRODUCT_FILE_PATH_DEFAULT =			"resource" + File.separator + "expiryProduct.htm";
	protected static final ArrayList PRINT_SCALING_TEST_SET_DEFAULT = null;
	/**
	 * One shared list instance passed as the fallback for changeOmitRefs.
	 */
	protected static final ArrayList CHANGE_OMIT_REFS_DEFAULT = new ArrayList(); // may be empty
	protected static final String HIDE_TOOLBELT_BUTTONS_DEFAULT = null;
	protected static final boolean HIDE_TOOLBELT_DEFAULT = false;
	protected static final boolean SHOW_LINK_DISPLAY_IN_WINDOW_DEFAULT = true;
	protected static final boolean SHOW_DISPLAY_WARNING_DIALOG = false;
	/**
	 * Multiplied by 1000 on load: 72000 seconds becomes 72,000,000 ms, well within int range.
	 */
	protected static final int RESOURCE_CACHE_TIME_DEFAULT = 72000; // 72,000 seconds = 20hrs
	protected static final String FORM_IMAGE_COMPRESSION_DEFAULT = "default";
	protected static final String PRINT_OUTPUT_FORMAT_DEFAULT = "gif";
	protected static final boolean DISABLE_LABEL_VERTICAL_CENTERING = false;  
  protected static final String OUTPUT_TYPE = HTML4_TRANSITIONAL; // HTML4Transitional by default
  protected static final boolean FORCE_ACCESSIBILITY_TITLES_DEFAULT = false;
	protected static final boolean IGNORE_TAB_ORDER_DEFAULT = false;
	protected static final boolean GENERATE_ALT_TEXT_FOR_LABELS_DEFAULT = false;
	protected static final boolean SHOW_ACCESS_POINTER_DEFAULT = false;
	protected static final String WIZARD_MODE_CHROME_FONT_LIST_DEFAULT = "";
	protected static final int AJAX_MAX_RETRIES_DEFAULT = 3;
	protected static final int AJAX_RETRY_TIMEOUT_DEFAULT = 120000;  // millis
	protected static final boolean RENDER_SIMPLE_LINKS_DEFAULT = false;
	protected static final boolean RENDER_SCROLLABLE_MESSAGE_AREA_DEFAULT = false;

	/**
	 * Parsed by createPaperSizeMap; "letter:7x9.5" yields key "letter" with width 7.0 and height
	 * 9.5.
	 */
	protected static final String PAPER_SIZE_MAPPING_DEFAULT = "letter:7x9.5,legal:7x11.5";	
	protected static final String PDF_PAPER_SIZE_MAPPING_DEFAULT = "letter:8x10.5,legal:8x12.5";	
	protected static final String CHANGE_NOTIFICATION_ITEMS_DEFAULT = "all";
	protected static final String FOCUS_NOTIFICATION_ITEMS_DEFAULT = "none";

	protected static final int POOL_SIZE_DEFAULT = 10;
	protected static final int FORM_CACHE_SIZE_DEFAULT = 10;
	protected static final int FORM_CACHE_BUFFER_SIZE_DEFAULT = 5;
	protected static final int FORM_CACHE_TIMER_DELAY_DEFAULT = 10;
	protected static final int FORM_CACHE_LOCK_TIMEOUT_DEFAULT = 120;

	protected static final boolean CT_DISABLE_PERSIST_DEFAULT = false;

	protected static final boolean SHOW_PROGRESS_INDICATOR_DEFAULT = true;

	protected static final boolean DISABLE_PAGE_CLICK_HANDLER_DEFAULT = false;

	// runs after the defaults above are initialized
	static {
		// Values load exactly once, when the class is initialized, so later changes to the
		// configuration are not seen by the getters.
		try {
			loadPropertiesIntoConfig();
		} catch (WebformConfigurationException wce) {
			// The checked exception cannot escape a static initializer, so it is wrapped; the JVM
			// reports it as ExceptionInInitializerError, and later uses of the class fail as well.
			throw new RuntimeException(wce);
		}
	}

	/**
	 * Loads the properties file into java objects that caller can access using getter methods.
	 * 
	 * @throws WebformConfigurationException
	 */
	protected static void loadPropertiesIntoConfig() throws WebformConfigurationException {
		// Every value below is read from this one configuration object. A NumberFormatException
		// from any Integer.parseInt or Double.parseDouble call here is not caught and also ends
		// class initialization.
		WebformConfiguration config = AppConfig.getConfig();

		debugEnabled = config.getBooleanProperty( "Debug", DEBUG_ENABLED_DEFAULT );
		skipPre70Transforms = config.getBooleanProperty( "doSkipPre70Transforms", SKIP_PRE_70_TRANSFORMS_DEFAULT );
		disableWizardProcessor = config.getBooleanProperty( "doDisableWizardProcessor", DISABLE_WIZARD_PROCESSOR_DEFAULT );
		poolSize = config.getIntProperty( "poolSize", POOL_SIZE_DEFAULT );
		dropTargetEnabled = config.getBooleanProperty( "enableDropTarget", DROP_TARGET_ENABLED_DEFAULT );
		ignoreDirtyFlagOnUnload = config.getProperty( "ignoreDirtyFlagOnUnload", IGNORE_DIRTY_FLAG_ON_UNLOAD_DEFAULT );
		logServerName = config.getProperty( "logServerHostname", LOG_SERVER_NAME_DEFAULT );
		logServerPort = config.getProperty( "logServerPort", LOG_SERVER_PORT_DEFAULT );
		extensionsDirectory =  config.getProperty( "extensionsDirectory", EXTENSIONS_DIR_DEFAULT );
		// The default "900" becomes 900000 ms. Since the product is an int, values above about
		// 2147483 seconds overflow.
		contactFrequency = 1000 * Integer.parseInt( config.getProperty( "contactFrequency", CONTACT_FREQUENCY_DEFAULT ) ); // contactFrequency is ms
		submitRefreshFilePath = config.getProperty( "submitRefresh", SUBMIT_REFRESH_FILE_PATH_DEFAULT );
		writePreProcessResults = config.getBooleanProperty( "writePreProcessResults", WRITE_PREPROCESS_RESULTS_DEFAULT );
		focusOnFirstItem = config.getProperty( "focusOnFirstItem", FOCUS_ON_FIRST_ITEM_DEFAULT );

		// No default is supplied for either font setting, so a missing key stops loading with a
		// localized error.
		if ( (defaultFontName = config.getProperty( "defaultFontName" )) == null )
			throw new WebformConfigurationException( ResourceManager.getErrorMessage( "com.ibm.form.webform.resources/STRING/ERROR_NO_DEFAULT_FONT_NAME_SPECIFIED" ));

		if ( (fontDirectory = config.getProperty( "fontDirectory" )) == null )
			throw new WebformConfigurationException( ResourceManager.getErrorMessage( "com.ibm.form.webform.resources/STRING/ERROR_NO_FONT_DIRECTORY_SPECIFIED" ));

		tabCharacter = config.getProperty( "tabCharacter", TAB_CHARACTER_DEFAULT );
		tabCharacterCount = config.getProperty( "tabCharacterCount", TAB_CHARACTER_COUNT_DEFAULT );
		String rawPropagateRequestHeaders = config.getProperty( "propagateRequestHeaders", PROPAGATE_REQUEST_HEADERS_DEFAULT );
		
		// Only the exact value "*" (surrounding spaces allowed) turns propagation of every header
		// on, stored as null.
		if (rawPropagateRequestHeaders.trim().equals("*") == true)
			propagateRequestHeaders = null;
		else {
			// The empty default splits into a single empty string, so an unset property gives a
			// one-element array, not null. Example: " Accept , Cookie" becomes ["Accept",
			// "Cookie"] after trimming.
			propagateRequestHeaders = rawPropagateRequestHeaders.split(",");
			for (int i = 0; i < propagateRequestHeaders.length; i++)
				propagateRequestHeaders[i] = propagateRequestHeaders[i].trim();
		}
		
		printScalingTestSet = config.getListProperty( "printScalingTestSet", PRINT_SCALING_TEST_SET_DEFAULT );
		browserWarnLevel = config.getProperty( "detectBrowser", BROWSER_WARN_LEVEL_DEFAULT );
		invalidBrowserFilePath = config.getProperty( "invalidBrowserFile", INVALID_BROWSER_FILE_PATH_DEFAULT );
		expiryProductFilePath = config.getProperty( "expiryProductFile", EXPIRY_PRODUCT_FILE_PATH_DEFAULT );
		
		String maxPrintProcesses = config.getProperty( "maxPrintProcesses", MAX_PRINT_JOBS_DEFAULT );
		// A non-numeric value throws NumberFormatException, which is not converted into a
		// WebformConfigurationException.
		maxPrintJobs = Integer.parseInt( maxPrintProcesses );
		
		// Zero passes this check; only negative counts are rejected, and the bad value is
		// formatted into the message.
		if (maxPrintJobs < 0) {
			String pattern = ResourceManager.getErrorMessage( "com.ibm.form.webform.resources/STRING/ERROR_INVALID_MAX_PRINT_PROCESSES_SPECIFIED" );
			String message = ResourceManager.getFormattedString( pattern, maxPrintJobs );
			throw  new WebformConfigurationException( message );
		}
		
		String exemptBrowserProp = config.getProperty( "exemptBrowsers" );
		
    	if ( exemptBrowserProp != null ) {
    		boolean first = true;
			// StringTokenizer skips empty tokens, so "a,,b" yields two entries and an empty
			// property yields var exemptBrowsers = [];.
			StringTokenizer tokenizer = new StringTokenizer( exemptBrowserProp,	",");
			exemptBrowsers = "var " + "exemptBrowsers" + " = [";
			while (tokenizer.hasMoreTokens() ) {
				String token = tokenizer.nextToken();
				// The first flag puts ", " only between entries, never before the first one.
				if ( !first ) 					exemptBrowsers += ", ";
				else							first = false;
				
				// Each token is trimmed and wrapped in double quotes; a token made only of spaces
				// becomes "".
				exemptBrowsers += "\"" + token.trim() + "\"";
			}
			exemptBrowsers = exemptBrowsers + "];";
    	} else 	exemptBrowsers = EXEMPT_BROWSERS_DEFAULT;
    	
		String validFileExtensionsProp = config.getProperty( "validFileExtensions" );
    	if ( validFileExtensionsProp != null ) {
    		boolean first = true;
			// Same construction as exemptBrowsers: "pdf, doc" becomes var validFileExtensions =
			// ["pdf", "doc"];.
			StringTokenizer tokenizer = new StringTokenizer( validFileExtensionsProp, ",");
			validFileExtensions = "var " + "validFileExtensions" + " = [";
			while (tokenizer.hasMoreTokens() ) {
				String token = tokenizer.nextToken();
				if ( !first ) 					validFileExtensions += ", ";
				else							first = false;
				
				validFileExtensions += "\"" + token.trim() + "\"";
			}
			validFileExtensions = validFileExtensions + "];";
    	} else
    		validFileExtensions = VALID_FILE_EXTENSIONS_DEFAULT;

			
		dropMacFontSizePixels = Integer.parseInt( config.getProperty( "dropMacFontSizePixels", DROP_MAC_FONT_SIZE_PIXELS_DEFAULT ) );

		printServiceURL = config.getProperty( "printServiceURL", PRINT_SERVICE_URL_DEFAULT );
		printingMode = config.getProperty( "printingMode", PRINTING_MODE_DEFAULT );

    disableFormatAlerts = config.getBooleanProperty( "disableFormatAlerts", DISABLE_FORMAT_ALERTS_DEFAULT );
    changeOmitRefs = config.getListProperty("changeOmitRefs", CHANGE_OMIT_REFS_DEFAULT);
    autoRefresh = config.getBooleanProperty("autoRefresh", AUTO_REFRESH_DEFAULT);
    changeNotificationItems = config.getProperty("changeNotificationItems", CHANGE_NOTIFICATION_ITEMS_DEFAULT);
    focusNotificationItems = config.getProperty("focusNotificationItems", FOCUS_NOTIFICATION_ITEMS_DEFAULT);
    hideToolbeltButtons = config.getProperty("hideToolbeltButtons", HIDE_TOOLBELT_BUTTONS_DEFAULT);
    hideToolbelt = config.getBooleanProperty("hideToolbelt", HIDE_TOOLBELT_DEFAULT);
    formImageCompression = config.getProperty("formImageCompression", FORM_IMAGE_COMPRESSION_DEFAULT);
    fcCacheSize = config.getIntProperty("fcCacheSize", FORM_CACHE_SIZE_DEFAULT);
    fcCacheBuffer = config.getIntProperty("fcCacheBuffer", FORM_CACHE_BUFFER_SIZE_DEFAULT);
    fcTimerDelay = config.getIntProperty("fcTimerDelay", FORM_CACHE_TIMER_DELAY_DEFAULT);
    fcCacheLockTimeout = config.getIntProperty("fcCacheLockTimeout", FORM_CACHE_LOCK_TIMEOUT_DEFAULT);
    ctDisablePersist = config.getBooleanProperty("ctDisablePersist", CT_DISABLE_PERSIST_DEFAULT);
    showLinkDisplayInWindow = config.getBooleanProperty("showLinkDisplayInWindow", SHOW_LINK_DISPLAY_IN_WINDOW_DEFAULT);
    showDisplayWarningDialog = config.getBooleanProperty("showDisplayWarningDialog", SHOW_DISPLAY_WARNING_DIALOG);
    // Seconds to milliseconds, e.g. 60 becomes 60000.
    resourceCacheTime = 1000 * config.getIntProperty("resourceCacheTime", RESOURCE_CACHE_TIME_DEFAULT);
    String rawPrintOutputFormat = config.getProperty("printOutputFormat", PRINT_OUTPUT_FORMAT_DEFAULT);
    
  	// A null result means the configured format was not accepted by the normalizer, so the gif
  	// default is used instead.
  	printOutputFormat = PrintSettingsOption.normalizeOutputFormat(rawPrintOutputFormat);
    if (printOutputFormat == null)    {
    	printOutputFormat = PRINT_OUTPUT_FORMAT_DEFAULT;
    }

  	// The raw text, which may be null, goes straight to the parsers; no default is applied here.
  	attachment_MaxSize_kb = EnclosureSettingsOption.parseMaxSizeValueText(config.getProperty("attachmentMaxSize_kb"));
  	attachment_MaxTotalSize_kb = EnclosureSettingsOption.parseTotalSizeValueText(config.getProperty("attachmentMaxTotalSize_kb"));
  	// The allowed type list is parsed using the ResourceManager locale.
  	attachment_AllowedAttachmentTypes = EnclosureSettingsOption.parseEnclosureTypesList(config.getProperty("attachmentAllowedTypes"), ResourceManager.getLocale());
  	attachment_UniqueNamesRequired = EnclosureSettingsOption.parseUniqueNamesValueText(config.getProperty("attachmentUniqueNamesRequired"));
  	
  	disableLabelVerticalCentering = config.getBooleanProperty("disableLabelVerticalCentering", DISABLE_LABEL_VERTICAL_CENTERING);
  	
    outputType = config.getProperty("outputType", OUTPUT_TYPE);
    
    // The false default is written inline rather than as a named constant.
    allowPerPageOutputTypeOverride = config.getBooleanProperty("allowPerPageOutputTypeOverride", false);
    forceAccessiblityTitles = config.getBooleanProperty("forceAccessibilityTitles", FORCE_ACCESSIBILITY_TITLES_DEFAULT); 
    ignoreTabOrder = config.getBooleanProperty("ignoreTabOrder", IGNORE_TAB_ORDER_DEFAULT); 
    generateAltTextForLabels = config.getBooleanProperty("generateAltTextForLabels", GENERATE_ALT_TEXT_FOR_LABELS_DEFAULT);
    showAccessPointer = config.getBooleanProperty("showAccessPointer", SHOW_ACCESS_POINTER_DEFAULT);
    wizardModeChromeFontList = config.getProperty("wizardModeChromeFontList", WIZARD_MODE_CHROME_FONT_LIST_DEFAULT); 
    ajaxMaxRetries = config.getIntProperty("ajaxMaxRetries", AJAX_MAX_RETRIES_DEFAULT);
    // Example: a configured 0 or -2 becomes 1.
    ajaxMaxRetries = Math.max(1, ajaxMaxRetries); // must be >= 1 
    ajaxRetryTimeout = config.getIntProperty("ajaxRetryTimeout", AJAX_RETRY_TIMEOUT_DEFAULT);
    // Example: a configured 5000 becomes 10000; 120000 is kept.
    ajaxRetryTimeout = Math.max(10000, ajaxRetryTimeout); // must be >= 10000 ms
    
    renderSimpleLinks = config.getBooleanProperty("renderSimpleLinks", RENDER_SIMPLE_LINKS_DEFAULT); 
    renderScrollableMessageArea = config.getBooleanProperty("renderScrollableMessageArea", RENDER_SCROLLABLE_MESSAGE_AREA_DEFAULT); 
    
    showProgressIndicator = config.getBooleanProperty("showLoadingIndicator", SHOW_PROGRESS_INDICATOR_DEFAULT);
    
    // overridable paper size mappings
    String rawPaperSizeValue = config.getProperty("paperSizeMapping", PAPER_SIZE_MAPPING_DEFAULT);
    // When no map is built, the field keeps its earlier value, null on first load.
    if (rawPaperSizeValue != null)
    	paperSizeMappings = createPaperSizeMap(rawPaperSizeValue);
    
    String rawPDFPaperSizeValue = config.getProperty("pdfPaperSizeMapping", PDF_PAPER_SIZE_MAPPING_DEFAULT);
    if (rawPDFPaperSizeValue != null)
    	pdfPaperSizeMappings = createPaperSizeMap(rawPDFPaperSizeValue);
    
    disablePageClickHandler = config.getBooleanProperty("disablePageClickHandler", DISABLE_PAGE_CLICK_HANDLER_DEFAULT);
	}
	
	public static long getAttachment_MaxSize_kb() {  
		return attachment_MaxSize_kb; 
	}
	
	public static long getAttachment_MaxTotalSize_kb() { 
		return attachment_MaxTotalSize_kb; 
	}
	 
	public static List getAttachment_AllowedAttachmentTypes() {  
		return attachment_AllowedAttachmentTypes; 
	}
	
	public static boolean areAttachment_UniqueNamesRequired() { 
		return attachment_UniqueNamesRequired; 
	}

  public static ArrayList getPrintScalingTestSet() {
    return printScalingTestSet;
  }

	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	public static String getLogServerName() {
		return logServerName;
	}

	public static String getLogServerPort() {
		return logServerPort;
	}

	/**
	 * Milliseconds, already converted from the seconds given in configuration.
	 */
	public static int getContactFrequency() {
		return contactFrequency;
	}

  public static String getSubmitRefreshFilePath() {
    return submitRefreshFilePath;
  }

  public static String getInvalidBrowserFilePath() {
    return invalidBrowserFilePath;
  }

  public static String getExpiryProductFilePath() {
    return expiryProductFilePath;
  }


	public static boolean isWritePreProcessResultsEnabled() {
		return writePreProcessResults;
	}

	public static boolean isDropTargetEnabled() {
		return dropTargetEnabled;
	}

  public static boolean isDisableFormatAlertsEnabled() {
    return disableFormatAlerts;
  }

	public static String getFocusOnFirstItem() {
		return focusOnFirstItem;
	}

	public static String getIgnoreDirtyFlagOnUnload() {
		return ignoreDirtyFlagOnUnload;
	}

	public static String getExtensionsDirectory() {
		return extensionsDirectory;
	}

	public static String getBrowserWarnLevel() {
		return browserWarnLevel;
	}

  /**
   * Returns script text ready to be written into a page, not a list.
   */
  public static String getExemptBrowsers() {
	  return exemptBrowsers;
	}

  public static String getValidFileExtensions() {
    return validFileExtensions;
  }

	public static int getDropMacFontSizePixels() {
		return dropMacFontSizePixels;
	}

	public static int getMaxPrintJobs() {
		return maxPrintJobs;
	}

  public static boolean isSkipPre70TransformsEnabled() {
    return skipPre70Transforms;
  }

  public static boolean isDisableWizardProcessorEnabled() {
    return disableWizardProcessor;
  }

	public static String getDefaultFontName() {
		return defaultFontName;
	}

	public static String getFontDirectory() {
		return fontDirectory;
	}

	public static String getTabCharacter() {
		return tabCharacter;
	}

	public static String getTabCharacterCount() {
		return tabCharacterCount;
	}

  public static int getPoolSize() {
    return poolSize;
  }

  public static String getPrintServiceURL() {
    return printServiceURL;
  }
  
  public static String getPrintingMode() {
    return printingMode;
  }

  /** 
   * If 'null' is returned, then all headers are allowed to be propagated.
   */
  public static String[] getPropagateRequestHeaders() {
    return propagateRequestHeaders;
  }

	public static ArrayList getChangeOmitRefs() {
		return changeOmitRefs;
	}

	public static boolean isAutoRefreshEnabled() {
		return autoRefresh;
	}

	public static String getFocusNotificationItems() { 
		return focusNotificationItems; 
	}

	public static String getChangeNotificationItems() {
		return changeNotificationItems; 
	}

	public static int getFormCacheBuffer() { 
		return fcCacheBuffer; 
	}
	
	public static int getFormCacheLockTimeout() { 
		return fcCacheLockTimeout; 
	}
	
	public static int getFormCacheSize() { 
		return fcCacheSize; 
	}
	
	public static int getFormCacheTimerDelay() { 
		return fcTimerDelay; 
	}
	
	public static boolean isCustodialThreadPersistDisabled() {
		return ctDisablePersist;
	}
	
	public static String getHideToolbeltButtons() {
		return hideToolbeltButtons;
	}
	 
	public static boolean isHideToolbeltEnabled() {
		return hideToolbelt;
	}
	
	public static boolean isShowLinkDisplayInWindow() {
		return showLinkDisplayInWindow;
	}
	
	public static boolean isShowDisplayWarningDialog() {
		return showDisplayWarningDialog;
	}
	 
	/**
	 * Milliseconds, not the seconds given in configuration.
	 */
	public static int getResourceCacheTime() {
		return resourceCacheTime;
	}
 
	public static String getFormImageCompression() { 
		return formImageCompression; 
	}
	
	public static String getPrintOutputFormat() {
		return printOutputFormat;
	}
  
  public static boolean isDisableLabelVerticalCentering() { 
    return disableLabelVerticalCentering; 
  }

  public static String getOutputType() {
  	return outputType;
  }
  
  public static boolean allowPerPageOutputTypeOverride() {
  	return allowPerPageOutputTypeOverride;
  }

  public static boolean getForceAccessiblityTitles() {
    return forceAccessiblityTitles;
  }

  public static boolean getIgnoreTabOrder() {
    return ignoreTabOrder;
  }
  
  public static boolean getGenerateAltTextForLabels() {
  	return generateAltTextForLabels;
  }
  
  public static boolean getShowAccessPointer() {
  	return showAccessPointer;
  }
  
  public static String getWizardModeChromeFontList() {
  	return wizardModeChromeFontList;
  }
  
  public static int getAjaxMaxRetries() {
  	return ajaxMaxRetries;
  }
  
  public static int getAjaxRetryTimeout() {
    return ajaxRetryTimeout;
  }

  public static boolean getRenderSimpleLinks() {
  	return renderSimpleLinks;
  }
  public static boolean getRenderScrollableMessageArea() {
  	return renderScrollableMessageArea;
  }
  public static boolean getShowProgressIndicator() {
  	return showProgressIndicator;
  }  
  
  public static Map getPaperSizeMappings() {
  	// May be null when no configured entry parsed into a valid paper size.
  	return paperSizeMappings;
  }

  public static Map getPdfPaperSizeMappings() {
  	return pdfPaperSizeMappings;
  }
  
  // Helper to create paper size map
  protected static Map createPaperSizeMap(String paperMappings) {
    
  	// The map is created only when the first valid entry is found, so empty input, null input or
  	// input with no valid entries returns null.
  	Map paperSizeMap = null;
  	
  	if (paperMappings != null && paperMappings.length() > 0) {
  		// split takes a regular expression; the comma, colon and x delimiters have no special
  		// meaning, so each matches literally.
  		String[] mapEntries = paperMappings.split(TranslatorConfig.PAPER_SIZE_ENTRY_DELIMITER);
  		
  		for (int i = 0; i < mapEntries.length; i++) {
  			// "legal:7x11.5" gives ["legal", "7x11.5"]; an entry with no colon has one part and is
  			// skipped, and any parts after the second are ignored.
  			String[] entryParts = mapEntries[i].split(TranslatorConfig.PAPER_SIZE_VALUE_DELIMITER);
  			if (entryParts.length > 1) {
  				// Names are lowercased but not trimmed, so "letter: 7x9.5, legal:7x11.5" stores
  				// the second key as " legal" with its leading space.
  				String paperName = entryParts[0].toLowerCase();
  				// Only a lowercase x separates the sizes; "7X9.5" does not split, gives one part
  				// and is skipped.
  				String[] paperSizes = entryParts[1].split(TranslatorConfig.PAPER_SIZE_WIDTH_HEIGHT_DELIMITER);
  					
  				if (paperSizes.length == 2) {
  					String widthStr = paperSizes[0];
  					String heightStr = paperSizes[1];
  					// parseDouble accepts surrounding whitespace but throws NumberFormatException
  					// on text such as "7in", and that exception is not caught here.
  					double width = Double.parseDouble(widthStr);
  					double height = Double.parseDouble(heightStr);
  					if (paperSizeMap == null)
  						paperSizeMap = new HashMap();
  					// A name given twice keeps the size from its last entry.
  					paperSizeMap.put(paperName, new PaperSize(width, height));
  					}
  				}
  			}	
  		}
  	return paperSizeMap;
  }

  public static boolean isDisablePageClickHandlerEnabled() {
    return disablePageClickHandler;
  }
}
