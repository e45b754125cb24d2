package com.ibm.form.webform.translator;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.pws.ClientInfo;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.DOMFactoryParams;
import com.ibm.form.webform.translator.config.TranslatorConfig;
import com.ibm.form.webform.translator.xforms.XFormsUtils;
import com.ibm.form.webform.util.StreamUtils;
import com.ibm.form.webform.xslt.XSLTParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletRequest;

/**
 * Helpers shared by the translator's request handlers: the form's change list, item values and
 * activation, pages, format checks, locales, resource paths and encodings.
 */
public class TranslatorUtils implements XFDLCodes
{
   /** dereferenceEx options used to find pages and items by reference. */
   private static final int DEREFERENCE_OPTIONS = 393216;

   /** The namespace URIs of XFDL start with this. */
   private static final String XFDL_NAMESPACE_PREFIX = "http://www.ZenmeZa.com/XFDL/"; //$NON-NLS-1$

   /** First form version that supports right-to-left locales. */
   private static final int FIRST_BIDI_FORM_VERSION = 117768960;

   private static HashMap toolbeltOptions = new HashMap();

   /** Logger for the encoding helpers of an instance. */
   private final Logger logger;

   public TranslatorUtils(Logger logger)
   {
      this.logger = logger;
   }

   // ---------------------------------------------------------------- change list

   /** Empties the engine's list of changed nodes, so the next list holds only later changes. */
   public static void clearChangeList(FormNodeP node) throws UWIException
   {
      if (node != null)
      {
         node.getChangeList();
      }
   }

   /** Returns the nodes changed since the list was last read (never null). */
   public static FormNodeP[] getChangedNodes(FormNodeP form) throws UWIException
   {
      FormNodeP[] changes = form.getChangeList();
      return (changes == null) ? new FormNodeP[0] : changes;
   }

   /** Returns the changes since the list was last read, as ChangeItems. */
   public static Vector getChangeList(FormNodeP form) throws UWIException
   {
      return getChangeList(getChangedNodes(form), form);
   }

   /**
    * Turns changed nodes into ChangeItems: each changed option (or a node inside an option)
    * gives its item and the option's code; a changed item gives the item with no option. Each
    * item and option appears once.
    */
   public static Vector getChangeList(FormNodeP[] changes, FormNodeP form) throws UWIException
   {
      Vector list = new Vector();
      if (changes == null)
      {
         return list;
      }
      java.util.Set seen = new java.util.HashSet();
      for (int i = 0; i < changes.length; i++)
      {
         FormNodeP node = changes[i];
         if (node == null)
         {
            continue;
         }
         FormNodeP option = null;
         FormNodeP parent = node.getParent();
         while ((node.getRefCode() & FORMOPTIONBIT) != 0 && parent != null)
         {
            option = node;
            node = parent;
            parent = node.getParent();
         }
         int optionCode = (option == null) ? FL_CODENOTSET : option.getRefCode();
         String key = node.getReference() + "#" + optionCode; //$NON-NLS-1$
         if (seen.add(key))
         {
            list.add(new ChangeItem(node, optionCode, false));
         }
      }
      return list;
   }

   /** Records whether the form has unsaved changes. */
   public static void setDirtyFlag(FormNodeP form, TranslatorParam params, boolean isDirty) throws UWIException
   {
      params.setDirtyFlag(isDirty);
   }

   // ---------------------------------------------------------------- values and activation

   /**
    * Sets the item's value.
    * @return true if the value changed
    */
   public static boolean updateItemValue(String value, FormNodeP item) throws UWIException
   {
      String old = item.getLiteralByRefEx(null, "value", 0, null, null); //$NON-NLS-1$
      if ((old == null) ? value == null : old.equals(value))
      {
         return false;
      }
      item.setLiteralByRefEx(null, "value", 0, null, null, value); //$NON-NLS-1$
      return true;
   }

   /**
    * Sets a check box or radio button to "on" or "off". Turning a radio button on (unless
    * multiselect) turns off the other radio buttons of its group on the same page.
    * @return true if the value changed
    */
   public static boolean updateBooleanGroupValue(String value, FormNodeP item, boolean multiselect) throws UWIException
   {
      boolean changed = updateItemValue(value, item);
      if (changed && !multiselect && "on".equalsIgnoreCase(value) && item.getRefCode() == FLI_RADIO) //$NON-NLS-1$
      {
         String group = item.getLiteralByRefEx(null, "group", 0, null, null); //$NON-NLS-1$
         FormNodeP page = item.getParent();
         if (group != null && page != null)
         {
            for (FormNodeP other = page.getChildren(); other != null; other = other.getNext())
            {
               if (other.getRefCode() == FLI_RADIO && !other.getReference().equals(item.getReference())
                  && group.equals(other.getLiteralByRefEx(null, "group", 0, null, null))) //$NON-NLS-1$
               {
                  updateItemValue("off", other); //$NON-NLS-1$
               }
            }
         }
      }
      return changed;
   }

   /**
    * Sets the "activated" option ("on" or "off") of the page (if given) and of the trigger item
    * (given by its SID or mapped SID, if any), which runs the computes that depend on it.
    */
   public static void doActivated(FormNodeP page, FormNodeP form, String triggerItemRef, String state) throws UWIException
   {
      if (page != null)
      {
         page.setLiteralByRefEx(null, "global.activated", 0, null, null, state); //$NON-NLS-1$
      }
      if (triggerItemRef != null)
      {
         String sid = XFormsUtils.getSidFromMapping(form, triggerItemRef);
         FormNodeP triggerItem = form.dereferenceEx(null, (sid != null) ? sid : triggerItemRef, 0, DEREFERENCE_OPTIONS, null);
         if (triggerItem != null)
         {
            triggerItem.setLiteralByRefEx(null, "activated", 0, null, null, state); //$NON-NLS-1$
         }
      }
   }

   /** Sets the item's "focused" option to "on" or "off". */
   public static void updateItemFocus(FormNodeP form, FormNodeP item, String state) throws UWIException
   {
      if (item != null)
      {
         item.setLiteralByRefEx(null, "focused", 0, null, null, state); //$NON-NLS-1$
      }
   }

   /** Returns true if the item's value names another node of the form (a cell of a list). */
   public static boolean doesItemValueContainSID(FormNodeP item) throws UWIException
   {
      String value = item.getLiteralByRefEx(null, "value", 0, null, null); //$NON-NLS-1$
      if (value == null || value.length() == 0 || item.getParent() == null)
      {
         return false;
      }
      return item.getParent().dereferenceEx(null, value, 0, DEREFERENCE_OPTIONS, null) != null;
   }

   // ---------------------------------------------------------------- pages

   /** Returns the page whose activated option is "on", or null. */
   public static FormNodeP getActivePage(FormNodeP form) throws UWIException
   {
      for (FormNodeP page = firstPage(form); page != null; page = nextPage(page))
      {
         if ("on".equalsIgnoreCase(page.getLiteralByRefEx(null, "global.activated", 0, null, null))) //$NON-NLS-1$ //$NON-NLS-2$
         {
            return page;
         }
      }
      return null;
   }

   /** Makes the first page the current, activated page. */
   public static String activateFirstPage(FormNodeP form) throws UWIException
   {
      FormNodeP page = firstPage(form);
      return (page == null) ? null : activate(form, page);
   }

   /**
    * Makes the page with the SID the current, activated page; if there is no such page, the
    * first page.
    * @return the SID of the page made current
    */
   public static String activatePage(FormNodeP form, String pageSID) throws UWIException
   {
      FormNodeP page = (pageSID == null) ? null : form.dereferenceEx(null, pageSID, 0, DEREFERENCE_OPTIONS, null);
      return (page == null) ? activateFirstPage(form) : activate(form, page);
   }

   /**
    * Returns the SID of the page after the page holding the item (the item's "next" option if
    * it names a page), or null on the last page.
    */
   public static String getNextPage(FormNodeP form, String itemSID) throws UWIException
   {
      FormNodeP item = (itemSID == null) ? null : form.dereferenceEx(null, itemSID, 0, DEREFERENCE_OPTIONS, null);
      FormNodeP page = (item != null) ? item.getParent() : getActivePage(form);
      String namedSID = (item == null) ? null : item.getLiteralByRefEx(null, "next", 0, null, null); //$NON-NLS-1$
      FormNodeP named = (namedSID == null) ? null : form.dereferenceEx(null, namedSID, 0, DEREFERENCE_OPTIONS, null);
      if (named != null && isPage(named))
      {
         return named.getReference();
      }
      if (page == null)
      {
         return null;
      }
      FormNodeP next = nextPage(page);
      return (next == null) ? null : next.getReference();
   }

   /** Makes sure the form has an active page, activating the first page if none is. */
   public static void checkFormOptions(FormNodeP form) throws UWIException
   {
      if (getActivePage(form) == null)
      {
         activateFirstPage(form);
      }
   }

   private static String activate(FormNodeP form, FormNodeP page) throws UWIException
   {
      FormNodeP current = getActivePage(form);
      if (current != null && !current.getReference().equals(page.getReference()))
      {
         current.setLiteralByRefEx(null, "global.activated", 0, null, null, "off"); //$NON-NLS-1$ //$NON-NLS-2$
      }
      page.setCurrentPage(null);
      page.setLiteralByRefEx(null, "global.activated", 0, null, null, "on"); //$NON-NLS-1$ //$NON-NLS-2$
      return page.getReference();
   }

   /** Pages are the children of the form node that are neither items nor options. */
   private static FormNodeP firstPage(FormNodeP form) throws UWIException
   {
      FormNodeP node = form.getChildren();
      while (node != null && !isPage(node))
      {
         node = node.getNext();
      }
      return node;
   }

   private static FormNodeP nextPage(FormNodeP page) throws UWIException
   {
      FormNodeP node = page.getNext();
      while (node != null && !isPage(node))
      {
         node = node.getNext();
      }
      return node;
   }

   private static boolean isPage(FormNodeP node) throws UWIException
   {
      return (node.getRefCode() & (FORMITEMBIT | FORMOPTIONBIT)) == 0 && !"global".equals(node.getIdentifier()); //$NON-NLS-1$
   }

   // ---------------------------------------------------------------- formats and signatures

   /** Returns true if the item's value passes its format. */
   public static boolean checkItemFormat(FormNodeP item) throws UWIException
   {
      String value = item.getLiteralByRefEx(null, "value", 0, null, null); //$NON-NLS-1$
      return value == null || item.isValidFormat(value);
   }

   /**
    * Returns true if every item passes its format, leaving out the item with the ignored SID
    * and, when a page SID is given, items of other pages.
    */
   public static boolean checkAllItemsValidity(FormNodeP form, String ignoreItemSID, String pageSID) throws UWIException
   {
      FormNodeP[] invalid = form.checkValidFormats();
      if (invalid == null)
      {
         return true;
      }
      for (int i = 0; i < invalid.length; i++)
      {
         FormNodeP item = invalid[i];
         if (item == null || (ignoreItemSID != null && ignoreItemSID.equals(item.getReference())))
         {
            continue;
         }
         if (pageSID != null && item.getParent() != null && !pageSID.equals(item.getParent().getReference()))
         {
            continue;
         }
         return false;
      }
      return true;
   }

   /**
    * Returns the message shown when the item's value fails its format: the item's own format
    * message, else a general one; null while the value passes.
    */
   public static String getFormatMessage(FormNodeP item) throws UWIException
   {
      if (item.getFormatResult() == 0)
      {
         return null;
      }
      String message = item.getLiteralByRefEx(null, "format.message", 0, null, null); //$NON-NLS-1$
      if (message == null || message.length() == 0)
      {
         message = ResourceManager.getString("com.ibm.form.webform.resources/STRING/ERROR_FORMAT_NOT_VALID");
      }
      return message;
   }

   /**
    * Returns the named setting of the ufv_settings option, from the page or else the form's
    * global item (for example "permit" for submitwithformaterrors), or null.
    */
   public static String getFormatErrorUFVSetting(FormNodeP form, String pageSID, String setting) throws UWIException
   {
      String value = null;
      if (pageSID != null)
      {
         value = form.getLiteralByRefEx(null, pageSID + ".global.ufv_settings." + setting, 0, null, null); //$NON-NLS-1$
      }
      if (value == null)
      {
         value = form.getLiteralByRefEx(null, "global.global.ufv_settings." + setting, 0, null, null); //$NON-NLS-1$
      }
      return value;
   }

   /** Verifies all signatures of the form and returns the engine's verification status. */
   public static short checkSignatures(FormNodeP form) throws UWIException
   {
      return form.verifyAllSignatures(false);
   }

   // ---------------------------------------------------------------- locales and form settings

   /**
    * Returns the user's locale for a form of the given version: the request's locale, except
    * that forms older than the first right-to-left version get English instead of Arabic or
    * Hebrew.
    */
   public static Locale getUserLocale(TranslatorParam params, int formVersion)
   {
      Locale locale = (params.getLocaleCode() != null) ? params.getLocale() : ResourceManager.getLocale();
      if (locale == null)
      {
         locale = ResourceManager.getLocale();
      }
      if (formVersion < FIRST_BIDI_FORM_VERSION
         && ("ar".equals(locale.getLanguage()) || "he".equals(locale.getLanguage()) || "iw".equals(locale.getLanguage()))) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      {
         return new Locale("en", "US"); //$NON-NLS-1$ //$NON-NLS-2$
      }
      return locale;
   }

   /** Returns the form's language (its xml:lang) as a Locale; the current locale if it has none. */
   public static Locale getFormLocale(FormNodeP form) throws UWIException
   {
      String lang = form.getXMLLang();
      if (lang == null || lang.length() == 0)
      {
         return ResourceManager.getLocale();
      }
      String[] parts = lang.replace('-', '_').split("_", 2); //$NON-NLS-1$
      return (parts.length == 2) ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
   }

   /** Returns true if the form is in a right-to-left language and new enough to support it. */
   public static boolean isBiDiEnabled(FormNodeP form) throws UWIException
   {
      return form.getFormVersion() >= FIRST_BIDI_FORM_VERSION && BidiInfo.localeIsBidi(getFormLocale(form).getLanguage());
   }

   /** Returns the form's resolution in dots per inch (the global formdpi option; 96 if unset). */
   public static int getFormDpi(FormNodeP form) throws UWIException
   {
      String dpi = form.getLiteralByRefEx(null, "global.global.formdpi", 0, null, null); //$NON-NLS-1$
      try
      {
         return (dpi == null || dpi.trim().length() == 0) ? 96 : Integer.parseInt(dpi.trim());
      }
      catch (NumberFormatException e)
      {
         return 96;
      }
   }

   /** Returns true if the namespace URI is an XFDL namespace. */
   public static boolean isXFDLNamespace(String uri)
   {
      return uri != null && uri.startsWith(XFDL_NAMESPACE_PREFIX);
   }

   public static HashMap getToolbeltOptions()
   {
      return toolbeltOptions;
   }

   public static void setToolbeltOptions(HashMap options)
   {
      toolbeltOptions = (options == null) ? new HashMap() : options;
   }

   /**
    * Fills the stylesheet parameters every page needs from the request, the configuration and
    * the form.
    */
   public static void addCommonXSLTParams(FormNodeP form, XSLTParams xsltParams, TranslatorParam params, String resultMessage) throws UWIException
   {
      xsltParams.setFormInstance(((DOMFactoryParams) params).getFormInstanceId());
      xsltParams.setFilterLocation(params.getFilterLocation());
      xsltParams.setResourceLocation(params.getResourceLocation());
      xsltParams.setResourceService(params.getResourceService());
      xsltParams.setURIPrefix(params.getURIPrefix());
      xsltParams.setFormName(params.getFormName());
      xsltParams.setDirtyFlag(params.getDirtyFlag());
      xsltParams.setPortletUpdatePath(params.getPortletUpdatePath());
      xsltParams.setRenderMode(params.getRenderMode());
      // A portlet's page reaches the translator through the forwarder of the portlet's web app, whose
      // context path the portlet sends (PortletContextPath); the namespace names the portlet's session.
      String portletContextPath = (String) params.getReqParams().get(params.getURIPrefix() + "PortletContextPath"); //$NON-NLS-1$
      if ("portlet".equals(params.getRenderMode()) && portletContextPath != null) //$NON-NLS-1$
      {
         xsltParams.setForwarderLocation(portletContextPath + "/PWSForwarder?" + params.getURIPrefix() + "PortalNamespace=" + params.getPortalNamespace()); //$NON-NLS-1$ //$NON-NLS-2$
      }
      xsltParams.setRenderHeight(params.getRenderHeight());
      xsltParams.setRenderWidth(params.getRenderWidth());
      xsltParams.setMinRenderHeight(params.getMinRenderHeight());
      xsltParams.setMinRenderWidth(params.getMinRenderWidth());
      xsltParams.setShowPortletFormBorder(params.showPortletFormBorder());
      xsltParams.setPrintOutputFormat(params.getPrintOutputFormat());
      xsltParams.setXsltOutput(params.getXsltOutput());
      if (resultMessage != null)
      {
         xsltParams.setResultMessage(resultMessage);
      }
      xsltParams.setContactFrequency(TranslatorConfig.getContactFrequency());
      xsltParams.setDropMacFontSizePixels(TranslatorConfig.getDropMacFontSizePixels());
      xsltParams.setChangeNotificationMode(TranslatorConfig.getChangeNotificationItems());
      FormNodeP page = getActivePage(form);
      if (page != null)
      {
         xsltParams.setPage(page.getReference());
      }
      Locale formLocale = getFormLocale(form);
      xsltParams.setFormLocale(formLocale.toString());
      xsltParams.setFormLang(formLocale.getLanguage());
      xsltParams.setUserLang(ResourceManager.getLocale().getLanguage());
      xsltParams.setBiDiEnabled(isBiDiEnabled(form));
      xsltParams.setFormDpi(getFormDpi(form));
      String userAgent = params.getRequest().getHeader("User-Agent"); //$NON-NLS-1$
      if (userAgent != null)
      {
         ClientInfo clientInfo = new ClientInfo(userAgent);
         xsltParams.setUserBrowser(clientInfo.getBrowserName());
         xsltParams.setUserBrowserVer(clientInfo.getBrowserVersion());
         xsltParams.setUserOS(clientInfo.getOSName());
         xsltParams.setUserIsMacOS(clientInfo.getOSName() != null && clientInfo.getOSName().toLowerCase().startsWith("mac")); //$NON-NLS-1$
         xsltParams.setBrowserIsNetscape(clientInfo.isMozBrowser());
         xsltParams.setBrowserIsSafari("Safari".equalsIgnoreCase(clientInfo.getBrowserName())); //$NON-NLS-1$
      }
   }

   // ---------------------------------------------------------------- files and names

   /** Returns the file the name denotes under the root folder (not checked; see isPhysicalResourceJailed). */
   public static File getPhysicalResourcePath(String root, String name)
   {
      return new File(root, name);
   }

   /** Returns true if the file lies inside the root folder (after resolving "..", links and the like). */
   public static boolean isPhysicalResourceJailed(String root, File file)
   {
      if (root == null || file == null)
      {
         return false;
      }
      try
      {
         String rootPath = new File(root).getCanonicalPath();
         String filePath = file.getCanonicalPath();
         return filePath.equals(rootPath) || filePath.startsWith(rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator);
      }
      catch (IOException e)
      {
         return false;
      }
   }

   /**
    * Returns the path of the image file of the item with the reference ("PAGE1.LOGO"), in the folder:
    * [page]/[item]/IMAGE, the file name image URIs give (TranslatorURIFactory.getImageURI).
    */
   public static String createImageFilename(String location, String sid)
   {
      String folder = sid.indexOf('.') < 0 ? sid : sid.substring(0, sid.indexOf('.')) + File.separator + sid.substring(sid.indexOf('.') + 1);
      return new File(location, tildaConverter(folder + File.separator + "IMAGE", true)).getPath(); //$NON-NLS-1$
   }

   /**
    * Copies the uploaded file into the form instance's folder, where the enclosure item's
    * content is served from: [page]/[item]/[filename].
    */
   public static void createResourceContentFile(FormNodeP enclosureItem, String formInstanceLocation, File content) throws UWIException, IOException
   {
      String folderName = tildaConverter(enclosureItem.getParent().getIdentifier() + File.separator + enclosureItem.getIdentifier() + File.separator, true);
      File folder = new File(formInstanceLocation, folderName);
      String fileName = enclosureItem.getLiteralByRefEx(null, "filename", 0, null, null); //$NON-NLS-1$
      File target = new File(folder, tildaConverter((fileName == null) ? "file" : fileName, true)); //$NON-NLS-1$
      if (!isPhysicalResourceJailed(formInstanceLocation, target))
      {
         throw new UWIException(ResourceManager.getFormattedErrorMessage("com.ibm.form.webform.resources/STRING/FORMCACHE_BAD_FILE_NAME", formInstanceLocation, target.getPath()));
      }
      folder.mkdirs();
      InputStream in = new FileInputStream(content);
      OutputStream out = null;
      try
      {
         out = new FileOutputStream(target);
         StreamUtils.write(in, out);
      }
      finally
      {
         StreamUtils.close(in);
         StreamUtils.close(out);
      }
   }

   /**
    * Makes a name safe as a file name (encode = true) or turns it back (encode = false): '~' and
    * the characters file systems refuse (: * ? " &lt; &gt; |) become '~' and two hex digits.
    * Path separators are kept.
    */
   public static String tildaConverter(String name, boolean encode)
   {
      if (name == null)
      {
         return null;
      }
      StringBuffer result = new StringBuffer(name.length());
      if (encode)
      {
         for (int i = 0; i < name.length(); i++)
         {
            char c = name.charAt(i);
            if ("~:*?\"<>|".indexOf(c) >= 0 || c < 0x20) //$NON-NLS-1$
            {
               result.append('~').append(Character.forDigit((c >> 4) & 0xF, 16)).append(Character.forDigit(c & 0xF, 16));
            }
            else
            {
               result.append(c);
            }
         }
      }
      else
      {
         for (int i = 0; i < name.length(); i++)
         {
            char c = name.charAt(i);
            if (c == '~' && i + 2 < name.length() + 0 && Character.digit(name.charAt(i + 1), 16) >= 0 && Character.digit(name.charAt(i + 2), 16) >= 0)
            {
               result.append((char) Integer.parseInt(name.substring(i + 1, i + 3), 16));
               i += 2;
            }
            else
            {
               result.append(c);
            }
         }
      }
      return result.toString();
   }

   /**
    * Returns the file name for a Content-Disposition header: the name (or "form"), with the
    * extension added if it lacks it. Quotes and path characters are replaced; other non-ASCII
    * names are sent URL-encoded as UTF-8, which browsers decode.
    */
   public static String createAttachmentName(HttpServletRequest request, String name, String extension)
   {
      String fileName = (name == null || name.trim().length() == 0) ? "form" : name.trim(); //$NON-NLS-1$
      int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
      fileName = fileName.substring(slash + 1).replace('"', '_');
      if (extension != null && !fileName.toLowerCase().endsWith("." + extension.toLowerCase())) //$NON-NLS-1$
      {
         fileName = fileName + "." + extension; //$NON-NLS-1$
      }
      for (int i = 0; i < fileName.length(); i++)
      {
         if (fileName.charAt(i) > 0x7E || fileName.charAt(i) < 0x20)
         {
            try
            {
               return URLEncoder.encode(fileName, "UTF-8").replace("+", "%20"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            catch (UnsupportedEncodingException e)
            {
               throw new IllegalStateException(e.getMessage());
            }
         }
      }
      return fileName;
   }

   /**
    * Escapes the text for a JavaScript string literal delimited by the quote character.
    */
   public static String jsStringEscape(char quote, String text)
   {
      if (text == null)
      {
         return ""; //$NON-NLS-1$
      }
      StringBuffer result = new StringBuffer(text.length() + 16);
      for (int i = 0; i < text.length(); i++)
      {
         char c = text.charAt(i);
         if (c == '\\' || c == quote)
         {
            result.append('\\').append(c);
         }
         else if (c == '\n')
         {
            result.append("\\n"); //$NON-NLS-1$
         }
         else if (c == '\r')
         {
            result.append("\\r"); //$NON-NLS-1$
         }
         else if (c == '<' || c == '>')
         {
            // keeps "</script>" in the text from ending a script block
            result.append(c == '<' ? "\\x3C" : "\\x3E"); //$NON-NLS-1$ //$NON-NLS-2$
         }
         else
         {
            result.append(c);
         }
      }
      return result.toString();
   }

   // ---------------------------------------------------------------- encodings

   public byte[] base64Encode(byte[] data)
   {
      return Base64.getEncoder().encode(data);
   }

   /**
    * Decodes base64 text.
    * @throws IllegalArgumentException if the text is not base64
    */
   public byte[] base64Decode(byte[] data)
   {
      try
      {
         return Base64.getMimeDecoder().decode(data);
      }
      catch (IllegalArgumentException e)
      {
         if (logger != null)
         {
            logger.writeDebugTraceLog("base64 data could not be decoded: " + e.getMessage()); //$NON-NLS-1$
         }
         throw e;
      }
   }

   /** Compresses the data with gzip and encodes the result as base64. */
   public byte[] BinaryToBase64Gzip(byte[] data) throws IOException
   {
      ByteArrayOutputStream compressed = new ByteArrayOutputStream();
      GZIPOutputStream gzip = new GZIPOutputStream(compressed);
      gzip.write(data);
      gzip.close();
      return Base64.getEncoder().encode(compressed.toByteArray());
   }

   /**
    * Decodes base64 text and uncompresses the gzip data it holds.
    * @throws UWIException if the data is not gzip data
    */
   public byte[] Base64GzipToBinary(byte[] data) throws UWIException
   {
      try
      {
         GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(base64Decode(data)));
         try
         {
            return StreamUtils.toByteArray(gzip);
         }
         finally
         {
            gzip.close();
         }
      }
      catch (IOException e)
      {
         throw new UWIException(e);
      }
   }
}
