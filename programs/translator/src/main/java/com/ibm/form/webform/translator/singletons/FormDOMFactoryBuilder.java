/*
 * Builder contract whose buildObject returns a FormDOMFactory, tagged as a SingletonBuilder.
 */
package com.ibm.form.webform.translator.singletons;

import com.ibm.form.webform.resourcestore.FormDOMFactory;

public interface FormDOMFactoryBuilder extends SingletonBuilder
{
  public FormDOMFactory buildObject();
}
