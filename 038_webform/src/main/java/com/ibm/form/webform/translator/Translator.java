package com.ibm.form.webform.translator;

import com.ZenmeZa.DTK;
import com.ZenmeZa.IFSSingleton;
import com.ZenmeZa.MIMEManager;
import com.ZenmeZa.UI.UIManager;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.ifx.IFX;
import com.ibm.form.webform.config.SharedConfig;
import com.ibm.form.webform.http.PathTemplateManager;
import com.ibm.form.webform.info.BuildInfo;
import com.ibm.form.webform.pws.WSProperties;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.FormTemplateProvider_DOMImpl;
import com.ibm.form.webform.resourcestore.GlobalFormTemplateStore;
import com.ibm.form.webform.resourcestore.ResourceProviderGroup;
import com.ibm.form.webform.resourcestore.SynchronizedResourceProviderGroupImpl;
import com.ibm.form.webform.resourcestore.SynchronizedResourceProviderImpl;
import com.ibm.form.webform.translator.boot.TranslatorBootstrap;
import com.ibm.form.webform.translator.config.TranslatorConfig;
import com.ibm.form.webform.translator.font.FontFactory;
import com.ibm.form.webform.translator.font.XFDLFont;
import com.ibm.form.webform.translator.formCache.FormCache;
import com.ibm.form.webform.translator.printing.png.PrintRenderer;
import com.ibm.form.webform.translator.resources.provider.FormResourceProvider;
import com.ibm.form.webform.translator.resources.provider.IFXResourceProvider;
import com.ibm.form.webform.translator.singletons.Singletons;
import com.ibm.form.webform.translator.urlresolver.URLResolver;
import com.ibm.form.webform.translator.wizard.WizardProcessor;
import com.ibm.form.webform.translator.xslt.XSLTProcessorFactory;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.regex.Pattern;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import net.sf.ehcache.CacheManager;

/**
 * Servlet that keeps itself in a static field so getSingletonResourceProvider can reach its
 * resource providers; only one instance may be placed into service at a time.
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

   private PathTemplateManager pathManager;

   private int currentPrintJobs = 0;

   private URLResolver urlResolver;

   private boolean isInitialized = false;

   private Logger theLogger = null;

   private String initError = null;

   private FormCache theFormCache = null;

   private OptionDialog optionDialog = null;

   private BrowseDialogImpl browseDialog = null;

   private ResourceProviderGroup theResourceProvider = null;

   private CacheManager theCacheManager = null;

   private WizardProcessor wizardProcessor = null;

   private static int JS_UID = 0;
   private String translatorPath = null;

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
   }
}
