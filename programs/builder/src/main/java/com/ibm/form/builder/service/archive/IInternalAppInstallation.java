package com.ibm.form.builder.service.archive;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;

import java.io.InputStream;

/**
 * Exposes mechanism for importing internal forms.
 * 
 */
public interface IInternalAppInstallation
{
  /**
   * Return the application unique identifier. This will also be the 
   * form identifier
   * 
   * @return the application/form identifier
   */
  public String getApplicationId();
  
  /**
   * Determines whether or not the application associated with this
   * installer should be updated during the installation.
   * 
   * @return true if the application should be updated
   */
  public boolean checkIfUpdateNeeded();
  
  /**
   * Get the input stream for the archive to install
   * 
   * @return an open stream to the archive
   */
  public InputStream getArchive();
  
  /**
   * Get the localized name
   * 
   * @return the localized name for the application to be used for general
   * purposes. Not to be confused with the application id which will also be
   * the form identifier.
   */
  public LocalizedString getName();
}
