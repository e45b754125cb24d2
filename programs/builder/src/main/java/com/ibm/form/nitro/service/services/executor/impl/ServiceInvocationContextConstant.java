/*
 * Serves literal values for keys prefixed "constant:". Resolving such a key builds a child that
 * holds the text after the prefix, and any other key is handed to the parent chain. The context
 * can be read but never written or extended.
 */
package com.ibm.form.nitro.service.services.executor.impl;

import com.ibm.form.nitro.service.model.IForm;

import org.apache.commons.lang.NotImplementedException;

public class ServiceInvocationContextConstant extends ServiceInvocationContextBase implements ServiceInvocationContext
{
   private ServiceInvocationContext mParent;
   private String mValue;

   public ServiceInvocationContextConstant(IForm pForm, ServiceInvocationContext pParent, String pValue)
   {
      super(pForm);
      // A parent is required because every key without the prefix is delegated to it.
      if (pParent == null)
      {
         throw new IllegalArgumentException();
      }
      mParent = pParent;
      mValue = pValue;
   }

   @Override
   public ServiceInvocationContext resolve(String pKey)
   {
      if (pKey.startsWith("constant:"))
      {
         // For "constant:abc" the child holds "abc", and its own unmatched keys come back through
         // this context.
         return new ServiceInvocationContextConstant(mForm, this, pKey.substring("constant:".length()));
      }
      else
      {
         return mParent.resolve(pKey);
      }
   }

   @Override
   public Object get()
   {
      // A value is present only on a context built by resolve.
      if (mValue == null)
      {
         throw new UnresolvedContextError();
      }
      return mValue;
   }

   @Override
   public void set(Object pValue)
   {
      throw new NotImplementedException();
   }

   @Override
   public ServiceInvocationContext newChild()
   {
      throw new NotImplementedException();
   }
}
