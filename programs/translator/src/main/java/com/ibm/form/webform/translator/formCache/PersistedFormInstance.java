package com.ibm.form.webform.translator.formCache;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.resourcestore.DOMFactoryParams;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
  * Form instance with metadata which adds the following capabilities:
  * 1. loading a new form and writing the form
  * 2. unlocking the form on disk and ensuring its currency
  * 3. providing a call to allow someone to mark as dirty
  **/
  public interface PersistedFormInstance extends FormInstance, FormInstanceWithMetadata {

    public void loadNewForm(InputStream i, DOMFactoryParams params)
      throws UWIException;
    public void unlockFormOnDisk() throws UWIException;
    /**
     * Callers must handle FileNotFoundException as well as UWIException.
     */
    public void ensureCurrency(DOMFactoryParams params) throws UWIException, 
      FileNotFoundException;
    public void writeForm()throws UWIException;
    public void release() throws UWIException ;
    public void setIsUnassignedFTI(boolean isUnassignedFTI);
    public void markAsDirty();
    public void setUserInfo(String userInfo);
    /**
     * Takes no argument, so through this interface the flag can only be switched on;
     * doDestroyOnClose reads it.
     */
    public void setDoDestroyOnClose();
    public boolean doDestroyOnClose();
    public boolean isCheckedOut();
  }
