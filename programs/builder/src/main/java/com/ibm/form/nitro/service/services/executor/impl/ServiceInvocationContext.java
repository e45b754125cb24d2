/*
 * Defines a chain of contexts that turn prefixed mapping keys into targets. resolve picks or
 * builds the context for a key, and get, set and newChild then act on that result.
 */
package com.ibm.form.nitro.service.services.executor.impl;

public interface ServiceInvocationContext
{
   public final static String RECORD_ID_KEY = "uid";
   public final static String FLOW_STATE_KEY = "flow_state";
   public final static String AUTHOR_NAME_KEY = "author_name";
   public final static String UPDATER_ID_KEY = "updaterid";
   public final static String OWNER_ID_KEY = "ownerid";

   /**
    * Implementations handle their own prefix and pass any other key to their parent.
    */
   public ServiceInvocationContext resolve(String pKey);

   public Object get() throws UnresolvedContextError;

   public void set(Object pValue) throws UnresolvedContextError;

   public ServiceInvocationContext newChild() throws UnresolvedContextError;
}
