package com.ibm.form.webform.translator.printing;

import com.ZenmeZa.StringHolder;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xforms.XFormsProcessor;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.BidiInfo;
import com.ibm.form.webform.translator.fom.MeasurableItemList;
import com.ibm.form.webform.translator.font.FontList;
import com.ibm.form.webform.translator.formCache.FormInstance;
import com.ibm.form.webform.translator.formCache.FormInstanceImpl;
import com.ibm.form.webform.translator.printing.config.PrintConfig;
import com.ibm.form.webform.translator.singletons.Singletons;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class GenericPrintEngine
{
	/**
	 * Values for printPagesChoice.
	 */
	public static final int ALLPAGES    = 0;
	public static final int CURRENTPAGE = 1;

	/**
	 * Page-list filter modes, selected by the "keep" and "omit" literals.
	 */
	public static final int KEEP   = 2;
	public static final int OMIT   = 3;

	public static final int FORMSIZE     = 1;
	public static final int TILEVERT     = 2;
	public static final int TILEHORIZ    = 3;
	public static final int PAGESIZE     = 4;

	public static final int CENTER_NONE  = 5;
	public static final int CENTER_NO_SCALE  = 6;
	public static final int CENTER_WITH_SCALE  = 7;
	public static final int SCROLLBARWIDTH  = 16;
	public static final int SCROLLBARHEIGHT  = 16;
	public static final int TRUESCROLLBARWIDTH  = 16;
	public static final int TRUESCROLLBARHEIGHT  = 16;

	public static final String FORM_BORDER          = "border";
	public static final String SINGLE_FIELDS_LINES  = "singlelinefieldsaslines";
	public static final String SCROLLBARS_ON_FIELDS = "scrollbarsonfields";
	public static final String RADIOS_WITHOUT_VALUES= "radioswithoutvalues";
	public static final String RADIOS_AS_CHECKS     = "radiosaschecks";

	public static final String LITERAL_KEEP        = "keep";
	public static final String LITERAL_OMIT        = "omit";
	public static final String LITERAL_CURRENT     = "current";
	public static final String OPTION_ON            = "on";
	public static final String OPTION_OFF           = "off";
	public static final String IMAGE_MODE           = "imagemode";
	public static final String IMAGE_MODE_CLIP      = "clip";
	public static final String IMAGE_MODE_SCALE     = "scale";
	public static final String IMAGE_MODE_RESIZE    = "resize";
	public static final String ORIENTATION		    = "orientation";

	public static final int PAGEOVERLAP = 16;
	public static final int SCREEN_DPI = 120;


	/* Font handling */
	protected FontList fontList  ;				// List of fonts needed for
														//  this form

	protected List printedPages;

	protected XFormsProcessor xformsProc;

	private int printPagesChoice;
	/* Pointers into the form being printed that supply the print parameters. */
	private FormNodeP pageListFNP;	// Point to the current page list
	private FormNodeP printSettingsFNP;	// Point at print settings tree
	private FormNodeP form;				// Point to the form being printed
	private FormNodeP page;				// Point to the page being printed
	private FormNodeP triggerItem;		// Point to trigger item

	private PrintConfig prefs;	// Print preferences
	private Locale locale;				// User locale info

	protected abstract GenericPrintPage createPage(GenericPrintEngine engine, FormNodeP pageNode, MeasurableItemList pageItems, int pageIndex, boolean usePrintOptions) throws UWIException;
	protected abstract void handlePrint( PrintOutputBuilder pob ) throws UWIException;
	/*
	 * Prints to the given output builder, closing it afterwards
	 */
	public void print(PrintOutputBuilder pob)
		throws UWIException {
		try {
			pob.setPrefs(getPrefs());
			handlePrint(pob);
		} finally {
			pob.close();
		}
	}


	public FormNodeP getForm() { return form; };
	public FormNodeP getPage() { return page; };
	public FormNodeP getTriggerItem() { return triggerItem; };
	public FormNodeP getPrintSettings() { return printSettingsFNP; };
	public PrintConfig getPrefs() { return prefs; };
	public Locale getLocale() { return locale; }


	/*
	 * Constructor - will initialize the engine with current form status
	 * and user options:
	 *    theForm     The form being printed
	 *    writePage   The page being printed (can be null)
	 *    theTrigger  Pointer to trigger item (can be null)
	 *    prefs       Print preferences, copied and then adjusted by the form's print settings
	 */
	public GenericPrintEngine(FormNodeP theForm, FormNodeP writePage, FormNodeP theTrigger, PrintConfig prefs, Locale locale, boolean usePrintOptions) throws UWIException
	{
		// first save data as we get it
		form              = theForm;
		page              = writePage;
		triggerItem       = theTrigger;
		this.prefs        = new PrintConfig(prefs);
		this.locale       = locale;

		pageListFNP        = null;
		printSettingsFNP   = null;


		/* init other vars */
		printPagesChoice  = ALLPAGES;

		/* create a list to track fonts needed for each element*/
		fontList = new FontList();
		printedPages = new ArrayList();
		xformsProc = null;
		xformsProc = Singletons.formInstance().getXFormsProcessor();


		// Locate the print settings: trigger item first, then page, then form

		if (triggerItem!=null) {						// Find the printsettings if we were triggered
 			printSettingsFNP = triggerItem.dereference( null, 16449, 65536 );
			if ( printSettingsFNP == null ) {
				// If the trigger item has no print settings, its siblings are searched through the
				// parent's child list.
				printSettingsFNP = triggerItem.getParent().getChildren().dereference( null, 16449, 65536 );
			}
		}

		if ( printSettingsFNP==null ) {					// Page overrides global
			if ( page != null ) {
				printSettingsFNP = page.dereference( "global.printsettings", 0, 65536 );
			}
		}

		if ( printSettingsFNP==null ) {					// Fall back to the form's global settings
 			if ( form != null ) {
				printSettingsFNP = form.dereference("global.global.printsettings", 0, 65536 );
  			}
		}

		if ( printSettingsFNP != null && form.getFormVersion() >= 117441024 )
		{
			String optionName = null;
			String optionValue = null;
			// Grab them any way you can ...
			for ( FormNodeP printOption = printSettingsFNP.getChildren(); printOption != null; printOption = printOption.getNext() )
			{
				// Only XFDL children with a value of "on" or "off" change prefs. Other values and
				// unknown option names are ignored.
				if ( printOption.isXFDL() )
				{
					optionName = printOption.getLocalName().toLowerCase();
					optionValue = printOption.getLiteralEx( null );
					if ( optionValue != null )
					{
						if ( optionValue.equalsIgnoreCase( OPTION_OFF ) || optionValue.equalsIgnoreCase( OPTION_ON ) )
						{
							if ( optionName.equals( SCROLLBARS_ON_FIELDS ) )
								this.prefs.setScrollBarsOnFields ( !optionValue.equalsIgnoreCase( OPTION_OFF ) );
							else if ( optionName.equalsIgnoreCase( RADIOS_WITHOUT_VALUES ) )
								this.prefs.setRadioEmpty         ( !optionValue.equalsIgnoreCase( OPTION_OFF ) );
							else if ( optionName.equalsIgnoreCase( RADIOS_AS_CHECKS ) )
								this.prefs.setRadioToCheck       ( !optionValue.equalsIgnoreCase( OPTION_OFF ) );
							else if ( optionName.equalsIgnoreCase( FORM_BORDER ) )
								this.prefs.setFormBorder         ( !optionValue.equalsIgnoreCase( OPTION_OFF ) );
							else if ( optionName.equalsIgnoreCase( SINGLE_FIELDS_LINES ) )
								this.prefs.setSingleLineFieldsAsLines( !optionValue.equalsIgnoreCase( OPTION_OFF ) );
						}
					}
				}
			}
		}

		/* If there are print settings, see if printing a page only is requested from the dialog */
		if(printSettingsFNP!=null){
			// "current" switches to single-page mode. With a trigger, the printed page becomes the
			// trigger's parent, replacing writePage. Without a trigger and with a null writePage,
			// every page is printed, because preparePrint also needs page to be non-null.
			String choice = printSettingsFNP.getLiteralByRefEx(null, "[dialog][printpages][choice]", 0, null, null);
			if (choice!=null) {
				if (choice.equals(LITERAL_CURRENT)) {
					printPagesChoice = CURRENTPAGE;
					if ( triggerItem != null ){
						page = triggerItem.getParent();
					}
				}
			}
		}

		/* If there are print settings, grab the orientation and pagelayout settings */
		if ( printSettingsFNP != null )
		{
			String printOrientation = printSettingsFNP.getLiteralByRefEx( null, "[dialog][orientation]", 0, null, null );
			// Only the listed values are accepted, matched without regard to case and stored as
			// given. Anything else leaves prefs unchanged.
			if ( "landscape".equalsIgnoreCase( printOrientation ) || "portrait".equalsIgnoreCase( printOrientation ) )
				this.prefs.setPrintOrientation( printOrientation );
			String printLayout = printSettingsFNP.getLiteralByRefEx( null, "[pagelayout]", 0, null, null );
			if ( "shrinktopage".equalsIgnoreCase( printLayout ) || "tileonedirection".equalsIgnoreCase( printLayout ) || "tiletwodirections".equalsIgnoreCase( printLayout ) )
				this.prefs.setPrintPageLayout( printLayout );
 		}


		/* if there is a pagelist, set up ptr for fast list traversals */
		if (printSettingsFNP!=null){
			// This first node holds the keep/omit literal. Its following siblings are the page
			// names that getNextMatchingPage tests against.
			pageListFNP = printSettingsFNP.dereference("[pages][0]",
													   0,
													   65536);
		}

		// prepare the pages
		preparePrint(usePrintOptions);
		// set the form's locale
		BidiInfo.setFormLocale(form.getAttribute("http://www.w3.org/XML/1998/namespace", "lang"));		
	} /* constructor */


	/* Loop through the pages of the input, prepare each page
	 * for printing. */
	private boolean preparePrint(boolean usePrintOptions) throws UWIException {

		FormNodeP aPage                  = null;

		boolean error;
		int currentPage;
		error = false;
		currentPage = 0;

		// In the all-pages case, getNextMatchingPage advances before it tests, so the form's first
		// child is never printed itself.
		if (printPagesChoice == CURRENTPAGE && page!=null) {// just print the page sent in!
			aPage =  page;
		}else{
			aPage = form.getChildren();
		}

		FormInstance formInstance = new FormInstanceImpl("printed form", usePrintOptions); // dummy id for the printed form

		formInstance.setFormFNP( form );
		// In single-page mode this condition is always true. The loop then ends only through one
		// of the breaks, after one page.
		while ( (printPagesChoice == CURRENTPAGE && page!=null) || (aPage = getNextMatchingPage(aPage)) != null)
		{
			// Empty pages are counted too, so the indices passed to createPage can have gaps. For
			// example, if the first page visited is empty, the first printed page gets index 2.
			currentPage++;
			// The page must be attached before the form instance moves to its sid and reads its
			// items.
			form.attachPage( aPage.getIdentifier() );
			final String pageSID = aPage.getAttribute( null, "sid" );
			formInstance.setCurrentPageSID( pageSID );
			final MeasurableItemList itemList = formInstance.getFOM().getCurrentPage().getNormalItemList();
			// An empty page adds nothing to printedPages.
			if ( itemList.isEmpty() ) {
				if ( (printPagesChoice == CURRENTPAGE && page!=null) ) break;
				continue;
			}

        	/*add page to list*/
        	printedPages.add(createPage(this, aPage, itemList, currentPage, usePrintOptions));
        	if ( (printPagesChoice == CURRENTPAGE && page!=null) ) break;
		}
		return error;
	} /*preparePrint*/


	/*
	 * Returns the next page that matches the criteria established from the
	 * pagelist, or null if we have "finished" the list of pages to print
	 */
	protected FormNodeP getNextMatchingPage(FormNodeP aPage) throws UWIException {
		boolean pageInList;
		int filterType = KEEP;
		String optionValue = null;
		aPage = aPage.getNext();					// advance to the next page
		if (pageListFNP == null) {
			return aPage;
		}

		optionValue =  pageListFNP.getLiteralEx( null );

		if(LITERAL_KEEP.equals(optionValue)){
			filterType = KEEP;
		}else if (LITERAL_OMIT.equals(optionValue)){
			filterType = OMIT;
		}else{
			return aPage;
		}
		FormNodeP pagesListFNP = pageListFNP.getNext();
		while (aPage != null) {

			//Does this page name appear in the pagelist
			pageInList = isPageInList(aPage,pagesListFNP);

			/*If we have a page name that matches our criteria
				return it */
			if (filterType == KEEP) {
				if (pageInList) return aPage;
			}else{
				if (pageInList==false) return aPage;
			}
			aPage = aPage.getNext();
		}
		return null;
	}


	/*  Boolean method to loop through page list
	 */
	protected boolean isPageInList(FormNodeP aPage, FormNodeP pageList) throws UWIException {
		String pageName = null;
		String literal = null;
		StringHolder strHolder;

		strHolder = new StringHolder();
		aPage.getInfoEx(null, null, null, strHolder, null);
		pageName = strHolder.value;
		if (pageName == null) {
			String s = ResourceManager.getString(
					"com.ibm.form.webform.resources/STRING/ERROR_INVALID_PAGE_ID");
			throw new UWIException(s);
		}

		while (pageList != null) {
			literal = pageList.getLiteralEx(null);
			if (pageName.equals(literal)) { //we found the page name in the pagelist
				return true;
			}
			pageList = pageList.getNext();
		}

		return false;
	}


	/**
	 * Returns the live list, so changes made by the caller are seen by the engine.
	 */
	protected List getPrintedPages() {
		return printedPages;
	}


}
