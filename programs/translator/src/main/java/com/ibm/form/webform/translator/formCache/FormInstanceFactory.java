/*
 * Lets callers create form instances without choosing the implementation.
 */
package com.ibm.form.webform.translator.formCache;

import com.ZenmeZa.error.UWIException;

public interface FormInstanceFactory {

  public abstract FormInstance createFormInstance() throws UWIException;

}
