/*
 * Holds the form and an optional processing-options map, both of which every context
 * implementation inherits. Subclasses read the form through the protected field and the options
 * through the accessors; the options stay null until set.
 */
package com.ibm.form.nitro.service.services.executor.impl;

import com.ibm.form.nitro.service.model.IForm;

import java.util.Map;

public class ServiceInvocationContextBase
{
   protected final IForm mForm;

   private Map<String, Object> mProcessingOptions;

   public ServiceInvocationContextBase(IForm pForm)
   {
      mForm = pForm;
   }

   public IForm getForm()
   {
      return mForm;
   }

   public Map<String, Object> getProcessingOptions()
   {
      return mProcessingOptions;
   }

   public void setProcessingOptions(Map<String, Object> pProcessingOptions)
   {
      mProcessingOptions = pProcessingOptions;
   }
}
