package com.ibm.form.webform.translator.formCache;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.db.DatabaseException;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.fom.FOMFacilityLogger;
import com.ibm.form.webform.translator.metadata.FormMetaData;
import com.ibm.form.webform.translator.singletons.Singletons;

  /**
   * A form instance with its own id and stored metadata, loaded by id for an existing instance or
   * created and stored for a new one.
   */
  public class FormInstanceWithMetadataImpl extends FormInstanceImpl
    implements FormInstanceWithMetadata {
    
    private static FOMFacilityLogger fomLogger =
      FOMFacilityLogger.getFacilityLogger("formInstances");
    
    private final String id;

    private FormMetaData metadata;
   
    /**
     * Constructs a new form instance with a name, id, and template id.
     * The metadata of an existing instance is loaded; for a new instance
     * metadata is created and stored.
     */
    public FormInstanceWithMetadataImpl(final String name, final String id,
                                        final String templateId, int readFormFlags,
                                        boolean isExistingInstance)
      throws UWIException {
      // No form node is set here, and print mode is always false.
      super(name, templateId, false);
      
      // This id replaces the name-based id of the parent for getId and for all metadata lookups.
      this.id = id;

      // An existing instance is only loaded; a new one is created, then stored at once, and the
      // stored result replaces the created object.
      if (isExistingInstance) {
        loadMetaData();
      } else {
        createMetaData(readFormFlags);
        storeMetaData(); 
      }

      fomLogger.finer("Created FormInstance(w/metadata) for " +
                      (isExistingInstance ? "existing" : "new") + " form instance " + getId());
    }

    private void createMetaData(int readFormFlags) {
      metadata = 
        Singletons.formMetaDataManager().create(id, this.getTemplateId(),
                                          new Integer(readFormFlags),
                                          null, null);
    }

    public void setCurrentPageSID(String currentPageSID) {
      // The metadata, when present, is updated on every call, even when the parent sees no change of page.
      if (metadata != null) {
        metadata.setCurrentPageSID(currentPageSID);
      }
      super.setCurrentPageSID(currentPageSID);
    }

    public String getId() {
      return this.id;
    }

   /**
    * Returns meta data for form.
    * 
    * @return form metadata.
    * @throws UWIException Thrown if metadata cannot be retrieved.
    */
    public FormMetaData getMetaData()
      throws UWIException {
      
      // A load can leave the metadata null; that case is reported here rather than at
      // construction.
      if (metadata == null) {
        throw new UWIException(ResourceManager.
            getFormattedErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_LOADING_METADATA", id));
      }
      return metadata;
    }

    protected void storeMetaData() throws UWIException {
      try {
        // The object returned by the store replaces the one held.
        metadata =
          Singletons.formMetaDataManager().store(metadata);
      } catch (DatabaseException e) {
        // Database failures are wrapped, so callers only see UWIException.
        throw new UWIException(e);
      }
    }

    protected void loadMetaData() throws UWIException {
      try {
        metadata = 
          Singletons.formMetaDataManager().load(id);
      } catch (DatabaseException e) {
        throw new UWIException(e);
      }
    }

   /** Stores the metadata when the instance is released. */
    public void release() throws UWIException {
      // Save the metadata.
      storeMetaData();
    }
    
  }
