package com.ibm.form.webform.translator;

import com.ZenmeZa.ByteListHolder;
import com.ZenmeZa.DTK;
import com.ZenmeZa.IFSObject;
import com.ZenmeZa.IFSSingleton;
import com.ZenmeZa.MIMEManager;
import com.ZenmeZa.StringHolder;
import com.ZenmeZa.UI.UIManager;
import com.ZenmeZa.dom.Element;
import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.fom.OMUtils;
import com.ZenmeZa.i18n.LocalizationManager;
import com.ZenmeZa.ifx.IFX;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xforms.XFormsActionProcessor;
import com.ZenmeZa.xforms.XFormsControlledItemProcessor;
import com.ZenmeZa.xforms.XFormsInstanceNodeHolder;
import com.ZenmeZa.xforms.XFormsProcessor;
import com.ZenmeZa.xforms.XFormsUIProcessor;
import com.ibm.form.webform.config.SharedConfig;
import com.ibm.form.webform.config.exception.WebformConfigurationException;
import com.ibm.form.webform.http.PathTemplate;
import com.ibm.form.webform.http.PathTemplateManager;
import com.ibm.form.webform.info.BuildInfo;
import com.ibm.form.webform.marshall.json.JSONMarshallingDirector;
import com.ibm.form.webform.pws.ClientInfo;
import com.ibm.form.webform.pws.UTF8URLDecoder;
import com.ibm.form.webform.pws.UTF8URLEncoder;
import com.ibm.form.webform.pws.WSProperties;
import com.ibm.form.webform.pws.XFormsInstanceDetails;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.DOMFactoryParams;
import com.ibm.form.webform.resourcestore.FormTemplate;
import com.ibm.form.webform.resourcestore.FormTemplateProvider_DOMImpl;
import com.ibm.form.webform.resourcestore.FormTemplate_DOM;
import com.ibm.form.webform.resourcestore.GlobalFormTemplateStore;
import com.ibm.form.webform.resourcestore.ResourceProvider;
import com.ibm.form.webform.resourcestore.ResourceProviderGroup;
import com.ibm.form.webform.resourcestore.StoredResource;
import com.ibm.form.webform.resourcestore.SynchronizedResourceProviderGroupImpl;
import com.ibm.form.webform.resourcestore.SynchronizedResourceProviderImpl;
import com.ibm.form.webform.resourcestore.exceptions.HTTPErrorCodeException;
import com.ibm.form.webform.translator.PreProcess.PreProcessor;
import com.ibm.form.webform.translator.ajaxAPIHandler.AjaxAPIHandler;
import com.ibm.form.webform.translator.ajaxAPIHandler.Command;
import com.ibm.form.webform.translator.ajaxAPIHandler.CommandContext;
import com.ibm.form.webform.translator.ajaxAPIHandler.command.RegisterWatchExpressionsCommand;
import com.ibm.form.webform.translator.attachments.AttachmentFileItem;
import com.ibm.form.webform.translator.attachments.AttachmentFileItemFactory;
import com.ibm.form.webform.translator.attachments.AttachmentLimits;
import com.ibm.form.webform.translator.attachments.InvalidAttachmentException;
import com.ibm.form.webform.translator.boot.TranslatorBootstrap;
import com.ibm.form.webform.translator.config.TranslatorConfig;
import com.ibm.form.webform.translator.fom.FOMUtils;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.NullChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.RetrieveFormChangeResponse;
import com.ibm.form.webform.translator.fom.item.AbstractItem;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.fom.option.EnclosureSettingsOption;
import com.ibm.form.webform.translator.fom.option.OptionCodes;
import com.ibm.form.webform.translator.fom.option.PublicDataOption;
import com.ibm.form.webform.translator.fom.option.XFormsModelsOption;
import com.ibm.form.webform.translator.fom.option.changepropagation.EnclosureSettingsValueProvider;
import com.ibm.form.webform.translator.font.FontFactory;
import com.ibm.form.webform.translator.font.XFDLFont;
import com.ibm.form.webform.translator.formCache.FormCache;
import com.ibm.form.webform.translator.formCache.FormInstance;
import com.ibm.form.webform.translator.gui.Dialogs;
import com.ibm.form.webform.translator.metadata.FormMetaData;
import com.ibm.form.webform.translator.metadata.FormNodePMetaData;
import com.ibm.form.webform.translator.odpl.ODPLSupport;
import com.ibm.form.webform.translator.printing.GenericPrintEngine;
import com.ibm.form.webform.translator.printing.HTMLOutputBuilder;
import com.ibm.form.webform.translator.printing.PDFOutputBuilder;
import com.ibm.form.webform.translator.printing.PrintOutputBuilder;
import com.ibm.form.webform.translator.printing.config.PrintConfig;
import com.ibm.form.webform.translator.printing.pdf.PDFPrintEngine;
import com.ibm.form.webform.translator.printing.png.PNGPrintEngine;
import com.ibm.form.webform.translator.printing.png.PrintRenderer;
import com.ibm.form.webform.translator.resources.provider.FormResourceProvider;
import com.ibm.form.webform.translator.resources.provider.IFXResourceProvider;
import com.ibm.form.webform.translator.singletons.Singletons;
import com.ibm.form.webform.translator.urlresolver.URLResolver;
import com.ibm.form.webform.translator.utilities.FormPartLimits;
import com.ibm.form.webform.translator.utilities.RequestUtils;
import com.ibm.form.webform.translator.utilities.XMLUtilities;
import com.ibm.form.webform.translator.wizard.WizardProcessor;
import com.ibm.form.webform.translator.xforms.XFormsUtils;
import com.ibm.form.webform.translator.xslt.XSLTProcessorFactory;
import com.ibm.form.webform.translator.xslt.XSLTProcessorFactoryException;
import com.ibm.form.webform.util.StreamUtils;
import com.ibm.form.webform.xslt.XSLTParams;
import com.ibm.form.webform.xslt.XSLTProcessor;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.servlet.GenericServlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.transform.TransformerException;
import net.sf.ehcache.CacheManager;
import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Servlet that keeps itself in a static field so getSingletonResourceProvider can reach its
 * resource providers; only one instance may be placed into service at a time.
 * <p>
 * Servlet that serves form requests. Each handler opens the form instance with openForm and
 * releases it with theFormCache.closeFormInstance in a finally block, so the cached instance is
 * closed even when processing throws.
 * <p>
 * This servlet applies submitted values to the cached form and adds or removes enclosures. The
 * fields are per-instance, except unknownTypes.
 * <p>
 * Servlet that renders the current page of an XFDL form instance as HTML. It preprocesses the form
 * into a DOM and JSON, then runs an XSLT transform with parameters gathered from configuration and
 * resources.
 */
public class Translator extends HttpServlet
{
   private static final long serialVersionUID = -1076455972402221987L;

   /**
    * Encoding type used throughout.
    */
   public static final String CONTENT_ENCODING = "UTF-8";

   /**
    * Name for the designer client.
    */
   public static final String DESIGNER_CLIENT_NAME = "lfdesigner"; //$NON-NLS-1$

   /** Regular expression pattern to parse URLs referred in FormsViewer. */
   public static final Pattern URL_PATTERN = Pattern.compile("^#(.+?)(\\.(.+))?$"); //$NON-NLS-1$

   /** session attribute to signal an ajax transaction */
   public static final String AJAX_TRANSACTION_ATTRIBUTE = "wsAjaxTransaction"; //$NON-NLS-1$

   /** The <code>Translator</code> instance */
   private static Translator theInstance = null;

   private IFX theIFX;

   /**
    * MIMEManager instance for accessing MIME related information.
    */
   private MIMEManager theMIMEManager;

   /** PathManager used for all URLPath requests                       */
   private PathTemplateManager pathManager;

   /** The number of print jobs currently running. */
   private int currentPrintJobs = 0;

   /** urlResolver used for all relative URL calls */
   private URLResolver urlResolver;

   private boolean isInitialized = false;

   /** The logger used to log messages and exceptions to the webform server log file */
   private Logger theLogger = null;

   /** Any exception encountered in Translator.init is saved here */
   private String initError = null;

   // caching access to the form environment/fso/form
   private FormCache theFormCache = null;

   /**
    * Instance fields are shared by all concurrent requests this servlet handles.
    */
   private OptionDialog optionDialog = null;

   // keeps track of browse requests
   private BrowseDialogImpl browseDialog = null;

   // stores the resource providers
   private ResourceProviderGroup theResourceProvider = null;

   private CacheManager theCacheManager = null;

   // stores instances of the wizard processors
   private WizardProcessor wizardProcessor = null;

   /**
    * A number that is a part of the javascript file name.
    */
   private static int JS_UID = 0;
   private String translatorPath = null;

   /**
    * Collection of MIME types that get treated as unknown, rather than what the browser reports it as
    * - MUST BE LOWER CASE
    * - The reported MIME type is lower-cased before it is compared with this list
    * - If a MIME type is in this list, we will try to use the extension to get the MIME type.
    */
   private static String[] unknownTypes;

   // this seeds the random number for the javascript UID,
   // so that a pseudo random number is used instead
   // of a deterministic one
   static
   {
      Random generator = new Random();
      // The seed comes from nextInt, so it can be any int value, including a negative one, and
      // differs on each class load.
      JS_UID = generator.nextInt();
      unknownTypes = new String[]{"application/octet-stream"};
   }

   /**
    * (From javadoc): Called by the servlet container to indicate to a servlet that
    * the servlet is being placed into service.
    * 
    * @see javax.servlet.Servlet#init(javax.servlet.ServletConfig)
    */
   @Override
   public void init(ServletConfig config) throws ServletException
   {

      // A second init while an instance is registered throws instead of replacing it; the
      // registration is cleared again in the finally block when setup fails, so a later init can
      // register.
      if (theInstance != null)
      {
         throw new IllegalStateException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ILLEGAL_STATE_EXCEPTION"));
      }
      else
      {
         theInstance = this;
      }
     
      // Resolve the real path of the web application.
      ServletContext ctxt = config.getServletContext();
      // The path always ends with a separator so names can be appended directly; if the container
      // cannot map "/" to a file path, the string starts with "null".
      translatorPath = ctxt.getRealPath("/") + File.separator;

      TranslatorBootstrap.bootstrap();

      // Setup failures are caught, not rethrown, so the servlet still goes into service; a
      // UWIException keeps its message in initError, while any other exception leaves initError
      // null.
      try
      {
         System.out.println("/********************************************************* {COPYRIGHT-TOP} ***");//$NON-NLS-1$
         System.out.println(" Licensed Materials - Property of Example Corp");//$NON-NLS-1$
         System.out.println(" Example(R) Forms Server - Webform Server");//$NON-NLS-1$
         System.out.println("");//$NON-NLS-1$
         System.out.println(" (C) Copyright Example Corp. 2000, 2009");//$NON-NLS-1$
         System.out.println("");//$NON-NLS-1$
         System.out.println(" US Government Users Restricted Rights - Use, duplication, or");//$NON-NLS-1$
         System.out.println(" disclosure restricted by GSA ADP Schedule Contract with Example Corp.");//$NON-NLS-1$
         System.out.println("********************************************************** {COPYRIGHT-END} **/");//$NON-NLS-1$

         // Call super.init().
         super.init(config);

         // Initialize the DTK with the WSProperties.
         WSProperties wsProps = new WSProperties(getClass());
         // The DTK is initialized before any call below reaches the DTK, IFX or MIME APIs.
         DTK.initializeWithLocale("Webform Server", wsProps.getCoreVersionText(), wsProps.getAPIVersionText(), null); //$NON-NLS-1$

         // Turn off hard garbage collection in the DTK.
         DTK.setHardGCFlag(false);

         // Prepare the Logger.
         theLogger = Singletons.logger();
         theLogger.configure(TranslatorConfig.isDebugEnabled(), TranslatorConfig.getLogServerName(),
                  TranslatorConfig.getLogServerPort());

         // The list is converted to an array only when a test set is configured; otherwise
         // PrintRenderer is left unchanged.
         ArrayList printScalingTestSet = TranslatorConfig.getPrintScalingTestSet();
         if (printScalingTestSet != null)
         {
            PrintRenderer.setPrintScalingTestSet((String[])printScalingTestSet.toArray(new String[printScalingTestSet.size()]));
         }

         String buttonPropsParam = TranslatorConfig.getHideToolbeltButtons();
         HashMap toolbeltOptions = new HashMap();
         // Each button is hidden when its name appears anywhere in the setting, e.g. "open,print"
         // hides open and print; a null setting leaves every button "on".
         toolbeltOptions.put("open", (buttonPropsParam != null && buttonPropsParam.indexOf("open") != -1) ? "hidden" : "on");
         toolbeltOptions.put("save", (buttonPropsParam != null && buttonPropsParam.indexOf("save") != -1) ? "hidden" : "on");
         toolbeltOptions.put("print", (buttonPropsParam != null && buttonPropsParam.indexOf("print") != -1) ? "hidden" : "on");
         toolbeltOptions.put("refresh", (buttonPropsParam != null && buttonPropsParam.indexOf("refresh") != -1) ? "hidden" : "on");
         toolbeltOptions.put("accessibility", (buttonPropsParam != null && buttonPropsParam.indexOf("accessibility") != -1) ? "hidden" : "on");
         toolbeltOptions.put("wizard", (buttonPropsParam != null && buttonPropsParam.indexOf("wizard") != -1) ? "hidden" : "on");
         toolbeltOptions.put("about", (buttonPropsParam != null && buttonPropsParam.indexOf("about") != -1) ? "hidden" : "on");

         // The toolbelt's overall visibility is independent of the per-button flags above.
         toolbeltOptions.put("visible", (TranslatorConfig.isHideToolbeltEnabled()) ? "off" : "on");

         TranslatorUtils.setToolbeltOptions(toolbeltOptions);

         //Internationalize the resource files by getting the current thread locale.   
         initializeResourceService(config);

         /* Initialize the Font files */
         Singletons.fontFileManager();
         loadFonts();

         // Initialize the various APIs.
         theLogger.writeDebugTraceLog("Initialize the various APIs: " + System.getProperty("java.library.path"));

         // UAPIGlobalIFX
         theIFX = DTK.getGlobalIFX();
         // Null results are turned into UWIExceptions so that their messages end up in initError.
         if (theIFX == null)
         {
            throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_GLOBAL_IFX_NOT_AVAILABE"));
         }

         // UAPIMIMEManager
         theMIMEManager = IFSSingleton.getMIMEManager();
         if (theMIMEManager == null)
         {
            throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_MIME_MANAGER_NOT_AVAILABE"));
         }

         // scan for extensions
         String extensionsDir = getTranslatorPath() + TranslatorConfig.getExtensionsDirectory();

         theLogger.writeDebugTraceLog("Looking for extensions in: " + extensionsDir);
         // The extension scan needs the global IFX checked above; the directory is relative to the
         // web application root.
         theIFX.scanForExtensions(extensionsDir, true);

         // Prepare all the stylesheets now.
         theLogger.writeDebugTraceLog("Prepare and preload the style sheets");
         String webInf = translatorPath + "WEB-INF";
         XSLTProcessorFactory.initialize(webInf, TranslatorConfig.isDebugEnabled(), theLogger);
         
         // Only the constructor's effects are used; the object is not kept.
         new InternalViewerExtensions(webInf + File.separator + "lib");

         registerBrowseDialog();
         registerOptionDialog();

         urlResolver = new URLResolver();
         urlResolver.Init(theLogger);

         if (!TranslatorConfig.isDisableWizardProcessorEnabled())
         {
            wizardProcessor = new WizardProcessor(theLogger, TranslatorConfig.isDebugEnabled());
         }

         theFormCache = Singletons.formCache();
         theCacheManager = new CacheManager();

         // The form provider and the template provider share one template store and one file cache
         // location.
         GlobalFormTemplateStore globalFormTemplateStore = new GlobalFormTemplateStoreImpl(SharedConfig.getFileCacheLocation());
         theResourceProvider = new SynchronizedResourceProviderGroupImpl();

         theResourceProvider.addResourceProvider(new FormResourceProvider(SharedConfig.getFileCacheLocation(), theFormCache,
                  globalFormTemplateStore, theMIMEManager));
         theResourceProvider.addResourceProvider(new SynchronizedResourceProviderImpl(new FormTemplateProvider_DOMImpl(Singletons.formDOMFactory(),
                  globalFormTemplateStore, SharedConfig.getFileCacheLocation(), theCacheManager,
                  TranslatorConfig.getPoolSize(), theLogger)));
         theResourceProvider.addResourceProvider(new IFXResourceProvider());

         // Set only after every step above has completed; any exception leaves it false.
         isInitialized = true;
      }
      catch (UWIException UWIex)
      {
         // This is bad stuff. Keep handle on the exception.
         initError = UWIex.getMessage();

         if (theLogger != null)
         {
            // Log error.
            theLogger.writeThrowableErrorLog(UWIex);
         }
         else
         {
            // Really bad stuff.
            UWIex.printStackTrace();
         }
      }
      catch (Exception ex)
      {
         if (theLogger != null)
         {
            theLogger.writeThrowableErrorLog(ex);
         }
         ex.printStackTrace();
      }
      finally
      {
         // Clearing the instance on failure makes getSingletonResourceProvider return null rather
         // than a half-built provider group.
         if (!isInitialized)
         {
            theInstance = null;
         }
      }

      // The path templates are registered outside the try, so they exist even when setup failed.
      pathManager = new PathTemplateManager();
      pathManager.addTemplate("/forms/{form-instance}/{action}/{model-id}");
      pathManager.addTemplate("/forms/{form-instance}/{action}");
      pathManager.addTemplate("/{form-instance}/{action}/{model-id}");
      pathManager.addTemplate("/{form-instance}/{action}");
   }

   /**
    * Called by the servlet container when the servlet is taken out of service.
    */
   @Override
   public void destroy()
   {
      if (theCacheManager != null)
      {
         theCacheManager.shutdown();
      }
      super.destroy();
   }

   private void registerBrowseDialog() throws UWIException
   {
      browseDialog = new BrowseDialogImpl();
      UIManager uiManager = IFSSingleton.getUIManager();
      uiManager.registerBrowseDialogs(browseDialog);
   }

   /**
    * Registers the OptionDialog
    * 
    * @throws UWIException
    */
   private void registerOptionDialog() throws UWIException
   {
      optionDialog = new OptionDialog();
      UIManager uiManager = IFSSingleton.getUIManager();
      uiManager.registerOptionDialogs(optionDialog);
   }

   private void initializeResourceService(ServletConfig config)
   {
      try
      {
         ResourceManager.setServerLocaleCode(IFSSingleton.getLocalizationManager().getCurrentThreadLocale());
         ResourceManager.setStaticResourceLastModifiedTime(BuildInfo.getBuildTimeGMT());
      }
      catch (UWIException x)
      {
         // This catch uses theLogger, so the logger must be configured before
         // initializeResourceService is called.
         theLogger.writeDebugTraceLog(x.toString());
      }
   }

   /**
    * Returns null before init has run or after it failed.
    */
   public static ResourceProviderGroup getSingletonResourceProvider()
   {
      if (theInstance == null)
      {
         return null;
      }
      else
      {
         return theInstance.theResourceProvider;
      }
   }

   // Load fonts from the Font files
   private void loadFonts() throws UWIException
   {
      int fontCount;
      FontFactory.getInstance().setDefaultFontFamily(TranslatorConfig.getDefaultFontName());

      String fontDirectory = TranslatorConfig.getFontDirectory();
      theLogger.writeDebugTraceLog("Loading all fonts from fontDirectory " + fontDirectory);

      // Font directories are a comma-separated list split without trimming, so "a, b" yields "a"
      // and " b".
      fontCount = FontFactory.getInstance().initialize(fontDirectory.split(","));

      theLogger.writeDebugTraceLog(fontCount + " fonts loaded.");

      // Also configure the tab character.
      char tabChar = TranslatorConfig.getTabCharacter().charAt(0);
      // An empty tab character setting makes charAt throw, and a non-numeric count makes parseInt
      // throw; both are runtime exceptions and end up in the general catch in init.
      int tabCharCount = Integer.parseInt(TranslatorConfig.getTabCharacterCount());
      XFDLFont.setTabConfig(tabChar, tabCharCount);
   }   // generateBrowserError



	/**
	 *	main processing loop
	 */
	@Override
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException {
 	  // Stays null until the request parameters are built, so any failure before that point
 	  // reaches the error handlers with null, and the log then records the form instance as
 	  // "none".
 	  TranslatorParam params = null;

         try {
              HttpSession session = request.getSession();

              // Requests are read as UTF-8
              request.setCharacterEncoding("UTF-8");

              // Mark the response as already expired
              response.setDateHeader("Expires", 0);

              // Pass the cookie header back to the client in the response.
              String cookieHeader = request.getHeader("cookie");
              if (cookieHeader != null) {
                    response.setHeader("cookie", cookieHeader);
              }

              // The response headers above are already set when this check runs. Until init
              // succeeds, every request gets a 500 page that carries the saved init error text
              // when there is one.
              if (!isInitialized)
              {
                   throw new HTTPErrorCodeException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_TRANSLATOR_FAILED_TO_INITIALIZE")
                                               + (initError != null ? " (" + initError + ")" : ""), HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
              }
              
              // Run incoming requests through PathManager, and store any url template parameters in the request as attributes
              PathTemplate urlTemplate = pathManager.findTemplate(request.getPathInfo());
              if (urlTemplate != null)
                    urlTemplate.apply(request.getPathInfo(), request);

              // Figure out prefix and action ...
              String uri_PrefixToUse = RequestUtils.getUriPrefix(request);
              String action = RequestUtils.getAction(uri_PrefixToUse, request);

              Hashtable reqParams = null;
              // Only "enclose" applies the attachment size limit, and -1 means no limit. If the
              // server allows 1024 kb, a header of 512 gives 512 and a header of 2048 keeps 1024.
              // With no server limit, a header of 300 gives 300.
              if ("enclose".equals(action))
              {
                    // Get the maximum attachment size configured on the server
                    long maxSize_kb = TranslatorConfig.getAttachment_MaxSize_kb();

                    // Check if an application header, 'x-ws-attachment-maxsize', is set by a client to override the default
                    long applicationMaxSize_kb = EnclosureSettingsOption.parseMaxSizeValueText(request.getHeader("x-ws-attachment-maxsize"));
  
                    // The server should only use the application indicated value if the server has set no limit or if the value provided by the client is LESS than the server value
                    if ((applicationMaxSize_kb != -1) && ((maxSize_kb == -1) || (applicationMaxSize_kb < maxSize_kb)))
                          maxSize_kb = applicationMaxSize_kb;

                    // Create file item factory using the configured max attachment size for the server, overridden by the application value when present
                    FormPartLimits partLimits = new FormPartLimits(maxSize_kb, new AttachmentFileItemFactory());

                    // Parse the request parameters from the servlet request object, applying the attachment size limit
                    reqParams = RequestUtils.parseParameters(request, partLimits);
              }
              else{
                     // Parse the request parameters from the servlet request object.
                     reqParams = RequestUtils.parseParameters(request, FormPartLimits.defaultLimits);
              }

              // The session value wins, so the header is only read until a request first supplies
              // it. Later requests keep the first client name even if they send a different
              // header.
              String client = (String) session.getAttribute("ws-client");
              if (client == null)
              {
                     client = request.getHeader("ws-client");
                     if (client != null)
                           session.setAttribute("ws-client", client);
              }

              params = new TranslatorParamImpl(request, response, SharedConfig.getFileCacheLocation(), reqParams, uri_PrefixToUse);

              // An open request without a template and without a body gets an empty page
              if ("open".equalsIgnoreCase(action) && 
                  params.getTemplateId() == null &&
                  request.getContentLength() == 0)
              {
                   // This return skips locale setup, form instance creation and header
                   // propagation. The finally block still resets the URL resolver.
                   response.setContentType("text/html; charset=UTF-8");
                   response.setContentLength(0);                    
                   return;
              }

              // Portlets give the locale code; otherwise use the browser's accepted locales
              // (remembered in the session for the designer client).
              if ("portlet".equals(params.getRenderMode()))
              {
                     if (params.getLocaleCode() != null)
                           ResourceManager.setLocale(params.getLocaleCode());
              }
              else
              {
                     List localeCodes = ResourceManager.getAcceptedLocaleCodes(request);
                     List locales = ResourceManager.getAcceptedLocales(localeCodes);
                     // The designer client stores its accepted locales in the session whenever the
                     // request has some. A later request with none reuses the stored list instead
                     // of falling back.
                     if ("lfdesigner".equalsIgnoreCase(client))
                     {
                            if (locales.size() > 0)
                                  session.setAttribute("ws-accept-locales", locales);
                            else
                            {
                               List sessLocales = (List) session.getAttribute("ws-accept-locales");
                               if (sessLocales != null)
                                      locales = sessLocales;
                            }
                     }
                     // This must run before the ICU locale code is read below, which comes from
                     // the locale chosen here.
                     ResourceManager.setLocale(locales);
              }

              LocalizationManager localizationManager = IFSSingleton.getLocalizationManager();

              // Set the locale for the current thread.
              String icuLocaleCode = ResourceManager.getICULocaleCode();
              if (icuLocaleCode != null)
                    localizationManager.setCurrentThreadLocale(icuLocaleCode);

              // Set the time zone for the current thread.
              String timeZoneHeader = request.getHeader("x-timeZone");
              if (timeZoneHeader != null)
                      localizationManager.setCurrentThreadStringValue("TimeZoneId", timeZoneHeader);

              // Create the formInstanceId and its file cache location if the request has none
              if ((((DOMFactoryParams) params).getFormInstanceId() ==null) || (((DOMFactoryParams) params).getFormInstanceId().length() == 0))
                     createFormInstanceId(params);

              // Propagate the configured request headers through the URLResolver; it is reset at the end of the request
              urlResolver.addHttpRequestHeaders(params.getRequest(), TranslatorConfig.getPropagateRequestHeaders());

              // By this point a missing action has already created a form instance ID and pushed
              // headers into the resolver. The thrown exception ends up in the catch-all handler,
              // which sets no HTTP status.
              if (action == null)
              {
                   throw new UWIException(ResourceManager.getFormattedString(
                              ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_HTTP_PARAMETER_IS_NULL"),
                              params.getURIPrefix() + "Action"));
              }
              else
              {
                   // Make sure the action is allowed for the request method.
                   if (request.getMethod().compareToIgnoreCase("POST") == 0)
                   {
                       // POST accepts only this list. Every other method, not just GET, accepts
                       // only the short list below. "pause" and "xformsmodels" are in both lists,
                       // so they work with any method.
                       if (!action.equalsIgnoreCase("enclose") &&
                            !action.equalsIgnoreCase("remove") &&
                            !action.equalsIgnoreCase("save") &&
                            !action.equalsIgnoreCase("open") &&
                            !action.equalsIgnoreCase("opensave") &&
                            !action.equalsIgnoreCase("refresh") &&
                            !action.equalsIgnoreCase("print") &&
                            !action.equalsIgnoreCase("pagedone") &&
                            !action.equalsIgnoreCase("submit") &&
                            !action.equalsIgnoreCase("done") &&
                            !action.equalsIgnoreCase("signature") &&
                            !action.equalsIgnoreCase("xformsevent") &&
                            !action.equalsIgnoreCase("format") &&
                            !action.equalsIgnoreCase("ajaxRequest") &&
                            !action.equalsIgnoreCase("retrieve") &&
                            !action.equalsIgnoreCase("dialog") &&
                            !action.equalsIgnoreCase("wizardAction") &&
                            !action.equalsIgnoreCase("ajaxAPI") &&
                            !action.equalsIgnoreCase("iWidgetAction") &&
                            !action.equalsIgnoreCase("cancel") &&
                            !action.equalsIgnoreCase("revCheckAndRetrieve") &&
                            !action.equalsIgnoreCase("pause") &&
                            !action.equalsIgnoreCase("resume") &&
                            !action.equalsIgnoreCase("watches") &&
                            !action.equalsIgnoreCase("xformsmodels"))
                       {
                            // The message shows the action as the params report it and the request
                            // method, so the user sees which pair was refused.
                            String message = ResourceManager.getFormattedString(
                                                    ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_HTTP_ACTION_USED_INCORRECT_METHOD"),
                                                    new String[] {((DOMFactoryParams) params).getAction(), request.getMethod()});
                            throw new UWIException(message);
                       }
                   }
                   else if (!action.equalsIgnoreCase("image") &&
                            !action.equalsIgnoreCase("ping") &&
                            !action.equalsIgnoreCase("toolbelt") &&
                            !action.equalsIgnoreCase("pause") &&
                            !action.equalsIgnoreCase("publicdatas") &&
                            !action.equalsIgnoreCase("xformsmodels"))
                   {
                        String message = ResourceManager.getFormattedString(
                                    ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_HTTP_ACTION_USED_INCORRECT_METHOD"), 
                                    new String[] {((DOMFactoryParams) params).getAction(), request.getMethod()});
                        throw new UWIException(message);
                   }
              }

              // Log the action and formInstance
              theLogger.writeDebugTraceLog(params.getURIPrefix()+"Action: "+((DOMFactoryParams) params).getAction() + "  FI: "+ ((DOMFactoryParams) params).getFormInstanceId());

              // Perform the action...
              if (action.equalsIgnoreCase("open") ||
                   action.equalsIgnoreCase("toolbelt") ||
                   action.equalsIgnoreCase("opensave"))
              {
                   // This is a "get form template" request.
                   theLogger.writeDebugTraceLog(new StringBuffer("New instance: ").append(((DOMFactoryParams)params).getFormInstanceId()).append("  with UserInfo: ").append(((DOMFactoryParams)params).getUserInfo()).append("").toString());
                   // Both "toolbelt" and "opensave" share the new-instance path with "open".
                   doNew(params);
              }
              else if (action.equalsIgnoreCase("ping"))
              {
                   // Keep-alive request: touch the form instance and answer with an empty image
                   theFormCache.touchFormInstance(params);
                   // A keep-alive answers with an empty image body of length zero.
                   response.setContentType("image/jpeg");
                   response.setContentLength(0);
              }
              else if (action.equalsIgnoreCase("remove") ||
                       action.equalsIgnoreCase("enclose"))
              {
                   doAddRemove(params);
              }
              else if (action.equalsIgnoreCase("save"))
                  saveForm(params);
              else if (action.equalsIgnoreCase("print"))
                  printForm(params, response);
              else if (action.equalsIgnoreCase("pagedone"))
                  pageDoneForm(params);
              else if (action.equalsIgnoreCase("submit"))
                  submitForm(params);
              else if (action.equalsIgnoreCase("xformsevent"))
                  doXFormsEvent(params);
              else if (action.equalsIgnoreCase("done"))
                  doneForm(params);
              else if (action.equalsIgnoreCase("refresh"))
                  refreshForm(params);
              else if (action.equalsIgnoreCase("format"))
                  onChange(params);
              else if (action.equalsIgnoreCase("ajaxAPI"))
                  handleAjaxAPI(params);
              else if (action.equalsIgnoreCase("retrieve"))
                  retrieveForm(params);
              else if (action.equalsIgnoreCase("cancel"))
                  cancelForm(params);
              else if (action.equalsIgnoreCase("dialog"))
                  processDialog(params);
              else if (action.equalsIgnoreCase("ajaxRequest"))
                  handleAjaxRequest(params);
              else if (action.equalsIgnoreCase("wizardAction"))
                  doWizardAction(params);
              else if (action.equalsIgnoreCase("iWidgetAction"))
                  handleIWidgetRequest(params);
              else if (action.equalsIgnoreCase("revCheckAndRetrieve"))
                  doRevCheckAndRetrieve(params);
              else if (action.equalsIgnoreCase("pause"))
                  doPause(params);
              else if (action.equalsIgnoreCase("resume"))
                  doResume(params);
              else if (action.equalsIgnoreCase("watches"))
                  doWatches(params);
              else if (action.equalsIgnoreCase("publicdatas"))
                 doPublicDatas(params);
              else if (action.equalsIgnoreCase("xformsmodels"))
                  {
                    // This request attribute can be set by the path template applied at the start
                    // of the request. Without it, the whole model list is handled.
                    String modelID = (String) params.getRequest().getAttribute("model-id");
                    if (modelID == null)
                         doXformsModels(params);
                    else
                         doXformsModel(params);
                  }    
              else
              {
                  String message = ResourceManager.getFormattedString(
                          ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_HTTP_ACTION_USED_INCORRECT_INSTANCE"),
                          new String[] {params.getURIPrefix()+action, ((DOMFactoryParams) params).getFormInstanceId()});
                  // An action that passed the method check but has no branch here is refused.
                  // Since this is not an HTTPErrorCodeException, no status code is set on the
                  // error page.
                  throw new UWIException(message);
              }
        }
        catch (HTTPErrorCodeException HTTPex)
          {
            // "HTTPex" events are expected errorcode events like
            // 404: Not Found, or
            // 403: Forbidden
            long eventID = System.currentTimeMillis();
            // The same timestamp goes into the log entry and onto the browser page, so a user
            // report can be matched to the log. The exception's error code becomes the response
            // status.
            generateServerError(params, HTTPex, eventID, HTTPex.getErrorCode());
            generateBrowserError(response, HTTPex, eventID, HTTPex.getErrorCode());
          }
        catch (IgnoredRequestException ire) {
        	// Ignored requests get no response; just log them
        	theLogger.writeDebugTraceLog("IgnoredRequestException seen for " + ire.getMessage());
		}
        catch (Exception e)
        {
            // This is the catchall "who knows" errorcode
            long eventID = System.currentTimeMillis();
            // -1 tells the browser page to leave the response status unchanged.
            generateServerError(params, e, eventID, -1);
            generateBrowserError(response, e, eventID, -1);
        }
        finally
        {
            // This runs on every path, including the early empty-page return and handled errors,
            // so resolver headers never carry over to the next request.
            if (urlResolver != null)
                urlResolver.reset(); // reset request-based info at the end of each service request.
        } // finally

        if (theLogger != null && TranslatorConfig.isDebugEnabled())
          theLogger.writeDebugTraceLog("End of service");
    } // service()


    
    /**
       Creates and sets a new Form Instance ID and Form instance Location.
       Form instance ID and Location are set in the given request params.
	 *
       @param params - in which the form instance ID and Location will be set.
       @throws UWIException
    */
    private void createFormInstanceId(TranslatorParam params) throws UWIException
    {
         ((DOMFactoryParams) params).setFormInstance(FormTemplateProvider_DOMImpl.createFormInstanceId());
         ((DOMFactoryParams) params).setFormInstanceLocation(FormTemplateProvider_DOMImpl.buildFormInstanceLocation(SharedConfig.getFileCacheLocation(), ((DOMFactoryParams) params).getFormInstanceId()));
    }


    
    /**
     *	Marks the form instance to be destroyed on close, closes it in the formCache, then returns an empty page.
     */
    private void cancelForm(TranslatorParam params) throws UWIException, HTTPErrorCodeException, IOException, SAXException
    {
		// This is outside the try, so if opening fails the instance is not closed here.
		openForm(params);
        try {
		// The destroy flag must be set before the close below, so that closing destroys the
		// instance instead of just releasing it.
		theFormCache.setDoDestroyOnClose(params);
		} finally {
		 // (always) remove it from the form cache
		 theFormCache.closeFormInstance(params);
          }
                 HttpServletResponse response = params.getResponse();
                 // The cancel reply is an empty HTML body.
                 response.setContentType("text/html");
                 ((ServletResponse) response).setContentLength(0);
    }


    /**
       Handles a request for one XForms model: GET returns its instance, POST updates it.
    */
    private void doXformsModel(TranslatorParam params) throws Exception
    {
         try {
		FormNodeP form = null;
		form = openForm(params);
		XFormsProcessor xformsProcessor = XFormsUtils.getXFormsProcessor(form);
		XFormsModelsOption models = new XFormsModelsOption(xformsProcessor);
		String modelID = (String) params.getRequest().getAttribute("model-id");
		String ref = params.getRequest().getParameter("ref");
		// The name "!default", in any letter case, selects the model with the empty ID.
		modelID = ("!default").equalsIgnoreCase(modelID) ? "" : modelID;
		XFormsModelsOption.XFormsModel xformsModel = models.getModelByID(modelID);
		// An unknown model gives 404 before the method is checked, so an unsupported method on a
		// missing model still gets 404.
		if(xformsModel == null)
		{
		      params.getResponse().setStatus(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// Any non-POST method reaches this point from service, so methods other than GET and POST
		// are refused here with 405.
		if (!"post".equalsIgnoreCase(params.getRequest().getMethod()) &&
		    !"get".equalsIgnoreCase(params.getRequest().getMethod()))
		{
		      params.getResponse().setStatus(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
			return;

		}
		String contentType = params.getRequest().getContentType();
		if ("get".equalsIgnoreCase(params.getRequest().getMethod()))
		    {		           
		      doXformsInstance(form, modelID, ref, params);
		}
		else if ("post".equalsIgnoreCase(params.getRequest().getMethod()) &&
			contentType != null &&
			(contentType.startsWith("multipart/form-data")  || contentType.startsWith("application/xml")))
		{
		    doUpdateXForms(form, modelID, ref, params);

		}
		else
		{
		     params.getResponse().setStatus(HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE);
		}
       } finally {
          // The instance is closed on every exit, including the early status returns.
          theFormCache.closeFormInstance(params);
      }
    }

    /**
      Writes the model's instance data as XML to the response.
      */
    private void doXformsInstance(FormNodeP form, String modelID, String ref, TranslatorParam params) throws Exception
    {
        StringWriter sw=new StringWriter();
        // The instance XML is fully built in memory first, so its length is known before anything
        // is written.
        form.extractXFormsInstance(modelID, ref, true, true, null, sw);
        String theOutput = sw.toString();
        ((ServletResponse) params.getResponse()).setContentType("application/xml");
        ((ServletResponse) params.getResponse()).setContentLength(theOutput.length());            
        ((ServletResponse) params.getResponse()).getWriter().write(theOutput);
    }


    /**
     * Only the "done" and "submit" dialog actions do anything. Any other value returns without
     * opening the form or writing a response.
     */
    private void processDialog(TranslatorParam params) throws UWIException, IOException, SAXException, HTTPErrorCodeException
    {
        FormNodeP form = null;
        String dialogAction = (String) params.getReqParams().get(params.getURIPrefix() + "DialogAction");

        if ("done".equalsIgnoreCase(dialogAction) ||
            "submit".equalsIgnoreCase(dialogAction))
        {
              form = openForm(params);
              try {
                    // Only the presence of the OK parameter matters; its value is never read.
                    String dialogButtonOK = (String) params.getReqParams().get(params.getURIPrefix() + "DialogButtonOK");
                    // If the OK button was pressed, finish the action for the focused item.
                    if (dialogButtonOK != null)
                    {
                          // The focused item's client name is mapped back to its form SID before
                          // the trigger is updated.
                          String itemSID = XFormsUtils.getSidFromMapping(form, (String) params.getReqParams().get(params.getURIPrefix() + "CurrentFocusItem"));
                          updateTriggerItem(itemSID, form, false);
                          updateFormFinish(dialogAction, form, params, itemSID);
                    }
                    else if (!(TranslatorConfig.isDisableWizardProcessorEnabled()))
                    {
                          // The dialog was cancelled so redisplay the last page.
                          wizardProcessor.renderWizardPage(form, params, null, theFormCache.getFormInstanceMetaData(params));
                    }
              }
              finally {
                    // The instance is closed whether the dialog finished, was redisplayed, or
                    // failed.
                    theFormCache.closeFormInstance(params); // (always) remove it from the form cache
              }
        }
    } // processDialog



    /** Logs server-side errors.
    */
    private void generateServerError(TranslatorParam params, Exception exception, long timestamp, int http_errorCode)
    {
        // These defaults are used when the failure happened before the request params existed.
        String formInstance = "none";
        String formName = "";
        if (params != null)
        {
             formInstance = ((DOMFactoryParams) params).getFormInstanceId();
             formName = params.getFormName();
        }
        if (theLogger != null)
            theLogger.writeThrowableErrorLog(exception, formInstance, formName, timestamp, http_errorCode);
    }


    /** Writes an HTML page to the response that shows the user what went wrong.
    */
    private void generateBrowserError(HttpServletResponse response, Exception exception, long timestamp, int http_errorCode)
    {
        String errorTitle = null;
        String errorMessage = null;

        try
        {
            // set error title
            errorTitle = ResourceManager.getString("com.ibm.form.webform.resources/STRING/ERROR_TRANSLATOR_BROWSER_TITLE");

            // set error message
            String s = ResourceManager.getString("com.ibm.form.webform.resources/STRING/ERROR_TRANSLATOR_BROWSER_TEXT");

            // Only the exception text is escaped for HTML. The title and message template come
            // from the resource strings and are inserted as they are.
            String exceptionText = exception.getMessage();
            // A null message skips the escaping and is passed to the formatter as null.
            if (exceptionText != null)
            {
                exceptionText = exceptionText.replaceAll(">", "&gt;");
                //translate "<" char to "&lt;" so it is shown as text when exceptionText is set to HTML.
                exceptionText = exceptionText.replaceAll("<", "&lt;");
            }
            errorMessage = ResourceManager.getFormattedString(s, new String[] {exceptionText, "" + timestamp});
        }
        catch (Exception e)
        {
            // If any resource lookup or formatting fails, a fixed English title and message are
            // used, so the page can still be written.
            errorTitle = "Webform Server Translator Error";
            errorMessage =
                    "An error has occurred in the Webform Server translator module.  " +
                    "Please consult your system administrator." +
                    "<BR><BR>We apologize for any inconvenience this error may have caused.";
        }

        try
        {
            StringBuffer html = new StringBuffer();
            html.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\"><HTML");
            String lang = ResourceManager.getLocale().getLanguage();
            // Right-to-left languages get an rtl page direction.
            if ((BidiInfo.localeIsBidi(lang)))
                html.append(" dir='rtl'");
            html.append("><HEAD><TITLE>");
            html.append(errorTitle);
            html.append("</TITLE><META http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><STYLE type= \"text/css\">code {display:table}</STYLE></HEAD>");
            html.append("<BODY>");
            html.append("<DIV style=\"display:table; border:1px solid #c0c7cd; background-color:#ffffff; padding:3px; font-family:arial, helvetica, san-serif;\">");
            html.append("<DIV style=\"font-weight:bold; border:1px solid #c0c7cd; background-color:#f3f3f3; padding:5px 5px 5px 15px;\">");
            html.append(errorTitle);
            html.append("</DIV><DIV style=\"display:table; word-wrap:break-word; overflow:auto; border: 1px solid #c0c7cd; background-color:#f3f3f3; padding:15px; margin-top:3px;\">");
            html.append(errorMessage);
            // -1 means no specific code, so the response keeps whatever status it already has.
            if (http_errorCode != -1)
            {
               // The status is set before anything is written, so it can still take effect unless
               // the response was already committed.
               response.setStatus(http_errorCode);
               html.append("<BR>HTTP Error " + http_errorCode);
            }
            html.append("</DIV></DIV></BODY></HTML>");
            ((ServletResponse) response).setContentType("text/html; charset=UTF-8");
            // If the response's output stream was already taken, or writing fails for any reason,
            // the exception is only written to the debug trace and the user gets no error page.
            PrintWriter output = ((ServletResponse) response).getWriter();
            output.print(html.toString());
        }
        catch (Exception e)
        {
            // The error page is the last attempt to report to the user, so a failure here is only
            // traced and not raised again.
            theLogger.writeDebugTraceLog(e.toString());
        }
    }

	private void handleIWidgetRequest(TranslatorParam params) throws UWIException, HTTPErrorCodeException
	{
		try
		{
			String requestType = params.getRequest().getParameter("RequestType");
			String sentSID1 = params.getRequest().getParameter("SID");
			openForm(params);


			StringBuffer buff1 = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			buff1.append("<response>");

			if ("putItemSet".equals(requestType))
			{
				String itemSetData = params.getRequest().getParameter("itemSetData");
				FormNodePMetaData nodeMetaData = theFormCache.getFormInstanceMetaData(params).getNodeMetaData(sentSID1);
				nodeMetaData.setIWidgetItemSets(itemSetData);

				buff1.append("<result>true</result>");
			}
			else if ("getItemSet".equals(requestType))
			{
				FormNodePMetaData nodeMetaData = theFormCache.getFormInstanceMetaData(params).getNodeMetaData(sentSID1);

				String itemSetData = nodeMetaData.getIWidgetItemSets();

				buff1.append("<result>").append(itemSetData).append("</result>");
			}

			buff1.append("</response>");

			params.getResponse().setContentType("text/xml; charset=UTF-8");
			PrintWriter out = params.getResponse().getWriter();
			out.println(buff1.toString());
			out.flush();
			out.close();
		}
		catch (IOException ioe)
		{
			throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_UNABLE_TO_WRITE_UNCHANGE_TO_STREAM"), ioe);
		}
		finally
		{
			theFormCache.closeFormInstance(params);
		}
	}

	private void handleAjaxRequest(TranslatorParam params) throws UWIException, HTTPErrorCodeException
	{
		FormNodeP theForm = openForm(params);

		boolean requireLoadAll = false;
		

		try
		{
			String requestType = params.getRequest().getParameter("RequestType");

			String result = "";
			boolean loadAllBefore = false;
			if ("ODPL".equals(requestType))
			{
				String eventType = params.getRequest().getParameter("EventType");
				requireLoadAll = ODPLSupport.requireLoadAll(eventType, theForm);

				if (requireLoadAll)
				{
					theForm.attachPage(null);
					loadAllBefore = true;
				}

				result += new String("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

				result += "<response>";
				result += "<result>" + loadAllBefore + "</result>";
				result += "</response>";
			}
			else if ("validate".equals(requestType))
			{
				String ignoreItemSID = params.getRequest().getParameter("IgnoreItem");
				String pageToCheck = params.getRequest().getParameter("pageToCheck");


				if(ignoreItemSID != null)
				{
					ignoreItemSID = XFormsUtils.getSidFromMapping(theForm,ignoreItemSID);
				}

				boolean valid = TranslatorUtils.checkAllItemsValidity(theForm, ignoreItemSID, pageToCheck);

				result += new String("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				result += "<response>";
				result += "<result>" + valid + "</result>";
				result += "</response>";
			}
			else if ("validateSignatures".equals(requestType))
			{
				short sigStatus = TranslatorUtils.checkSignatures(theForm);
				result += new String("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				result += "<response>";
				result += "<result>" + (sigStatus != -1) + "</result>";
				result += "</response>";
			}

			params.getResponse().setContentType("text/xml; charset=UTF-8");
			PrintWriter out = params.getResponse().getWriter();
			out.println(result);
			out.flush();
			out.close();
		}
		catch (IOException ioe)
		{
			throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_UNABLE_TO_WRITE_UNCHANGE_TO_STREAM"), ioe);
		}
		finally
		{
							theFormCache.closeFormInstance(params);
		}
	}

	private void onChange(TranslatorParam params) throws UWIException, HTTPErrorCodeException
	{
		ItemUpdater theUpdater = new ItemUpdater(optionDialog, params);
		FormNodeP theForm = openForm(params);

		try
		{
			String theChangeType = params.getRequest().getParameter("ChangeType");
			String theResult = null;
			AjaxTransactionRecord currATR = null;
			theLogger.writeDebugTraceLog("onChange: " + theChangeType + " for " + ((DOMFactoryParams) params).getFormInstanceId());

			HttpSession session = params.getRequest().getSession();
			String transactionID = params.getTransactionID();
			if (transactionID != null)
			{
				currATR = new AjaxTransactionRecord(transactionID);
				AjaxTransactionRecord prevATR = (AjaxTransactionRecord) session.getAttribute("wsAjaxTransaction");

				if (prevATR != null && currATR.equals(prevATR))
				{
					theResult = prevATR.getResult();
				}
			}

			if (theResult == null)
			{
				if (theChangeType.equalsIgnoreCase("value"))
				{
					FormInstance formInstance = Singletons.formInstance();
					String mappedItemSID = params.getRequest().getParameter("SID");
					String pageSID = formInstance.getCurrentPageSID();
					AbstractItem item = formInstance.getFOM().getItemByMappedSID(pageSID, mappedItemSID);
					if(!(item.isVisible() && ((AbstractVisibleItem) item).getEditState() == 1))
					{
						FormNodeP Item = item.getItemFNP();

						String theValue = params.getRequest().getParameter("Value");
						int itemRefCode = Item.getRefCode();

						// find the node's valueholder and move the current pointer there if necessary
						Node itemNode = Singletons.omUtils().convertToNode(Item);
						XFormsControlledItemProcessor cip = formInstance.getXFormsCIProcessor();
						Node controllerNode, node = itemNode;
						int index;
						while (node != null && cip != null)
						{
							controllerNode = cip.getController(node);
							if (controllerNode != null)
							{
								index = cip.getIndexInSet(node);
								cip.setControllerCurrent(controllerNode, index);
							}
							node = controllerNode;
						}
						if (itemRefCode == 8196 || itemRefCode == 8207)
						{
							String multiselectStr = params.getRequest().getParameter("Multiselect");
							boolean isMultiselect = false;
							if (multiselectStr != null)
							{
								isMultiselect = Boolean.valueOf(multiselectStr).booleanValue();
							}
							else
							{
								isMultiselect = itemRefCode == 8196;
							}
							theResult = theUpdater.updateBooleanItemValue(theForm, Item, theValue, isMultiselect);
						}
						else
							theResult = theUpdater.updateItemValue(theForm, Item, theValue);
					}

				}
				else if (theChangeType.equalsIgnoreCase("dirty"))
				{
					String theValue = params.getRequest().getParameter("Value");

					if (theValue != null)
					{
						theUpdater.getChangeList(null);
						if ("on".equalsIgnoreCase(theValue))
						{
							TranslatorUtils.setDirtyFlag(theForm, params, true);
						}
						else
						{
							TranslatorUtils.setDirtyFlag(theForm, params, false);
						}
						theResult = theUpdater.getChangeList(null);
					}
				}
				else if (theChangeType.equalsIgnoreCase("focus"))
				{
					FormNodeP Item = XFormsUtils.getFNPFromMapping(theForm, params.getRequest().getParameter("SID"), 0);
					String theValue = params.getRequest().getParameter("Focus");
					theResult = theUpdater.updateItemFocus(theForm, Item, theValue);
				}
				else if (theChangeType.equalsIgnoreCase("instance"))
				{
					String theValue = params.getRequest().getParameter("Value");
					String pageSID = params.getRequest().getParameter("Page");
					theResult = theUpdater.updateXFormsInstance(theForm, theValue, pageSID);
				}
				else if (theChangeType.equalsIgnoreCase("revCheck"))
				{
					int postedRev = 0;
					int serverRev = 0;
					String paramValue = params.getRequest().getParameter("Revision");
					if (paramValue != null)
						postedRev = Integer.parseInt(paramValue);

					serverRev = theFormCache.getFormInstanceRevision(params);
					AbstractChangeResponse response;
					if (postedRev != serverRev)
					{
						response = new RetrieveFormChangeResponse();
					}
					else
						response = NullChangeResponse.T;
					theResult = response.formatFinalResponse();
				}
				else if ("activated".equals(theChangeType))
				{
					FormNodeP Item = XFormsUtils.getFNPFromMapping(theForm, params.getRequest().getParameter("SID"), 0);
					if (Item != null)
					{
						String newValue = params.getRequest().getParameter("newValue");
						theResult = theUpdater.updateItemActivated(theForm, Item, newValue);
					}
				}
				else if ("cellSelection".equals(theChangeType))
				{
					FormNodeP Item = XFormsUtils.getFNPFromMapping(theForm, params.getRequest().getParameter("SID"), 0);
					String selection = params.getRequest().getParameter("selection");
					String cellType = params.getRequest().getParameter("cellType");
					String clickType = params.getRequest().getParameter("clickType");
					theResult = theUpdater.updateSelectedCell(theForm, Item, selection, cellType, clickType);

				}
				else if ("buttonClick".equals(theChangeType))
				{
					FormNodeP Item = XFormsUtils.getFNPFromMapping(theForm, params.getRequest().getParameter("SID"), 0);
					String buttonType = params.getRequest().getParameter("buttonType");

					theResult = theUpdater.updateButtonClick(theForm, Item, buttonType);
				}
				else
				{
					throw new UWIException(ResourceManager.getFormattedErrorMessage("com.ibm.form.webform.resources/STRING/UNEXPECTED_CHANGE_TYPE_SEEN", theChangeType));
				}

				if (theResult == null)
				{
					theResult = NullChangeResponse.T.formatFinalResponse();
				}
			}

			if (transactionID != null)
			{
				currATR.setResult(theResult);
				session.setAttribute("wsAjaxTransaction", currATR);
			}

			params.getResponse().setContentType("text/xml; charset=UTF-8");
			PrintWriter out = params.getResponse().getWriter();
			out.println(theResult);
			out.flush();
			out.close();
		}
		catch (IOException ioe)
		{
			throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_UNABLE_TO_WRITE_UNCHANGE_TO_STREAM"), ioe);
		}
		finally
		{
			theFormCache.closeFormInstance(params);
		}
	}

	private void doneForm(TranslatorParam params) throws UWIException, IOException, SAXException, HTTPErrorCodeException
	{
		FormNodeP theForm = openForm(params);

		try
		{
			// empty the change list
			TranslatorUtils.clearChangeList(theForm);
	
			String theTriggerItem = updateForm(theForm, params, params.getReqParams());
			updateTriggerItem(theTriggerItem, theForm, false);
	
			FormNodeP[] theChanges = TranslatorUtils.getChangedNodes(theForm);
			if (getComputeRefreshDelta(theChanges))
			{
				params.setDirtyFlag();
				String newMessage = ResourceManager.getString("com.ibm.form.webform.resources/STRING/FORM_SUBMITTED_HAS_CHANGED_BASED_ON_INPUT");
				createHTML(theForm, params, newMessage);
			}
			else
			{
				theFormCache.setDoDestroyOnClose(params);
				updateFormFinish(((DOMFactoryParams) params).getAction(), theForm, params, theTriggerItem);
			}
		}
		finally
		{
			theFormCache.closeFormInstance(params);
		}
	}

	private void submitForm(TranslatorParam params) throws UWIException, IOException, SAXException, HTTPErrorCodeException
	{
		Hashtable theHashTable = null;
		String theTriggerItem = null;
		FormNodeP[] theChanges = null;
		String newMessage;
		theHashTable = params.getReqParams();

		FormNodeP theForm = openForm(params);
		try
		{
			// empty the change list
			TranslatorUtils.clearChangeList(theForm);

			theTriggerItem = updateForm(theForm, params, theHashTable);
			TranslatorUtils.doActivated(null, theForm, theTriggerItem, "on");
			TranslatorUtils.setDirtyFlag(theForm, params, false);
			updateTriggerItem(theTriggerItem, theForm, false);
	
			theChanges = TranslatorUtils.getChangedNodes(theForm);
			if (getComputeRefreshDelta(theChanges))
			{
				newMessage = ResourceManager.getString("com.ibm.form.webform.resources/STRING/FORM_SUBMITTED_HAS_CHANGED_BASED_ON_INPUT");
				generateSubmitRefresh(params, newMessage);
			}
			else
			{
				updateFormFinish(((DOMFactoryParams) params).getAction(), theForm, params, theTriggerItem);
				TranslatorUtils.doActivated(null, theForm, theTriggerItem, "off");
			}

		}
		finally
		{
			theFormCache.closeFormInstance(params);
		}
	}

	private void saveForm(TranslatorParam params) throws UWIException, IOException, SAXException, HTTPErrorCodeException
	{
		Hashtable theHashTable = null;
		String theTriggerItem = null;
		FormNodeP[] theChanges = null;
		String newMessage;
		theHashTable = params.getReqParams();

		FormNodeP theForm = openForm(params);
		try
		{
			// empty the change list
			TranslatorUtils.clearChangeList(theForm);

			theTriggerItem = updateForm(theForm, params, theHashTable);
			TranslatorUtils.doActivated(null, theForm, theTriggerItem, "on");
			if (theTriggerItem != null && !theTriggerItem.equalsIgnoreCase("TOOLBELT_SAVE"))
			{
				updateTriggerItem(theTriggerItem, theForm, false);
			}
	
			theChanges = TranslatorUtils.getChangedNodes(theForm);
			if (! "portlet".equals(params.getRenderMode()) && getComputeRefreshDelta(theChanges))
			{
				params.setDirtyFlag();
				newMessage = ResourceManager.getString("com.ibm.form.webform.resources/STRING/FORM_SAVED_HAS_CHANGED_BASED_ON_INPUT");
				createHTML(theForm, params, newMessage);
			}
			else
			{
				updateFormFinish(((DOMFactoryParams) params).getAction(), theForm, params, theTriggerItem);
			}
			TranslatorUtils.doActivated(null, theForm, theTriggerItem, "off");
		}
		finally
		{
			theFormCache.closeFormInstance(params);
		}
	}

    /** Handles printing a form, as requested in the params. Dispatches
     * the print request to the
     * print service indicated in
     * TranslatorConfig. Checks the number of allowed concurrent print
     * jobs as indicated by TranslatorConfig, and makes a
     * server busy response if that number is exceeded.
     * @param params An instance of DOMFactoryParams, containing
     * parameters from the client request.
     * @param response An HttpServletResponse for returning the
     * rendered form to the client browser.
     * @exception UWIException Indicates an unexpected error occurred
     * while processing the form.
     * @exception IOException
     * @exception SAXException
     * @exception HTTPErrorCodeException Thrown if a pws returns
     * an error when openning the form instance.
     */
    private void printForm(TranslatorParam params, HttpServletResponse response)
        throws UWIException, IOException, SAXException, HTTPErrorCodeException
    {
        Hashtable theHashTable = null;
        FormNodeP theForm = null;
        FormNodeP[] theChanges = null;

        // Remote printing needs both the mode "remote" and a non-empty service URL. If the mode is
        // "remote" but the URL is null or empty, the request falls through to local printing.
        String printingMode = TranslatorConfig.getPrintingMode();
        String printServiceURL = TranslatorConfig.getPrintServiceURL();

        // if print mode and print URL are both specified, try to
        // contact remote PrintService
        if ("remote".equals(printingMode) &&
            printServiceURL != null &&
            !"".equals(printServiceURL))
            {
                // This runs before the try block, so if opening fails, closeFormInstance is not
                // called for this request.
                theForm = openForm(params);

                String currentPageSID = null;
                PrintConfig printingPrefs = null;
                URL psURL = null;

                try {
                    // get the current page SID while we have the form open
                    currentPageSID = Singletons.formInstance().getCurrentPageSID();

                    // load the printingPrefs
                    try {
                        // The trigger item is read from the request under the URI-prefixed key and
                        // mapped to a form SID before the print settings are built.
                        String rawTriggerItemSID = (String) params.getReqParams().get(params.getURIPrefix() + "TriggerItem");
                        String triggerItemSID = XFormsUtils.getSidFromMapping( theForm, rawTriggerItemSID);
                        printingPrefs = new PrintConfig(params, triggerItemSID);
                    } catch (WebformConfigurationException wce) {
                        // Configuration errors are rethrown as UWIException. The finally block
                        // below still closes the form.
                        throw new UWIException(wce);
                    }

                    // flush the cached form instance before the print service reads it
                    if (theForm != null)
                        theFormCache.flushFormInstance(params);

                    // build a URL to the PrintService
                    StringBuffer url = new StringBuffer();
                    url.append(printServiceURL);
                    url.append("?");
                    url.append("ReturnType=" + printingPrefs.getOutputFormat());
                    url.append("&PrintingMode=" + UTF8URLEncoder.encode(printingMode));
                    // Only this parameter name carries the URI prefix. The same prefix is also
                    // sent in the "uriprefix" header below. The cast requires params to be a
                    // DOMFactoryParams at runtime.
                    url.append("&" + params.getURIPrefix() + "FormInstance=" + UTF8URLEncoder.encode(((DOMFactoryParams)params).getFormInstanceId()));
                    url.append("&CacheLocation=" + UTF8URLEncoder.encode(SharedConfig.getFileCacheLocation()));
                    url.append("&Page=" + UTF8URLEncoder.encode(currentPageSID));
                    url.append("&Locale=" + UTF8URLEncoder.encode(params.getLocaleCode()));
                    url.append("&FilterLocation=" + UTF8URLEncoder.encode(params.getResourceService()));

                    theHashTable = params.getReqParams();
                    // This forwards the raw request value, not the SID mapped above. The parameter
                    // is left out when the request has none.
                    String mappedTriggerItem = (String) theHashTable.get(params.getURIPrefix() + "TriggerItem");
                    if (mappedTriggerItem != null) {
                        url.append("&TriggerItem=" + UTF8URLEncoder.encode(mappedTriggerItem));
                    }
                    // Flags are sent as "true" or "false", and sizes use Double.toString, e.g. 8.5
                    // becomes "8.5".
                    url.append("&autoClosePrintPreview=" + UTF8URLEncoder.encode((new Boolean(printingPrefs.autoClosePrintPreview())).toString()));
                    url.append("&printScrollbarsOnFields=" + UTF8URLEncoder.encode((new Boolean(printingPrefs.printScrollsBarsOnFields())).toString()));
                    url.append("&printClassicCheckboxes=" + UTF8URLEncoder.encode((new Boolean(printingPrefs.classicCheckboxes())).toString()));
                    url.append("&printRadioToCheck="+ UTF8URLEncoder.encode((new Boolean(printingPrefs.printRadioToCheck())).toString()));
                    url.append("&printRadiosEmpty=" + UTF8URLEncoder.encode((new Boolean(printingPrefs.printRadioEmpty())).toString()));
                    url.append("&printPageWidthInches=" + UTF8URLEncoder.encode((new Double(printingPrefs.getPageWidthInches())).toString()));
                    url.append("&printPageHeightInches=" + UTF8URLEncoder.encode((new Double(printingPrefs.getPageHeightInches())).toString()));
                    url.append("&printPDFPageWidthInches=" + UTF8URLEncoder.encode((new Double(printingPrefs.getPDFPageWidthInches())).toString()));
                    url.append("&printPDFPageHeightInches=" + UTF8URLEncoder.encode((new Double(printingPrefs.getPDFPageHeightInches())).toString()));
                    url.append("&pdfPenWidth=" + UTF8URLEncoder.encode((new Float(printingPrefs.getPDFPenWidth())).toString()));
                    url.append("&printSinglelineFieldsAsLines=" + UTF8URLEncoder.encode((new Boolean(printingPrefs.printSingleLineFieldsAsLines())).toString()));
                    url.append("&printFormBorder=" + UTF8URLEncoder.encode((new Boolean(printingPrefs.printFormBorder())).toString()));
                    url.append("&printGrayscale=" +UTF8URLEncoder.encode((new Boolean(printingPrefs.doGrayscale())).toString()));
                    url.append("&displayPDFPrintDialog=" + UTF8URLEncoder.encode((new Boolean(printingPrefs.getDisplayPDFPrintDialog())).toString()));
                    url.append("&printDPI=" +UTF8URLEncoder.encode((new Integer(printingPrefs.getDPI())).toString()));
                    url.append("&printPageLayout=" + UTF8URLEncoder.encode(printingPrefs.getPrintPageLayout()));
                    url.append("&printCSSImageWidth=" + UTF8URLEncoder.encode(printingPrefs.getCssImageWidth()));
                    url.append("&printCSSImageHeight=" + UTF8URLEncoder.encode(printingPrefs.getCssImageHeight()));
                    url.append("&printOrientation=" + UTF8URLEncoder.encode(printingPrefs.getPrintOrientation()));
                    url.append("&printPNGCompression=" + UTF8URLEncoder.encode(printingPrefs.getPrintPNGCompression()));

                    // The URL is built inside the try block, so the form instance is flushed and
                    // closed before the print service is contacted.
                    psURL = new URL(url.toString());
                } finally {
                    // we don't need the form anymore, so close it
                    theFormCache.closeFormInstance(params);
                }

                // open the psURL
                URLConnection urlConn = psURL.openConnection();
                // Caching is turned off so each print request reaches the print service instead of
                // reusing an earlier response.
                urlConn.setDoInput(true);
                urlConn.setDoOutput(false);
                urlConn.setUseCaches(false);
                urlConn.setDefaultUseCaches(false);
                if (urlConn instanceof HttpURLConnection) {
                    HttpURLConnection httpConn = (HttpURLConnection) urlConn;
                    httpConn.addRequestProperty("uriprefix", params.getURIPrefix());
                    // A POST with no body, because output is disabled. Every setting travels in
                    // the query string built above.
                    httpConn.setRequestMethod("POST");
                }
                urlConn.connect();

                // read the response from the open connection and
                // pass it to the client
                InputStream inStream = null;
                try {
                    inStream = urlConn.getInputStream();
                    ServletOutputStream output = response.getOutputStream();
                    // The print service's response is copied to the client in chunks of up to 32000
                    // bytes until read returns -1.
                    byte[] buf = new byte[32000];

                    int nBytesRead = inStream.read(buf);
                    while (nBytesRead != -1) {
                        output.write(buf, 0, nBytesRead);
                        nBytesRead = inStream.read(buf);
                    }
                } finally {
                    StreamUtils.close(inStream);
                    if (urlConn instanceof HttpURLConnection) {
                        ((HttpURLConnection) urlConn).disconnect();
                    }
                }
            } else {    // print on the Web server (not the PrintService)

                // is there any room for another print job?
                int maxPrintJobs = TranslatorConfig.getMaxPrintJobs();
                boolean printingAllowed;

                // The check and the increment share one lock, so two requests cannot both take the
                // last slot. For example, with a maximum of 2 and 1 running, the first request
                // raises the count to 2 and the second sees 2 < 2 as false.
                synchronized(this) {
                    printingAllowed = ( currentPrintJobs < maxPrintJobs );
                    if (printingAllowed == true)
                        currentPrintJobs++;
                }

                if (printingAllowed == true) {
                    try {
                        theHashTable = params.getReqParams();

                        // The form is opened inside the try block, so the job count is released
                        // even when opening fails.
                        theForm = openForm(params);

                        // Clearing the change list first means getChangedNodes reports only what
                        // this request changed.
                        TranslatorUtils.clearChangeList(theForm);
                        String triggerItemSID = updateForm(theForm, params, theHashTable);
                        // the toolbelt print button is not updated as a trigger item
                        if (triggerItemSID != null && !triggerItemSID.equalsIgnoreCase("TOOLBELT_PRINT")) {
                            updateTriggerItem(
                                              triggerItemSID,
                                              theForm,
                                              true);
                        }

                        theChanges = TranslatorUtils.getChangedNodes(theForm);
                        if (getComputeRefreshDelta(theChanges) == true)
                            {
                                params.setDirtyFlag();
                            }

                        updateFormFinish(((DOMFactoryParams)params).getAction(), theForm, params, triggerItemSID );
                    } finally {
                        // The nested finally decrements the count even if closeFormInstance
                        // throws. Without it, the job slot would stay taken for the life of the
                        // servlet.
                        try {
                            theFormCache.closeFormInstance(params);
                        } finally {
                            synchronized(this) {
                                currentPrintJobs--;
                            }
                        }
                    }
                } else {
                    response.setContentType("text/html; charset=UTF-8");
                    PrintWriter output = response.getWriter();

                    String titleText = null;
                    String bodyText = null;

                    // With a maximum of 0, no local job can ever start, so the text says printing
                    // is disabled. A negative maximum also never allows a job, but it gets the
                    // busy text.
                    if (maxPrintJobs == 0) {
                        // Printing is disabled for this server; reflect this in the output text.
                        titleText = ResourceManager.getString(
                            "com.ibm.form.webform.resources/STRING/HTML_TITLE_PRINTING_DISABLED"
                        );
                        bodyText = ResourceManager.getString(
                            "com.ibm.form.webform.resources/STRING/HTML_TEXT_SERVER_DOES_NOT_ALLOW_PRINTING"
                        );
                    } else {
                        // Printing is enabled, but too many print jobs are currently running; change text accordingly.
                        titleText = ResourceManager.getString(
                            "com.ibm.form.webform.resources/STRING/HTML_TITLE_PRINT_SERVER_BUSY"
                        );
                        bodyText = ResourceManager.getString(
                            "com.ibm.form.webform.resources/STRING/HTML_TEXT_PRINT_SERVER_BUSY"
                        );
                    }

                    // For BIDI we want to create a <html dir='rtl'> tag for RTL languages.
                    output.write("<html");
                    // The direction comes from ResourceManager's locale, not from the request's
                    // locale code.
                    if (BidiInfo.localeIsBidi(ResourceManager.getLocale().getLanguage())) {
                        output.write(" dir='rtl'");
                    }
                    // Now we output the content of the webpage.
                    output.write(
                        "><head><title>" +
                        titleText + "</title></head>"
                    );
                    output.write(
                        "<body><h2>" +
                        bodyText + "</h2>"
                    );
                    output.write("</body></html>");
                    output.flush();
                    output.close();
                }
            }
    }

    /** Updates the form from the request and sends a new XHTML file
     * to the client for display.
     * @param params Contains the client request parameters.
     * @exception UWIException Indicates an unexpected error occurred
     * while processing the form.
     * @exception SAXException
     * @exception HTTPErrorCodeException Thrown if a pws returns
     * an error when openning the form instance.
     */
    private void refreshForm(TranslatorParam params)
        throws UWIException, IOException, SAXException, HTTPErrorCodeException
    {
        Hashtable theHashTable = null;
        String theTriggerItem = null;
        FormNodeP[] theChanges = null;

        theHashTable = params.getReqParams();

        // This runs outside the try block. If openForm throws, closeFormInstance is not called.
        FormNodeP theForm = openForm(params);

        try {
            TranslatorUtils.clearChangeList(theForm);
            theTriggerItem = updateForm(theForm, params, theHashTable);
            updateTriggerItem(theTriggerItem, theForm, true);

            // send updates to client
            theChanges = TranslatorUtils.getChangedNodes(theForm);
            // Any non-null change list marks the response dirty. There is no
            // getComputeRefreshDelta check here, unlike the print and page-change paths.
            if (theChanges != null)
                {
                    params.setDirtyFlag();
                    for (int i=0; i < theChanges.length; ++i) {
                        // For nodes with this ref code, the node's literal is also passed to
                        // setDirtyFlag.
                        if (theChanges[i].getRefCode() == 16478) {
                            params.setDirtyFlag(theChanges[i].getLiteral());
                        }
                    }
                }

            createHTML(theForm, params, null);
        } finally {
            theFormCache.closeFormInstance(params);
        }
    }

    /** Returns a new XHTML file of the browser's associated form
     * to the client for display.
     * @param params Contains the client request parameters.
     * @exception UWIException Indicates an unexpected error occurred
     * while processing the form.
     * @exception SAXException
     * @exception HTTPErrorCodeException Thrown if a pws returns
     * an error when openning the form instance.
     */
    private void retrieveForm(TranslatorParam params)
        throws UWIException, IOException, SAXException, HTTPErrorCodeException
    {
        FormNodeP theForm = openForm(params);

        try {
            // The change list is cleared but no request values are applied, so the form is
            // rendered as it already stands.
            TranslatorUtils.clearChangeList(theForm);
            createHTML(theForm, params, null);
        } finally {
            theFormCache.closeFormInstance(params);
        }
    }

    /** Completes the current page by updating the form and changing
     * to the next page for display.
     * @param params Contains the client request parameters.
     * @exception UWIException Indicates an unexpected error occurred
     * while processing the form.
     * @exception SAXException
     * @exception HTTPErrorCodeException Thrown if a pws returns
     * an error when openning the form instance.
     */
    private void pageDoneForm(TranslatorParam params)
        throws UWIException, IOException, SAXException, HTTPErrorCodeException
    {
        FormNodeP[] changes = null;
        String resultMessage = null;

        FormNodeP form = openForm(params);

        try {
            try {
                TranslatorUtils.clearChangeList(form);
                String triggerItemSID = updateForm(form, params, params.getReqParams());


                // The exception still passes through the inner finally, so HTML is rendered and
                // the form is closed.
                if (triggerItemSID == null)
                    throw new IllegalStateException (
                        ResourceManager.getErrorMessage(
                            "com.ibm.form.webform.resources/STRING/ERROR_NULL_TRIGGER_ITEM"));

                // without a url in the request, take it from the trigger item
                String url = params.getURL();
                if (url == null) {
                    String urlSID = triggerItemSID;
                    // Forms with a version below this value address the url option with an index.
                    if (form.getVersion() < 117441024) {
                        urlSID += ".url[0]";
                    } else {
                        urlSID += ".url";
                    }
                    // we look it up as a String, not a Component
                    url = form.getLiteralByRefEx(null, urlSID, 0, null, null);
                }

                String nextPageSID = null;
                String nextPageFocusItemSID = null;
                Matcher matcher = (url == null) ? null : URL_PATTERN.matcher(url);
                // Any return or throw inside this try still reaches the inner finally, which
                // renders HTML with resultMessage (null unless the page URL was invalid) and then
                // closes the form.
                if (matcher != null && matcher.matches()) { // legitimate #page or #page.item
                    nextPageSID = matcher.group(1);
                    nextPageFocusItemSID = matcher.group(2);
                    // Group 2 includes the dot, so substring(1) strips it, e.g. ".FIELD1" becomes
                    // "FIELD1".
                    if (nextPageFocusItemSID != null)
                        nextPageFocusItemSID = nextPageFocusItemSID.substring(1);
                } else { // illegal page url pattern
                    resultMessage = ResourceManager.getString(
                        "com.ibm.form.webform.resources/STRING/PAGE_URL_NOT_SET"
                    );
                    return;
                }

                // get current and next page
                FormNodeP currentPage = form.dereferenceEx(
                    null, Singletons.formInstance().getCurrentPageSID(), 0, 393216, null
                );
                FormNodeP nextPage = form.dereferenceEx(
                    null, nextPageSID, 0, 393216, null
                );

                // If either page cannot be resolved, the current page stays active and the form is
                // re-rendered with no message.
                if (currentPage == null || nextPage == null) {
                    return;
                }

                // deactivate current page.
                changes = null;
                currentPage.setLiteralByRefEx(
                    null, "global.activated", 0, null, null, "off");
                // The deactivation changes are checked on their own before the next page is
                // activated.
                changes = TranslatorUtils.getChangedNodes(form);
                if (getComputeRefreshDelta(changes) == true) {
                    params.setDirtyFlag();
                }

                // activate target page
                nextPage.setCurrentPage(null);
                nextPage.setLiteralByRefEx(
                    null, "global.activated", 0, null, null, "on");

                changes = form.getChangeList();
                if (getComputeRefreshDelta(changes) == true) {
                    params.setDirtyFlag();
                }

                // call compute functions if we have to
                ItemUpdater updater = new ItemUpdater(optionDialog, params);
                updater.addAllItems(TranslatorUtils.getChangeList(changes, form));
                updater.getChangeList(null);

                // check if nextPage is indeed the active page. It could
                // have been deactivated during a compute
                FormNodeP postComputeActivePage = TranslatorUtils.getActivePage(form);

                // If no page is active after the computes, the page change is rolled back. The
                // current page SID is left unchanged.
                if ( postComputeActivePage == null){
                    // no page is active after the computes, so the
                    // current page stays active
                    nextPage.setLiteralByRefEx(
                        null, "global.activated", 0, null, null, "off");
                    currentPage.setCurrentPage(null);
                    currentPage.setLiteralByRefEx(
                        null, "global.activated", 0, null, null, "on");
                } else {
                    // The comparison ignores case. Only on a match does the form record the new
                    // page and its focus item.
                    if (nextPageSID.equalsIgnoreCase(postComputeActivePage.getReference())) {
                        // postComputeActivePage is equal to nextPage which was activated earlier.
                        // set nextPage to be current page and activated.
                        Singletons.formInstance().setCurrentPageSID(nextPageSID);

                        // nextPageFocusItemSID may be null here
                        params.setFocusedItem(nextPageFocusItemSID);
                    } else {
                        // a compute made another page active, so the next page
                        // that was activated earlier is deactivated again

                        // deactive next page
                        nextPage.setLiteralByRefEx(
                            null, "global.activated", 0, null, null, "off");

                        // activate active page
                        postComputeActivePage.setCurrentPage(null);
                        // The page that a compute activated becomes the recorded current page, not
                        // the requested one.
                        Singletons.formInstance().setCurrentPageSID(postComputeActivePage.getReference());

                        // re-activate old page
                        currentPage.setLiteralByRefEx(
                            null, "global.activated", 0, null, null, "on");
                    }
                }
            } finally {
                // send updates to client
                createHTML(form, params, resultMessage);
            }
        } finally {
            theFormCache.closeFormInstance(params);
        }
    }

    /**
     * Writes the uploaded stream into the form instance folder under the file name from the
     * request, then points browseDialog at the written file.
     */
    private void preprocessUploadAction (TranslatorParam params) throws IOException {
        File tempFile = null;
        String fileName = null;

        Hashtable theHashTable = params.getReqParams();

        // The upload stream is stored in the request parameters under the form instance id plus
        // "_uploadFilePicker".
        InputStream in =(InputStream) theHashTable.get(((DOMFactoryParams)params).getFormInstanceId()
                                                                + "_uploadFilePicker");

        fileName = params.getFileName();

        String instanceLocation = ((DOMFactoryParams)params).getFormInstanceLocation();
        // The path is joined by plain string concatenation, so the location must end with a
        // separator. "/cache/abc/" + "x.txt" stays inside the folder, but "/cache/abc" + "x.txt"
        // becomes "/cache/abcx.txt" and is rejected below.
        tempFile = new File (
            instanceLocation +
            fileName
        );
        // Names that resolve outside the instance folder, such as "../other.xfdl", are rejected. A
        // null location is checked against "", which is the working directory. The stream is
        // closed here because the finally block below has not been entered yet.
        if (!isWithinFolder(new File(instanceLocation == null ? "" : instanceLocation), tempFile)) {
            StreamUtils.close(in);
            throw new IOException("Invalid upload file name: " + fileName);
        }

        BufferedOutputStream theFileOutputStream = null;
        try {
            theFileOutputStream = new BufferedOutputStream(new FileOutputStream(tempFile));
            StreamUtils.write(in, theFileOutputStream);
        } catch (IOException e) {
            throw e;
        }
        finally {
            // Both streams are closed whether or not the copy succeeded, the output first and then
            // the input.
            StreamUtils.close(theFileOutputStream);
            StreamUtils.close(in);
        }
        browseDialog.setFileName(tempFile.getPath());
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
     * stops "/data/form" from accepting "/data/form2/x". A file equal to the folder itself returns
     * false.
     */
    private static boolean isWithinFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        if (!folderPath.endsWith(File.separator)) {
            folderPath += File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    private void doXFormsEvent(TranslatorParam params)
        throws UWIException, IOException, SAXException, HTTPErrorCodeException {

        Hashtable theHashTable = null;
        String theTriggerItemName = null;

        FormNodeP triggerItem = null;

        theHashTable = params.getReqParams();

        FormNodeP theForm = openForm(params);

        try {
            TranslatorUtils.clearChangeList(theForm);

            theTriggerItemName = updateForm(theForm, params, theHashTable);
            // The trigger item is marked activated only while its XForms event is processed and is
            // switched off afterwards.
            TranslatorUtils.doActivated(null, theForm, theTriggerItemName, "on");

            triggerItem = theForm.dereference(theTriggerItemName, 0, 131072);
            processXFormsEvent(params, theHashTable, theForm, triggerItem);


            TranslatorUtils.doActivated(null, theForm, theTriggerItemName, "off");

            // In replace-all mode, the submission response is passed to the client in place of a
            // rendered form, with its own content type and the submission URL in the headers.
            if (urlResolver.isReplaceAll()) {
                // pass the submission response through to the client
                params.getResponse().addHeader("xformsreplaceall", "true");
                params.getResponse().addHeader("x-ws-xforms-replace-all", "true");
                params.getResponse().addHeader("x-ws-submission-url", urlResolver.getSubmissionUrl());
                ((ServletResponse) params.getResponse()).setContentType(urlResolver.getContentType());
                // The response is copied in chunks of 16384 bytes.
                byte[] buffer = new byte[4 * 4096];
                int bytesRead = 0;
                int totalBytesRead = 0;
                while ((bytesRead = urlResolver.getResponseStream().read(buffer)) != -1) {
                    ((OutputStream) ((ServletResponse) params.getResponse()).getOutputStream()).write(buffer, 0, bytesRead);
                    totalBytesRead += bytesRead;
                }
                urlResolver.getResponseStream().close();
                ((OutputStream) ((ServletResponse) params.getResponse()).getOutputStream()).flush();
                ((OutputStream) ((ServletResponse) params.getResponse()).getOutputStream()).close();
                // The instance is marked to be destroyed when closeFormInstance runs in the
                // finally block, since the client no longer shows this form.
                theFormCache.setDoDestroyOnClose(params);
            } else {
                handleChangeList(theForm, params, ((DOMFactoryParams)params).getFormInstanceLocation());

                // The message is cleared after it is read, so it is shown once and does not carry
                // over to the next request.
                String xformsMessage = optionDialog.getMessage();
                optionDialog.clearMessage();
                createHTML(theForm, params, xformsMessage);
            }
        } finally {
            theFormCache.closeFormInstance(params);
        }
    }

    /**
     * Dispatches the event named by the "<prefix>EventType" request parameter to the XForms
     * control behind triggerItem. Without a trigger item nothing happens. Otherwise the form is
     * marked dirty, even when the event type is unknown or no processor or node is found.
     */
    private void processXFormsEvent(TranslatorParam params, Hashtable theHashTable, FormNodeP theForm, FormNodeP triggerItem) throws UWIException, IOException
    {
        if (triggerItem != null)
        {
            XFormsProcessor xformsProc = null;
            Node e = null;
            Element xformsElement = null;

            xformsProc = Singletons.formInstance().getXFormsProcessor();

            OMUtils omUtils = Singletons.omUtils();
            if (omUtils != null)
            {
                e = omUtils.convertToNode(triggerItem);
            }
            if (xformsProc != null && e != null)
            {
                // Get the type of event we are going to use
                XFormsUIProcessor xformsUIProc = Singletons.formInstance().getXFormsUIProcessor();

                String eventType = (String) theHashTable.get(params.getURIPrefix() + "EventType");

                if ("DOMActivate".equals(eventType))
                {
                    // get the current XForms trigger control
                    xformsElement = xformsUIProc.getXFormInputControlElement(e, "trigger", null, new StringHolder());
                    // Now dispatch the XForms event DOMActivate
                    if (xformsElement != null)
                    {
                        ((Node) xformsElement).dispatchEventHelper(null, eventType, false, false);
                    }
                }
                else if ("submit".equals(eventType) || "upload".equals(eventType))
                {
                    if ("upload".equals(eventType))
                    {
                        // Upload preprocessing must run before the upload control's actions
                        // execute.
                        preprocessUploadAction(params);
                    }

                    XFormsActionProcessor xformsActionProc = xformsProc.getActionProcessor();
                    // A missing action processor is an error only for submit and upload.
                    // DOMActivate never reaches this check.
                    if (xformsActionProc == null)
                    {
                        throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_UNABLE_TO_RETRIEVE_XFORMS_ACTION_PROC"));
                    }
                    // get the current XForms submit control/upload control
                    xformsElement = xformsUIProc.getXFormInputControlElement(e, eventType, null, new StringHolder());
                    // Execute the actions for submit or upload
                    if (xformsElement != null)
                    {
                        xformsActionProc.executeActions(xformsElement);
                    }

                    if ("upload".equals(eventType))
                    {
                        // After the upload actions have run, the file recorded by the browse
                        // dialog is deleted and the dialog's name is cleared. A null or empty name
                        // skips both.
                        String filePath = browseDialog.getFileName();
                        if (filePath != null && !filePath.equals(""))
                        {
                            File uf = new File(filePath);
                            if (uf.exists())
                            {
                                uf.delete();
                            }
                            browseDialog.setFileName(null);
                        }
                    }
                }
            }
            // set for caching form
            params.setDirtyFlag();
        }
    }

    /**
     * Walks the change list once. The form is marked dirty at most once for options that can
     * change the form, but option 16400 sets the flag again regardless.
     */
    private void handleChangeList(FormNodeP theForm, TranslatorParam params, String filePath) throws UWIException
    {
        boolean dirtyFlagSet = false;

        Vector changeList = TranslatorUtils.getChangeList(theForm);

        // for each item in the change list, we check what kind of option was
        // changed and handle it separately
        for (int i = 0; i < changeList.size(); i++)
        {
            ChangeItem currentChangeItem = (ChangeItem) changeList.get(i);
            int option = currentChangeItem.getOption();
            // optionItem is only consulted by the 16466 branch, which requires it to be non-null.
            FormNodeP optionItem = currentChangeItem.getItem().dereferenceEx(null, null, option, 65536, null);

            // Mark the form dirty once if an option can change the form
            if (OptionCodes.canChangeForm(option))
            {
                if (!dirtyFlagSet)
                {
                    TranslatorUtils.setDirtyFlag(theForm, params, true);
                    dirtyFlagSet = true;
                }
            }
            switch (option)
            {
                // A special-case is if an image has changed. The change list sees
                // the new filepath as the new option data, so we have to go into
                // the tree and get the image bytes
                case 16400:
                    // Set change list flag
                    TranslatorUtils.setDirtyFlag(theForm, params, true);
                    dirtyFlagSet = true;
                    XFormsProcessor xformsProc = null;
                    Node e = null;

                    xformsProc = Singletons.formInstance().getXFormsProcessor();
                    OMUtils omUtils = Singletons.omUtils();
                    if (omUtils != null)
                    {
                        // Get node from form
                        e = omUtils.convertToNode(currentChangeItem.getItem());

                    }
                    if (xformsProc != null && e != null)
                    {
                        if (xformsProc.getUIProcessor() != null)
                        {
                            // Get the image data for the node
                            ByteListHolder bytes = new ByteListHolder();
                            XFormsUIProcessor xformsUIProc = xformsProc.getUIProcessor();
                            XFormsInstanceNodeHolder instanceNode = new XFormsInstanceNodeHolder();

                            // getImageData fills both holders. The instance node is released
                            // afterwards whether or not bytes came back.
                            xformsUIProc.getImageData(e, instanceNode, bytes);
                            if (instanceNode.value != null && bytes.value != null && bytes.value.length > 0)
                            {
                                // The mapped SID becomes a reference key by replacing ',' with '_'
                                // and '^' with '-'. For example, "A,B^C" becomes "A_B-C". The same
                                // key names the revision entry, and uppercased it names the image
                                // file.
                                String itemRef = XFormsUtils.getMappedSID(currentChangeItem.getItem());
                                itemRef = itemRef.replace(',', '_');
                                itemRef = itemRef.replace('^', '-');
                                // The revision is bumped and the old image file removed only when
                                // an instance node and non-empty bytes were both found.
                                theFormCache.getFormInstanceMetaData(params).getNodeMetaData(itemRef).incrementRevision();
                                // image file names use the uppercase item reference
                                File imageFile = new File(TranslatorUtils.createImageFilename(filePath, itemRef.toUpperCase()));
                                if (imageFile.exists())
                                {
                                    imageFile.delete();
                                }
                            }
                            // Release the loaded instance node.
                            if (instanceNode.value != null)
                            {
                                ((IFSObject) instanceNode.value).release();
                            }
                        }
                    }
                    break;
                case 16466:
                    // Check whether item option is focus on
                    if (currentChangeItem.isSyntheticChange() && optionItem != null)
                    {
                        TranslatorUtils.updateItemFocus(theForm, currentChangeItem.getItem(), "on");

                        // Change the active page if the focused item is on
                        // another page
                        String focusPageSid = currentChangeItem.getItem().getParent().getIdentifier();
                        String currentPageSid = Singletons.formInstance().getCurrentPageSID();

                        if (!currentPageSid.equals(focusPageSid))
                        {

                            FormNodeP currentPage = theForm.dereferenceEx(null, currentPageSid, 0, 393216, null);
                            FormNodeP focusedPage = theForm.dereferenceEx(null, focusPageSid, 0, 393216, null);

                            // The page switch needs both pages to resolve. The old page is
                            // deactivated before the new one is activated. Even when the switch is
                            // skipped, the singleton still records the focused page.
                            if (currentPage != null && focusedPage != null)
                            {
                                focusedPage.setCurrentPage(null);

                                TranslatorUtils.doActivated(currentPage, theForm, null, "off");
                                TranslatorUtils.doActivated(focusedPage, theForm, null, "on");
                            }

                        }

                        // Store the current page sid to singleton
                        Singletons.formInstance().setCurrentPageSID(focusPageSid);

                        // Store the item with focus
                        String focusItemSid = currentChangeItem.getItem().getReference();
                        params.setFocusedItem(focusItemSid);

                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns true as soon as one relevant change carries a non-empty computation. A null array
     * gives false, and so does an array with no such change.
     */
    private boolean getComputeRefreshDelta(FormNodeP[] theChanges) throws UWIException
    {
        if (theChanges == null)
        {
            return false;
        }
        String theCompute = "";
        FormNodeP theOption = null;

        for (int theCounter = 0; theCounter < theChanges.length; theCounter++)
        {
            theOption = theChanges[theCounter];

            // A change deeper than depth 3 is judged by its depth-3 ancestor, so a change inside
            // an option counts as a change to that option.
            while (theOption.getDepth() > 3)
            {
                theOption = theOption.getParent();
            }

            // options are only checked if they are data or can change the form
            if (theOption.getDepth() == 3)
            {
                // Depth-3 options are skipped unless they are option 16400 or can change the form.
                // Nodes shallower than depth 3 are always checked.
                int optionCode = theOption.getRefCode();
                if (optionCode != 16400 && !OptionCodes.canChangeForm(optionCode))
                {
                    continue;
                }
            }

            // check compute
            if (theOption.getFormVersion() < 117441024)
            {
                // For form versions below 117441024 the computation is read from the depth-3
                // ancestor. Newer forms read it from the changed node itself.
                theCompute = theOption.getComputation();
            }
            else
            {
                theCompute = theChanges[theCounter].getComputation();
            }

            if (theCompute != null && theCompute.length() > 0)
            {
                return true;
            }
        }

        return false;
    }

    private void doNew(TranslatorParam params) throws IOException, UWIException, SAXException, HTTPErrorCodeException
    {
        // create setup for normal processing
        FormNodeP theForm = null;

        try
        {
            // load from a template
            if (params.getTemplateId() != null)
            {
                String id = params.getTemplateId();
                FormTemplate_DOM ft = null;
                boolean retried = false;
                // The loop repeats once when no instance was assigned (assignFormTemplateInstance
                // threw FileNotFoundException or returned null): ft is cleared and the template is
                // fetched again from the resource provider. A second such failure, like a failed
                // fetch, ends the request instead of retrying.
                while (theForm == null)
                {
                    StoredResource r = null;
                    try
                    {
                        r = theResourceProvider.get(FormTemplate.buildURI(id), null);
                        if (r == null)
                            throw new Exception(ResourceManager.getFormattedMessage(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_COULD_NOT_FIND_TEMPLATE_ID"), new String[] { "" + id }));
                        ft = (FormTemplate_DOM) r;
                    }
                    catch (Exception e)
                    {
                        getServletContext().log(ResourceManager.getFormattedMessage(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_COULD_NOT_FIND_TEMPLATE_ID"), new String[] { "" + id }));
                        throw new FileNotFoundException(ResourceManager.getFormattedMessage(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_COULD_NOT_FIND_TEMPLATE_ID"), new String[] { "" + id }));
                    }
                    try
                    {
                        // The request's user info is copied into the template params before the
                        // instance is assigned, so the assigned instance carries it.
                        ft.getParams().setUserInfo(((DOMFactoryParams) params).getUserInfo());
                        theForm = (FormNodeP) Singletons.formDOMFactory().assignFormTemplateInstance(ft.getParams());
                    }
                    catch (FileNotFoundException e)
                    { // something wrong with the instance file
                        ft = null;
                    }
                    if (theForm == null)
                    {
                        if (retried)
                            throw new FileNotFoundException(ResourceManager.getFormattedMessage(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_COULD_NOT_FIND_TEMPLATE_ID"), new String[] { "" + id }));
                        retried = true;
                    }
                }

                ((DOMFactoryParams) params).setFormInstance(ft.getParams().getFormInstanceId());
                ((DOMFactoryParams) params).setFormInstanceLocation(ft.getParams().getFormInstanceLocation());
                // XForms instances from the request are injected only on the template path, after
                // the instance id and location have been recorded in params.
                if (params.getReqParams().containsKey("XForms-Instances"))
                {
                    List instances = (List) params.getReqParams().get("XForms-Instances");
                    injectXFormsInstances(theForm, instances);
                }
            }
            else
            {
                // create basic setup
                InputStream dataIS = null;
                // Creates the instance directory and any missing parents ahead of createForm. If
                // the directory already exists, mkdirs returns false without raising an error.
                new File(((DOMFactoryParams) params).getFormInstanceLocation()).mkdirs();

                // get the content type of the POST
                String contentType = ((ServletRequest) params.getRequest()).getContentType();
                theLogger.writeDebugTraceLog("Content-Type: " + contentType + "");

                // choose the inputstream source for the file
                if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data") && params.getSource() == null && params.getURL() == null)
                {
                    // A multipart POST with neither a source nor a URL is treated as a file
                    // upload.
                    Hashtable theHashTable = params.getReqParams();
                    // use the already read upload stream
                    dataIS = (InputStream) theHashTable.get("openFilePicker");

                    // ensure the uploaded file is non-empty
                    if (dataIS.available() == 0)
                    {
                        // An empty upload (available() == 0) aborts the request. The error names
                        // the uploaded file ("" when no name was sent).
                        String filename = (String) theHashTable.get("filename");
                        throw new UWIException(ResourceManager.getFormattedErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_LOAD_FROM_FILE", filename == null ? "" : filename));
                    }

                    // use the uploaded file name as the form name
                    if (params.getFormName() == null || params.getFormName().length() == 0)
                    {
                        String theFormName = (String) theHashTable.get("filename");
                        if (theFormName != null)
                        {
                            // Only the text after the last platform separator is kept. For
                            // example, "dir/a.xfdl" gives "a.xfdl" where the separator is '/'. A
                            // name using the other separator is kept whole.
                            int fileDelimiterIndex = theFormName.lastIndexOf(File.separatorChar);
                            if (fileDelimiterIndex >= 0)
                            {
                                theFormName = theFormName.substring(fileDelimiterIndex + 1);
                            }
                            params.setFormName(theFormName);

                            // set a default custom form name
                            if (params.getCustomFormName() == null || params.getCustomFormName().length() == 0)
                            {
                                // A default custom name is set only when a form name was taken
                                // from the upload and none was supplied.
                                params.setCustomFormName("customFormName");
                            }
                        }
                    }

                }
                else
                {
                    dataIS = chooseInputStream(params);
                }

                // create the copy and dom in the form cache
                Singletons.formDOMFactory().createForm(dataIS, params);

                // request the form to be opened, which actually triggers the
                // DOM to be hydrated
                theForm = (FormNodeP) Singletons.formDOMFactory().lockForm(params);
            }

            // set the form in the URLResolver
            urlResolver.setCurrentFormFNP(theForm);

            // set the current page in the singleton
            String pageSID = TranslatorUtils.getActivePage(theForm).getReference();
            // The page SID is stored in the singleton before the null check, so a null reference
            // still replaces the stored page.
            Singletons.formInstance().setCurrentPageSID(pageSID);
            if (pageSID != null)
                theForm.setCurrentPage(pageSID);

            // set the locale associated with the form
            determineFormLocale(theForm, params);

            short signatureState = theForm.getSignatureVerificationStatus();
            String resultMessage = "";
            // Status 0 leaves the message empty, -1 and -2 each choose a message, and any other
            // value also leaves it empty. The message is only used when rendering in normal mode.
            if (signatureState != 0)
            {
                if (signatureState == -1)
                {
                    resultMessage = ResourceManager.getString("com.ibm.form.webform.resources/STRING/DIGITAL_SIGNATURES_INVALID");
                }
                else if (signatureState == -2)
                {
                    resultMessage = ResourceManager.getString("com.ibm.form.webform.resources/STRING/DIGITAL_SIGNATURES_CANNOT_BE_VERIFIED");
                }
            }

            // "opensave" (matched ignoring case) saves immediately and marks the instance for
            // destruction on close instead of rendering.
            if ("opensave".equalsIgnoreCase(((DOMFactoryParams) params).getAction()))
            {
                updateFormFinish("save", theForm, params, null);
                // mark the form instance to be destroyed on close
                theFormCache.setDoDestroyOnClose(params);
            }
            else
            {
                // look to see the view mode, if none supplied -> default normal
                String mode = (String) params.getReqParams().get(params.getURIPrefix() + "ViewMode");
                if ("wizard".equals(mode) && wizardProcessor != null)
                {
                    // Look for the first next button in the page, go there
                    String focusedItem = theForm.getLiteralByRefEx(null, pageSID + ".global.next", 0, null, null);
                    if (focusedItem != null)
                    {
                        // A next-button reference not already starting with "<pageSID>." is
                        // prefixed. For example, "NEXT" on page "PAGE1" becomes "PAGE1.NEXT".
                        if (focusedItem.indexOf(pageSID + ".") != 0)
                        {
                            focusedItem = pageSID + "." + focusedItem;
                        }

                        params.getReqParams().put(params.getURIPrefix() + "CurrentFocusItem", focusedItem);
                    }

                    // Calls the wizardProcessor

                    wizardProcessor.navigate(theForm, params, false, focusedItem, theFormCache.getFormInstanceMetaData(params));

                }
                else if (mode == null || "normal".equals(mode) || "wizard".equals(mode))
                {
                    createHTML(theForm, params, resultMessage);
                }

            }
        }
        finally
        {
            // The cached instance is closed whenever a form was obtained, even when a later step
            // throws. If loading fails before that point, nothing is closed.
            if (theForm != null)
            {
                // safely close the form in the cache, if it exists
                theFormCache.closeFormInstance(params);
            }
        }
    }

    /**
     * Instances are applied in list order. Model text is encoded as UTF-8, which every Java
     * runtime supports, so the platform-default fallback is not normally taken.
     */
    private void injectXFormsInstances(FormNodeP theForm, List instances) throws UWIException
    {
        Iterator i = instances.iterator();
        while (i.hasNext())
        {
            XFormsInstanceDetails instanceDetails = (XFormsInstanceDetails) i.next();

            String modelId = instanceDetails.getModelId();
            String nodeRef = instanceDetails.getNodeRef();
            int flags = instanceDetails.getFlags();
            String modelText = instanceDetails.getModel();

            ByteArrayInputStream bais = null;
            try
            {
                bais = new ByteArrayInputStream(modelText.getBytes("UTF-8"));
            }
            catch (UnsupportedEncodingException e)
            {
                bais = new ByteArrayInputStream(modelText.getBytes());
            }
            theForm.updateXFormsInstance(modelId, nodeRef, null, bais, flags);
        }
    }

	/**
	* FUNCTION: doAddRemove<BR>
	*
	* Add and remove enclosure feature
	*/
	private void doAddRemove(TranslatorParam params)
			throws IOException, UWIException, HTTPErrorCodeException {
		// This method always answers with script text. A remove is answered with bare script, and
		// an add is answered with the script wrapped in a textarea. Errors become doEncloseError
		// calls.
		String theScript = "";
		boolean isRemove = false;
		boolean isValidFile = true;
		FormNodeP theFormFNP;

		Hashtable reqParams = params.getReqParams();
		try {
			if (reqParams.containsKey("MultipartFormParser:PartSizeExceedsConfiguredValue")) {
				throw new InvalidAttachmentException(ResourceManager.getFormattedString(ResourceManager.getString("com.ibm.form.webform.resources/STRING/ERROR_ATTACHMENT_SIZE_TOO_LARGE_APPLICATION"), Long.toString(AttachmentLimits.getIndividualSizeLimit_ExcludeForm_b(params)>>10))); // >>10 to get from bytes to kb
			}

			// read XFDL file from FormCache
			theFormFNP = openForm(params);

			// Every path after openForm goes through this finally block, so the form instance is
			// always closed. The size check above runs before the form is opened and needs no
			// close.
			try {
				TranslatorUtils.getChangeList(theFormFNP);

				// ---- remove enclosure ---- //

				if (((DOMFactoryParams) params).getAction().equalsIgnoreCase("remove")) {
					isRemove = true;
					if (params.getFileName() == null)
						throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_FAILED_TO_ENCLOSE_NONAME_FILE"));
					// remove enclosure from in-memory XFDL
					String enclosureFileName = URLDecoder.decode(params.getFileName(), "UTF-8");

					theLogger.writeEnclosureLog(
						"remove",
						enclosureFileName,
						((DOMFactoryParams) params).getFormInstanceId(),
						((DOMFactoryParams) params).getUserInfo());

					// get page, item name from filename
					String itemName = enclosureFileName
						.substring(0, enclosureFileName.lastIndexOf(File.separatorChar))
						.replace(File.separatorChar, '.');
					// This is the item reference with the file name cut off. For example,
					// "P1\FIELD1\a.txt" with '\' as the separator gives "P1.FIELD1". A name
					// without a separator throws here and ends in the generic error.
					FormNodeP theEnclosureItem =
						theFormFNP.dereference(itemName, 0, 131072);

					FormNodePMetaData metadata =
						theFormCache.getFormInstanceMetaData(params).getNodeMetaData(
							theEnclosureItem.getReference());
					// The revision is raised before the item is deleted, while its reference still
					// resolves.
					metadata.incrementRevision();
					metadata.resetUsedAsImage();

					deleteEnclosure(params, theEnclosureItem);

					// fix up for DataGroup business
					String theDataGroup =
						params.getDataGroup() == null
							? "EMPTY:DATAGROUP"
							: params.getDataGroup();

					// The data group and the path are escaped for a single-quoted literal. The
					// path uses '/' whatever the platform separator.
					theScript += "doRemoveArrayUpdate('"
						+ jsStringLiteral(theDataGroup)
						+ "','"
						+ jsStringLiteral(enclosureFileName
							.replace(File.separatorChar, '/'))
						+ "', '"
						+ ((DOMFactoryParams) params).getFormInstanceId()
						+ "');";

				} else {
					// ---- add enclosure ---- //

					String fileNameFieldValue = params.getFileName();
					if (fileNameFieldValue == null) {
						throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_FAILED_TO_ENCLOSE_NONAME_FILE"));
					}
					fileNameFieldValue = URLDecoder.decode(fileNameFieldValue, "UTF-8");

					theLogger.writeEnclosureLog(
						"attach",
						fileNameFieldValue,
						((DOMFactoryParams) params).getFormInstanceId(),
						((DOMFactoryParams) params).getUserInfo());

					// the value is "page\filename" or "page\oldSID\filename"
					String[] splitFieldValue = fileNameFieldValue.split("\\\\");
					String pageName = splitFieldValue[0];
					String SID = null;
					String fileName = null;
					if (splitFieldValue.length == 2) {
						fileName = splitFieldValue[1];
						SID = null;
					}
					else { //length == 3
						fileName = splitFieldValue[2];
						SID = splitFieldValue[1];
					}

					String dataGroupName = params.getDataGroup();

					FormNodeP thePage = theFormFNP.dereference(pageName, 0, 393216);
					FormNodeP existingEnclosureItem = null;
					if (SID != null) {
						existingEnclosureItem = thePage.dereference(SID, 0, 131072);
					}

					// If the trigger item does not provide enclosure settings, null is passed on
					// to AttachmentLimits.
					String triggerItemMappedSID = (String) (params.getReqParams().get(params.getURIPrefix() + "TriggerItem"));
					String triggerItemSID = XFormsUtils.getSidFromMapping(Singletons.formInstance().getFormFNP(), triggerItemMappedSID);
					AbstractItem trialItem = Singletons.formInstance().getFOM().getItem(Singletons.formInstance().getCurrentPageSID(), triggerItemSID, 3);
					EnclosureSettingsValueProvider triggerItem = null;
					if (trialItem instanceof EnclosureSettingsValueProvider) {
						triggerItem = (EnclosureSettingsValueProvider) trialItem;
					}

					AttachmentFileItem uploadedItem = (AttachmentFileItem) reqParams.get("MultipartFormParser:FileItem");

					// Make sure the MIME type that came in with the upload has some value...
					String givenMimeType = ((DiskFileItem)uploadedItem).getContentType();
					String mimeType = givenMimeType;
					// The type is lower-cased before the comparison, so unknownTypes entries must
					// be lower case. A match, like a missing type, falls back to a lookup by file
					// extension.
					if (givenMimeType != null) {
						mimeType = givenMimeType = givenMimeType.toLowerCase();
						for (int i=0; i<unknownTypes.length; i++) {
							if (unknownTypes[i].equals(givenMimeType)) {
								mimeType = null;
								break;
							}
						}
					}

					// If there's no MIME type, find it manually...
					if (mimeType == null) mimeType = theMIMEManager.findMIMEType(fileName);

					// Create the AttachmentLimits object and check that requirements are met:
					AttachmentLimits attachmentLimits = new AttachmentLimits(Singletons.formInstance(),
							existingEnclosureItem, fileName, mimeType, dataGroupName, ResourceManager.getLocale(),
							triggerItem, params );

					// Check that the file extension is allowed:
					if( false == attachmentLimits.isValidFileExtensionOrMediaType() )
					{
						throw new InvalidAttachmentException(ResourceManager.getFormattedString(ResourceManager.getString("com.ibm.form.webform.resources/STRING/ERROR_ATTACHMENT_BAD_TYPE"), mimeType));
					}

					// Check individual file size:
					long maxSizeLimit_b = attachmentLimits.getIndividualSizeLimit_b();
					// A negative limit means no limit.
					if( maxSizeLimit_b >= 0
						&& ((DiskFileItem)uploadedItem).getSize() > maxSizeLimit_b )
					{
						throw new InvalidAttachmentException(ResourceManager.getFormattedString(ResourceManager.getString("com.ibm.form.webform.resources/STRING/ERROR_ATTACHMENT_SIZE_TOO_LARGE_FORM"), Long.toString(maxSizeLimit_b>>10))); // ">>10" to get kb from bytes
					}

					// Check name:
					if( false == attachmentLimits.isValidName() )
					{
						throw new InvalidAttachmentException(ResourceManager.getString("com.ibm.form.webform.resources/STRING/ERROR_ATTACHMENT_DUPLICATE_NAME"));
					}

					// Check overall combined size:
					long overallSizeLimit_b = attachmentLimits.getOverallSizeLimit_b();
					// The upload must fit in what is left under the combined limit. For example,
					// with a limit of 10240 and 8192 already used, 3000 bytes is rejected because
					// it exceeds 2048. The message reports the limit, 10240>>10 = 10 KB.
					if( overallSizeLimit_b >= 0
						&& ((DiskFileItem)uploadedItem).getSize() > overallSizeLimit_b - attachmentLimits.getCurrentAttachmentSizeSum_b() )
					{
						throw new InvalidAttachmentException(ResourceManager.getFormattedString(ResourceManager.getString("com.ibm.form.webform.resources/STRING/ERROR_ATTACHMENT_SUM_TOO_LARGE"), Long.toString(overallSizeLimit_b >> 10)));
					}

					File tempFile = null;
					boolean temporaryFileWasCreated = false;
					InputStream sourceInputStream = null;
					try {
						// Get the InputStream from the map of parameters:
						sourceInputStream = (InputStream)reqParams.get( new StringBuffer()
							.append( ((DOMFactoryParams) params).getFormInstanceId() )
							.append( "_encloseFilePicker" )
							.toString() );

						// If the upload is already on disk, use its temp file:
						try {

							// Both branches leave tempFile holding the full upload. An upload the
							// parser already put on disk is used in place and is not deleted
							// below. An in-memory upload is written to "enclose.tmp" in the form
							// instance location, and the flag is set only after the write has
							// completed.
							if( false == ((DiskFileItem)uploadedItem).isInMemory()) {
								// Use the location already found
								tempFile = uploadedItem.getTempFile();

							} else {
								BufferedOutputStream targetOutputStream = null;
								try {
									//Otherwise write it out to the disk first
									tempFile = new File(((DOMFactoryParams) params).getFormInstanceLocation() + "enclose.tmp");
									targetOutputStream = new BufferedOutputStream(new FileOutputStream(tempFile));
									StreamUtils.write( sourceInputStream, targetOutputStream );
									temporaryFileWasCreated = true;
								} finally {

									if( targetOutputStream != null ) {
										try {targetOutputStream.close();} catch( IOException ioe ) {/*cannot log here*/}
									}

								}

							}
						} finally {
							// The stream is closed on both paths, even when the on-disk branch
							// never reads it.
							if( sourceInputStream != null ) {
								try {sourceInputStream.close();} catch( IOException ioe ) {/*cannot log here*/}
							}
						}

						// delete existing enclosure, if exist
						FormMetaData masterMETAform = theFormCache.getFormInstanceMetaData(params);

						// The old enclosure is removed only after the upload has been read into
						// tempFile. A failure while reading therefore leaves the existing
						// enclosure in place.
						if (SID != null) {
							if(existingEnclosureItem != null) {
								FormNodePMetaData metadata =
									masterMETAform.getNodeMetaData(
										existingEnclosureItem.getReference());
								metadata.resetUsedAsImage();
								metadata = null;
								deleteEnclosure(params, existingEnclosureItem);
							}
						}

						// enclose it
						FormNodeP newEnclosureItem =
								thePage.encloseFile(
										tempFile.getAbsolutePath(),
										mimeType,
										dataGroupName,
										SID);

						// The new revision is sent to the client with the reference, so the client
						// can distinguish a re-enclosed file from the old one.
						int revision = (masterMETAform.getNodeMetaData(
							newEnclosureItem.getReference())).incrementRevision();

						// Create a string representation, suitable for doArrayUpdates for the reference ("Page.item" -> "Page/item")
						String newItemReference = newEnclosureItem.getReference().replace('.', '/');
						String encodedFilename = jsStringLiteral(fileName);
						// build theScript
						if (SID != null) { // re-enclose
							theScript +=  "doSingleEncloseArrayUpdate('"
								+ newItemReference + "','"
								+ encodedFilename + "', "
								+ revision + ", '"
								+ ((DOMFactoryParams) params).getFormInstanceId() + "');";
						} else { // new enclose
							theScript +=  "doMultipleEncloseArrayUpdate('"
								+ jsStringLiteral(dataGroupName) + "','"
								+ newItemReference + "','"
								+ encodedFilename + "', "
								+ revision + ", '"
								+ ((DOMFactoryParams) params).getFormInstanceId() + "');";
						}

						newEnclosureItem.setLiteralByRefEx(null, "filename", 0, null, null, fileName);

						// This must run before the finally block below, because it still reads
						// tempFile.
						TranslatorUtils.createResourceContentFile(newEnclosureItem,
							((DOMFactoryParams) params).getFormInstanceLocation(), tempFile);
					} finally {

						// Only a file this method wrote is deleted. The upload parser's own temp
						// file is left to its owner.
						if( temporaryFileWasCreated ) {
							if( tempFile.exists() ) {
								tempFile.delete();
							}
						}

					}

				} // addRemove

				((ServletResponse) params.getResponse()).setContentType("text/html; charset=UTF-8");
				if (isRemove || isValidFile) {
					theScript +=
						"WSAPostDirtyFlag(true, '"
							+ ((DOMFactoryParams) params).getFormInstanceId()
							+ "');";
				}
				if (!isValidFile) {
					throw new InvalidAttachmentException(ResourceManager.getString("com.ibm.form.webform.resources/STRING/ATTACHMENT_SUBMISSION_FAILED"));
				}
				theScript +=
					"doEncloseRefresh('"
						+ ((DOMFactoryParams) params).getFormInstanceId()
						+ "'); ";

			} finally {
				// release XFDL from cache
				theFormCache.closeFormInstance(params);
			}
		} catch (InvalidAttachmentException e) {
			// Only attachment errors reach the user verbatim. Any other failure is logged and
			// replaced by a generic message.
			theScript = "doEncloseError('" + TranslatorUtils.jsStringEscape('\'', e.getMessage()) + "');";
		} catch (Exception e) {
			theLogger.writeThrowableErrorLog(
				e,
				((DOMFactoryParams) params).getFormInstanceId(),
				null);
			theScript =
				"doEncloseError('"
				+ TranslatorUtils.jsStringEscape('\'', ResourceManager.getString("com.ibm.form.webform.resources/STRING/ILLEGAL_STATE_EXCEPTION"))
				+ "')";
		}

		((ServletResponse) params.getResponse()).setContentType("text/html; charset=UTF-8");

		// print the result
		PrintWriter writer = ((ServletResponse) params.getResponse()).getWriter();

		//If this was explicitly a remove, return
		if (isRemove) {
			writer.println(theScript);
		}
		//If it was add, use textarea hack
		else {
			// The script is HTML-escaped so that a '<' or '&' in it cannot end the textarea. The
			// client reads the original script back as the textarea's text.
			writer.println("<html><body><textarea>" + htmlText(theScript) + "</textarea></body></html>");
		}
		writer.flush();
	}

	/**
	* Escapes a value for use inside a single- or double-quoted JavaScript string literal.
	*/
	private static String jsStringLiteral(String value) {
		// A null value returns null, which concatenation then prints as the text "null".
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\u003c"); break;
				case '>': sb.append("\\u003e"); break;
				case '&': sb.append("\\u0026"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	* Escapes text for use as HTML element content.
	*/
	private static String htmlText(String value) {
		// '&' must be replaced first, or the '&' in "&lt;" would be escaped again.
		return value.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
	}


	/**
	* FUNCTION: deleteEnclosure<BR>
	*
	* Deletes the enclosure.
	*/
	private boolean deleteEnclosure(
			TranslatorParam params,
			FormNodeP theEnclosureItem)
			throws IOException, UWIException {

		// wipe out the disk copy
		boolean oldWasImage = deleteEnclosureFile(params, theEnclosureItem);

		// wipe out the model copy
		String theDataGroup = params.getDataGroup();
		// With a data group, only the enclosure is removed from that group. If the item survives
		// and the group name starts with the page name, the part after the last '.' is removed
		// too. For example, "P1.grp" also removes "grp". Without a data group, the whole item is
		// destroyed.
		if (theDataGroup != null) {
			FormNodeP thePage = theEnclosureItem.getParent();
			String theItemPage = thePage.getIdentifier();
			String enclosureRef = theEnclosureItem.getReference();

			theEnclosureItem.removeEnclosure(theDataGroup);

			if (thePage.dereference(enclosureRef, 0, 131072) != null
				&& theItemPage != null
				&& theDataGroup.startsWith(theItemPage)
				&& theDataGroup.lastIndexOf('.') != -1
				&& theDataGroup.lastIndexOf('.') < theDataGroup.length()) {
				theEnclosureItem.removeEnclosure(
					theDataGroup.substring(theDataGroup.lastIndexOf('.') + 1));
			}
		} else {
			theEnclosureItem.destroy();
		}
		
		// return OldWasImage
		return oldWasImage;
	}

	/**
	* FUNCTION: deleteEnclosureFile<BR>
	*
	* Delete the enclosure's files from the form instance location.
	*/
	public static boolean deleteEnclosureFile(
			TranslatorParam params,
			FormNodeP theEnclosureItem)
			throws IOException, UWIException {

		boolean oldWasImage = false;

		// A null item does nothing and returns false.
		if (theEnclosureItem != null) {
			// Get the page name and SID of the item
			String thePageName =
				theEnclosureItem.getParent().getIdentifier();
			String theSID =
				theEnclosureItem.getIdentifier();

			// Create the path string
			String theSIDPath =
				TranslatorUtils.tildaConverter(
					thePageName + File.separator + theSID + File.separator, true);

			// Retrieve the list of files in the folder.
			File oldFile =
				new File(
					((DOMFactoryParams) params).getFormInstanceLocation()
						+ theSIDPath);
			// Only the files in the page/SID folder are deleted, not the folder itself. The name
			// "IMAGE" is matched exactly and case-sensitively.
			if (oldFile.exists()) {
				File[] theOldFileList = oldFile.listFiles();
				for (int i = 0; i < theOldFileList.length; i++) {
					// Determine if the deleted file was an image
					if (theOldFileList[i].getName().compareTo("IMAGE") == 0) {
						oldWasImage = true;
					}

					// Delete all files in the folder.
					theOldFileList[i].delete();
				}
			}
		}
		return oldWasImage;
	}

	/**
	* FUNCTION: updateForm <BR>
	*
	* This helper method updates the items in the current Page of the (XFDL) form from the submitted values.
	*/
	private String updateForm(
			FormNodeP theForm,
			TranslatorParam params,
			Hashtable theHashTable)
			throws UWIException, IOException, SAXException {

		FormNodeP thePage = null;
		FormNodeP theItem = null;
		String itemName = null;
		String pageName = null;
		String rawTriggerItemSID = null;
        String disableFormUpdate = (String) theHashTable.get(params.getURIPrefix() + "disableFormUpdate");

		// When disableFormUpdate is "true", no values are applied and null is returned.
		if(!"true".equals(disableFormUpdate)){
			rawTriggerItemSID = XFormsUtils.getSidFromMapping(theForm, (String) theHashTable.get(params.getURIPrefix() + "TriggerItem"));

			// The mapped SID is UTF-8 decoded before it is used as a reference.
			if (rawTriggerItemSID != null) { rawTriggerItemSID = UTF8URLDecoder.decode(rawTriggerItemSID); }

			XFormsControlledItemProcessor XFCIP = Singletons.formInstance().getXFormsCIProcessor();

			// Map to hold "Group updates" - eg Check Box and Radio Buttons etc
			HashMap groupMap = new HashMap();

			pageName = Singletons.formInstance().getCurrentPageSID();
			// The current page must resolve, or no item can be updated.
			if ((thePage = theForm.dereference (pageName, 0, 393216))== null)
			{
				throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_CURRENT_PAGE_NOT_SET"));
			}

			// for each input item on the page
			for (theItem = thePage.getChildren();
				theItem != null;
				theItem = theItem.getNext()) {
				itemName = XFormsUtils.getMappedSID(theItem);

				// Process Boolean Items separately
				if (theItem.getRefCode() == 8207 ||
				    theItem.getRefCode() == 8196) {
					updateBooleanItem(theHashTable, theItem, itemName, pageName, XFCIP, groupMap);
				} else {
					updateItem(theHashTable, theItem, itemName, pageName, params, XFCIP);
				}
			}

			// Now update any group property items with this page
			// Get iterator across all groups for this page
			Set groupKeys = groupMap.keySet();
			Iterator keyIter = groupKeys.iterator();
			while (keyIter.hasNext()) {
				String groupName = (String) keyIter.next();
				GroupUpdateRecord currRecord = (GroupUpdateRecord) groupMap.get(groupName);
				currRecord.setLiterals(Singletons.xfdl());
			}

			if(XFCIP != null && rawTriggerItemSID != null) {
				// If the trigger item is in a choices/switch, set new current.
				FormNodeP triggerItemFNP = theForm.dereference(rawTriggerItemSID, 0, 131072);
				if(triggerItemFNP != null){
					Node triggerItemNode = Singletons.omUtils().convertToNode(triggerItemFNP);
					Node controllerNode = XFCIP.getController(triggerItemNode);
					if (controllerNode != null) {
						int controllerType = XFCIP.getControllerType(controllerNode);
						if (controllerType == 7
						 || controllerType == 6) {
							int setIndex = XFCIP.getIndexInSet(triggerItemNode);
							XFCIP.setControllerCurrent(controllerNode, setIndex);
						}
					}
				}
			}
		}

		// This is the decoded trigger SID, or null when there is no trigger or updates are
		// disabled.
		return (rawTriggerItemSID);
    }

	/**
	* FUNCTION: updateItem<BR>
	*
	* Updates a single item from its submitted value and submitted coordinates.
	*/
	private void updateItem(
			Hashtable theHashTable,
			FormNodeP theItem,
			String itemName,
			String pageName,
			TranslatorParam params,
			XFormsControlledItemProcessor XFCIP)
			throws UWIException, IOException {
		String valueString;

		if((valueString = (String) theHashTable.get(itemName)) != null) {
			if (theItem.getRefCode() == 8214) {
				Node itemNode = Singletons.omUtils().convertToNode(theItem);
				// The submitted value must be an integer index. Any other text throws
				// NumberFormatException.
				XFCIP.setControllerCurrent(itemNode, Integer.parseInt(valueString));
			}
			else {
				// set the property
				TranslatorUtils.updateItemValue(valueString, theItem);
			}
		}
		else {
			// An item of this ref code with no submitted value is set to "off".
			if (theItem.getRefCode() == 8196) {
				TranslatorUtils.updateItemValue("off", theItem);
			}
		}

		// add signature coordinate logic
		if (theItem.getRefCode() == 8194) {
			// Coordinates are not changed on an item locked by a signature.
			if ((valueString = (String) theHashTable.get(itemName + ".coordinates")) != null && !theItem.isLockedBySignature(true)) {

				// "-1,-1" leaves the coordinates unchanged. A value with no comma is ignored.
				if(!valueString.equals("-1,-1")) {
					// extract coordinate information
					int separator = valueString.indexOf(",");
					if (separator >= 0) {
						// For example, "120,45" gives coord1 "120" and coord2 "45".
						String coord1 = new String(valueString.substring(0, separator));
						String coord2 = new String(valueString.substring(separator + 1));

						// update XFDL
						if (theItem.getFormVersion() < 117441024) {
							theItem.setLiteralByRefEx(null, "coordinates[0]", 0, null, null, coord1);
							theItem.setLiteralByRefEx(null, "coordinates[1]", 0, null, null, coord2);
						} else {
							theItem.setLiteralByRefEx(null, "coordinates[x]", 0, null, null, coord1);
							theItem.setLiteralByRefEx(null, "coordinates[y]", 0, null, null, coord2);
						}
						// The dirty flag is set only when coordinates were actually written.
						TranslatorUtils.setDirtyFlag(theItem, params, true);
					}
				}
			}
		}
	}

	private void updateBooleanItem(Hashtable theHashTable, FormNodeP theItem, String itemName, String pageName, XFormsControlledItemProcessor XFCIP, HashMap groupMap) throws UWIException, IOException {
				// we should not update locked by signature items (either directly or via groups!)
				if (!theItem.isLockedBySignature(true)) {
					// to handle radio and checkbox groups, look up the item's group option
					String groupName = null;
					FormNodeP groupOption = theItem.dereference(null, 16398, 65536);
					if (groupOption != null) {
						groupName = groupOption.getLiteralEx(null);
					}
					else if (XFCIP != null) {
							Node itemNode = Singletons.omUtils().convertToNode(theItem);
							Node controllerNode = XFCIP.getController(itemNode);
							if (controllerNode != null) {
							 int controllerType = XFCIP.getControllerType(controllerNode);
							if (controllerType == 5 || controllerType == 4) { // controlled by a group controller, leave it alone
								return;
							}
						}
					}

					// ok, now we need to update the item via its group value, if it has a group value; otherwise, just update the item
					String itemValue = (String)theHashTable.get(itemName);
					if (itemValue == null) {
						itemValue = (String)theHashTable.get(itemName + ".altValue");
					}
					
					// if we did not find it, then make the value 'off'
					if (itemValue == null) {
						itemValue = "off";
					}
					if (groupName==null) {
						// We do not have a group name
						TranslatorUtils.updateItemValue(itemValue, theItem);
					}
					else {
						// We do have a group name, require more processing to determine the right item to set
						String fullGroupName = FOMUtils.prependPageName(groupName, pageName);
						GroupUpdateRecord currRecord = (GroupUpdateRecord)groupMap.get(fullGroupName);
						if (currRecord == null) {
							currRecord = new GroupUpdateRecord();
						}
						currRecord.add(theItem, itemValue);
						groupMap.put(fullGroupName, currRecord);
					}
				} // if (!isLockedBySignature(theItem))
			} // private void updateBooleanItem(Hashtable...)

    private void updateFormFinish(String action, FormNodeP theForm, TranslatorParam TP,String triggerItemSID) throws UWIException, IOException,SAXException 
	{ 
		if(action.equalsIgnoreCase("print")) {
			try {
				// turn printing on while the form is being printed
				theForm.setLiteralByRefEx(null, "global.global.printing",0,null,null,"on");

				//	Check to see which config needed
				PrintConfig printingPrefs;
				try {
					printingPrefs = new PrintConfig(TP, triggerItemSID);
				} catch (WebformConfigurationException wce) {
					throw new UWIException(wce);
				}
				FormNodeP theCurrentPage=theForm.dereference(Singletons.formInstance().getCurrentPageSID(),0,393216);
				if(null==theCurrentPage) {
					throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_CURRENT_PAGE_NOT_SET"));
				}
				FormNodeP triggerItemFNP = null;
				if (triggerItemSID != null && triggerItemSID.indexOf('.') > 0) {
					triggerItemFNP = theForm.dereference(triggerItemSID, 0, 131072);
				}

				if (printingPrefs.getOutputFormat().equalsIgnoreCase("pdf") || printingPrefs.getOutputFormat().equalsIgnoreCase("pdfa")) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					GenericPrintEngine printEng = new PDFPrintEngine(
						theForm,theCurrentPage,triggerItemFNP,printingPrefs,TP.getLocale(),true);

					PrintOutputBuilder printOB = new PDFOutputBuilder(baos, printingPrefs.getOutputFormat());

					TP.getResponse().setContentType("application/pdf");
					TP.getResponse().setHeader("Content-Disposition","inline; filename=\""+ TranslatorUtils.createAttachmentName(TP.getRequest(),TP.getFormName(),"pdf")+"\"");
					printEng.print(printOB);
					TP.getResponse().setContentLength(baos.size());

					ServletOutputStream output = TP.getResponse().getOutputStream();
					output.write(baos.toByteArray());
				} else {
					String printDirectoryName = "PRINT"+System.currentTimeMillis();
					File printDirectory = new File((TP.getFormInstanceLocation() + File.separator+ printDirectoryName +File.separator));
					printDirectory.mkdirs();

					GenericPrintEngine printEng = 
						new PNGPrintEngine(theForm,theCurrentPage,triggerItemFNP,printingPrefs,TP.getLocale(),true);
					
					boolean doGenerateDictionary = (printingPrefs.getOutputFormat()).startsWith("plugin/");
					
					PrintOutputBuilder printOB = new HTMLOutputBuilder(
								TP.getResponse().getOutputStream(),
								TP.getResourceService(),
								TP.getURIPrefix(),
								printDirectory,
								TP.getFormInstanceId(),
								doGenerateDictionary);

					TP.getResponse().setContentType(printOB.getMimeType());
					printEng.print(printOB);
				}
				theLogger.writeDebugTraceLog("Print successful");
			} finally {
				theForm.setLiteralByRefEx(null, "global.global.printing",0,null,null,"off");
			}
		} else {
			// Send the form back
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			if (action.equalsIgnoreCase("save")) {
				String theMIMEtype = null;

				if (triggerItemSID != null && !triggerItemSID.equals("")) {
					theMIMEtype = theForm.getLiteralByRef(new StringBuffer().append(triggerItemSID).append(".saveformat").toString(), 0);
				}

				if (theMIMEtype == null || theMIMEtype.equals("")) {
					String pageRef = Singletons.formInstance().getCurrentPageSID();
					if (pageRef != null && pageRef.length() > 0) {
						theMIMEtype = theForm.getLiteralByRef(new StringBuffer().append(pageRef).append(".global.saveformat").toString(), 0);
					}
				}

				//	Write the form in the requested save format, if any
				if (theMIMEtype != null && !theMIMEtype.equals("")) {
					theForm.writeDocument(baos, null, 0, theMIMEtype, null);
				} else {
					theForm.writeForm(baos, null, 4);
				}

				if (!("opensave".equalsIgnoreCase(TP.getAction()))) {
					//	Send back as octet-stream
					TP.getResponse().setContentType("application/octet-stream;");
					String fileName = ((TP.getFormName()!=null)?TP.getFormName():"form.xfdl");
				
					TP.getResponse().setHeader("Content-Disposition","attachment; filename=\""+TranslatorUtils.createAttachmentName(TP.getRequest(), fileName,null)+"\"");
				} else {
					//	Keep the same type, just send back
					TP.getResponse().setContentType("application/vnd.xfdl");
				}
			} else {
				if (action.equalsIgnoreCase("submit") || action.equalsIgnoreCase("done")) {
					FormNodeP trigger=null;
						if(triggerItemSID != null){
							trigger = theForm.dereference(triggerItemSID, 0, 131072);
						}
					theForm.writeForm(baos, trigger, 2);
				} else {
					theForm.writeForm(baos, null, 4);
				}

				//	Grab correct url
				String url = (String)TP.getReqParams().get(TP.getURIPrefix()+"SubmitURL");

				if (url == null && triggerItemSID != null) {
					url = theForm.getLiteralByRefEx(null,triggerItemSID+".url", 0, null,null);
				}

				TP.getResponse().setHeader("x-ws-submission-url",(url==null)?"":url);
				TP.getResponse().setContentType(theForm.getReadMIMEType());
			}
			ServletOutputStream output = TP.getResponse().getOutputStream();
			output.write(baos.toByteArray());
		}
	}

	// Input Stream is read from the given URL or the Servlet request; toolbelt and cancel load the welcome page
	private InputStream chooseInputStream(TranslatorParam TP) throws IOException,FileNotFoundException {
			// this should only happen when a form is opened
			InputStream is;
		if((!(TP.getAction().equalsIgnoreCase("toolbelt"))
			&&							 !(TP.getAction().equalsIgnoreCase("cancel")))) {
			if (TP.getURL()!=null) {
					URL URLsite=new URL(TP.getURL());
					// forms are read over http(s) only, never from local files or other schemes
					if (!URLsite.getProtocol().equals("http") && !URLsite.getProtocol().equals("https")) throw new MalformedURLException("unsupported protocol: " + URLsite.getProtocol());
					URLConnection theConnection=URLsite.openConnection();
					theConnection.setDoInput(true);
					theConnection.setDoOutput(false);
					theConnection.setAllowUserInteraction(false);
					theConnection.setUseCaches(false);
					is = theConnection.getInputStream();
				} else
					is = TP.getRequest().getInputStream();
			} else {
				// this is for toolbelt and cancel pages
				String welcomeForm = TP.getTranslatorHook();
					welcomeForm =new StringBuffer().append(welcomeForm).append("/ResourceService?").append(TP.getURIPrefix()).append("Action=Localize").append("&").append(
						TP.getURIPrefix()).append("GID=").append(
						"com.ibm.form.webform.resources/BINARY/welcomePage.xfdl").append(
						":").append("application/vnd.xfdl").append(
						"&locale=").append(ResourceManager.getLocaleCode()).toString();
					URL URLsite=new URL(welcomeForm);
					URLConnection theConnection=URLsite.openConnection();
					theConnection.setDoInput(true);
					theConnection.setDoOutput(false);
					theConnection.setAllowUserInteraction(false);
					theConnection.setUseCaches(false);
					theConnection.setRequestProperty("uriprefix",TP.getURIPrefix());
					is = theConnection.getInputStream();
				}
			return is;
		}


    /**
     * Builds the HTML output for the current page of the form.
     *
     * @param theForm		The form to convert to output
     * @param params		Parameters from the servlet, used to determine how to perform the translation
     * @param theResultMessage		Result message for error reporting
     */
    private void createHTML(FormNodeP theForm, TranslatorParam params, String theResultMessage)
        throws SAXException, IOException, UWIException {

        // FOR TRANSFORMING
        XSLTParams xsltParams = new XSLTParams();

        // The form is attached to the shared form instance before the page lookup, because the
        // PreProcessor is later given this same instance.
        FormInstance formInstance = Singletons.formInstance();
        formInstance.setFormFNP(theForm);

        // getPage returns null only when this SID is null, and pageToCreate is then used without a
        // check. A current page SID must therefore be set before this method runs.
        String pageSID = formInstance.getCurrentPageSID();

        FormNodeP pageToCreate = getPage(theForm, pageSID);

        // Stores the page's own identifier back as the current page, so later steps see the
        // identifier the page node reports rather than the raw reference.
        formInstance.setCurrentPageSID(pageToCreate.getIdentifier());

		theLogger.writeDebugTraceLog("createHTML: "+((DOMFactoryParams)params).getFormInstanceId());
        ((ServletResponse)params.getResponse()).setContentType("text/html; charset=UTF-8");

        // Check the form options
        TranslatorUtils.checkFormOptions(theForm);

        xsltParams.setCurrentFocusItemSID(params.getFocusedItem());

        //
        // Add common parameters for XSL
        //
        TranslatorUtils.addCommonXSLTParams(theForm, xsltParams, params, theResultMessage);

        // set template ID and encoded value
        String templateId = Singletons.formCache().getFormInstanceMetaData(params).getTemplateID();
        // The template ID is passed both raw and URL-encoded in UTF-8, for example "a b/c" becomes
        // "a+b%2Fc". With no template ID neither value is set.
        if(templateId != null) {
            xsltParams.setTemplateId(templateId);
            String encodedTemplateId = URLEncoder.encode(templateId, "UTF-8");
            xsltParams.setEncodedTemplateId(encodedTemplateId);
        }

        // set the revision number of the form
        xsltParams.setFormRevision(theFormCache.getFormInstanceRevision(params));

        // set whether drop targets are enabled
        xsltParams.setDropTargetEnabled(TranslatorConfig.isDropTargetEnabled());

        // set exempt browsers
        xsltParams.setExemptBrowsers(TranslatorConfig.getExemptBrowsers());

        // set valid file extensions
        xsltParams.setValidFileExtensions(TranslatorConfig.getValidFileExtensions());

        // Set the focus on first item flag
        xsltParams.setFocusOnFirstItem(TranslatorConfig.getFocusOnFirstItem());

        // Set whether or not printing is allowed in this render context ("allowable print jobs" of zero means no printing)
        xsltParams.setAllowPrinting(TranslatorConfig.getMaxPrintJobs() > 0);

        // Set the contact frequency to send to the client side JS
        xsltParams.setContactFrequency(TranslatorConfig.getContactFrequency());

        // Set the flag to determine if we disable client side label centering
        xsltParams.setDisableLabelVerticalCentering(TranslatorConfig.isDisableLabelVerticalCentering());

        // Pass a number to put on the javascript file name
        xsltParams.setJsUID(JS_UID);

        // Set the actionSerializeObject value
        xsltParams.setActionSerializeObjectValue(
            (String)params.getReqParams().get("ActionSerializeObject_" + ((DOMFactoryParams)params).getFormInstanceId()));

        // Set the flag for ignoring the form dirty flag for onbeforeunload
        xsltParams.setIgnoreDirtyFlagOnUnload(TranslatorConfig.getIgnoreDirtyFlagOnUnload());

        // Set the flag to determine if we want to force the rendering of a title attribute for all accessibility tags
        xsltParams.setForceAccessibilityTitles(TranslatorConfig.getForceAccessiblityTitles());

        // If set to true, will ignore the tab order for items, and render in document order
        xsltParams.setIgnoreTabOrder(TranslatorConfig.getIgnoreTabOrder());

        // if set to true, will render a hidden area next to a label to provide alt text
        xsltParams.setGenerateAltTextForLabels(TranslatorConfig.getGenerateAltTextForLabels());

        // Set whether the accessibility pointer is shown
        xsltParams.setShowAccessPointer(TranslatorConfig.getShowAccessPointer());

        // Disable the page click handler if configured
        xsltParams.setDisablePageClickHandler(TranslatorConfig.isDisablePageClickHandlerEnabled());

        ///////////////////////////////////////////////////////
        // SET UP TEXT FOR DOJO
        // get the form locale
        //
        String locale = ResourceManager.getLocaleCode();

        // Forms whose version is below 117768960 cannot use Arabic or Hebrew, so those locales
        // fall back to en_US. The second if has no braces and is nested in the first. The replaced
        // locale is used for every later resource lookup in this method.
        if (theForm.getVersion() < 117768960) // Right to Left locales aren't supported for older form versions
            if (locale.toLowerCase().startsWith("ar") || locale.toLowerCase().startsWith("he"))
                locale = "en_US";

        //
        // Get localized messages corresponding to the degree of
        // browser support (halt/warn) or 'ignore'.
        //
        String browserWarnLevel = TranslatorConfig.getBrowserWarnLevel();
        String browserWarnMessage = null;
        // The comparison ignores case, and browserWarnLevel must not be null. A level other than
        // halt, warn or ignore leaves the message null, while "ignore" sends an empty string.
        if (browserWarnLevel.compareToIgnoreCase("halt") == 0) {
            browserWarnMessage = ResourceManager.getString(locale,"com.ibm.form.webform.resources/STRING/ERROR_INCOMPATIBLE_BROWSER_HALT");
        }
        else if (browserWarnLevel.compareToIgnoreCase("warn") == 0) {
            browserWarnMessage = ResourceManager.getString(locale,"com.ibm.form.webform.resources/STRING/ERROR_INCOMPATIBLE_BROWSER_WARN");
        }
        else if (browserWarnLevel.compareToIgnoreCase("ignore") == 0) {
            browserWarnMessage = "";
        }
        // The level and the message are both passed, because the message alone cannot tell an
        // unknown level from "ignore".
        xsltParams.setBrowserWarnMessage(browserWarnMessage);
        xsltParams.setBrowserWarnLevel(browserWarnLevel);

        // Locale for the dojo text strings
        xsltParams.setBrowserLanguage(locale);

        // Set the dojo.locale to be used in the dojo require of the entire
        // dojo package. We convert parameters from UWI to the dojo
        // standard of lowercase
        //
        Locale dojoLocale = ResourceManager.getLocale();
		// Dojo only keeps the country for pt_PT and zh_TW. Every other country of these two
		// languages is dropped, so the Dojo locale can differ from the resource locale used for
		// the text strings.
		if (dojoLocale.getLanguage().equals("pt")) {
			// Portuguese for Portugal keeps its country
			if ((dojoLocale.getCountry().toLowerCase()).equals("pt")) {
				dojoLocale = new java.util.Locale("pt", "pt");
			}
			else {
				// All other variants of pt locale are just the language
				// e.g. pt_br -> pt
				dojoLocale = new java.util.Locale("pt");
			}
		}
		else if (dojoLocale.getLanguage().equals("zh")) {
			// Chinese for Taiwan keeps its country
			if ((dojoLocale.getCountry().toLowerCase()).equals("tw")) {
				dojoLocale = new java.util.Locale("zh", "tw");
			}
			else {
				// All other variants of zh locale are just the language
				// e.g. zh_cn -> zh
				dojoLocale = new java.util.Locale("zh");
			}
		}

        // Locale stores the country in upper case, so it is lowered for Dojo. For example en_US
        // gives "en-us", Locale("pt","pt") gives "pt-pt", and zh_CN, reduced to "zh" above, gives
        // "zh" with no dash.
        String dojoLocaleCode =
            new StringBuffer(dojoLocale.getLanguage())
            .append(dojoLocale.getCountry().equals("") ? "" :
                    "-"+dojoLocale.getCountry().toLowerCase())
            .toString();

        xsltParams.setDojoLocale(dojoLocaleCode);

        //
        // Dojo BiDi extensions are only enabled for recent enough form versions.
        //
        xsltParams.setBiDiEnabled (theForm.getVersion() >= 117768960);

        // Set form page to send with mimetype excluded
        xsltParams.setPageToSend (pageSID);

        // Uses the page label as the title. When that is missing or empty, it falls back to the
        // label of the page's parent, the form. The title can still be null if both are absent.
        String theTitle = pageToCreate.getLiteralByRef("global.label", 0);
        if (theTitle == null || theTitle.length() == 0) {
            FormNodeP formNode = pageToCreate.getParent(); // the form item
            theTitle = formNode.getLiteralByRef("global.global.label", 0);
        }
		theLogger.writeDebugTraceLog("Title: "+theTitle);
        xsltParams.setTitle(theTitle);

        pageToCreate.attachPage(null);

        // Printing help text for use in the XSLT
        String thePrintingHelp = ResourceManager.getString(locale, "com.ibm.form.webform.resources/STRING/XSL_PRINTING_HELP");
        // Escapes each quote not already preceded by a backslash, for example "don't" becomes
        // "don\'t".
        if(thePrintingHelp != null && thePrintingHelp.length() > 0){
            // Escape any single quotes that are not already escaped
            thePrintingHelp = thePrintingHelp.replaceAll("([^\\\\])'", "$1\\\\'");
        }
        xsltParams.setResourcePrintingHelp(thePrintingHelp);

        // Set up messages for use in XSLT
        xsltParams.setResourceJavascriptNotEnabled(ResourceManager.getString(locale, "com.ibm.form.webform.resources/STRING/WARNING_NO_JAVASCRIPT_USE_WIZARD"));
        xsltParams.setResourceToolbarDivName(ResourceManager.getString(locale, "com.ibm.form.webform.resources/STRING/XSL_TOOLBAR_DIV_NAME"));
        xsltParams.setResourceContentDivName(ResourceManager.getString(locale, "com.ibm.form.webform.resources/STRING/XSL_CONTENT_DIV_NAME"));

        // Set up the arguments passed to XSLT

        xsltParams.setArgsResourceJavaScript("com.ibm.form.webform.resources/BINARY/Resource.js:"+"text/javascript");

        // Images for toolbar
        xsltParams.setArgsFocusDotGIF("com.ibm.form.webform.resources/BINARY/theDot.gif:image/gif");
        // Each argument is a resource path and a MIME type, separated by the last colon.
        xsltParams.setArgsAboutButtonJPEG("com.ibm.form.webform.resources/BINARY/about.gif:image/jpeg");
        xsltParams.setArgsOpenButtonJPEG("com.ibm.form.webform.resources/BINARY/open.gif:image/jpeg");
        xsltParams.setArgsOpenButtonDisabledJPEG("com.ibm.form.webform.resources/BINARY/openDisabled.gif:image/jpeg");
        xsltParams.setArgsPrintButtonJPEG("com.ibm.form.webform.resources/BINARY/print.gif:image/jpeg");
        xsltParams.setArgsPrintButtonDisabledJPEG("com.ibm.form.webform.resources/BINARY/printDisabled.gif:image/jpeg");
        xsltParams.setArgsRefreshButtonJPEG("com.ibm.form.webform.resources/BINARY/refresh.gif:image/jpeg");
        xsltParams.setArgsRefreshButtonDisabledJPEG("com.ibm.form.webform.resources/BINARY/refreshDisabled.gif:image/jpeg");
        xsltParams.setArgsSaveButtonJPEG("com.ibm.form.webform.resources/BINARY/save.gif:image/jpeg");
        xsltParams.setArgsSaveButtonDisabledJPEG("com.ibm.form.webform.resources/BINARY/saveDisabled.gif:image/jpeg");
        xsltParams.setArgsFocusIndicatorButtonOffJPEG("com.ibm.form.webform.resources/BINARY/focusOff.gif:image/jpeg");
        xsltParams.setArgsFocusIndicatorButtonDisabledJPEG("com.ibm.form.webform.resources/BINARY/focusDisabled.gif:image/jpeg");
        xsltParams.setArgsWizardButtonJPEG("com.ibm.form.webform.resources/BINARY/wizardMode.gif:image/jpeg");
        xsltParams.setWizardModeEnterButtonAlt(ResourceManager.getString(locale,"com.ibm.form.webform.resources/STRING/XSL_TIP_WIZARD_ENTER"));
        xsltParams.setArgsAboutButtonDisabledJPEG("com.ibm.form.webform.resources/BINARY/aboutDisabled.gif:image/jpeg");
        xsltParams.setArgsWizardButtonDisabledJPEG("com.ibm.form.webform.resources/BINARY/wizardModeDisabled.gif:image/jpeg");

        // Image for dojo date picker widget
        xsltParams.setArgsDatePickerGif("com.ibm.form.webform.resources/BINARY/date_picker.gif:image/gif");

        // Pass whether format alerts are disabled
        xsltParams.setDisableFormatAlerts(TranslatorConfig.isDisableFormatAlertsEnabled());

        // Max retries
        xsltParams.setAjaxMaxRetries(TranslatorConfig.getAjaxMaxRetries());

        // Retry timeout
        xsltParams.setAjaxRetryTimeout(TranslatorConfig.getAjaxRetryTimeout());

        // Set render simple links flag
        xsltParams.setRenderSimpleLinks(TranslatorConfig.getRenderSimpleLinks());

        // Set render scrollable message area flag
        xsltParams.setRenderScrollableMessageArea(TranslatorConfig.getRenderScrollableMessageArea());

        // A user agent passed as a prefixed request parameter takes precedence over the User-Agent
        // header.
        String userAgent = (String)params.getReqParams().get(params.getURIPrefix()+"UserAgent");
        if (userAgent == null) {
          userAgent = params.getRequest().getHeader("User-Agent");
        }
        ClientInfo clientInfo = new ClientInfo(userAgent);

        String browserName = clientInfo.getBrowserName();
        String browserVer = clientInfo.getBrowserVersion();
        // Only MSIE older than 6.0 is turned away. The invalid-browser page is written and
        // createHTML returns before preprocessing, so no XSLT output follows. The version string
        // must parse as a float, or a NumberFormatException propagates.
        if ("MSIE".equals(browserName)) {
          if (browserVer != null) {
            float ver= Float.parseFloat(browserVer);
            if (ver < 6.0) {
              generateInvalidBrowserHTML(params);
              return;
            }
          }
        }

        xsltParams.setDebug(TranslatorConfig.isDebugEnabled());

        ///////////////////////////////////////////////////////
        // PRE-PROCESS
        //
        theLogger.writeDebugTraceLog("About to Preprocess...");

        // This must run before the PreProcessor is built, because the constructor reads the
        // focused item from params.
        adjustFocus(params);

        PreProcessor preProc =
        new PreProcessor(formInstance, theFormCache.getFormInstanceMetaData(params), params.getFocusedItem(), params);

        // Pre-process form tree for DOM
        preProc.process(TranslatorConfig.isWritePreProcessResultsEnabled());

        // The processed document is only available after process() has run.
        Document preprocessedDoc = preProc.getProcessedDocument();

        // NOTE: This JSON is not written to the OutputStream here.  It
        // gets passed into the XSLT transform as a parameter.
        String json = preProc.getJSON();
        String enclosureArrayJSON = preProc.getEnclosureArrayJSON();

        xsltParams.setPageJSON(json);
        xsltParams.setEnclosureArrayJSON(enclosureArrayJSON);

        // Setting LDW and DW flags
        xsltParams.setShowLinkDisplayInWindow(TranslatorConfig.isShowLinkDisplayInWindow());
        xsltParams.setShowDisplayWarningDialog(TranslatorConfig.isShowDisplayWarningDialog());
        xsltParams.setShowProgressIndicator(TranslatorConfig.getShowProgressIndicator());

        // Get and set the current revision number, and send it out as part of the response HTTP header.  Also send out the current form instance ID.
        int revisionNumber = theFormCache.getFormInstanceRevision(params);
        // Headers must be set before anything is written to the output stream obtained below. Once
        // the response is committed they would no longer reach the client.
        params.getResponse().setHeader("ws-revision-number", "" + revisionNumber);
        params.getResponse().setHeader("ws-form-instance", ((DOMFactoryParams)params).getFormInstanceId());

        theLogger.writeDebugTraceLog("finished preprocessing...");

        ////////////////////////////////////////////////////////
        // RENDER
        //
        theLogger.writeDebugTraceLog("...about to render...");

        // The doctype goes onto the stream ahead of the XSLT output. Portlet and embedded modes
        // skip it because their output is placed inside another page.
        ServletOutputStream htmlOutputOS = ((ServletResponse)params.getResponse()).getOutputStream();

        // Check to make sure we are not in portlet or embedded mode
        if (!"portlet".equals(params.getRenderMode()) &&
            !"embedded".equals(params.getRenderMode())) {
          // add doctype headers
          DocTypes.addDocTypeToStream(xsltParams.getXsltOutput(), htmlOutputOS);
        }

        // PERFORM THE RENDER
        try {
            // A new processor is obtained from the factory for every render.
            getXsltProcessor(xsltParams.getXsltOutput(), theForm).process( preprocessedDoc, xsltParams, htmlOutputOS );
        } catch (TransformerException te) {
            // The XSL message is joined directly to the cause's message, and the original
            // exception is kept as the cause.
            throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_UNABLE_TO_PROCESS_XSL") + te.getMessage(), te );
        }

        theLogger.writeDebugTraceLog("Finished rendering.");
    } // End createHTML



    /**
     * Get an instance of the XSLTProcessor interface.
     *
     * @param xsltOutput		The type of output for XSLT rendering
     */
    private XSLTProcessor getXsltProcessor(String xsltOutput, FormNodeP theForm) throws UWIException {
        XSLTProcessor xsltProcessor = null;

        try {
            xsltProcessor = XSLTProcessorFactory.getXSLTProcessor(theForm, xsltOutput, false);
        } catch (XSLTProcessorFactoryException xpe) {
            throw new UWIException(xpe);
        }
        return xsltProcessor;
    }


    /**
     * Only need to set the focus when the focus doesn't currently exist and we are doing
     * a refresh, retrieve, wizardAction, resume or xformsevent action.
     */
    private void adjustFocus(TranslatorParam params) {
        // A focus is taken from the request only when none is set and the action is one of the
        // five listed, compared without case. The action must not be null.
        if ((params.getFocusedItem() == null)
            && (((DOMFactoryParams)params).getAction().equalsIgnoreCase("refresh")||
            ((DOMFactoryParams)params).getAction().equalsIgnoreCase("retrieve")||
            ((DOMFactoryParams)params).getAction().equalsIgnoreCase("wizardAction")||
            ((DOMFactoryParams)params).getAction().equalsIgnoreCase("resume")||
            ((DOMFactoryParams)params).getAction().equalsIgnoreCase("xformsevent"))) {
            // This can still leave the focus null if the request has no CurrentFocusItem
            // parameter.
            params.setFocusedItem((String)params.getReqParams().get(params.getURIPrefix()+"CurrentFocusItem"));
        }
    }

    /**
     * Gets the form page with the supplied reference.
     *
     * @param form			form instance root node.
     * @param pageRef		the page "ref" attribute.
     */
    private FormNodeP getPage(FormNodeP form, String pageRef) throws UWIException {
        FormNodeP page = null;
        if (pageRef != null) {
            // A null reference quietly yields a null page, but a reference that does not resolve
            // throws.
            page = form.dereference(pageRef, 0, 393216);
            if (page == null)
                throw new UWIException(
                    ResourceManager.getErrorMessage(
                        "com.ibm.form.webform.resources/STRING/ERROR_PREPROCESSOR_PAGE_DOES_NOT_EXIST"));

        }
        return page;
    }


    /**
     * Opens an XFDL form.
     * @param params			parameters containing the form URI, guid, and resource location
     */
    private FormNodeP openForm(TranslatorParam params)
        throws UWIException, HTTPErrorCodeException {

        // Have formCache instance go get the form - gets it from cache/file location
        FormNodeP theForm = null;
        try {
            // A null form is reported as a read failure. A missing file is rethrown as
            // UWIException carrying only its message.
            theForm = theFormCache.openFormInstance(params);

            if (theForm == null) {
                throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_FORM_READ_FAILED"));
            }
        } catch (FileNotFoundException e) {
            throw new UWIException(e.getMessage());
        }

        // if there is a translator error, cleanup the form and rethrow
        try {
            // Only a UWIException from locale detection closes the form instance, so the cache
            // does not keep an instance that was opened for a request that failed.
            determineFormLocale(theForm, params);
        } catch (UWIException  e) {
            theFormCache.closeFormInstance(params); // clean up
            throw e;
        }
        // set the currentFormFNP so the URLResolver can use it when translating GUIDs
        urlResolver.setCurrentFormFNP(theForm);

        return theForm;
    }


    /**
     * Determines the default locale of the XFDL form and places it in the params object.
     * Can be NULL if no value is found within the form.
     *
     * @param theForm		Form to determine locale from.
     */
    private void determineFormLocale(FormNodeP theForm, TranslatorParam params) throws UWIException {
        // The locale in params is left unchanged when params is null or the form declares none.
        if (params != null){
            Locale locale = TranslatorUtils.getFormLocale(theForm);
            if (locale != null) {
                params.setLocale(locale);
            }
        }
    }

    /**
	 * Translator Invalid Browser Handler
	 * @param params TranslatorParam 
	 * @throws IOException part of the low-level Java interface
	 * @throws FileNotFoundException normal I/O error
	 */
	private void generateInvalidBrowserHTML(TranslatorParam params) 
	throws IOException, FileNotFoundException {
		
		String theResourceLocation = params.getResourceLocation();
		if (theResourceLocation.substring(theResourceLocation.length()).compareTo("/") != 0)
			theResourceLocation = theResourceLocation + "/";
		
		StringBuffer theHTML = new StringBuffer("");
		BufferedReader theReader =
			new BufferedReader(
				new FileReader(new File(TranslatorConfig.getInvalidBrowserFilePath())));
				                                       
		String line = null;
		try {
		for (; (line = theReader.readLine()) != null; ) {
			if (line != null) {
				int theIndex;
				// The else ties to the next if, so a line holding @title@ never has @message@
				// replaced. Only the first occurrence of a placeholder on a line is replaced, and
				// @title@ becomes the literal token @PRODUCT_NAME@.
				if ((theIndex = line.indexOf("@title@")) != -1)
					line = line.substring(0, theIndex) + "@PRODUCT_NAME@" + line.substring(theIndex+"@title@".length());
				else
								
				if ((theIndex = line.indexOf("@message@")) != -1)
					line =
						line.substring(0, theIndex)
							+ ResourceManager.getErrorMessage(
								"com.ibm.form.webform.resources/STRING/ERROR_INCOMPATIBLE_BROWSER_HALT")
							+ line.substring(theIndex+"@message@".length());

				// Each template line is written back with a CRLF ending, whatever its original
				// ending was.
				theHTML.append(line + "\r\n");
			}
		}
		} finally {
			theReader.close();
		}
		((ServletResponse)params.getResponse()).setContentType("text/html; charset=UTF-8");
		OutputStream theOutputStream = ((ServletResponse)params.getResponse()).getOutputStream();
		// Closing the stream ends the response, so nothing else may be written after this page.
		theOutputStream.write(theHTML.toString().getBytes());
		theOutputStream.close();
	}

    /**
     * Translator Submit Handler
     *
     * @param params			Translation parameters
     */
    private void generateSubmitRefresh(TranslatorParam params, String message)
        throws IOException, FileNotFoundException {

        String theResourceLocation = params.getResourceLocation();
        if (theResourceLocation.substring(theResourceLocation.length()).compareTo("/") != 0)
            theResourceLocation = theResourceLocation + "/";

        // Set up the HTML output
        StringBuffer theHTML = new StringBuffer("");
        BufferedReader theReader =
            new BufferedReader(
                new FileReader(new File(getTranslatorPath() + TranslatorConfig.getSubmitRefreshFilePath())));

        String line;
        try {
        for (; (line = theReader.readLine()) != null; ) {
            if (line != null) {
                int theIndex;
                // Only the first @message@ on a line is replaced, and the message is inserted as
                // given.
                if ((theIndex = line.indexOf("@message@")) != -1)
                    line =
                        line.substring(0, theIndex)
                            + message
                            + line.substring(theIndex + "@message@".length());
                theHTML.append(line + "\r\n");
            }
        }
        } finally {
            theReader.close();
        }

        ((ServletResponse)params.getResponse()).setContentType("text/html; charset=UTF-8");
        PrintWriter theWriter = ((ServletResponse)params.getResponse()).getWriter();

        // println adds one more line break after the last CRLF.
        theWriter.println(theHTML.toString());

        theWriter.flush();
        theWriter.close();
    }
	

	/********************************************/
	/* doWizardAction method steps:			    */
	/* -- Open the form. 		    	        */
	/* -- Determine if current action is        */
	/*    updating an item that		            */
	/*    affects the wizards action -		    */
	/*    if it does,					        */
	/*      - update the GUI state of the       */
	/*        boolean button item               */
	/*      - update the wizard model according */
	/*		  to the current state of the value */
	/*		  booleans and the last page arrived*/
	/*		  at in the wizard                  */
	/*		- render the current wizard page    */
	/*		  to the output stream              */
	/*  Otherwise:						        */
	/*	- Update the GUI state of the boolean 	*/
	/*    button item						    */
	/*	- Determin if the current action is		*/
	/*	  to process next page.					*/
	/*  If it is, set the form as "Activate"	*/
	/*  and "Current Page" to the next page.	*/
	/*  After move to the next page, update.	*/
	/*  the wizard model						*/
	/*  - render the current wizard page		*/
	/*    to the output stream					*/
	/********************************************/
	private void doWizardAction(TranslatorParam params) throws UWIException, IOException, SAXException, HTTPErrorCodeException
	{
		if (TranslatorConfig.isDisableWizardProcessorEnabled()) return;

		FormNodeP form = openForm(params);
		FormInstance formInstance = Singletons.formInstance();
		try
		{
			String itemSID = null;

			String currentItemSID = (String) params.getReqParams().get(new StringBuffer().append(params.getURIPrefix()).append("CurrentFocusItem").toString());
			if(currentItemSID != null && currentItemSID.indexOf(",dummy") != -1){
				currentItemSID = currentItemSID.substring(0,currentItemSID.indexOf(",dummy"));
			}
			if (currentItemSID != null) {
				itemSID = XFormsUtils.getSidFromMapping(form, currentItemSID);
				params.setFocusedItem(itemSID);
			}

		    String wizardEnter = (String) params.getReqParams().get(new StringBuffer().append(params.getURIPrefix()).append("WizardEnter").toString());
		    String wizardExit = (String) params.getReqParams().get(new StringBuffer().append(params.getURIPrefix()).append("WizardExit").toString());
			String wizardNext = (String) params.getReqParams().get(new StringBuffer().append(params.getURIPrefix()).append("WizardNext").toString());
			String wizardPrev = (String) params.getReqParams().get(new StringBuffer().append(params.getURIPrefix()).append("WizardPrevious").toString());
			
			if (wizardNext != null || wizardPrev != null)
			{
				wizardProcessor.navigate(form, params, wizardPrev!=null, itemSID, theFormCache.getFormInstanceMetaData(params));
			}
			else if (wizardExit != null)
			{
				wizardProcessor.updateWizardPage(form, params, itemSID);
				createHTML(form, params, null);
				formInstance.setInWizardMode(false);
			}
			else if (wizardEnter != null && !"".equals(wizardEnter))
			{
				wizardProcessor.setBooleanItemController(form, params, itemSID);
				wizardProcessor.renderWizardPage(form, params, null, theFormCache.getFormInstanceMetaData(params));
				formInstance.setInWizardMode(true);
			}
		    else
		    {
		    	String buttonAction = (String) params.getReqParams().get(new StringBuffer().append(params.getURIPrefix()).append("WizardButtonAction").toString());
			    if("pagedone".equalsIgnoreCase(buttonAction))
			    {
					String resultMessage = null;
					FormNodeP currentPage = TranslatorUtils.getActivePage(form);
					if(currentPage != null)
					{
						currentPage.setLiteralByRefEx(null, "global.activated", 0, null, null, "off");
						String nextPageSID = TranslatorUtils.getNextPage(form, itemSID);
						if(nextPageSID != null)
						{
							Singletons.formInstance().setCurrentPageSID(nextPageSID);
							FormNodeP nextPage = form.dereferenceEx(null, nextPageSID, 0, 393216, null);
							nextPage.setCurrentPage(null);
							nextPage.setLiteralByRefEx(null, "global.activated", 0, null, null, "on");
						}
						else
						{
							resultMessage = ResourceManager.getString("com.ibm.form.webform.resources/STRING/PAGE_URL_NOT_SET");
						}
						params.getReqParams().remove(new StringBuffer().append(params.getURIPrefix()).append("CurrentFocusItem").toString());
						params.setFocusedItem(null);
						params.getReqParams().remove("focusedItem");
						wizardProcessor.renderWizardPage(form, params, resultMessage, theFormCache.getFormInstanceMetaData(params));
					}
			    }
			    else if("submit".equalsIgnoreCase(buttonAction) || "done".equalsIgnoreCase(buttonAction))
                {
					String formatSetting = TranslatorUtils.getFormatErrorUFVSetting(form, Singletons.formInstance().getCurrentPageSID(), "submitwithformaterrors");
					if (!"permit".equals(formatSetting))
					{
						String message = null;
						if(TranslatorUtils.checkAllItemsValidity(form, null, null)){
							updateTriggerItem(itemSID, form, false); //Set the trigger item in form.
							updateFormFinish(buttonAction, form, params, itemSID);
						}
						else{
							if ("deny".equals(formatSetting))
							{
								message = ResourceManager.getString("com.ibm.form.webform.resources/STRING/ERROR_ITEM_MANDATORY");
							}
							else
							{
								message = ResourceManager.getString("com.ibm.form.webform.resources/STRING/ERROR_VALIDATION_INVALID_FORMAT");
							}
							String dialog = Dialogs.createInvalidFormatDialog(message, params, buttonAction, itemSID, formatSetting);
							params.getResponse().setContentType("text/html; charset=UTF-8");
							PrintWriter writer = params.getResponse().getWriter();
							writer.write(dialog);
							writer.close();
						}
					}
					else{
						updateTriggerItem(itemSID, form, false); //Set the trigger item in form.
						updateFormFinish(buttonAction, form, params, itemSID);
					}
                }
			    else if("xformsevent".equalsIgnoreCase(buttonAction))
			    {
			    	String xFormsButtonEvent = (String) params.getReqParams().get(new StringBuffer().append(params.getURIPrefix()).append("XFormsButtonType").toString());
			    	if("add".equals(xFormsButtonEvent) || "delete".equals(xFormsButtonEvent))
			    	{
			    		String triggerItemSID = XFormsUtils.getSidFromMapping(form, currentItemSID);
			    		FormNodeP triggerItem = form.dereference(triggerItemSID, 0, 131072);
						String controllerSID = (String) params.getReqParams().get(new StringBuffer().append(params.getURIPrefix()).append("ControllerSID").toString());
						String rowIndex = (controllerSID == null) ? null : (String) params.getReqParams().get(controllerSID);
						
						if (controllerSID != null)
						{
							controllerSID = XFormsUtils.getSidFromMapping(form, controllerSID);
						}
						FormNodeP theController = null;
						if (controllerSID != null)
						{
							theController = form.dereference(controllerSID, 0, 131072);
							if (theController != null && theController.getRefCode() == 8214 && rowIndex !=null )
							{
								TranslatorUtils.updateItemValue(rowIndex,theController );
							}
						}
						TranslatorUtils.clearChangeList(form);
			    		processXFormsEvent(params, params.getReqParams(), form, triggerItem);
						handleChangeList(form, params, ((DOMFactoryParams) params).getFormInstanceLocation());
						String newFocusedItem = params.getFocusedItem();
						if( itemSID != null && itemSID.equals(newFocusedItem) && theController != null && "delete".equals(xFormsButtonEvent))
						{
							FormNodeP testFNP = form.dereferenceEx(null, itemSID, 0, 131072, null);
							if(testFNP == null) // the focused wizard item just got deleted from the form, therefore clear it from params
							{
								params.getReqParams().remove(new StringBuffer().append(params.getURIPrefix()).append("CurrentFocusItem").toString());
								params.setFocusedItem(null);
							}
						}
			    	}
					wizardProcessor.renderWizardPage(form, params, null, theFormCache.getFormInstanceMetaData(params));
			    }
		    }
		}
		finally
		{
			theFormCache.closeFormInstance(params);
		}
	}
	
	private void updateTriggerItem(String triggerItemSID, FormNodeP theForm, boolean emptyFirst) throws UWIException{
		if(triggerItemSID!=null && triggerItemSID.length()>0){
			FormNodeP theGlobalTriggerItem = theForm.dereference("global.global.triggeritem", 0, 65536);
			if(theGlobalTriggerItem!=null && theGlobalTriggerItem.isLockedBySignature(true)){
				return;
			}else{
				if (emptyFirst) {
					theForm.setLiteralByRefEx(null, "global.global.triggeritem", 0, null, null, "");
				}
				theForm.setLiteralByRefEx(null, "global.global.triggeritem", 0, null, null, triggerItemSID);
			}
		}
	}

	private void handleAjaxAPI(TranslatorParam params) throws UWIException, HTTPErrorCodeException
	{
		// Handles the "AjaxAPICall" action through the AjaxAPIHandler and writes its result
		// to the response.
		
		theLogger.writeDebugTraceLog("handle AjaxAPICall is running. ");
		AjaxAPIHandler apiHandler = new AjaxAPIHandler(theLogger, optionDialog, params);
		
		FormNodeP theForm = openForm(params);
		try
		{
			String theResult = apiHandler.handleAjaxAPICall(theForm, params);
			
			theLogger.writeDebugTraceLog("handle AjaxAPICall has completed.");
			// Setting the content type and wrapping the response in the format 
			// specified in the command request "ResponseType".If "ResponseType" parameter is
			// ommited it sets content type to "text/xml" and returns the raw xml response. 
			String contentType = null;
			String response = null;
			String responseType = (String) params.getReqParams().get("ResponseType");
			if("text/html".equalsIgnoreCase(responseType)){
				contentType = "text/html";
				response = "<html><body><div id=\"response\">"+
				XMLUtilities.encodeXMLData(theResult)+
				"</div></body></html>";
			}else{
				contentType = "text/xml; charset=UTF-8";
				response = theResult;
			}
			
			params.getResponse().setContentType(contentType);
			PrintWriter writer = params.getResponse().getWriter();
	        writer.println(response);
	        writer.flush();
	        writer.close();
		}
		catch (IOException ioe)
		{
			throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_UNABLE_TO_WRITE_UNCHANGE_TO_STREAM"), ioe);
		}
		finally
		{
			theFormCache.closeFormInstance(params);
		}
	}

	private void doRevCheckAndRetrieve(TranslatorParam params) throws UWIException, IOException, SAXException, HTTPErrorCodeException {
		FormNodeP theForm = theFormCache.openFormInstance(params);
		try
		{
			// check if user has updated since this revision was served.  If no change, just return
			// response to RevCheck
    		int postedRev = 0;
    		int serverRev = 0;
			String revisionStr = ((ServletRequest) params.getRequest()).getParameter(params.getURIPrefix() + "Revision");
			if (revisionStr != null && !revisionStr.equalsIgnoreCase("null"))
				postedRev = Integer.parseInt(revisionStr);
			else postedRev = 0;
    		serverRev = theFormCache.getFormInstanceRevision(params);
	
			if (postedRev != serverRev)
			{
				createHTML(theForm, params, null);
			}
		}
		catch (IOException ioe)
		{
			throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_UNABLE_TO_WRITE_UNCHANGE_TO_STREAM"), ioe);
		}
		finally
		{
			theFormCache.closeFormInstance(params);
		}

	}
	
	@SuppressWarnings("unchecked")
	private void doPause(TranslatorParam params) throws UWIException, IOException, SAXException, ServletException
	{
		if("portlet".equalsIgnoreCase(params.getRenderMode())){
			FormNodeP form = null;
			
			try{
				form = theFormCache.openFormInstance(params);
				//re-localize the trasnlator params
				params.setLocale(TranslatorUtils.getUserLocale(params,form.getFormVersion()));
				
				updateForm(form, params, params.getReqParams());//update the form with form fields
				FormContinuationData continuation = new FormContinuationData(params,form.getVersion());
				String resource = (String) params.getReqParams().get(new StringBuffer().append(params.getURIPrefix()).append(
						"Continuation").toString());
				
				params.setLocale(TranslatorUtils.getUserLocale(params,continuation.getFormVersion()));
				
				HttpServletRequest request = params.getRequest();
				request.setAttribute("com.ibm.form.webform.translator.FormContinuationData", continuation);
				request.setAttribute("com.ibm.form.webform.translator.TranslatorParam", params);
				
				String checked = URLDecoder.decode(String.valueOf(resource), "UTF-8").toUpperCase(Locale.ENGLISH);
				if (checked.indexOf("WEB-INF") >= 0 || checked.indexOf("META-INF") >= 0) {
					// the web app's protected folders are no continuation
					params.getResponse().sendError(HttpServletResponse.SC_NOT_FOUND);
					return;
				}
				request.getRequestDispatcher(resource).forward(params.getRequest(), params.getResponse());
				
			}finally{
				theFormCache.closeFormInstance(params);
			}
		}
		else if("POST".equals(params.getRequest().getMethod()))
		{
			FormNodeP form = null;
			try
			{
				form = theFormCache.openFormInstance(params);
				
				//re-localize the trasnlator params				
				params.setLocale(TranslatorUtils.getUserLocale(params,form.getFormVersion()));
				
				updateForm(form, params, params.getReqParams());//update the form with form fields
				
				String resource = (String) params.getReqParams().get(new StringBuffer().append(params.getURIPrefix()).append(
						"Continuation").toString());
	
				FormContinuationData continuation = new FormContinuationData(params,form.getVersion());
				
				StringBuffer url = new StringBuffer();
				url.append(params.getFilterLocation());
				
				if (url.indexOf("?") == -1)url.append("?");else url.append("&");
				url.append(params.getURIPrefix()).append("Action=pause");
				url.append("&").append(params.getURIPrefix()).append("FormInstance=").append(((DOMFactoryParams)params).getFormInstanceId());
				// the resource is URL-encoded so it cannot break out of the generated script
				url.append("&").append(params.getURIPrefix()).append("Continuation=").append(URLEncoder.encode(String.valueOf(resource),"UTF-8"));
				url.append("&").append(params.getURIPrefix()).append("data").append("=").append(URLEncoder.encode(continuation.serialize(),"UTF-8"));
	
				StringBuffer htmlBuffer = new StringBuffer();
				htmlBuffer.append("<html>");
				htmlBuffer.append("<body onload=\"window.location='").append(url).append("';\">");
				htmlBuffer.append("</body>");
				htmlBuffer.append("</html>");
				params.getResponse().getWriter().write(htmlBuffer.toString());
			}
			finally
			{
				theFormCache.closeFormInstance(params);
			}
		}
		else if("GET".equals(params.getRequest().getMethod()))
		{
			FormContinuationData continuation = FormContinuationData.deserialize((String) params.getReqParams().get(
					new StringBuffer().append(params.getURIPrefix()).append("data").toString()));
			String resource = (String) params.getReqParams().get(
					new StringBuffer().append(params.getURIPrefix()).append("Continuation").toString());

			params.setLocale(TranslatorUtils.getUserLocale(params,continuation.getFormVersion()));
			
			HttpServletRequest request = params.getRequest();
			request.setAttribute("com.ibm.form.webform.translator.FormContinuationData", continuation);
			request.setAttribute("com.ibm.form.webform.translator.TranslatorParam", params);
			
			String checked = URLDecoder.decode(String.valueOf(resource), "UTF-8").toUpperCase(Locale.ENGLISH);
			if (checked.indexOf("WEB-INF") >= 0 || checked.indexOf("META-INF") >= 0) {
				// the web app's protected folders are no continuation
				params.getResponse().sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			request.getRequestDispatcher(resource).forward(params.getRequest(), params.getResponse());
		}
	}
	
	private void doResume(TranslatorParam params) throws UWIException, IOException, SAXException, HTTPErrorCodeException {
		
		// Open the form from form cache, then delegate to createHTML().
		FormNodeP theForm = openForm(params);
		try
		{
			createHTML(theForm, params, null);
		}
		finally
		{
			theFormCache.closeFormInstance(params);
		}
	}
	
	private void doWatches(TranslatorParam params) throws Exception {

		if (!"application/javascript".equalsIgnoreCase(params.getRequest().getContentType()))
		{
			params.getResponse().setStatus(406);
			return;
		}
		FormNodeP form = null;
		try {			
			form = openForm(params);
			
			String body = IOUtils.toString(params.getRequest().getInputStream());
			CommandContext context = new CommandContext(params, form, Singletons.logger(),
					new ItemUpdater(new OptionDialog(), params));

			Command command = new RegisterWatchExpressionsCommand(body);
			String result = context.execute(command);
			params.getResponse().setContentType("application/xml");
			params.getResponse().getWriter().write(result);
			
		} finally {
			theFormCache.closeFormInstance(params);
		}

	}
			
	private void doPublicDatas(TranslatorParam params) throws Exception {
		try {
			FormNodeP form = null;
			form = openForm(params);
			PublicDataOption data = null;
			
			Node node = null;
			FormNodeP publicDataFnp = form.dereferenceEx(null, "global.global.publicdata", 0, 65536, null);
			if ( publicDataFnp != null ) {
				node = Singletons.omUtils().convertToNode(publicDataFnp);
			}
			//need convert pd xfdl to the node as this only supports the node currently.
			data = new PublicDataOption(node);
			
			String buffer = JSONMarshallingDirector.getInstance().marshall(data);
			params.getResponse().setContentType("application/javascript");
			params.getResponse().setContentLength(buffer.length());
			params.getResponse().getWriter().write(buffer);
			
		} finally {
			theFormCache.closeFormInstance(params);
		}
	}

	private void doXformsModels(TranslatorParam params) throws Exception {
		try {
			FormNodeP form = null;
			form = openForm(params);
			XFormsProcessor xformsProcessor = XFormsUtils
					.getXFormsProcessor(form);
			XFormsModelsOption models = new XFormsModelsOption(xformsProcessor);
			
			String buffer = JSONMarshallingDirector.getInstance().marshall(models);
			params.getResponse().setContentType("application/javascript");
			params.getResponse().setContentLength(buffer.length());
			params.getResponse().getWriter().write(buffer);

		} finally {
			theFormCache.closeFormInstance(params);
		}

	}

	/********************************************/
	/*  Update the XForms data model within	*/
	/*	the XFDL form from the posted data	*/
	/********************************************/
	private void doUpdateXForms(FormNodeP theForm, String modelID, String ref, TranslatorParam params) throws UWIException, HTTPErrorCodeException, IOException
	{
		String [] updateTypes = {"child", "predecessor", "replacement", "text", "destroy"}; 
		
		// First, clear any pending change
		TranslatorUtils.clearChangeList(theForm);
		String contentType = ((ServletRequest) params.getRequest()).getContentType();
		InputStream dataIS = null;
		int index = -1;
		int updateType = -1;
		if (contentType != null && contentType.startsWith("multipart/form-data")){
			Hashtable paramNamesTable = params.getReqParams();
			for (int i = 0; i < updateTypes.length; i++) {
				if (paramNamesTable.containsKey(updateTypes[i])) {
					index = i;		
				}
			}
			switch(index){
				case 0: 
					updateType = 2;
					break;
				case 1: 
					updateType = 4;
					break;
				case 2:
					updateType = 1;
					break;
				case 3:
					updateType = 8;
					break;
				case 4:
					updateType = 16;
					break;
				default:
					updateType = 1;
					break;
			}
			if (updateType > 0 && index >= 0) {
				dataIS = (InputStream) params.getReqParams().get(updateTypes[index]);
			}
		}else{ //default update replacement
			dataIS = ((ServletRequest) params.getRequest()).getInputStream();
			index = 2;
			updateType = 1;
		}
		
		if (dataIS == null || dataIS.available() == 0) {
			StringBuffer message = new StringBuffer();
			message.append(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_LOAD_FROM_FILE"));
			if (index >= 0 && updateTypes[index]!=null) {
				message.append("<BR>").append(updateTypes[index]);
			}
			throw new UWIException(message.toString());
		}
		
		ByteArrayOutputStream bufOut = new ByteArrayOutputStream();
		StreamUtils.write(dataIS, bufOut);
		theForm.updateXFormsInstance(modelID, ref, null, new StringReader(bufOut.toString("UTF-8")), updateType);
		bufOut.close();
		ItemUpdater updater = new ItemUpdater(optionDialog, params);
		String value = updater.updateFromAjaxAPICall(theForm, null).formatFinalResponse();
		params.getResponse().setContentType("application/xml");
		params.getResponse().getWriter().write(value);
		return;
	}

	public static String getTranslatorPath()
	{
		if(theInstance == null)
			return null;
		return theInstance.translatorPath;
	}

	public static int getJSUID() { return JS_UID; }
}
