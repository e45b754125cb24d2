/*
 * Creates FormInstanceWithMetadataImpl instances from a fixed name, id, template id, read flags
 * and existing-instance flag. When the existing-instance flag is false, each createFormInstance
 * call builds a new instance that creates and stores fresh metadata under the same id. When the
 * flag is true, the instance loads the stored metadata for that id.
 */
package com.ibm.form.webform.translator.formCache;

import com.ZenmeZa.error.UWIException;

  public class FormInstanceWithMetaDataFactoryImpl implements FormInstanceFactory {
    
    /**
     * A counter shared across all factories; the synchronized take method keeps two threads from
     * getting the same number.
     */
    private static int nextInstanceId = 0;

    private static synchronized int takeNextInstanceId() {
      return nextInstanceId++;
    }

    private String name;
    private String id;
    private String templateId;
    private int readFormFlags;
    private boolean isExistingInstance;

    public FormInstanceWithMetaDataFactoryImpl(String name) {
      // Only this constructor draws from the counter, so the first such factory gets id
      // "FormInstance0" and the next one "FormInstance1".
      this(name, "FormInstance" + Integer.toString(takeNextInstanceId()), null, 0, false);
    }
    
    public FormInstanceWithMetaDataFactoryImpl(String name, String id) {
      this(name, id, null, 0, false);
    }
    
    public FormInstanceWithMetaDataFactoryImpl(String name, String id, int readFormFlags) {
      this(name, id, null, readFormFlags, false);
    }

    public FormInstanceWithMetaDataFactoryImpl(String name, String id,
                                               int readFormFlags,
                                               boolean isExistingInstance) {
      this(name, id, null, readFormFlags, isExistingInstance);
    }

    public FormInstanceWithMetaDataFactoryImpl(String name, String id, String templateId,
                                               int readFormFlags,
                                               boolean isExistingInstance) {
      this.name = name;
      this.id = id;
      this.templateId = templateId;
      this.readFormFlags = readFormFlags;
      this.isExistingInstance = isExistingInstance;
    }

    public FormInstance createFormInstance() throws UWIException {
      return new FormInstanceWithMetadataImpl(name, id, templateId, readFormFlags, isExistingInstance);
    }
  }
