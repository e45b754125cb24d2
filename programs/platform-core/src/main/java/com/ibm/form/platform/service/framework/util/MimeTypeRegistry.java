package com.ibm.form.platform.service.framework.util;

/**
 * Declares the same lookups as MimeTypeHandler without extending it, so a registry cannot be
 * passed where a handler is expected unless its class implements both.
 */
public interface MimeTypeRegistry
{
  /*****
   * Lookup mime type information based on filename extension.
   * @param aFileName Name of file with extension.
   * @return mime type
   */
  public String lookupMimeType(String aFileName);
  
  /*****
   * Lookup mime type information based on filename extension. 
   * @param anExtension extension to use in lookup
   * @return mime type 
   */
  public String lookupMimeTypeByExtension(String anExtension);
  
  /*****
   * Register mime type information
   * @param anExtension file extension
   * @param aMimeType mime type information
   */
  public void registerMimeTypeByExtension(String anExtension, String aMimeType);
  
  /*****
   * Deregister mime type information for the passed-in extension.
   * If no extension exists, no operation occurs. 
   * @param anExtension mime type extension (ie, .txt, .doc)
   */
  public void deregisterMimeTypeByExtension(String anExtension);
  
  /*****
   * Lookup extension based upon the mime type.
   * @param aMimeType mime type used to perform lookup
   * @return extension
   */
  public String lookupExtension(String aMimeType);
}
