/*
 * Builder contract whose buildObject returns a FormMetaDataManager, tagged as a SingletonBuilder.
 */
package com.ibm.form.webform.translator.singletons;

import com.ibm.form.webform.translator.metadata.FormMetaDataManager;

public interface FormMetaDataManagerBuilder extends SingletonBuilder
{
  public FormMetaDataManager buildObject();
}
