/*
 * Handles keys prefixed "env:" the same way as constants. Resolving one builds a child that keeps
 * the text after the prefix, and other keys go to the parent. Reading a child only checks that a
 * name is present; writing and creating children are unsupported.
 */
package com.ibm.form.nitro.service.services.executor.impl;

import com.ibm.form.nitro.service.model.IForm;

import org.apache.commons.lang.NotImplementedException;

public class ServiceInvocationContextEnv extends ServiceInvocationContextBase implements ServiceInvocationContext
{
   private ServiceInvocationContext mParent;
   private String mValue;

   public ServiceInvocationContextEnv(IForm pForm, ServiceInvocationContext pParent, String pValue)
   {
      super(pForm);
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
      if (pKey.startsWith("env:"))
      {
         // For "env:HOME" the child keeps "HOME" and uses this context as its parent for further
         // keys.
         return new ServiceInvocationContextEnv(mForm, this, pKey.substring("env:".length()));
      }
      else
      {
         return mParent.resolve(pKey);
      }
   }

   @Override
   public Object get()
   {
      // A null name means this context was not produced from an env key, so nothing can be read.
      if (mValue == null)
      {
         throw new UnresolvedContextError();
      }
      // The environment value is not looked up; an empty string is returned
      return "";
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
