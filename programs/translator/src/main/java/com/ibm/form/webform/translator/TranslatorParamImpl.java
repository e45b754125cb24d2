/*
 * Collects everything a form request carries into one object. The constructor reads values from
 * the supplied parameter table, with each key prefixed by the URI prefix, and also reads request
 * headers and attributes. It normalizes them and fills both local fields and inherited ones
 * (action, formInstanceId, userInfo, templateId, formInstanceLocation). Empty strings mostly
 * become null or a fixed default, and several URLs used later for resources are built from the
 * scheme, host and port or from the x-ws-referer header. After construction the getters expose
 * these values, and a few setters let later stages change the form name, dirty flag, locale, focus
 * and similar state.
 */
package com.ibm.form.webform.translator;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.DOMFactoryParamsImpl;
import com.ibm.form.webform.translator.config.TranslatorConfig;
import com.ibm.form.webform.translator.fom.option.EnclosureSettingsOption;
import com.ibm.form.webform.translator.fom.option.PrintSettingsOption;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * TranslatorParamImpl class
 *
 * Holds the values of the request needed by the form object model
 * factories to create, load, save, or portletize a form.
 */
public class TranslatorParamImpl extends DOMFactoryParamsImpl implements TranslatorParam {
    private static final long serialVersionUID = -6991811998215166062L;

    private HttpServletRequest request = null;
    private HttpServletResponse response = null;

    private String source = null;
    private String url = null;
    private String fileName = null;
    private String  dataGroup = null;
    private String  modFileName = null;
    private String  formName = null;
    private String customFormName = null;
    private String portletUpdatePath = null;
    private String filterLocation = null;
    private String translatorHook = null;
    private String resourceLocation = null;
    private String resourceService = null;
    private String localeCode = null;

    /**
     * Prepended to every parameter key and to the TranslatorHook header name; never null after the
     * constructor, which turns null into an empty string.
     */
    private String uriPrefix = null;

    private String dirtyFlag = null;
    private String focusedItem = null;
    private Locale  formLocale = null;

    /**
     * All parameter reads go through this table rather than the request, so the caller decides
     * which values are visible.
     */
    private Hashtable reqParams = null;

    private String  renderMode = null;
    private String  renderWidth = null;
    private String  renderHeight = null;
    private String  minRenderWidth = null;
    private String  minRenderHeight = null;
    private boolean showPortletFormBorder = false;
    private String portalNamespace = null;
    private String xsltOutput = null;
    private String printOutputFormat = null;
    private String portletResourceURL = null;
    private String transactionID = null;
    // attachment bits
    private boolean uniqueNamesAreRequired = false;
    private List allowedAttachmentTypes = EnclosureSettingsOption.ENCLOSURE_MEDIA_TYPES_LIST_DEFAULT;
    /**
     * -1 is only the starting value; the constructor always overwrites both sizes with the values
     * parsed from the attachment headers.
     */
    private long maxSize_kb = -1L;
    private long maxTotalSize_kb = -1L;

    // map attribute to framework url
    private String frameworkURL = null;
    // wizard mode header
    private String disableWizardMode = null;

    /**
     * Constructor
     * @param theRequest - servlet/portlet request
     * @param theResponse - servlet/portlet response
     * @param servletCachePath - directory holding the form instances
     * @param reqParams - hashtable of parameters
     * @param uriPrefixHeader - prefix to action URIs (null in a servlet)
     */
    public TranslatorParamImpl(HttpServletRequest theRequest, HttpServletResponse theResponse, String servletCachePath, Hashtable reqParams, String uriPrefixHeader) throws IOException, UWIException {
        request = theRequest;
        response = theResponse;
        this.reqParams = reqParams;
        uriPrefix = uriPrefixHeader;
        // Without this, string concatenation would produce keys like "nullAction"; an empty prefix
        // yields the plain names such as "Action".
        if (uriPrefix == null)
            uriPrefix = "";

        // verify an action string.
        action = getParameter(uriPrefix + "Action");

        // if no action is found, see if an action is already set as an attribute
        if (action == null) {
            // The attribute is consulted only when the parameter is missing; an empty Action
            // parameter skips the fallback and is then cleared to null just below.
            action = this.getAttribute("action");
        }
        if( (action != null) && (action.length() == 0) ) {
            action = null;
        }

        portalNamespace = getRequest().getHeader("ws-portal-namespace");

        xsltOutput = getRequest().getHeader("xslt-output-type");
        // Header text that matches one of three names in any case is stored in canonical spelling,
        // e.g. "html4strict" becomes "HTML4Strict"; a missing or unknown value falls back to
        // TranslatorConfig.getOutputType().
        if("HTML4Transitional".equalsIgnoreCase(xsltOutput)) xsltOutput = "HTML4Transitional";
        else if("HTML4Strict".equalsIgnoreCase(xsltOutput)) xsltOutput = "HTML4Strict";
        else if("XHTML1Strict".equalsIgnoreCase(xsltOutput)) xsltOutput = "XHTML1Strict";
        else xsltOutput = TranslatorConfig.getOutputType();

        String rawPrintOutputFormat = getRequest().getHeader("x-ws-print-output-format");
        printOutputFormat = PrintSettingsOption.normalizeOutputFormat(rawPrintOutputFormat);

        // verify attachment information.
        uniqueNamesAreRequired = EnclosureSettingsOption.parseUniqueNamesValueText(
            getRequest().getHeader("x-ws-attachment-uniquenames"));

        // Parsed with the ResourceManager locale, because the form locale is null at this point
        // and is only set later through setLocale.
        allowedAttachmentTypes = EnclosureSettingsOption.parseEnclosureTypesList(
                getRequest().getHeader("x-ws-attachment-allowedtypes"),
                ResourceManager.getLocale());

        maxSize_kb = EnclosureSettingsOption.parseMaxSizeValueText(
                getRequest().getHeader("x-ws-attachment-maxsize"));

        maxTotalSize_kb = EnclosureSettingsOption.parseTotalSizeValueText(
                getRequest().getHeader("x-ws-attachment-maxtotalsize"));

        // figure out what the form instance name is (sessionId)
        formInstanceId = getParameter(uriPrefix + "FormInstance");
        if (formInstanceId == null) {
            formInstanceId = this.getAttribute("form-instance");
        }
        // As with Action, an empty FormInstance parameter skips the attribute fallback and is
        // cleared here.
        if( (formInstanceId != null) && (formInstanceId.length() == 0) ) {
            formInstanceId = null;
        }
        // The id becomes a path segment of formInstanceLocation below, so anything that is not a
        // single directory entry is rejected; the IOException ends construction before any later
        // field is set.
        if( (formInstanceId != null) && !isPlainDirectoryName(formInstanceId) ) {
            throw new IOException("Invalid form instance: " + formInstanceId);
        }

        // verify a location string.
        portletUpdatePath = getParameter(uriPrefix + "PortletUpdatePath");
        if( (portletUpdatePath != null) && (portletUpdatePath.length() == 0) ) {
            portletUpdatePath = null;
        }

        // empty render sizes default to "0".
        if ( (renderWidth = getParameter(uriPrefix + "RenderWidth")) != null) {
            if (renderWidth.length() == 0) {
                renderWidth = "0";
            }
        }
        if ( (renderHeight = getParameter(uriPrefix + "RenderHeight")) != null) {
            if (renderHeight.length() == 0) {
                renderHeight = "0";
            }
        }
        if ( (minRenderWidth = getParameter(uriPrefix + "MinRenderWidth")) != null) {
            if (minRenderWidth.length() == 0) {
                minRenderWidth = "0";
            }
        }
        if ( (minRenderHeight = getParameter(uriPrefix + "MinRenderHeight")) != null) {
            if (minRenderHeight.length() == 0) {
                minRenderHeight = "0";
            }
        }

        {
            // Only "true" in any case turns the border on; absent or other text leaves it false.
            String boolText = getParameter(uriPrefix + "PortletFormBorder");
            if ("true".equalsIgnoreCase(boolText)) {
                showPortletFormBorder = true;
            }
        }
        // The literal text "null" is treated like an empty value, so both end up as "normal"
        // below.
        if ( (renderMode = getParameter(uriPrefix + "RenderMode")) != null) {
            if( (renderMode.length() == 0) ||
                "null".equalsIgnoreCase(renderMode) ) {
                renderMode = null;
            }
        }
        if (renderMode == null) {
            renderMode = "normal";
        }

        portletResourceURL = getRequest().getHeader("x-ws-portal-resource-url");

        localeCode = getParameter(uriPrefix + "PortletLocale");
        if ( (localeCode != null) && (localeCode.length() == 0) ) {
            localeCode = null;
        }

        translatorHook = getRequest().getHeader(uriPrefix + "TranslatorHook");
        if( (translatorHook == null) || (translatorHook.length() == 0) ) {
            if( request.getScheme().toLowerCase().startsWith("https") == true ) {
               translatorHook = "https://";
            }
            else {
               translatorHook = "http://";
            }

            translatorHook = translatorHook + request.getServerName() + ":" + request.getServerPort() + "/translator";
       }
       filterLocation = getRequest().getHeader("x-ws-referer");
       if( filterLocation == null ) {
           String protocol = request.getScheme().toLowerCase().startsWith("https") ? "https://" : "http://";
           String serverName = request.getServerName();
           int serverPort = request.getServerPort();

           filterLocation = protocol + serverName + ":" + serverPort + request.getRequestURI();

           /* build resource location from base url and context path. */
           if( "portlet".equals(renderMode) ) {
               resourceLocation = uriPrefix
                   + "Action=Resource&"
                   + uriPrefix + "Location=";
           }
           else {
               resourceLocation = protocol + serverName + ":" + serverPort + "/translator";
               resourceService = translatorHook + "/ResourceService";
           }
       }
       else {
           /*
            * Build resource location from filter url returned by the referer
            * header.
            */
           resourceLocation = filterLocation
               + ((filterLocation.indexOf('?') == -1) ? "?" : "&")
               + uriPrefix
               + "Action=Resource&"
               + uriPrefix + "Location=";
           resourceService = filterLocation;
       }

        userInfo = getParameter(uriPrefix + "UserInfo");
        // A missing or an empty UserInfo both become "NONE", so userInfo is never null after
        // construction.
        if (userInfo != null) {
            if (userInfo.length() == 0) {
                userInfo = "NONE";
            }
        }
        else {
            userInfo =  "NONE";
        }

        //verify Source
        source = getParameter(uriPrefix + "Source");
        if( (source != null) && (source.length() == 0) ) {
            source = null;
        }

        //verify URL
        url = getParameter(uriPrefix + "Url");
        if( (url != null) && (url.length() == 0) ) {
            url = null;
        }

        dataGroup= getParameter(uriPrefix + "DataGroup");
        if( (dataGroup != null) && (dataGroup.length() == 0) ) {
            dataGroup = null;
        }

        // verify a formName string.
        formName = getParameter(uriPrefix + "FormName");
        if( (formName != null) && (formName.length() == 0) ) {
            formName = null;
        }

        // verify a customFormName string.
        customFormName = getParameter(uriPrefix + "customFormName");
        if( (customFormName != null) && (customFormName.length() == 0) ) {
            customFormName = null;
        }

        // validate the dirty flag parameter.
        dirtyFlag = getParameter(uriPrefix + "DirtyFlag");
        if( (dirtyFlag != null) && (dirtyFlag.length() == 0) ) {
            dirtyFlag = null;
        }
        // Any value other than true or false (in any case) becomes "false". Accepted values keep
        // their original case, so "TRUE" is stored as "TRUE", unlike the setters below, which
        // always store lowercase.
        if ( (dirtyFlag == null) ||
                ( (!"true".equalsIgnoreCase(dirtyFlag) &&
                (! "false".equalsIgnoreCase(dirtyFlag) ) ) ) ) {
            dirtyFlag = "false";
        }

        //verify the File Name
        fileName = getParameter(uriPrefix + "FileName");

        // Unlike most parameters, an empty FileName stays an empty string rather than null, and a
        // missing one stays null. Non-empty names get the platform separator, e.g. "a/b.xfdl"
        // becomes "a\b.xfdl" where the separator is a backslash.
        if (fileName != null) {
            if (fileName.length() == 0) {
                fileName = "";
            }
            else {
                //
                // File paths are passed to the servlet using / or %2F
                // as the separator char while some OSes use another
                // character.
                //
                fileName = fileName.replace('/', File.separatorChar);
            }
        }

        //verify TemplateId
        templateId = getParameter(uriPrefix + "TemplateId");
        if( (templateId != null) && (templateId.length() == 0) ) {
            templateId = null;
       }


        // calculate where the form is located on the filesystem.
        formInstanceLocation = servletCachePath + File.separator + formInstanceId + File.separator;
        // formInstanceLocation above ends with a separator, e.g. cache "/c" and id "abc" give
        // "/c/abc/". The mod file path and form locale start empty and are filled later through
        // setModFilePath and setLocale.
        modFileName = null;
        formLocale = null;

        //  get the framework url parameter if it exists.
        frameworkURL = getParameter(uriPrefix + "fwURL");


        // get the wizard mode disable option from the header of the request.
        disableWizardMode = getRequest().getHeader("x-disableWizardMode");
        // make sure the value is valid, or null.
        if ( ("hidden".equalsIgnoreCase(disableWizardMode)) ||
             ("off".equalsIgnoreCase(disableWizardMode)) ||
             ("on".equalsIgnoreCase(disableWizardMode)) ) {
             // okay - valid
        }
        else {
            // Only hidden, off or on (in any case) are kept, in their original case; anything
            // else, including a missing header, becomes null.
            disableWizardMode = null;
        }

        // get back the transaction identifier for this request.
        transactionID = getRequest().getHeader("x-ws-transaction-id");

    }

    /**
     * @return true if the name denotes a single directory entry
     */
    private static boolean isPlainDirectoryName(String name) {
        // Rejects forward and back slashes on every platform, the platform separator, NUL, and the
        // names "." and "..", so joining the name to the cache path adds exactly one directory
        // level.
        return name.indexOf('/') == -1
            && name.indexOf('\\') == -1
            && name.indexOf(File.separatorChar) == -1
            && name.indexOf('\0') == -1
            && !".".equals(name)
            && !"..".equals(name);
    }

    /**
     * @return request attribute value
     */
    private String getAttribute(String attribute) {
        // The cast means a non-String attribute stored under this name throws ClassCastException.
        return (String) request.getAttribute(attribute);
    }

    /**
     * Get a value from the parameter list
     * @param key
     * @return value for key
     */
    private String getParameter(String key) {
        // Keys passed in already include the URI prefix; a key that is absent from the table
        // yields null.
        return (String) reqParams.get(key);
    }

    public Hashtable getReqParams()     { return reqParams; }
    public HttpServletRequest getRequest()  { return request; }
    public HttpServletResponse getResponse()    { return response; }
    public String getSource()           { return source; }
    public String getURL()              { return url; }
    public String getDataGroup()        { return dataGroup; }
    public String getFileName()         { return fileName; }
    public String getTemplateId()       { return templateId; }
    public void setFormName(String aFormName) { formName = aFormName; }
    public String getFormName()         { return formName; }
    public void setModFilePath(String newModFilePath) { modFileName = newModFilePath; }
    public String getModFilePath()      { return modFileName; }
    public String getFilterLocation()   { return filterLocation; }
    public String getResourceLocation() { return resourceLocation; }
    public String getResourceService()  { return resourceService; }
    public String getLocaleCode()       { return localeCode; }
    public String getPortletUpdatePath()    { return portletUpdatePath; }
    public void setPortletUpdatePath(String path) { portletUpdatePath = path; }
    public String getURIPrefix() { return uriPrefix; }
    /**
     * Changing the prefix later does not rebuild the values the constructor derived from it, such
     * as resourceLocation.
     */
    public void setURIPrefix(String uriPrefix) { this.uriPrefix = uriPrefix; }
    public String getDirtyFlag()
    {
        return dirtyFlag;
    }
    public void setDirtyFlag() {
        // Same as passing "true" to the String overload.
        setDirtyFlag("true");
    }
    public void setDirtyFlag(String value) {
        // "true" or "on" in any case counts as dirty and stores lowercase "true"; null or any
        // other text stores "false".
        dirtyFlag = ( "true".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value) ) ? "true" : "false";
    }
    public void setDirtyFlag(boolean dirty) {
        dirtyFlag = dirty ? "true" : "false";
    }
    public Locale getLocale() { return formLocale; }
    public void setLocale(Locale locale) { this.formLocale = locale; }
    public String getFocusedItem() { return focusedItem; }
    public void setFocusedItem(String focusedItem) { this.focusedItem = focusedItem; }
    public String getRenderMode() { return renderMode; }
    public String getMinRenderHeight() { return minRenderHeight; }
    public String getMinRenderWidth() { return minRenderWidth; }
    public String getRenderHeight() { return renderHeight; }
    public String getRenderWidth() { return renderWidth; }
    public String getCustomFormName() { return customFormName; }
    public void setCustomFormName(String customFormNameStr) { customFormName=customFormNameStr; }
    public boolean showPortletFormBorder() { return showPortletFormBorder; }
    public void setShowPortletFormBorder(boolean portletFormBorder) { showPortletFormBorder = portletFormBorder; }
    public String getTranslatorHook() {
        return translatorHook;
    }
    public String getFrameworkURL() { return frameworkURL; }
    public String getDisableWizardMode() { return disableWizardMode; }
    public void setDisableWizardMode(String disableWizardMode) {
        this.disableWizardMode = disableWizardMode;
    }
    /**
     * Returns 0 unless the render mode is "design" in any case, which sets bit 0x100; the
     * constructor's default "normal" therefore yields 0.
     */
    public int getReadFormFlags() {
        int flags = 0;

        if ("design".equalsIgnoreCase(renderMode)) {
            flags |= 0x100;
        }

        return flags;
    }
    public String getPortalNamespace() { return portalNamespace; }
    public String getXsltOutput() { return xsltOutput; }
    public String getPrintOutputFormat() { return printOutputFormat; }
    public String getPortletResourceURL() { return portletResourceURL; }
    public boolean areAttachment_UniqueNamesRequired() {
        return uniqueNamesAreRequired;
    }
    public List getAttachment_AllowedAttachmentTypes() {
        return allowedAttachmentTypes;
    }
    public long getAttachment_MaxSize_kb() {
        return maxSize_kb;
    }
    public long getAttachment_MaxTotalSize_kb() {
        return maxTotalSize_kb;
    }
    public String getTransactionID() {
        return transactionID;
    }
}
