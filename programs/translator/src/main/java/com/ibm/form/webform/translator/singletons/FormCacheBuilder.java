/*
 * Builder contract whose buildObject returns a FormCache, tagged as a SingletonBuilder.
 */
package com.ibm.form.webform.translator.singletons;

import com.ibm.form.webform.translator.formCache.FormCache;

public interface FormCacheBuilder extends SingletonBuilder
{
  public FormCache buildObject();
}
