package com.ibm.form.webform.translator;

import com.ibm.form.webform.resourcestore.DOMFactoryParams;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * An instance of this interface will be placed into the execution environment by the translators 
 * main servlet before a translation job is submitted.  By providing access to this interface, 
 * it allows the code running in the environment to take a parameter as input in the HttpServlet 
 * call without it being necessary to modify any method signatures for the translation.
 * 
 * 
 */
public interface TranslatorParam extends DOMFactoryParams {
	
	/** Key used to obtain the property set from the translation execution environment. */
	public static final String KEY = "com.ibm.form.webform.translator.TranslatorParam";
	
    /**
     * Raw Hashtable, so callers must cast keys and values themselves.
     */
    Hashtable getReqParams();

    HttpServletRequest getRequest();

    HttpServletResponse getResponse();

    String getSource();

    String getURL();

    String getDataGroup();

    String getFileName();

    String getTemplateId();

    String getFormName();

    String getModFilePath();

    String getFilterLocation();

    String getResourceLocation();

    /**
     * Will retrieve the resource service to use when looking for translator resources.
     *
     * @return  The resource service name or <code>null</code> if it has not been set at runtime.
     */
    String getResourceService();

    String getLocaleCode();

    String getPortletUpdatePath();

    String getURIPrefix();

    /**
     * The dirty flag is read back as a String, even though it can be set from a String, a boolean
     * or with no argument.
     */
    String getDirtyFlag();

    Locale getLocale();

    String getFocusedItem();

    String getRenderMode();

    /**
     * Render dimensions are returned as Strings, so any parsing into numbers falls to the caller.
     */
    String getMinRenderHeight();

    String getMinRenderWidth();

    String getRenderHeight();

    String getRenderWidth();

    String getCustomFormName();

    boolean showPortletFormBorder();

    String getTranslatorHook();

    String getFrameworkURL();

    // wizard mode
    String getDisableWizardMode();

    // this namespace value is used by plugin to uniquify form element ID
    String getPortalNamespace();

    // this is used by portal plugin to decide if xslt transform was applied
    String getXsltOutput();

    /**
     * The print output format for the renderer. "PDF" or null.
     *
     * @return	The print output format or <code>null</code> if none was specified.
     */
    String getPrintOutputFormat();

    // Attachment requirements
    List getAttachment_AllowedAttachmentTypes();

    /**
     * Size limits are expressed in kilobytes, not bytes.
     */
    long getAttachment_MaxSize_kb();

    long getAttachment_MaxTotalSize_kb();

    boolean areAttachment_UniqueNamesRequired();

    String getTransactionID();

    void setShowPortletFormBorder(boolean showPortletFormBorder);

    void setDisableWizardMode(String disableWizardMode);

    void setFormName(String formName);

    void setPortletUpdatePath(String portletUpdatePath);

    void setURIPrefix(String prefix);

    /**
     * Three overloads set the dirty flag. The value stored by the no-argument form is decided by
     * the implementation.
     */
    void setDirtyFlag();

    void setDirtyFlag(String flag);

    void setDirtyFlag(boolean isDirty);

    void setModFilePath(String path);

    void setLocale(Locale locale);

    void setFocusedItem(String focusedItem);

    void setCustomFormName(String customFormName);

    /**
     * Returns the URL used by the Portlet to retrieve images and other resources.  This URL will
     * contain translator specific request parameters which must be maintained when POSTing back
     * the form.<p>
     * 
     * Even though the value returned by this method is also available from the request parameter
     * map, it is often more cleanly obtained using this method.
     * 
     * @return The URL chosen by the portlet to call Translator, .. or <code>null</code> if no
     *         portlet/ value was passed in.
     */
    String getPortletResourceURL();
}
