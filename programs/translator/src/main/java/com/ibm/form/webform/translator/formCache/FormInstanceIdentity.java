/*
 * The id and name that FormTemplateInstanceMap uses to find instances.
 */
package com.ibm.form.webform.translator.formCache;

public interface FormInstanceIdentity {
               
  public String getId();
               
  public String getName();
}
