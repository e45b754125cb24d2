package com.ibm.form.webform.translator.fom;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;

/**
 * Interface for the class that determines what FOM instance maps to a FormNodeP.
 */
public interface FOMManager {

  /**
   * Returns an FOM object that maps to the specified FormNodeP, or null if no such
   * FOM object exists.
   * 
   * @param node the FormNodeP to map
   * @return the mapping FOM object or null.
   * @throws UWIException  
   */
  public abstract FOM getFOM(FormNodeP node) throws UWIException;

  /**
   * Creates and returns a new FOM object that maps to the specified FormNodeP.
   * (If such an FOM object already exists, this method should return it.)
   * 
   * @param node the FormNodeP to map
   * @param sid -- the value to be returned by FOM.getSID()
   * @return the mapping FOM object
   * @throws UWIException  
   */
  public abstract FOM createFOM(FormNodeP node, String sid) throws UWIException;

  /**
   * Invalidates the FOM object created for the specified FormNodeP, so that subsequent
   * calls to {@link #getFOM(FormNodeP)} will return null.
   * 
   * @param node the FormNodeP for which to invalidate the create FOM
   * @throws UWIException  
   */
  public abstract void invalidateFOM(FormNodeP node) throws UWIException;

}
