package com.ibm.form.platform.service.framework.util;

/**
 * Read-only lookups. MimeTypeRegistry repeats these three methods and adds register and
 * deregister, but does not extend this interface.
 */
public interface MimeTypeHandler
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
   * Lookup extension based upon the mime type.
   * @param aMimeType mime type used to perform lookup
   * @return extension
   */
  public String lookupExtension(String aMimeType);
}
