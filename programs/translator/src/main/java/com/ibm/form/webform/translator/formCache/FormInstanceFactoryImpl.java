/*
 * Builds a FormInstanceImpl from a fixed name and print flag. Each createFormInstance call returns
 * a new instance that has no form tree and a null template id.
 */
package com.ibm.form.webform.translator.formCache;

import com.ZenmeZa.error.UWIException;

public class FormInstanceFactoryImpl implements FormInstanceFactory {
  private String instanceName;
  private boolean isPrinting;

  public FormInstanceFactoryImpl(String instanceName, boolean isPrinting) {
    this.instanceName = instanceName;
    this.isPrinting = isPrinting;
  }

  public FormInstance createFormInstance() throws UWIException {
    return new FormInstanceImpl(this.instanceName, this.isPrinting);
  }

}
