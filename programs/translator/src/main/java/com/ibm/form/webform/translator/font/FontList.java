package com.ibm.form.webform.translator.font;

import java.util.HashMap;
import java.util.Map;

/**
 * This class allows for easy fetching and tracking of default specified fonts and also optimizes
 * font database queries by saving results. Any font specified later in text/text tags etc are held
 * and saved here.
 * 
 */
public class FontList
{
  /**
   * Keyed by XFDLFontProperties, so cache hits depend on its equals and hashCode.
   */
  private Map fontTable;

  /**
   * Constructor builds a default font list. After an item is looked for then the font result is
   * saved in this list.
   */
  public FontList()
  {
    fontTable = new HashMap();
  }

  /**
   * Use this method to get a font based on the parsed font parameters. The new FDL font properties
   * parser class is able to parse all the essential font properties. This method tries to find a
   * saved copy first in the list to avoid this lookup. If a saved font cannot be found then it
   * builds a new one and saves it in the list.
   * 
   * @param prop The font properties.
   * @param formDpi The form DPI.
   * @return The matching font.
   */
  public XFDLFont createFont(XFDLFontProperties prop, int formDpi)
  {
    // formDpi is not part of the key. The font built for the first DPI is returned for the same
    // properties afterwards.
    XFDLFont font = (XFDLFont) fontTable.get(prop);
    if (null == font)
    {
      font = FontFactory.getInstance().createFont(prop, formDpi);
      fontTable.put(prop, font);
    }
    return font;
  }
}
