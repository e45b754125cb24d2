/*
 * Gathers print settings into one mutable object: each value starts from the application
 * configuration under the key constants below, falling back to the matching default, and can later
 * be reloaded from an XMLProperties set, copied from another instance, or changed through setters.
 * The two-argument constructor then narrows these to the current form. It resolves the output
 * format from the form's printsettings, the request parameters or the translator configuration,
 * and switches PDF output to gif for right-to-left languages. It then applies a papersize and a
 * copy count found on the trigger item, the current page global item or the form global item. Form
 * data comes from the shared form instance held by Singletons, so that instance must be set up
 * before those steps run.
 */
package com.ibm.form.webform.translator.printing.config;

import com.ZenmeZa.dom.Element;
import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.config.AppConfig;
import com.ibm.form.webform.config.SharedConfig;
import com.ibm.form.webform.config.WebformConfiguration;
import com.ibm.form.webform.config.exception.WebformConfigurationException;
import com.ibm.form.webform.pws.XMLProperties;
import com.ibm.form.webform.translator.BidiInfo;
import com.ibm.form.webform.translator.TranslatorParam;
import com.ibm.form.webform.translator.config.TranslatorConfig;
import com.ibm.form.webform.translator.fom.FOM;
import com.ibm.form.webform.translator.fom.Page;
import com.ibm.form.webform.translator.fom.item.AbstractItem;
import com.ibm.form.webform.translator.fom.item.AbstractTypedItem;
import com.ibm.form.webform.translator.fom.item.FormGlobalItem;
import com.ibm.form.webform.translator.fom.item.PageGlobalItem;
import com.ibm.form.webform.translator.fom.option.PrintSettingsOption;
import com.ibm.form.webform.translator.formCache.FormInstance;
import com.ibm.form.webform.translator.printing.PaperSize;
import com.ibm.form.webform.translator.singletons.Singletons;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// A repository for configuration information directly used by the printing
// classes.
public class PrintConfig {
	
    /**
     * Property keys, each read from the application configuration by the no-argument constructor
     * and from XMLProperties by initFromProperties, with the matching *_DEFAULT constant as the
     * fallback.
     */
    public static final String PRINT_AUTO_CLOSE_PRINT_PREVIEW = "autoClosePrintPreview";    
	public static final String PRINT_PAGE_WIDTH_INCHES = "printPageWidthInches";
	public static final String PRINT_PAGE_HEIGHT_INCHES = "printPageHeightInches";
	public static final String PRINT_PDF_PAGE_WIDTH_INCHES = "printPDFPageWidthInches";
	public static final String PRINT_PDF_PAGE_HEIGHT_INCHES = "printPDFPageHeightInches";
	public static final String PRINT_SCROLLBARS_ON_FIELDS = "printScrollbarsOnFields";
	public static final String PRINT_RADIO_TO_CHECK = "printRadioToCheck";
	public static final String PRINT_RADIOS_EMPTY = "printRadiosEmpty";
	public static final String PRINT_CLASSIC_CHECKBOXES = "printClassicCheckboxes";
	public static final String PRINT_PDF_PEN_WIDTH = "pdfPenWidth";
	public static final String PRINT_SINGLE_LINE_FIELDS_AS_LINES = "printSinglelineFieldsAsLines";
	public static final String PRINT_FORM_BORDER = "printFormBorder";
	public static final String PRINT_GRAYSCALE = "printGrayscale";    
    public static final String DISPLAY_PDF_PRINT_DIALOG = "displayPDFPrintDialog";	
	public static final String PRINT_DPI = "printDPI";
	public static final String PRINT_ALLOWABLE_FILE_CACHE_LOCATIONS = "printAllowableFileCacheLocations";
	public static final String PRINT_OUTPUT_FORMAT = "printOutputFormat";
	public static final String PRINT_PAGE_LAYOUT = "printPageLayout";
	public static final String PRINT_CSS_IMAGE_WIDTH = "printCSSImageWidth";
	public static final String PRINT_CSS_IMAGE_HEIGHT = "printCSSImageHeight";
	public static final String PRINT_ORIENTATION = "printOrientation";
	public static final String PRINT_PNG_COMPRESSION = "printPNGCompression";
	public static final String DISABLE_PDF_FONT_SCALING = "disablePDFFontScaling";
	
	private boolean formBorder;
	private boolean singleLineFieldsAsLines;
	private boolean scrollbarsOnFields;
	private boolean classicCheck;
	private boolean radioToCheck;
	private boolean radiosEmpty;
	/**
	 * Page size in inches for non-PDF output, together with the height below; resolvePageSizes
	 * overwrites both from the general paper-size map, and adjustIfBidi resets them to 7.0 by 9.5.
	 */
	private double pageWidthInches;
	private double pageHeightInches;
	/**
	 * PDF page size in inches, together with the height below; it is overwritten only from the PDF
	 * paper-size map.
	 */
	private double pdfPageWidthInches;
	private double pdfPageHeightInches;
	private int dpi;
	private boolean doGrayscale;
	private boolean autoClosePrintPreviewFlag;
	private boolean displayPDFPrintDialog;
	/**
	 * Canonical paths built by setAllowableFileCacheLocations from a comma-separated string.
	 */
	private List allowableFileCacheLocations;
	/**
	 * The two-argument constructor stores this normalized through PrintSettingsOption, while the
	 * no-argument constructor and initFromProperties store the raw property text.
	 */
	private String outputFormat;
	private String cssImageWidth;
	private String cssImageHeight;
	private float pdfPenWidth;
	private String printPageLayout;
	private String printOrientation;
	private String printPNGCompression;
	private boolean disablePDFFontScaling;

	private int printCopies = 1; // defaults to a single copy

	// Defaults
	private static final boolean PRINT_FORM_BORDER_DEFAULT = false;
	private static final boolean PRINT_SINGLE_LINE_FIELDS_AS_LINES_DEFAULT = false;
	private static final boolean PRINT_SCROLLBARS_ON_FIELDS_DEFAULT = true;
	private static final boolean PRINT_CLASSIC_CHECKBOXES_DEFAULT = false;
	private static final boolean PRINT_RADIO_TO_CHECK_DEFAULT = true;
	private static final boolean PRINT_RADIOS_EMPTY_DEFAULT = false;
	private static final boolean PRINT_GRAYSCALE_DEFAULT = false;
	private static final boolean PRINT_AUTO_CLOSE_PRINT_PREVIEW_DEFAULT = true;
    private static final boolean DISPLAY_PDF_PRINT_DIALOG_DEFAULT = true;
	private static final double PRINT_PAGE_WIDTH_INCHES_DEFAULT = 7.0;
	private static final double PRINT_PAGE_HEIGHT_INCHES_DEFAULT = 9.5;
	private static final double PRINT_PDF_PAGE_WIDTH_INCHES_DEFAULT = 8.0;
	private static final double PRINT_PDF_PAGE_HEIGHT_INCHES_DEFAULT = 10.5;
	private static final int PRINT_DPI_DEFAULT = 300;
	/**
	 * Empty; the constructor passes a new ArrayList built from it as the fallback, so this
	 * constant itself is not handed to the configuration.
	 */
	private static final ArrayList PRINT_ALLOWABLE_FILE_CACHE_LOCATIONS_DEFAULT = new ArrayList(); 
	private static final String PRINT_OUTPUT_FORMAT_DEFAULT = "gif";
	private static final String PRINT_PAGE_LAYOUT_DEFAULT = "shrinktopage";
	/**
	 * With these null defaults, getCssImageWidth and getCssImageHeight return null unless a value
	 * is configured.
	 */
	private static final String PRINT_CSS_IMAGE_WIDTH_DEFAULT = null;
	private static final String PRINT_CSS_IMAGE_HEIGHT_DEFAULT = null;
	private static final String PRINT_ORIENTATION_DEFAULT = "portrait";
	private static final String PRINT_PNG_COMPRESSION_DEFAULT = "default";
	private static final float PRINT_PDF_PEN_WIDTH_DEFAULT = 0.03f;
	private static final boolean DISABLE_PDF_FONT_SCALING_DEFAULT = false;

	public PrintConfig (TranslatorParam params, String triggerItemSID) 
	throws WebformConfigurationException {
		// Loads every configured value first, so the steps below only override the output format,
		// the page sizes and the copy count.
		this();

		String outputFormat = resolveOutputFormat(params, triggerItemSID);
		
		setOutputFormat(outputFormat);
				    
		// Must follow setOutputFormat because it tests the resolved format; for example, a pdf
		// format on a form whose language is right-to-left becomes gif with 7.0 by 9.5 inch pages.
		adjustIfBidi();
				
		// Runs last, so a papersize found in printsettings overrides both the configured page size
		// and the sizes set by adjustIfBidi.
		resolvePrintSettingsOptions(triggerItemSID);
	}

	
	// Constructor sets values equal to default properties
	public PrintConfig() throws WebformConfigurationException {				
		WebformConfiguration config = AppConfig.getConfig();					

		formBorder                 = config.getBooleanProperty(PRINT_FORM_BORDER, PRINT_FORM_BORDER_DEFAULT);
		singleLineFieldsAsLines    = config.getBooleanProperty(PRINT_SINGLE_LINE_FIELDS_AS_LINES, PRINT_SINGLE_LINE_FIELDS_AS_LINES_DEFAULT);
		scrollbarsOnFields         = config.getBooleanProperty(PRINT_SCROLLBARS_ON_FIELDS, PRINT_SCROLLBARS_ON_FIELDS_DEFAULT);
		classicCheck               = config.getBooleanProperty(PRINT_CLASSIC_CHECKBOXES, PRINT_CLASSIC_CHECKBOXES_DEFAULT);
		pdfPenWidth                = config.getFloatProperty(PRINT_PDF_PEN_WIDTH, PRINT_PDF_PEN_WIDTH_DEFAULT);
		radioToCheck               = config.getBooleanProperty(PRINT_RADIO_TO_CHECK, PRINT_RADIO_TO_CHECK_DEFAULT);
		radiosEmpty                = config.getBooleanProperty(PRINT_RADIOS_EMPTY, PRINT_RADIOS_EMPTY_DEFAULT);
		pageWidthInches            = config.getDoubleProperty(PRINT_PAGE_WIDTH_INCHES, PRINT_PAGE_WIDTH_INCHES_DEFAULT);
		pageHeightInches           = config.getDoubleProperty(PRINT_PAGE_HEIGHT_INCHES, PRINT_PAGE_HEIGHT_INCHES_DEFAULT);
		pdfPageWidthInches           = config.getDoubleProperty(PRINT_PDF_PAGE_WIDTH_INCHES, PRINT_PDF_PAGE_WIDTH_INCHES_DEFAULT);
		pdfPageHeightInches           = config.getDoubleProperty(PRINT_PDF_PAGE_HEIGHT_INCHES, PRINT_PDF_PAGE_HEIGHT_INCHES_DEFAULT);
		dpi                        = config.getIntProperty(PRINT_DPI, PRINT_DPI_DEFAULT);
		doGrayscale                = config.getBooleanProperty(PRINT_GRAYSCALE, PRINT_GRAYSCALE_DEFAULT);
		autoClosePrintPreviewFlag   = config.getBooleanProperty(PRINT_AUTO_CLOSE_PRINT_PREVIEW, PRINT_AUTO_CLOSE_PRINT_PREVIEW_DEFAULT);

		// The try block below clears this list and refills it from the same key, read as one
		// comma-separated string that defaults to the shared file cache location.
		allowableFileCacheLocations = config.getListProperty(PRINT_ALLOWABLE_FILE_CACHE_LOCATIONS, new ArrayList(PRINT_ALLOWABLE_FILE_CACHE_LOCATIONS_DEFAULT));
		outputFormat               = config.getProperty(PRINT_OUTPUT_FORMAT, PRINT_OUTPUT_FORMAT_DEFAULT);
		cssImageWidth			   = config.getProperty(PRINT_CSS_IMAGE_WIDTH, PRINT_CSS_IMAGE_WIDTH_DEFAULT);
		cssImageHeight			   = config.getProperty(PRINT_CSS_IMAGE_HEIGHT, PRINT_CSS_IMAGE_HEIGHT_DEFAULT);
		displayPDFPrintDialog = config.getBooleanProperty(DISPLAY_PDF_PRINT_DIALOG, DISPLAY_PDF_PRINT_DIALOG_DEFAULT);
		printPageLayout         = config.getProperty(PRINT_PAGE_LAYOUT, PRINT_PAGE_LAYOUT_DEFAULT);
		printOrientation         = config.getProperty(PRINT_ORIENTATION, PRINT_ORIENTATION_DEFAULT);
		printPNGCompression         = config.getProperty(PRINT_PNG_COMPRESSION, PRINT_PNG_COMPRESSION_DEFAULT);
		disablePDFFontScaling    = config.getBooleanProperty(DISABLE_PDF_FONT_SCALING, DISABLE_PDF_FONT_SCALING_DEFAULT);

		try {
			setAllowableFileCacheLocations(
					config.getProperty(
							PRINT_ALLOWABLE_FILE_CACHE_LOCATIONS, 
							SharedConfig.getFileCacheLocation()));
		}
		catch (IOException e) {
			// Only the message of the IOException is carried into the wrapped exception.
			throw new WebformConfigurationException(e.getMessage());
		}	    
	}
 

	// Constructor sets values equal to input defaults
	public PrintConfig(PrintConfig defaultPrefs) {				
		// just copy data from input
		formBorder                 = defaultPrefs.printFormBorder();
		singleLineFieldsAsLines    = defaultPrefs.printSingleLineFieldsAsLines();
		scrollbarsOnFields         = defaultPrefs.printScrollsBarsOnFields();
		classicCheck               = defaultPrefs.classicCheckboxes();
		radioToCheck               = defaultPrefs.printRadioToCheck();
		radiosEmpty                = defaultPrefs.printRadioEmpty();
		pageWidthInches            = defaultPrefs.getPageWidthInches();
		pageHeightInches           = defaultPrefs.getPageHeightInches();
		pdfPageWidthInches           = defaultPrefs.getPDFPageWidthInches();
		pdfPageHeightInches           = defaultPrefs.getPDFPageHeightInches();
		dpi                        = defaultPrefs.getDPI();
		doGrayscale                = defaultPrefs.doGrayscale();
		autoClosePrintPreviewFlag   = defaultPrefs.autoClosePrintPreview();
		allowableFileCacheLocations = defaultPrefs.getAllowableFileCacheLocations();
		// Read straight from the field, so the format is copied as stored, without normalizing it
		// again.
		outputFormat               = defaultPrefs.outputFormat;
		cssImageWidth		       = defaultPrefs.getCssImageWidth();
		cssImageHeight    		   = defaultPrefs.getCssImageHeight();
		displayPDFPrintDialog = defaultPrefs.getDisplayPDFPrintDialog();
		printPageLayout         = defaultPrefs.getPrintPageLayout();
		printOrientation         = defaultPrefs.getPrintOrientation();
		printPNGCompression         = defaultPrefs.getPrintPNGCompression();
		pdfPenWidth               = defaultPrefs.getPDFPenWidth();
		disablePDFFontScaling    = defaultPrefs.isDisablePDFFontScaling();
		// printCopies is copied as well, so the copy keeps any copy count already resolved on
		// defaultPrefs.
		printCopies = defaultPrefs.getPrintCopies();
	}

	// Load PrintConfig from the given properties
	public void initFromProperties(XMLProperties props) throws WebformConfigurationException {		
		formBorder                 = props.getBooleanProperty(PRINT_FORM_BORDER, PRINT_FORM_BORDER_DEFAULT);
		singleLineFieldsAsLines    = props.getBooleanProperty(PRINT_SINGLE_LINE_FIELDS_AS_LINES, PRINT_SINGLE_LINE_FIELDS_AS_LINES_DEFAULT);
		scrollbarsOnFields         = props.getBooleanProperty(PRINT_SCROLLBARS_ON_FIELDS, PRINT_SCROLLBARS_ON_FIELDS_DEFAULT);
		classicCheck               = props.getBooleanProperty(PRINT_CLASSIC_CHECKBOXES, PRINT_CLASSIC_CHECKBOXES_DEFAULT);
		pdfPenWidth                = props.getFloatProperty(PRINT_PDF_PEN_WIDTH, PRINT_PDF_PEN_WIDTH_DEFAULT);
		radioToCheck               = props.getBooleanProperty(PRINT_RADIO_TO_CHECK, PRINT_RADIO_TO_CHECK_DEFAULT);
		radiosEmpty                = props.getBooleanProperty(PRINT_RADIOS_EMPTY, PRINT_RADIOS_EMPTY_DEFAULT);
		doGrayscale                = props.getBooleanProperty(PRINT_GRAYSCALE, PRINT_GRAYSCALE_DEFAULT);
		autoClosePrintPreviewFlag   = props.getBooleanProperty(PRINT_AUTO_CLOSE_PRINT_PREVIEW, PRINT_AUTO_CLOSE_PRINT_PREVIEW_DEFAULT);
		outputFormat               = props.getProperty(PRINT_OUTPUT_FORMAT, PRINT_OUTPUT_FORMAT_DEFAULT);
		printPageLayout         = props.getProperty(PRINT_PAGE_LAYOUT, PRINT_PAGE_LAYOUT_DEFAULT);      
		displayPDFPrintDialog = props.getBooleanProperty(DISPLAY_PDF_PRINT_DIALOG, DISPLAY_PDF_PRINT_DIALOG_DEFAULT);
		 
		pageWidthInches            = props.getDoubleProperty(PRINT_PAGE_WIDTH_INCHES, PRINT_PAGE_WIDTH_INCHES_DEFAULT);
		pageHeightInches           = props.getDoubleProperty(PRINT_PAGE_HEIGHT_INCHES, PRINT_PAGE_HEIGHT_INCHES_DEFAULT);
		pdfPageWidthInches           = props.getDoubleProperty(PRINT_PDF_PAGE_WIDTH_INCHES, PRINT_PDF_PAGE_WIDTH_INCHES_DEFAULT);
		pdfPageHeightInches          = props.getDoubleProperty(PRINT_PDF_PAGE_HEIGHT_INCHES, PRINT_PDF_PAGE_HEIGHT_INCHES_DEFAULT);
		dpi                        = props.getIntProperty(PRINT_DPI, PRINT_DPI_DEFAULT);
		cssImageWidth       = props.getProperty(PRINT_CSS_IMAGE_WIDTH, PRINT_CSS_IMAGE_WIDTH_DEFAULT);
		cssImageHeight      = props.getProperty(PRINT_CSS_IMAGE_HEIGHT, PRINT_CSS_IMAGE_HEIGHT_DEFAULT);
		printOrientation         = props.getProperty(PRINT_ORIENTATION, PRINT_ORIENTATION_DEFAULT);    
		printPNGCompression     = props.getProperty(PRINT_PNG_COMPRESSION, PRINT_PNG_COMPRESSION_DEFAULT);    
		disablePDFFontScaling    = props.getBooleanProperty(DISABLE_PDF_FONT_SCALING, DISABLE_PDF_FONT_SCALING_DEFAULT);
		
		// Same handling as in the constructor: the list is rebuilt from a comma-separated value
		// that defaults to the shared file cache location.
		try {
			setAllowableFileCacheLocations(
					props.getProperty(PRINT_ALLOWABLE_FILE_CACHE_LOCATIONS,
							SharedConfig.getFileCacheLocation()));
		}
		catch (IOException e) {
			throw new WebformConfigurationException(e.getMessage());
		}	
	}


	/**
	 * Resolve the output format value.
	 * 
	 * This method can be used to get the output format before a PrintConfig
	 * object is created.
	 * 
	 * Order of precendence for resolving output format is as follows:
	 * 
	 * 1.  PrintSettings option of the trigger item, the current page global
	 *     item or the form global item.
	 * 2.  outputFormat parameter from {@link TranslatorParam}
	 * 3.  outputFormat value from the translator configuration
	 * 
	 * @param params translator parameters, may be null
	 * @param triggerItemSID SID of the item that triggered printing, may be null
	 * @return the resolved output format
	 * @throws WebformConfigurationException
	 */
	public static String resolveOutputFormat(TranslatorParam params, String triggerItemSID) 
	throws WebformConfigurationException {
		// Stays null if the chosen printsettings source has no output format, so the later
		// fallbacks can apply.
		String outputFormat = null;

		try {			
			FormInstance formInstance = Singletons.formInstance();			
			FOM fom = formInstance.getFOM();
			
			//
			// First try getting output format from a PrintSettings node
			//
			if (triggerItemSID != null) {
				// Just look to the trigger item
				String currentPageSID = fom.getCurrentPage().getPageSID();
				AbstractItem item = 
					fom.getItem(currentPageSID, triggerItemSID, 3);

				// A trigger SID that does not resolve to a typed item ends with an unchecked
				// IllegalStateException, not a WebformConfigurationException.
				if (!(item instanceof AbstractTypedItem)) {
					throw new IllegalStateException();
				}

				AbstractTypedItem typedItem = (AbstractTypedItem) item;
				outputFormat = typedItem.getPrintSettingsStringOptionValue(
						PrintSettingsOption.OUTPUTFORMAT_SUBOPTION_NAME);				
			}
			else if (formInstance.getCurrentPageSID() != null) {
				PageGlobalItem pageGlobalItem = fom.getCurrentPage().getPageGlobalItem();
				outputFormat = pageGlobalItem.getPrintSettingsStringOptionValue(
						PrintSettingsOption.OUTPUTFORMAT_SUBOPTION_NAME);				
			}
			else {				
				// Builds a temporary Page over the form node's children only to reach the form
				// global item.
				Page globalPage = new Page(fom, formInstance.getFormFNP().getChildren());
				FormGlobalItem formGlobalItem = globalPage.getFormGlobalItem();
				outputFormat = formGlobalItem.getPrintSettingsStringOptionValue(
						PrintSettingsOption.OUTPUTFORMAT_SUBOPTION_NAME);				
			}			
		}
		catch(UWIException uwie) {
			throw new WebformConfigurationException(uwie);
		}

		// Example: if printsettings gives nothing and params carries png, png is returned; with
		// neither, the translator configuration decides.
		if (outputFormat == null && params != null &&
				params.getPrintOutputFormat() != null) {
			outputFormat = params.getPrintOutputFormat();
		}

		if (outputFormat == null) {
			outputFormat = TranslatorConfig.getPrintOutputFormat();
		}
		
		return outputFormat;
	}
	

	/**
	 * If the form's language is a right-to-left locale and the output format
	 * is pdf or pdfa, switch to gif output with the default page dimensions.
	 * @throws WebformConfigurationException 
	 */
	private void adjustIfBidi() throws WebformConfigurationException {
		FormNodeP formNodeP = Singletons.formInstance().getFormFNP();
		
		try {
			// Reads the lang attribute in the standard XML namespace from the form node and asks
			// BidiInfo whether that locale is right-to-left.
			boolean isBidi = BidiInfo.localeIsBidi(formNodeP.getAttribute("http://www.w3.org/XML/1998/namespace", "lang"));
    
			// The comparison ignores case, so PDF or PdfA also switch; any other format is left
			// unchanged.
			if (isBidi 
					&& ("pdf".equalsIgnoreCase(outputFormat) 
						|| "pdfa".equalsIgnoreCase(outputFormat)) ) {
				
				setOutputFormat("gif");
				// Uses the built-in defaults rather than the configured values, and leaves the PDF
				// page size untouched.
				setPageWidthInches(PRINT_PAGE_WIDTH_INCHES_DEFAULT);
				setPageHeightInches(PRINT_PAGE_HEIGHT_INCHES_DEFAULT);
			}
		}
		catch(UWIException uwie) {
			throw new WebformConfigurationException(uwie);
		}
	}
 

	// Accessors and mutators

	public void setScrollBarsOnFields(boolean scrollbarsOnFields)
    {
        this.scrollbarsOnFields = scrollbarsOnFields;
    }


	public boolean printScrollsBarsOnFields() {
		return scrollbarsOnFields;
	}

    public void setRadioToCheck(boolean radioToCheck)
    {
        this.radioToCheck = radioToCheck;
    }

    
	public boolean printRadioToCheck() {
		return radioToCheck; 
	}
	
    public void setRadioEmpty(boolean radiosEmpty)
    {
        this.radiosEmpty = radiosEmpty;
    }
    
	public boolean printRadioEmpty() {
		return radiosEmpty;
	}
	

	public boolean printFormBorder() {
		return formBorder;
	}
	
	
	public boolean printSingleLineFieldsAsLines() {
		return singleLineFieldsAsLines;
	}
	
	public boolean classicCheckboxes() {
		return classicCheck;
	}
	
    /**
     * Always 0; no overlap value is stored or configured in this class.
     */
    public int printPageOverlap()
    {
    		return 0;
    }

    public double getPageWidthInches()
    {
        return pageWidthInches;
    }

	public boolean doGrayscale() {
		return doGrayscale;
	}


	public void setDoGrayscale(boolean doGrayscale) {
		this.doGrayscale = doGrayscale;
	}


	public int getDPI() {
		return dpi;
	}


	/**
	 * Same effect as setDpi.
	 */
	public void setDPI(int dpi) {
		this.dpi = dpi;
	}

    public double getPageHeightInches()
    {
        return pageHeightInches;
    }

	public boolean autoClosePrintPreview() {
		return autoClosePrintPreviewFlag;
	}

	
	/**
	 * Same effect as setAutoClosePrintPreviewFlag.
	 */
	public void setAutoClosePrintPreview(boolean value) {
		this.autoClosePrintPreviewFlag = value;
	}
	
	
	public void setAutoClosePrintPreviewFlag(boolean autoClosePrintPreviewFlag) {
		this.autoClosePrintPreviewFlag = autoClosePrintPreviewFlag;
	}
	
	
	public void setClassicCheck(boolean classicCheck) {
		this.classicCheck = classicCheck;
	}


	public void setDpi(int dpi) {
		this.dpi = dpi;
	}


	public void setRadiosEmpty(boolean radiosEmpty) {
		this.radiosEmpty = radiosEmpty;
	}


	public void setFormBorder(boolean formBorder) {
		this.formBorder = formBorder;
	}


	public void setSingleLineFieldsAsLines(boolean singleLineFieldsAsLines) {
		this.singleLineFieldsAsLines = singleLineFieldsAsLines;
	}


	public void setPageHeightInches(double pageHeightInches) {
		this.pageHeightInches = pageHeightInches;
	}


	public void setPageWidthInches(double pageWidthInches) {
		this.pageWidthInches = pageWidthInches;
	}


	/**
	 * Returns the stored list itself, so changes made by the caller affect this object.
	 */
	public List getAllowableFileCacheLocations() {
		return allowableFileCacheLocations;
	}


	/**
	 * Example: "/tmp/a, ,./b" splits into three parts; the blank part is skipped, and the others
	 * are trimmed and stored as canonical paths, such as /tmp/a and the absolute form of ./b. A
	 * null argument leaves the list empty.
	 */
	public void setAllowableFileCacheLocations(String rawFileCacheLocations) throws IOException {
		// Clearing first makes each call replace the list rather than extend it; the list must
		// already be non-null.
		allowableFileCacheLocations.clear();
		
		if (rawFileCacheLocations == null) return;
		
		String[] locations = rawFileCacheLocations.split(",");
		
		for (int i = 0; i < locations.length; i++) { 
			if (!"".equals(locations[i].trim())) {
				File f = new File(locations[i].trim());
				try {
					// getCanonicalPath throws IOException on failure, and any entries added before
					// the failing one stay in the list.
					allowableFileCacheLocations.add(f.getCanonicalPath());
				}
				catch (IOException e) {				
					throw e;
				}
			}
		}
	}

	public String getOutputFormat() {
		return outputFormat;
	}
	
	public void setOutputFormat(String outputType) {
		// Every value set here passes through PrintSettingsOption.normalizeOutputFormat before it
		// is stored.
		this.outputFormat = PrintSettingsOption.normalizeOutputFormat(outputType);
	}


	public String getCssImageWidth() {
		return cssImageWidth;
	}


	public void setCssImageWidth(String cssImageWidth) {
		this.cssImageWidth = cssImageWidth;
	}


	public String getCssImageHeight() {
		return cssImageHeight;
	}


	public void setCssImageHeight(String cssImageHeight) {
		this.cssImageHeight = cssImageHeight;
	}

	public boolean getDisplayPDFPrintDialog() {
		return displayPDFPrintDialog;
	}
	
	public void setDisplayPDFPrintDialog(boolean displayPrintDialog) {
		this.displayPDFPrintDialog = displayPrintDialog;
	}


	public String getPrintPageLayout() {
		return printPageLayout;
	}


	public void setPrintPageLayout(String printPageLayout) {
		this.printPageLayout = printPageLayout;
	}    

	public String getPrintOrientation() {
		return printOrientation;
	}


	public void setPrintOrientation(String printOrientation) {
		this.printOrientation = printOrientation;
	}    

	public String getPrintPNGCompression() {
		return printPNGCompression;
	}


	public void setPrintPNGCompression(String printPNGCompression) {
		this.printPNGCompression = printPNGCompression;
	}    

	public float getPDFPenWidth() {
		return pdfPenWidth;
	}


	public void setPDFPenWidth(float pdfPenWidth) {
		this.pdfPenWidth = pdfPenWidth;
	}    

	public double getPDFPageWidthInches()
	{
	    return pdfPageWidthInches;
	}

	public void setPDFPageWidthInches(double pdfPageWidthInches) {
		this.pdfPageWidthInches = pdfPageWidthInches;
	}

	public double getPDFPageHeightInches()
	{
	    return pdfPageHeightInches;
	}

	public void setPDFPageHeightInches(double pdfPageHeightInches) {
		this.pdfPageHeightInches = pdfPageHeightInches;
	}

	public boolean isDisablePDFFontScaling() {
		return disablePDFFontScaling;
	}

	public void setDisablePDFFontScaling(boolean disablePDFFontScaling) {
		this.disablePDFFontScaling = disablePDFFontScaling;
	}

	public int getPrintCopies() {
		return printCopies;
	}

	/**
	 * Finds the nearest printsettings node once and applies both its papersize and its copy count;
	 * when none exists, the page sizes and printCopies keep their current values.
	 */
	public void resolvePrintSettingsOptions(String triggerItemSID) 
	throws WebformConfigurationException { 
		FormNodeP printSettingsFNP = findPrintSettings(triggerItemSID);

		resolvePageSizes(printSettingsFNP);

		resolvePrintCopies(printSettingsFNP);
	}

	private void resolvePageSizes(FormNodeP printSettingsFNP) 
	throws WebformConfigurationException { 
		String paperSize = null;

		if (printSettingsFNP != null) {
			Element printSettingsNode = null;
			Node paperSizeNode = null;

			try {
				// The printsettings form node is converted to a DOM element so that its papersize
				// child can be searched by namespace and name.
				printSettingsNode = (Element) Singletons.omUtils().convertToNode(printSettingsFNP);
			}
			catch (UWIException uwie) {
				throw new WebformConfigurationException(uwie);
			}


			if (printSettingsNode != null) {
				paperSizeNode = printSettingsNode.getElementsByNSInfo(
						"http://www.ibm.com/xmlns/prod/forms/Webform",
						0,
						0,
						"papersize", 
						false, null);
			}

			if (paperSizeNode != null) {
				paperSize = paperSizeNode.getTextContent();
			}
		}


		// The lowercased name is looked up in the general map and in the PDF map independently;
		// for example, Letter becomes letter, and a map without that key leaves its pair of sizes
		// unchanged.
		if (paperSize != null) {
			Map paperSizeMap = TranslatorConfig.getPaperSizeMappings();

			if (paperSizeMap != null) {
				PaperSize size = (PaperSize) paperSizeMap.get(paperSize.toLowerCase());

				if (size != null) {
					setPageWidthInches(size.getWidth());
					setPageHeightInches(size.getHeight());
				}
			}

			Map pdfPaperSizeMap = TranslatorConfig.getPdfPaperSizeMappings();

			if (pdfPaperSizeMap != null) {
				PaperSize size = (PaperSize) pdfPaperSizeMap.get(paperSize.toLowerCase());

				if (size != null) {
					setPDFPageWidthInches(size.getWidth());
					setPDFPageHeightInches(size.getHeight());
				}
			}
		}
	}

	private void resolvePrintCopies(FormNodeP printSettingsFNP) 
	throws WebformConfigurationException { 

		if (printSettingsFNP != null) {
			try {
				// Reads the copies value under the dialog section of printsettings.
				String copiesStr = printSettingsFNP.getLiteralByRefEx(
						null,				
						"[dialog][copies]", 
						0, 
						null,
						null
				);

				if (copiesStr != null) {
					// Example: "3" gives 3, while "0" or "-2" are raised to 1.
					printCopies = Math.max(Integer.parseInt(copiesStr), 1);
				}
				else {
					printCopies = 1;
				}
			}
			catch (NumberFormatException nfe) {
				// Non-numeric text such as "two" falls back to a single copy instead of failing.
				printCopies = 1;
			}
			catch(UWIException uwie) {
				throw new WebformConfigurationException(uwie);
			}	
		}
	}

	// Looks for printsettings on the trigger item, then the current page global
	// item, then the form global item.
	private FormNodeP findPrintSettings(String triggerItemSID) 
	throws WebformConfigurationException {
		FormNodeP printSettingsFNP = null;

		try {			
			FormInstance formInstance = Singletons.formInstance();			
			FOM fom = formInstance.getFOM();
			
			// Unlike resolveOutputFormat, each level here is tried in turn until one yields a
			// node, so a trigger item without printsettings falls back to the page global item and
			// then to the form global item.
			if (triggerItemSID != null) {
				FormNodeP formFNP = formInstance.getFormFNP();
				// The path is built by appending .printsettings to the trigger SID and is resolved
				// from the form node.
				printSettingsFNP = formFNP.dereferenceEx(
						null,				
						triggerItemSID + ".printsettings", 
						0, 
						65536, 
						null
				);
			}

			if (printSettingsFNP == null && formInstance.getCurrentPageSID() != null) {
				PageGlobalItem pageGlobalItem = fom.getCurrentPage().getPageGlobalItem();
				FormNodeP pageGlobalFNP = pageGlobalItem.getItemFNP();
				printSettingsFNP = pageGlobalFNP.dereferenceEx(
						null,
						"printsettings", 
						0, 
						65536, 
						null
				);				
			}

			if (printSettingsFNP == null) {
				// Reached when no earlier level had printsettings, including when no page is
				// current; the result may still be null.
				Page globalPage = new Page(fom, formInstance.getFormFNP().getChildren());
				FormGlobalItem formGlobalItem = globalPage.getFormGlobalItem();
				FormNodeP formGlobalFNP = formGlobalItem.getItemFNP();
				printSettingsFNP = formGlobalFNP.dereferenceEx(
						null,
						"printsettings", 
						0, 
						65536, 
						null
				);				
			}
		}
		catch(UWIException uwie) {
			throw new WebformConfigurationException(uwie);
		}

		return printSettingsFNP;
	}
}
