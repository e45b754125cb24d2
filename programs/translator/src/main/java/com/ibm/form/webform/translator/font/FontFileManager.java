package com.ibm.form.webform.translator.font;

import java.io.File;

/**
 * This interface exists to provide a consistent location for the files
 * where fonts are kept.
 */
public interface FontFileManager
{
  /**
   * Folder name for font files. Implementations return the actual location from
   * getFontFileLocation.
   */
  public static final String FONT_FOLDER_NAME = "fonts"; 
  public File getFontFileLocation();
}
