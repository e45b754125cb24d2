package com.ibm.form.webform.framework.portlet;

import com.ibm.form.webform.pws.ClientInfo;
import com.ibm.form.webform.pws.XFormsInstanceDetails;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.portlet.PortletRequest;

/**
 * This abstraction representing the Session persisted JavaBean which can be used
 * to store and retrieve data specific to a given web application, form and user Session.
 * The values which are set on this JavaBean should not hold a reference to anything from
 * the Container layer (ex: HttpSession, ServletResponse) or the Network layer (ex: input/output stream),
 * these should be managed by a Adapter class on a per portlet request basis and not a Session basis.
 *
 */
public class WebformPortletSessionBean {
    /**
     * STATE_INITIAL denotes the initial state
     * STATE_GOT_HTML denotes that the server returned HTML that should be displayed
     * STATE_CANCEL_FORM denotes a request to cancel the form. i.e., end the current form filling Session
     */
    static final int STATE_INITIAL = 0, STATE_GOT_HTML = 1, STATE_CANCEL_FORM = 2;
    
    private String html;
    private int state;
    private String actionURL;
    private boolean useViewer;
    private boolean usePWS;
    private String detachID;
    private String installedViewer;
    private String formFilename;
    private String templateId;
    private String userAgent;
    private String refreshURL;
    private String translatorCookieHeader;
    /**
     * A Hashtable rejects null keys and values. Each name holds a single String value.
     */
    private Hashtable paramTable = null;
    private boolean isMozBrowser;
    private List xformsInstances;
    private String revisionNumber;
    private String formInstance;
    private String portalNamespace;
    private boolean skipNextRevCheck;

    /**
     * xformsInstances stays null until reset() runs, so addXFormsInstance before the first reset
     * throws NullPointerException. formFilename, templateId and refreshURL also start as null.
     */
    protected WebformPortletSessionBean() {
        this.html = null;
        this.state = STATE_INITIAL;
        this.actionURL = null;
        this.useViewer = false;
        this.usePWS = false;
        this.detachID = null;
        this.installedViewer = null;
        this.userAgent = null;
        this.paramTable = new Hashtable();
        this.isMozBrowser = false;
        this.translatorCookieHeader = null;
        this.revisionNumber = null;
        this.formInstance = null;
        this.portalNamespace = null;
        this.skipNextRevCheck = false;
    }

    /**
     * Clears all the parameters previously set on this session
     */
    public void clearParameters() {
        this.paramTable.clear();
    }

    /**
     * Loops thru the PortletRequest supplied and sets all the parameters in the request
     * on this session
     * @param request
     */
    public void setParameters(PortletRequest request) {
        Enumeration enumP = request.getParameterNames();
        while (enumP.hasMoreElements()) {
            String key = (String) enumP.nextElement();
            // Only the first value of a multi-valued parameter is kept. Existing names are
            // overwritten, and names missing from this request stay in the table. A name whose
            // getParameter returns null would make put throw NullPointerException.
            this.paramTable.put(key, request.getParameter(key));
        }
    }

    /**
     * Gets the parameter names set on this session
     * @return
     */
    public Enumeration getParameterNames() {
        // The keys come from the live table, so clearing or removing entries during an enumeration
        // changes what is stored.
        return this.paramTable.keys();
    }

    /**
     * Removes a parameter with the specified key set on this session
     */
    public void removeParameter(Object key) {
        this.paramTable.remove(key);
    }

    /**
     * Gets the value of the parameter set on this session for the specified paramName
     * @return
     */
    public String getParameter(String paramName) {
        // Returns null for a name that was never set or has been removed.
        return (String) this.paramTable.get(paramName);
    }

    /**
     * Returns the html which was returned by the server
     * @return
     */
    protected String getHtml() {
        return this.html;
    }

    /**
     * Sets the HTML which was returned by the server
     * @param html
     */
    protected void setHtml(String html) {
        this.html = html;
    }

    /**
     * returns the state which has been stored by the caller
     * @return
     */
    protected int getState() {
        return state;
    }

    /**
     * sets the state on this session
     * @param state
     */
    protected void setState(int state) {
        // The value is not checked against STATE_INITIAL, STATE_GOT_HTML or STATE_CANCEL_FORM.
        this.state = state;
    }

    //
    //  Remove states that should not be preserved between requests
    //
    protected void reset() {
        // Resets only the per-form values. userAgent, isMozBrowser, actionURL, installedViewer,
        // refreshURL, translatorCookieHeader, revisionNumber, formInstance and portalNamespace
        // survive a reset.
        paramTable.clear();
        html = null;
        state = WebformPortletSessionBean.STATE_INITIAL;
        detachID = null;
        formFilename = null;
        this.templateId = null;
        // A new list replaces the old one, so a list returned earlier by getXFormsInstances keeps
        // its entries and no longer receives additions.
        this.xformsInstances = new ArrayList();
        usePWS = false;
        useViewer = false;
        skipNextRevCheck = false;
    }

     /**
     * Return the URL used to perform an action for this form.
     * @return
     */
    protected String getActionURL() {
        return actionURL;
    }

    /**
     * Set the URL that will be used for subsequent actions for this forms.
     * @param actionURLString
     */
    protected void setActionURL(String actionURLString) {
        this.actionURL = actionURLString;
    }
    
    /**
     * Indicates wheather or not PWS should be used for a form filling session
     * @return
     */
    protected boolean usePWS() {
        return usePWS;
    }

    /**
     * Set to true to use PWS as the client for the current form filling session.
     * 
     * @param usePWS
     */
    protected void setUsePWS(boolean usePWS) {
        // Passing false leaves useViewer unchanged, so both flags can be false, but these setters
        // never leave both true.
        this.usePWS = usePWS;
        // PWS and the viewer are never used together
        if (usePWS)
            this.useViewer = false;
    }

    /**
     * Check to see if a Swing client should be used for the current form filling session.
     * @return
     */
    protected boolean useViewer() {
        return useViewer;
    }
    
    /**
     * Set to true to use a Swing client for the current form filling session.  If a Swing
     * client is used for this form filling session then PWS use for this same session should
     * be turned off.
     * @param useViewer
     */
    protected void setUseViewer(boolean useViewer) {
        // Passing false leaves usePWS unchanged.
        this.useViewer = useViewer;
        // PWS and the viewer are never used together
        if (useViewer)
            this.usePWS = false;
    }
    
    /**
     * Returns the detach ID for this form.
     * @return
     */
    protected String getDetachID() {
        return detachID;
    }
    
    /**
     * Set the detach ID to be used for this form.
     * 
     * @param detachID
     */
    protected void setDetachID(String detachID) {
        this.detachID = detachID;
    }
    
    /**
     * @return Gets the installed viewer
     */
    protected String getInstalledViewer() {
        return installedViewer;
    }

    /**
     * Sets the installed viewer
     * @param installedViewer
     */
    protected void setInstalledViewer(String installedViewer) {
        this.installedViewer = installedViewer;
    }

   public String getFormFilename() {
        return formFilename;
    }

    public void setFormFilename(String formFilename) {
        this.formFilename = formFilename;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        ClientInfo clientInfo = new ClientInfo(userAgent);
        // isMozBrowser is only recomputed here, so the user agent must be changed through this
        // setter for the two to stay in step.
        this.isMozBrowser = clientInfo.isMozBrowser();
    }

    public String getRefreshURL() {
        return refreshURL;
    }

    public void setRefreshURL(String refreshURL) {
        this.refreshURL = refreshURL;
    }

    public boolean isMozBrower() {
        return this.isMozBrowser;
    }

    public String getTranslatorCookieHeader() {
        return this.translatorCookieHeader;
    }

    public void setTranslatorCookieHeader(String translatorSessionCookie) {
        this.translatorCookieHeader = translatorSessionCookie;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String tId) {
        this.templateId = tId;
    }

    /**
     * This is the live list, not a copy: additions through addXFormsInstance show up in it. It is
     * null before the first reset.
     */
    public List getXFormsInstances() {
        return xformsInstances;
    }

    public void addXFormsInstance(String modelId,
                                  String nodeRef,
                                  int flags,
                                  String model) {
        xformsInstances.add(new XFormsInstanceDetails(modelId, nodeRef, flags, model));
    }

    public String getRevisionNumber() {
        return revisionNumber;
    }

    public void setRevisionNumber(String revisionNumber) {
        this.revisionNumber = revisionNumber;
    }

    public String getFormInstance() {
        return formInstance;
    }

    public void setFormInstance(String formInstance) {
        this.formInstance = formInstance;
    }

    public String getPortalNamespace() {
        return portalNamespace;
    }

    public void setPortalNamespace(String portalNamespace) {
        this.portalNamespace = portalNamespace;
    }

    public boolean isSkipNextRevCheck() {
        return skipNextRevCheck;
    }

    public void setSkipNextRevCheck(boolean skipNextRevCheck) {
        this.skipNextRevCheck = skipNextRevCheck;
    }
}
