/*
 * Accepts font files by extension, ignoring case, and marks TTC collection files so the loader can
 * split them into single fonts.
 */
package com.ibm.form.webform.translator.font;

import java.io.File;
import java.io.FilenameFilter;

/**
 * This class provides a filename filter to read font files.
 */
public class FontFilenameFilter implements FilenameFilter
{
  private static final String[] FONT_TYPES = { ".otf", ".ttf", ".ttc" };

  public boolean accept(File dir, String name)
  {
    for (int j = 0; j < FONT_TYPES.length; j++)
    {
      if (name.toLowerCase().endsWith(FONT_TYPES[j].toLowerCase()))
      {
        return true;
      }
    }
    return false;
  }
  
  public static boolean isTrueTypeCollection(File file)
  {
    String name = file.getName();
    // Index 2 must stay the ".ttc" entry, because reordering FONT_TYPES would change which files
    // count as collections.
    return name.toLowerCase().endsWith(FONT_TYPES[2]);
  }

}
