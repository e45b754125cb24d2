/*
 * Holds one form tree together with the values and objects derived from it, and keeps them
 * consistent. setFormFNP reads the DPI, version, locale and XForms processor from the tree and
 * clears everything cached from the previous tree. The FOM, built by the configured FOMBuilder, is
 * created on the first getFOM call and reused until a page change, a new tree, destroyFOM or
 * destroy drops it. The controlled-item, UI and watch processors are also fetched lazily from the
 * XForms processor and cached until the tree changes.
 */
package com.ibm.form.webform.translator.formCache;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xforms.XFormsControlledItemProcessor;
import com.ZenmeZa.xforms.XFormsProcessor;
import com.ZenmeZa.xforms.XFormsUIProcessor;
import com.ZenmeZa.xforms.XFormsWatchProcessor;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.TranslatorUtils;
import com.ibm.form.webform.translator.fom.DefaultFOMBuilder;
import com.ibm.form.webform.translator.fom.FOM;
import com.ibm.form.webform.translator.fom.FOMBuilder;
import com.ibm.form.webform.translator.fom.FOMFacilityLogger;
import com.ibm.form.webform.translator.font.FontList;
import com.ibm.form.webform.translator.xforms.XFormsUtils;

  public class FormInstanceImpl implements FormInstance {

    private static FOMFacilityLogger fomLogger = 
      FOMFacilityLogger.getFacilityLogger("formInstances");
    
    /**
     * Shared by every instance not given its own builder through the six-argument constructor, so
     * replacing it affects instances created afterwards.
     */
    public static FOMBuilder defaultFOMBuilder = new DefaultFOMBuilder();

    private final String name;
    private final String templateId;
    private FOMBuilder fomBuilder = defaultFOMBuilder;

    private final boolean inPrintMode;
    private final FontList fontList = new FontList();

    /**
     * These three are written only by setFormFNP, and their getters throw IllegalStateException
     * while formFNP is null, even after destroy has left stale values here.
     */
    private int formDPI; // ALWAYS call getFormDpi() to access this data member
    private int formVersion; // ALWAYS call getFormVersion() to access this
    private String formLocale; // ALWAYS call getFormLocale() to access this

    private FormNodeP formFNP = null;
    private FOM fom = null;
    /**
     * The SID of the page that is being rendered. Access or change it
     * through getCurrentPageSID() and setCurrentPageSID().
     */
    private String currentPageSID = null;

    private int revision = 0;

    private boolean inWizardMode = false;

    private XFormsProcessor xFormsProcessor;
    private XFormsControlledItemProcessor xFormsCIProcessor = null;
    private XFormsUIProcessor xFormsUIProcessor = null;
    private XFormsWatchProcessor xFormsWatchProcessor = null;

    public FormInstanceImpl(String name, boolean inPrintMode)
      throws UWIException {
      // The template id stays null, and there is no form tree until setFormFNP is called.
      this(name, (String) null, inPrintMode);
    }

    public FormInstanceImpl(String name, String templateId, boolean inPrintMode)
      throws UWIException {
      this.name = name;
      this.templateId = templateId;
      this.inPrintMode = inPrintMode;
    }

    /**
     * The tree is set before the page, and a null initialFormFNP makes setFormFNP throw
     * IllegalArgumentException.
     */
    public FormInstanceImpl(String instanceName, FormNodeP initialFormFNP, String initialPageSID,
      boolean inPrintMode) throws UWIException {
      this(instanceName, (String) null, inPrintMode);
      this.setFormFNP(initialFormFNP);
      this.setCurrentPageSID(initialPageSID);
    }

    public FormInstanceImpl(String name, String templateId, FormNodeP initialFormFNP,
      String initialPageSID, boolean inPrintMode) throws UWIException {
      this(name, templateId, inPrintMode);
      this.setFormFNP(initialFormFNP);
      this.setCurrentPageSID(initialPageSID);
    }

    public FormInstanceImpl(String name, String templateId, FormNodeP initialFormFNP,
      String initialPageSID, FOMBuilder fomBuilder, boolean inPrintMode) throws UWIException {

      this(name, templateId, initialFormFNP, initialPageSID, inPrintMode);
      // Assigned after the chained constructors run, so at that point no FOM has yet been built
      // with the default builder.
      this.fomBuilder = fomBuilder;
    }

    public String getName() {
      return name;
    }

    public String getId() {
      // Same as the name here; FormInstanceWithMetadataImpl returns its own id instead.
      return name;
    }

    public String getTemplateId() {
      return this.templateId;
    }

    public boolean isInPrintMode() {
      return this.inPrintMode;
    }

    public FormNodeP getFormFNP() {
      return this.formFNP;
    }

    public FontList getFontList() {
      return fontList;
    }

    public void setFormFNP(FormNodeP formFNP) throws UWIException {
      if (formFNP == null) {
        throw new IllegalArgumentException(ResourceManager.
          getErrorMessage("com.ibm.form.webform.resources/STRING/INVALID_ARGUMENT_SEEN"));
      }
      // Compared by reference: passing the tree already held does nothing and keeps the current
      // FOM and cached processors.
      if (this.formFNP != formFNP) {
        this.formFNP = formFNP;
        this.fom = null;

        this.formDPI = TranslatorUtils.getFormDpi(this.formFNP);
        this.formVersion = formFNP.getFormVersion();
        this.formLocale = formFNP.getXMLLang();

        this.xFormsProcessor = XFormsUtils.getXFormsProcessor(formFNP);
        // The derived processors belong to the old XForms processor, so they are cleared and the
        // getters fetch them again from the new one.
        this.xFormsCIProcessor = null;
        this.xFormsUIProcessor = null;
        this.xFormsWatchProcessor = null;

        fomLogger.finer(getId() + ": setting form FNP. DPI = " + formDPI + "; version = "
          + formVersion + "; locale = " + formLocale);
      }
    }

    /**
     * Destroys the tree and drops everything built from it. The page SID, revision and wizard flag
     * are kept, and xFormsProcessor stays assigned, but getXFormsProcessor throws because formFNP
     * is now null.
     */
    public void destroy() throws UWIException {
      if (null != formFNP) {
        formFNP.destroy();
        formFNP = null;
      }
      fom = null;
      xFormsCIProcessor = null;
      xFormsUIProcessor = null;
      xFormsWatchProcessor = null;

      fomLogger.finer(getId() + ": resetting form FNP");
    }

    public void setCurrentPageSID(String currentPageSID) {

      // Strings are compared by reference, so an equal but distinct String still counts as a
      // change and discards the FOM.
      if (this.currentPageSID != currentPageSID) {

        fomLogger.finer(getId() + ": setting current page SID to " + currentPageSID);
        this.currentPageSID = currentPageSID;
        destroyFOM();
      }
    }

    public String getCurrentPageSID() {
      return currentPageSID;
    }

    /**
     * Built on first use by passing this instance to the builder, which can read the tree, page
     * and DPI through the getters. The result is cached until it is discarded.
     */
    public FOM getFOM() throws UWIException {
      if (fom == null) {
        // Logged only when a FOM is built, not when a cached one is returned.
        fom = fomBuilder.build(this);
        // Dump the newly built FOM to the facility log
        FOMFacilityLogger.dumpFOM(fom);
      }
      return fom;
    }

    /**
     * Keeps the FOM object and tells it to invalidate itself. If no FOM has been built yet, this
     * throws IllegalStateException.
     */
    public void invalidateFOM() {
      if (fom == null) {
        throw new IllegalStateException(ResourceManager.
            getErrorMessage("com.ibm.form.webform.resources/STRING/FOM_NONEXISTENT_FOM"));
      }
      fom.invalidate();
    }

    /**
     * Unlike invalidateFOM, this drops the FOM and never throws; the next getFOM builds a new one.
     */
    public void destroyFOM() {
      fom = null;
    }

    /**
     * Throws while there is no tree. The result can still be null if XFormsUtils found no
     * processor, and the three derived getters then return null too.
     */
    public XFormsProcessor getXFormsProcessor() {
      if (formFNP == null) {
        throw new IllegalStateException(ResourceManager.
            getErrorMessage("com.ibm.form.webform.resources/STRING/ILLEGAL_STATE_EXCEPTION"));
      }
      return xFormsProcessor;
    }

    public XFormsControlledItemProcessor getXFormsCIProcessor() {
      // Calling getXFormsProcessor makes this throw IllegalStateException when no tree is set.
      if (xFormsCIProcessor == null && getXFormsProcessor() != null) {
        xFormsCIProcessor = xFormsProcessor.getControlledItemProcessor();
      }
      return xFormsCIProcessor;
    }

    public XFormsUIProcessor getXFormsUIProcessor() {
      if (xFormsUIProcessor == null && getXFormsProcessor() != null) {
        xFormsUIProcessor = xFormsProcessor.getUIProcessor();
      }
      return xFormsUIProcessor;
    }

    public XFormsWatchProcessor getXFormsWatchProcessor() {
      if (xFormsWatchProcessor == null && getXFormsProcessor() != null) {
        xFormsWatchProcessor = xFormsProcessor.getWatchProcessor();
      }
      return xFormsWatchProcessor;
    }

    public int getRevision() {
      return revision;
    }

    /**
     * Pre-increment, so the new value is returned: a revision of 4 becomes 5 and 5 is returned.
     */
    public int incrementRevision() {
      return ++revision;
    }

    public void setRevision(int revision) {
      this.revision = revision;
    }

    public int getFormVersion() {
      if (formFNP == null) {
        throw new IllegalStateException(ResourceManager.
            getErrorMessage("com.ibm.form.webform.resources/STRING/ILLEGAL_STATE_EXCEPTION"));
      }
      return formVersion;
    }

    public int getFormDpi() {
      if (formFNP == null) {
        throw new IllegalStateException(ResourceManager.
            getErrorMessage("com.ibm.form.webform.resources/STRING/ILLEGAL_STATE_EXCEPTION"));
      }
      return formDPI;
    }

    public String getFormLocale() {
      if (formFNP == null) {
        throw new IllegalStateException(ResourceManager.
            getErrorMessage("com.ibm.form.webform.resources/STRING/ILLEGAL_STATE_EXCEPTION"));
      }
      return formLocale;
    }

    public boolean isInWizardMode() {
      return inWizardMode;
    }

    public void setInWizardMode(boolean inWizardMode) {
      this.inWizardMode = inWizardMode;
    }
  }
