/*
 * Access to the metadata record kept alongside a form instance.
 */
package com.ibm.form.webform.translator.formCache;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.metadata.FormMetaData;

public interface FormInstanceWithMetadata {            
  public FormMetaData getMetaData() throws UWIException;
}
