package com.ibm.form.webform.translator.printing;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.config.SharedConfig;
import com.ibm.form.webform.config.exception.WebformConfigurationException;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.FormTemplateProvider_DOMImpl;
import com.ibm.form.webform.translator.Logger;
import com.ibm.form.webform.translator.TranslatorParam;
import com.ibm.form.webform.translator.TranslatorUtils;
import com.ibm.form.webform.translator.boot.TranslatorBootstrap;
import com.ibm.form.webform.translator.config.TranslatorConfig;
import com.ibm.form.webform.translator.formCache.FormCache;
import com.ibm.form.webform.translator.printing.config.PrintConfig;
import com.ibm.form.webform.translator.printing.pdf.PDFPrintEngine;
import com.ibm.form.webform.translator.printing.png.PNGPrintEngine;
import com.ibm.form.webform.translator.singletons.Singletons;
import com.ibm.form.webform.translator.utilities.CaseNeutralParamServletRequestWrapper;
import com.ibm.form.webform.translator.utilities.FormPartLimits;
import com.ibm.form.webform.translator.utilities.RequestUtils;
import com.ibm.form.webform.translator.xforms.XFormsUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequestWrapper;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Printing Service servlet
 * Generates PDF/PNG files for a given XFDL
 */
public class PrintService
  extends HttpServlet 
{
  /**
   * for serialization
   */
  private static final long serialVersionUID = 1L;
  
  /**
   * our logger
   */
  private Logger theLogger = null;
  
  /** form cache */
  private FormCache theFormCache = null;
  
  /** location of the temporary files we create for this servlet */
  private String theFileCacheLocation = null;
  
  /** location of the general temporary directory */
  private String tempFileLocation = null;
  
  /**
   * init
   * @param aConfig servlet config
   * @throws ServletException
   */
  public void init(ServletConfig aConfig) throws ServletException
  {
    super.init(aConfig);
    
    try
    {
      // performs all translator bootstrapping
      TranslatorBootstrap.bootstrap();
      
      // The temp file is created only to learn the temp directory, and it is deleted right away so
      // nothing is left behind.
      File tempFile = File.createTempFile("tempFile","");
      this.tempFileLocation = tempFile.getAbsolutePath();
      tempFile.delete();
      
      this.theLogger = Singletons.logger();
      this.theLogger.configure(TranslatorConfig.isDebugEnabled(), 
          TranslatorConfig.getLogServerName(), TranslatorConfig.getLogServerPort());
      if(this.tempFileLocation.lastIndexOf(File.separator) != -1)
      {
        this.tempFileLocation = this.tempFileLocation.substring(0, this.tempFileLocation.lastIndexOf(File.separator));
      }
      else
      {
        this.theLogger.writeDebugTraceLog("PrintService.init() tempFile has no file separator. " + this.tempFileLocation);
        // The temp file's name is cut off the end of its absolute path, which leaves the directory
        // with its trailing separator.
        this.tempFileLocation = this.tempFileLocation.substring(0, this.tempFileLocation.length() -
            tempFile.getName().length());
      }
      
      this.theFormCache = Singletons.formCache();
      
    } 
    catch(Exception e) 
    {      
      // The logger may still be null if bootstrap failed first. init rethrows, so the
      // servlet does not start with fields left null.
      if(this.theLogger != null)
      {
        this.theLogger.writeThrowableErrorLog(e);
      }
      else
      {
        e.printStackTrace();
      }
      throw new ServletException(e);
    }
  }

  /**
   * doHead
   * @param req
   * @param resp
   * @throws ServletException
   * @throws IOException
   */
  protected void doHead(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException 
  {
    // HEAD answers an empty 200 without touching any form.
    resp.setStatus(HttpServletResponse.SC_OK);
    resp.setContentType("text/html");
    resp.setContentLength(0); 
  }

  /**
   * doGet
   * @param theRequest
   * @param theResponse
   * @throws IOException
   */
  protected void doGet(HttpServletRequest theRequest, HttpServletResponse theResponse)
    throws IOException
  {
    // GET is handled exactly like POST.
    this.doPost(theRequest, theResponse);
  }
  
  /**
   * doPost
   * @param theRequest
   * @param theResponse
   * @throws IOException
   */
  protected void doPost(HttpServletRequest theRequest, HttpServletResponse theResponse)
    throws IOException
  {
    FormNodeP theForm = null;
    TranslatorParam printServiceParams = null;
    
    try
    {
      // Named parameters are read through this wrapper, while parsing, headers and the body still
      // use the raw request.
      ServletRequestWrapper theCaseNeutralServletRequest = new
        CaseNeutralParamServletRequestWrapper(theRequest);
     
      Hashtable reqParams = RequestUtils.parseParameters(theRequest, FormPartLimits.defaultLimits);
      String uriPrefixHeader = theRequest.getHeader("uriprefix");

      String page = theCaseNeutralServletRequest.getParameter("Page");

      String localeCode = theCaseNeutralServletRequest.getParameter("Locale");

      String printingMode = theCaseNeutralServletRequest.getParameter("PrintingMode");

      String potentialReturnType = theCaseNeutralServletRequest.getParameter("ReturnType");

      String cachePath = theCaseNeutralServletRequest.getParameter("CacheLocation");

      String resourceLocation = theCaseNeutralServletRequest.getParameter("FilterLocation");

      String triggerItem = theCaseNeutralServletRequest.getParameter("TriggerItem");

      printServiceParams = new PrintServiceParams(theRequest, theResponse, cachePath,
            reqParams, uriPrefixHeader);
      String formInstance = printServiceParams.getFormInstanceId();
      String uriPrefix = printServiceParams.getURIPrefix();
      
      if(printServiceParams.getFilterLocation() == null)
      {
        resourceLocation = "http://" +
        theRequest.getServerName() + ":" +
        theRequest.getServerPort() +
        "/translator/ResourceService";
      }

      // if we have the cache path, let's try and use it 
      if(cachePath != null &&
         printServiceParams.getFormInstanceId() != null && 
         printServiceParams.getFormInstanceId().length() > 0)
      {
        // we need to restrict file locations as Directory Traversal could 
        // exploit the print service where the caller passed in a hardcoded CacheLocation and
        // a FormInstanceId.
        boolean isJailed = false;
        // the print config provides the allowed file cache locations.
        PrintConfig preferences = new PrintConfig();
        
        // cachePath is accepted if it resolves inside any one of the allowed locations, and the
        // first match ends the search. If the list is empty, nothing is accepted, and every
        // request that names a CacheLocation gets a 403.
        for(Iterator i = preferences.getAllowableFileCacheLocations().iterator();
            i.hasNext();)
        {
          String allowedLocation = (String)i.next();
          if(TranslatorUtils.isPhysicalResourceJailed(allowedLocation, new File(cachePath)))
          {
            isJailed = true;
            break;
          }
        }
        
        if(isJailed)
        {
          // If this returns null, theForm stays null and a new instance is built from the request
          // body below.
          theForm = this.theFormCache.openFormInstance(printServiceParams, false);
        }
        else
        {
          // we hit a security breach in the request for this form.
          throw new SecurityException(ResourceManager.getFormattedMessage(ResourceManager.getErrorMessage
              ("com.ibm.form.webform.resources/STRING/ERROR_INVALID_FORM_INSTANCE_LOCATION"), new String[]{cachePath}));
        }
      }
      
      // we didn't get a cached form so create our own
      if(theForm == null)
      {
        // The new instance lives in the shared file cache. cachePath is reassigned so that print
        // directories are made there as well.
        cachePath = SharedConfig.getFileCacheLocation();
        formInstance = FormTemplateProvider_DOMImpl.createFormInstanceId();

        printServiceParams.setFormInstance(formInstance);
        printServiceParams.setFormInstanceLocation(FormTemplateProvider_DOMImpl.buildFormInstanceLocation(cachePath, printServiceParams.getFormInstanceId()));
        // we will need to tell the form factory to set the action to open.
        // we will do this with a property because the param base class doesn't have such a field
        ((PrintServiceParams)printServiceParams).setAction("open");
        // The form is built from the raw request body and then locked. It is marked for
        // destruction so that the close in finally removes the instance.
        Singletons.formDOMFactory().createForm(theRequest.getInputStream(), printServiceParams);
        theForm = (FormNodeP)Singletons.formDOMFactory().lockForm(printServiceParams);
        this.theFormCache.setDoDestroyOnClose(printServiceParams);
      }

      // let's also do some processing on the incoming params and set the
      // default if we didn't get one.
      PrintConfig customPrintPrefs = handleIncomingPrintingPrefs(theCaseNeutralServletRequest);
      // ReturnType overrides any output format held in the prefs.
      if(potentialReturnType != null)
      {
        customPrintPrefs.setOutputFormat(potentialReturnType);
      }
      // Without an explicit format, remote mode defaults to "png" and every other mode defaults to
      // "zip".
      if(customPrintPrefs.getOutputFormat() == null)
      {
        if("remote".equalsIgnoreCase(printingMode))
        {
          customPrintPrefs.setOutputFormat("png");
        }
        else
        {
          customPrintPrefs.setOutputFormat("zip");
        }
      }
      // resolve the print settings options.
      customPrintPrefs.resolvePrintSettingsOptions(null);

      // handlePrint logs its own exceptions and rethrows them, including the SecurityException from
      // createPrintDirectory, so failures there reach the 403 or 500 handlers below.
      this.handlePrint(theForm, //form
    		  printServiceParams.getFormName(), //form name
    		  theRequest, //request
    		  theResponse, //response
	          customPrintPrefs, //print prefs
	          cachePath, //cache location
	          formInstance, //form instance
	          uriPrefix, //uri prefix
	          resourceLocation, // filter location
	          printServiceParams.getResourceLocation(), // resource location
	          printingMode, //printing mode
	          page, //page sid
	          triggerItem, //trigger item
	          localeCode); //locale
    }
    catch(SecurityException theSecurityException)
    {
      if(this.theLogger != null)
      {
        this.theLogger.writeThrowableErrorLog(theSecurityException);
      }
      else
      {
        theSecurityException.printStackTrace();
      }
      // A cache location outside the allowed list is answered with 403 instead of 500.
      theResponse.sendError(HttpServletResponse.SC_FORBIDDEN);
    }
    catch(Exception theException) 
    {
      if(this.theLogger != null)
      {
        this.theLogger.writeThrowableErrorLog(theException);
      }
      else
      {
        theException.printStackTrace();
      }
      
      // send a 500 error
      theResponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      
    }
    finally
    {
      // The form is closed only if one was opened or created. A close failure is logged so that it
      // does not replace the response already sent.
      if(theForm != null)
      {
        // put in try block in case close form instance throws an error.
        try
        {
          this.theFormCache.closeFormInstance(printServiceParams);
        }
        catch (UWIException uwie)
        {
          if(this.theLogger != null)
          {
            this.theLogger.writeThrowableErrorLog(uwie);
          }
          else
          {
            uwie.printStackTrace();
          }
        }
      }
    }
  }
  
  /**
   * reads the incoming printing preferences from our request object and sets them 
   * on a new PrintConfig object. values that cannot be parsed as numbers are logged.
   * @param aRequest incoming request object
   * @return the print config holding the incoming preferences
   * @throws WebformConfigurationException
   */
  private PrintConfig handleIncomingPrintingPrefs(ServletRequestWrapper aRequest)
	throws WebformConfigurationException
  {
    // Every setting that is not supplied in the request keeps the default of this fresh config.
    PrintConfig customPrintPrefs = new PrintConfig(null, null);
    
    //print values passed in to our print service
    String printAutoClosePrintPreview = aRequest.getParameter("autoClosePrintPreview");
    String printScrollbarsOnFields = aRequest.getParameter("printScrollbarsOnFields");
    String printClassicCheckboxes = aRequest.getParameter("printClassicCheckboxes");
    String printRadioToCheck = aRequest.getParameter("printRadioToCheck");
    String printRadiosEmpty = aRequest.getParameter("printRadiosEmpty");
    String printPageWidthInches = aRequest.getParameter("printPageWidthInches");
    String printPageHeightInches = aRequest.getParameter("printPageHeightInches");
    String printPDFPageWidthInches = aRequest.getParameter("printPDFPageWidthInches");
    String printPDFPageHeightInches = aRequest.getParameter("printPDFPageHeightInches");
    String printPDFPenWidth = aRequest.getParameter("pdfPenWidth");
    String printSingleLineFieldsAsLines = aRequest.getParameter("printSinglelineFieldsAsLines");
    String printPrintFormBorder = aRequest.getParameter("printFormBorder");
    String printPrintGrayscale = aRequest.getParameter("printGrayscale");
    String printDisplayPDFPrintDialog = aRequest.getParameter("displayPDFPrintDialog");
    String printDPI = aRequest.getParameter("printDPI");
    String printPageLayout = aRequest.getParameter("printPageLayout");
    String printCSSImageWidth = aRequest.getParameter("printCSSImageWidth");
    String printCSSImageHeight = aRequest.getParameter("printCSSImageHeight");
    String printOrientation = aRequest.getParameter("printOrientation");
    String printPNGCompression = aRequest.getParameter("printPNGCompression");

    try
    {
      // A null or empty parameter leaves the PrintConfig default in place. The first five flags
      // are true only for the exact string "true". The Boolean.valueOf flags below ignore case, so
      // "TRUE" gives false for classic checkboxes but true for the form border.
      if(printAutoClosePrintPreview != null && !("").equals(printAutoClosePrintPreview))
      {
        customPrintPrefs.setAutoClosePrintPreview("true".equals(printAutoClosePrintPreview));
      }
      
      if(printScrollbarsOnFields != null && !("").equals(printScrollbarsOnFields))
      {
        customPrintPrefs.setScrollBarsOnFields("true".equals(printScrollbarsOnFields));
      }
      if(printClassicCheckboxes != null && !("").equals(printClassicCheckboxes))
      {
        customPrintPrefs.setClassicCheck("true".equals(printClassicCheckboxes));
      }
      if(printRadioToCheck != null && !("").equals(printRadioToCheck))
      {
        customPrintPrefs.setRadioToCheck("true".equals(printRadioToCheck));
      }
      if(printRadiosEmpty != null && !("").equals(printRadiosEmpty))
      {
        customPrintPrefs.setRadiosEmpty("true".equals(printRadiosEmpty));
      }
      if(printPageWidthInches != null && !("").equals(printPageWidthInches))
      {
        // A value that is not a number throws NumberFormatException and jumps to the catch. No
        // setting after it is applied, for example when printDPI is "300.0".
        customPrintPrefs.setPageWidthInches(Double.valueOf(printPageWidthInches));
      }
      if(printPageHeightInches != null && !("").equals(printPageHeightInches))
      {
        customPrintPrefs.setPageHeightInches(Double.valueOf(printPageHeightInches));
      }
      if(printPDFPageWidthInches != null && !("").equals(printPDFPageWidthInches))
      {
        customPrintPrefs.setPDFPageWidthInches(Double.valueOf(printPDFPageWidthInches));
      }
      if(printPDFPageHeightInches != null && !("").equals(printPDFPageHeightInches))
      {
        customPrintPrefs.setPDFPageHeightInches(Double.valueOf(printPDFPageHeightInches));
      }
      if(printPDFPenWidth != null && !("").equals(printPDFPenWidth))
      {
        customPrintPrefs.setPDFPenWidth(Float.valueOf(printPDFPenWidth).floatValue());
      }
      if(printSingleLineFieldsAsLines != null && !("").equals(printSingleLineFieldsAsLines))
      {
        customPrintPrefs.setSingleLineFieldsAsLines(Boolean.valueOf(printSingleLineFieldsAsLines));
      }

      if(printPrintFormBorder != null && !("").equals(printPrintFormBorder))
      {
        customPrintPrefs.setFormBorder(Boolean.valueOf(printPrintFormBorder));
      }

      if(printPrintGrayscale != null && !("").equals(printPrintGrayscale))
      {
        customPrintPrefs.setDoGrayscale(Boolean.valueOf(printPrintGrayscale));
      }

      if(printDisplayPDFPrintDialog != null && !("").equals(printDisplayPDFPrintDialog))
      {
        customPrintPrefs.setDisplayPDFPrintDialog(Boolean.valueOf(printDisplayPDFPrintDialog));
      }
      
      if(printDPI != null && !("").equals(printDPI))
      {
        customPrintPrefs.setDPI(Integer.valueOf(printDPI));
      }
      
      if(printPageLayout != null && !("").equals(printPageLayout))
      {
        customPrintPrefs.setPrintPageLayout(printPageLayout);
      }
      
      if(printCSSImageWidth != null && !("").equals(printCSSImageWidth))
      {
        customPrintPrefs.setCssImageWidth(printCSSImageWidth);
      }
      
      if(printCSSImageHeight != null && !("").equals(printCSSImageHeight))
      {
        customPrintPrefs.setCssImageHeight(printCSSImageHeight);
      }

      if(printOrientation != null && !("").equals(printOrientation))
      {
        customPrintPrefs.setPrintOrientation(printOrientation);
      }
      
      if(printPNGCompression != null && !("").equals(printPNGCompression))
      {
        customPrintPrefs.setPrintPNGCompression(printPNGCompression);
      }
    }
    catch(NumberFormatException nfe)
    {
      if(this.theLogger != null)
      {
        this.theLogger.writeThrowableErrorLog(nfe);
      }
      else
      {
        nfe.printStackTrace();
      }
    }
    
    // The prefs are returned even when parsing stopped early at a bad number.
    return customPrintPrefs;
  }
  
  
  /**
   * handlePrint will select an appropriate print engine and output builder
   * and set them to print.
   * It will use an output builder suited for PDF, PNG, HTML, or ZIP either local or remote. 
   * For PNG output, if the mode is remote the output builder will be HTMLOutputBuilder, if local the 
   * output builder will be ZipOutputBuilder.
   * @param theForm form to print
   * @param formName name of the form
   * @param request incoming request object
   * @param response response object receiving the printed output
   * @param customPrintPrefs the print prefs to use for customizing our output. 
   * @param cacheLocation caching directory
   * @param formInstance form instance
   * @param uriPrefix uri prefix
   * @param filterLocation filter location 
   * @param resourceLocation the resource location
   * @param printingMode the printing mode
   * @param page the sid of the page that was more recently viewed
   * @param mappedTriggerItemSID currently focused field prior to the print action
   * @param localeCode the locale code, defaults to English
   */
  private void handlePrint(FormNodeP theForm,
		  				   String formName,
		                   HttpServletRequest request,
		                   HttpServletResponse response,
		                   PrintConfig customPrintPrefs,
			               String cacheLocation, 
			               String formInstance, 
			               String uriPrefix, 
			               String filterLocation,
			               String resourceLocation,
			               String printingMode,
			               String page,
			               String mappedTriggerItemSID,
			               String localeCode)
  {
	GenericPrintEngine printEng = null;	
	PrintOutputBuilder printOB = null;

    try
    {
      // Turn on printing
      theForm.setLiteralByRefEx(null, "global.global.printing",
	                            0, null, null, 
                                    "on");

      // Printing is switched on before anything else and is always switched off in the finally
      // block, whatever the outcome.
      FormNodeP theCurrentPage = null;
      // A page id that does not resolve aborts the print with a UWIException. The exception is
      // logged and rethrown, and nothing is written.
      if(page != null)
      {
        // try and get the currently stored page
        theCurrentPage = theForm.dereference(page, 0, 393216);
        if(theCurrentPage == null)
        {
          throw new UWIException(ResourceManager.getErrorMessage(
              "com.ibm.form.webform.resources/STRING/ERROR_CURRENT_PAGE_NOT_SET"));
        }
      }
      
      FormNodeP triggerItem = null;
      // we know that the incoming sid is a mapped sid so we will use our
      // sidmapper to return the regular sid
      if(mappedTriggerItemSID != null)
      {
        // The incoming id is a mapped one. If it has no mapping, triggerItem stays null and
        // printing continues without a focused item.
        String triggerItemSID = XFormsUtils.getSidFromMapping(theForm, mappedTriggerItemSID);
        if(triggerItemSID != null)
        {
          triggerItem = theForm.dereference(triggerItemSID, 0, 131072);
        }
      }

      // create a print locale with our incoming locale code, defaulting to English.
      Locale theLocale = new Locale(localeCode == null ? "en" : localeCode);
      

      // doPost always sets an output format, so getOutputFormat() is not null here, which the
      // endsWith calls below rely on. A format that matches no branch writes nothing and leaves
      // the default status.
      if("zip".equalsIgnoreCase(customPrintPrefs.getOutputFormat()))
      {
        // zip files are always output as local files
        // since our caching is a local concept
        customPrintPrefs.setDoGrayscale(true);
        // Grayscale is forced on for zip output, overriding any printGrayscale value from the
        // request.
        printEng = new PNGPrintEngine(theForm, theCurrentPage, triggerItem, 
                customPrintPrefs, theLocale, true);
        
        File printDirectory = this.createPrintDirectory(cacheLocation, formInstance);
        
        printOB = 
	      new ZipOutputBuilder(response.getOutputStream(),printDirectory);
        
        // Headers must be set before print() runs, because the builder writes straight to the
        // response stream and the response may be committed after that.
        response.setHeader("Content-Disposition","attachment; filename=\"" +
          TranslatorUtils.createAttachmentName(request, formName, "zip") + "\"");
        
        response.setContentType(printOB.getMimeType());
        printEng.print(printOB);    
      }
      else if("pdf".equalsIgnoreCase(customPrintPrefs.getOutputFormat()) ||
              "pdfa".equalsIgnoreCase(customPrintPrefs.getOutputFormat()))
      {
        // only remote printing displays the PDF print dialog.
        if(!"remote".equalsIgnoreCase(printingMode))
        {
          // Any displayPDFPrintDialog value from the request is overridden to false unless the
          // printing mode is remote.
          customPrintPrefs.setDisplayPDFPrintDialog(false);
        }
        
        printEng = new PDFPrintEngine(theForm, theCurrentPage, 
            triggerItem, customPrintPrefs, theLocale, true);
        
        // we use a ByteArrayOutputStream to get at the byte array so that we can
        // get at the content-length
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        printOB = new PDFOutputBuilder(baos, customPrintPrefs.getOutputFormat());
        response.setHeader("Content-Disposition","inline; filename=\"" +
          TranslatorUtils.createAttachmentName(request, formName, "pdf") + "\"");
        response.setContentType(printOB.getMimeType());

        // The whole PDF is buffered in memory so that Content-Length is known before any byte is
        // written. The length must be set before the write that follows, because headers cannot
        // change once the body starts.
        printEng.print(printOB);
        response.setContentLength(baos.size());
        response.getOutputStream().write(baos.toByteArray());
        
      }
      else if(customPrintPrefs.getOutputFormat().endsWith("png") || customPrintPrefs.getOutputFormat().endsWith("gif"))
      {
    	// The thumbnail starts from the first child of the form rather than the requested page.
    	// Its printpages choice is set to "current" so that only that one page is printed.
    	if("thumbnail".equalsIgnoreCase(printingMode))
    	{
    	  //the thumbnail print starts from the first page of the form, which we
    	  //get by invoking the next operation on the children object of the form.
    	  //the print settings for the print should be set back to current page
    	  theCurrentPage = theForm.getChildren().getNext();
    	  //we need to set the global print settings to print the current page only.
          FormNodeP printSettingsFNP = theCurrentPage.dereference("global.printsettings", 0, 
          65537);
          printSettingsFNP.setLiteralByRefEx(null, "[dialog][printpages][choice]",
                                               0,
                                               null, null, "current");
          printEng = 
        	new PNGPrintEngine(theForm, theCurrentPage, triggerItem, 
        	    customPrintPrefs, theLocale, false);    	  	 
        }
        else
        {
          printEng = new PNGPrintEngine(theForm, theCurrentPage, 
                triggerItem, customPrintPrefs, theLocale, true);
        }
        //remote or plugin printing uses an HTML output builder.
        boolean usingPluginPrinting = customPrintPrefs.getOutputFormat().startsWith("plugin/");
        // Plugin output is detected by its "plugin/" prefix. A format such as "plugin/png" also
        // ends with "png", so it reaches this branch.
        if("remote".equalsIgnoreCase(printingMode) || usingPluginPrinting)
        {
          File printDirectory = this.createPrintDirectory(cacheLocation, formInstance);
          printOB = new HTMLOutputBuilder(response.getOutputStream(),
                filterLocation, uriPrefix, printDirectory, formInstance, usingPluginPrinting);
        }
        else
        {
          if("thumbnail".equalsIgnoreCase(printingMode))
          { 
            // A local thumbnail only streams the first page, so no print directory is created.
            printOB = new FirstPagePNGOutputBuilder(response.getOutputStream());
          }
          else
          {
            File printDirectory = this.createPrintDirectory(cacheLocation, formInstance);
            
            printOB = 
        	  new ZipOutputBuilder(response.getOutputStream(),printDirectory);
            
            response.setHeader("Content-Disposition","attachment; filename=\"" +
            TranslatorUtils.createAttachmentName(request, formName, "zip") + "\"");
          }
          
        }
        response.setContentType(printOB.getMimeType());
        printEng.print(printOB);    
      }
      else if("html".equalsIgnoreCase(customPrintPrefs.getOutputFormat()))
      {
          if(cacheLocation == null)
          {
            cacheLocation = this.theFileCacheLocation;
          }
          File printDirectory = this.createPrintDirectory(cacheLocation, formInstance);
          
          printEng = new PNGPrintEngine(theForm, theCurrentPage, 
                triggerItem, customPrintPrefs, theLocale, true);          
          
          printOB = new HTMLOutputBuilder(response.getOutputStream(),
                filterLocation, uriPrefix, printDirectory, formInstance, false);
          
          response.setContentType(printOB.getMimeType());
          printEng.print(printOB);    
      }

    } 
    catch(Exception theException) 
    {
      if(this.theLogger != null)
      {
        this.theLogger.writeThrowableErrorLog(theException);
      }
      else
      {
        theException.printStackTrace();
      }
      if(theException instanceof RuntimeException)
      {
        throw (RuntimeException)theException;
      }
      throw new RuntimeException(theException);
    }
    finally
    {
      // The error is logged instead of thrown, so a failure here cannot mask the outcome of the
      // print.
      try
      {
        // Turn off printing
        theForm.setLiteralByRefEx(null, "global.global.printing",
                           0, null, null, 
                                    "off");
      }
      catch(UWIException uwie)
      {
        if(this.theLogger != null)
        {
          this.theLogger.writeThrowableErrorLog(uwie);
        }
        else
        {
          uwie.printStackTrace();
        }
      }
    }
  }
  
  /**
   * create a unique print directory for local printing.  the directory name
   * is System.currentTimeMillis() appended to "PRINT".
   * @param cacheLocation cache location
   * @param formInstance form instance id
   * @return File object handle to the created directory
   */
  private File createPrintDirectory(String cacheLocation, String formInstance)
  {
    // build a unique file name using the System.currentTimeMillis() appended to PRINT.
    String printDirectoryName = "PRINT" + System.currentTimeMillis();

    // The trailing separator makes a cache location given as a bare directory name build child
    // paths correctly.
    File cacheDirectory = new File(cacheLocation + File.separator);
    File printDirectory =  
        new File(cacheLocation + File.separator + 
        formInstance + File.separator + 
        printDirectoryName + File.separator);

    // the print directory has to stay inside the cache location.
    try
    {
      // Canonical paths resolve ".." and links, so a form instance id such as "../other" cannot
      // climb out of the cache. The separator is appended so that a sibling cannot pass the prefix
      // test: with a cache of "/data/cache", a print directory "/data/cache2/x/PRINT1" would
      // otherwise match.
      String cachePath = cacheDirectory.getCanonicalPath();
      if(!cachePath.endsWith(File.separator))
      {
        cachePath = cachePath + File.separator;
      }
      if(!printDirectory.getCanonicalPath().startsWith(cachePath))
      {
        throw new SecurityException(printDirectory.getPath());
      }
    }
    catch(IOException ioe)
    {
      // If a path cannot be made canonical, containment cannot be checked, so the request is
      // rejected the same way as an escape.
      throw new SecurityException(ioe.getMessage());
    }

    // The intermediate form instance directory is created along with the print directory.
    printDirectory.mkdirs();
    
    return printDirectory;
  }
}
