package com.ibm.form.webform.translator.font;

import com.ZenmeZa.error.UWIRuntimeException;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.font.ttc.SplitTTC;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.faceless.pdf2.OpenTypeFont;

/**
 * This class is a singleton factory class with methods to manipulate fonts and receive fonts. To
 * manipulate this object (initialize, load fonts etc) call getInstance() which returns the
 * singleton instance of the factory object. The factory contains fonts as well as other frequently
 * used information such as the default font for the factory.
 * 
 */
public class FontFactory
{
  /** The name of the generic sans serif font family. **/
  public static final String  DEFAULT_FONT_FAMILY_NAME = "arial";
  
  /**
   * Created on the first getInstance call. The package-private constructor still lets other
   * classes in this package build separate factories.
   */
  private static FontFactory instance                  = null;

  /** Languages whose localized family names are registered for CJK and symbol fonts. **/
  private static String[]           langs               = { "ja", "ka", "zh-cn", "zh-tw" };

  /**
   * Runs once when the class loads, so the property is set before this factory creates any font.
   */
  static
  {
    //suppresses the OT5 warning the PDF library logs when some embedded fonts load
    System.setProperty("org.faceless.pdf2.warning.OT5", "false");
  }

  /**
   * This factory method returns the singleton factory instance. It is recommended that the
   * initialize method on this object be run to preload fonts before creating fonts.
   * 
   * @return The factory instance.
   */
  public static synchronized FontFactory getInstance()
  {
    // Creates the instance on first use. Every later call returns that same object.
    if (null == instance)
      instance = new FontFactory();
    return instance;
  }

  private boolean     initialized;
  /**
   * Keys are lower-cased family names. Values are FontFamily objects.
   */
  private Map         fontMap;
  /**
   * Keys are the US-locale AWT font names in lower case, so a later face with the same name
   * replaces an earlier one.
   */
  private Map         pdfFontMap;
  /**
   * Maps a localized family name to the US family name. Both are lower case.
   */
  private Map         fontNameMap;
  private String      defaultFontFamilyName;
  private FontFamily  defaultFontFamily;
  /**
   * Static, so every factory instance shares it. Entries are overwritten on each load, and a value
   * may be null.
   */
  private static Map  liberationFontFamilyMap = new HashMap();

  /**
   * Resolved on first use by classForName, then passed to FontFace.getFont to choose which font
   * type comes back.
   */
  static Class        awtFontClass;
  static Class        openTypeFontClass;
  
  /**
   * Factory constructor. This is a constructor for the singleton factory.
   */
  FontFactory()
  {
    initialized = false;
    fontMap = new HashMap();
    pdfFontMap = new HashMap();
    fontNameMap = new HashMap();
    defaultFontFamilyName = DEFAULT_FONT_FAMILY_NAME;
    defaultFontFamily = null;
  }

  /**
   * Use this method to set the default font family for the factory. The default font is where any
   * provided font family names fail to match real font families. This can happen for many reasons
   * potentially, such as the request font family name wasn't a valid font family on the system. If
   * no default font family is specified then this factory uses the arial font family as a default.
   * 
   * @param familyName The name of the desired family name. This must be a valid font family name.
   * @exception UWIRuntimeException Thrown if the initialize has been called and the default font is
   *                                not found (meaning it needs to be specified).
   */
  public void setDefaultFontFamily(String familyName)
  {
    // The requested name is kept even if no family is found. Before initialize, initialize retries
    // with it.
    defaultFontFamilyName = familyName;
    defaultFontFamily = getFamily(familyName);
    if (null == defaultFontFamily)
    {
      // The name may be a face name such as a bold face rather than a family. The family holding
      // that face becomes the default, and its family name replaces the request. hasFace also
      // checks faces borrowed from an alternative family.
      Iterator i = fontMap.values().iterator();
      while (i.hasNext())
      {
        FontFamily family = (FontFamily) i.next();
        if (family.hasFace(familyName))
        {
          defaultFontFamilyName = family.getName();
          defaultFontFamily = family;
          break;
        }
      }
    }
    
    // Only after initialize is a missing default an error. Before that, a null default is left for
    // initialize to resolve.
    if (initialized && null == defaultFontFamily)
    {
      String errorKey = "com.ibm.form.webform.resources/STRING/ERROR_DEFAULT_FONT_NOT_FOUND";
      String message = null;
      String error = ResourceManager.getErrorMessage(errorKey);
      message = ResourceManager.getFormattedString(error, familyName);
      throw new UWIRuntimeException(message);
    }
  }

  /**
   * Use this method to initialize the factory. It is recommended this method be used to precache
   * fonts to avoid delays when reading the fonts in later.
   * 
   * @param fontDirectoryNames An array of strings specifying directories to look for font files
   *          within.
   * @return The number of fonts loaded as a result of calling this method.
   * @exception IllegalStateException The factory can only be initialized one time. If the
   *              initialize method is called multiple times this exception is thrown.
   */
  public int initialize(String[] fontDirectoryNames)
  {
    // A second call always throws, even after a call that passed a null array.
    if (initialized) // already initialized, throw an exception
    {
      String error = ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_FONT_FACTORY_ALREADY_INITIALIZED");
      throw new IllegalStateException(error);
    }

    int count = 0;
    synchronized (this)
    {
      // A null array marks the factory initialized with no fonts and skips resolving the default
      // family.
      if (fontDirectoryNames == null)
      {
        initialized = true;
        return 0;
      }

      List fontDirectories = new ArrayList();

      for (int i = 0; i < fontDirectoryNames.length; i++)
      {
        // Entries are trimmed. Paths that do not exist or are not directories are dropped without
        // notice.
        File f = new File(fontDirectoryNames[i].trim());
        if (f.exists() && f.isDirectory())
          fontDirectories.add(f);
      }

      count = loadFonts(fontDirectories);
      // Set before setDefaultFontFamily so that a missing default throws there instead of being
      // deferred.
      initialized = true;
      // A default already resolved by an earlier setDefaultFontFamily call is kept.
      if (defaultFontFamily == null)
        setDefaultFontFamily(defaultFontFamilyName);
    }

    return count;
  }

  /**
   * Use this method to create a font object from an font properties structure.
   * 
   * @param fontProps The parsed properties of the font.
   * @param formDpi The form DPI.
   * @return The desired font.
   */
  public XFDLFont createFont(XFDLFontProperties fontProps, int formDpi)
  {
    // An unknown family falls back to the default family, and getBestMatch then picks the nearest
    // style.
    FontFamily family = getFamily(fontProps.getCanonicalName());
    if (family == null)
      family = defaultFontFamily;
    FontFace face = family.getBestMatch(fontProps.isBold(), fontProps.isItalic());

    return new XFDLFont(fontProps, (Font) face.getFont(
      awtFontClass == null ? (awtFontClass = classForName("java.awt.Font")) : awtFontClass), face.getMetrics(), formDpi);
  }

  /**
   * Use this method to create a font object from a PDF font name.
   * 
   * @param pdfFontName The PDF font name
   * @return An embeddable font.
   */
  public OpenTypeFont createOpenTypeFont(String pdfFontName)
  {
    // The lookup is exact. Keys are lower-cased US font names, so a name in any other case returns
    // null.
    OpenTypeFont pdfFont = null;
    FontFace face = (FontFace) pdfFontMap.get(pdfFontName);
    if (null != face)
    {
      pdfFont = (OpenTypeFont) face.getFont(
        openTypeFontClass == null ? (openTypeFontClass = classForName("org.faceless.pdf2.OpenTypeFont")) : openTypeFontClass);
    }
    return pdfFont;
  }

  /**
   * This method is the primary method for the factory and loads all font files within the specified
   * directories and creates internal structures from them. This method clears any previous internal
   * structures.
   * 
   * @param directories The directories that contain the TTF, OTF and TTC files.
   * @return The actual number of loaded fonts after calling this method.
   */
  private int loadFonts(List directories)
  {
    // clear current structures
    fontMap.clear();
    pdfFontMap.clear();

    // explore each directory to load its files
    for (int i = 0; i < directories.size(); i++)
    {
      File f = (File) directories.get(i);
      // Lists only names ending in .otf, .ttf or .ttc, ignoring case.
      File[] fontFiles = f.listFiles(new FontFilenameFilter());

      // add all valid TrueType fonts
      for (int j = 0; j < fontFiles.length; j++)
      {
        // A collection is split so that each contained face is loaded on its own.
        if (FontFilenameFilter.isTrueTypeCollection(fontFiles[j]))
          addFontCollection(fontFiles[j]);
        else
          addFont(fontFiles[j]);
      }
    }
    // setup the Liberation fonts
    addLiberationFont(DEFAULT_FONT_FAMILY_NAME, (FontFamily) fontMap.get("liberation sans"));
    addLiberationFont("courier new", (FontFamily) fontMap.get("liberation mono"));
    addLiberationFont("times new roman", (FontFamily) fontMap.get("liberation serif"));
    // This counts distinct families, not files or faces.
    return fontMap.size();
  }
  
  /**
   * This method maps the fonts installed on the system to the Liberation font family.
   * 
   * @param name - font family name we're looking to map to Liberation fonts.
   * @param liberationFont - the Liberation font family that is replacing the above font by that name.
   */
  private void addLiberationFont(String name, FontFamily liberationFont)
  {
    // An installed family keeps its own faces and borrows only the styles it lacks from the
    // Liberation family.
    liberationFontFamilyMap.put(name, liberationFont);
    if (fontMap.containsKey(name))
    {
      FontFamily family = (FontFamily) fontMap.get(name);
      family.addAlternative(liberationFont);
    }
  }
  
  /**
   * If the TrueType font is a TrueType collection, we split the collection and add the individual fonts.
   * 
   * @param collectionFile - the TTC file
   */
  private void addFontCollection(File collectionFile)
  {
    // SplitTTC writes each face in the collection to its own File, which is then loaded like a
    // standalone font.
    int count = SplitTTC.getFontsNumber(collectionFile);
    for (int i = 0; i < count; i++)
    {
      File file = SplitTTC.readTTF(collectionFile, i);
      addFont(file);
    }
  }
  
  /**
   * Loads one font file into the family, name and PDF maps. Unreadable or malformed files are
   * skipped silently, so one bad file does not stop the rest from loading.
   */
  private void addFont(File file)
  {
    FontFace face = null;
    try
    {
      face = new FontFace(file);
    }
    catch (IOException ioe)
    {
      return;
    }
    catch (FontFormatException ffe)
    {
      return;
    }

    addFaceToFamily(face);
    // get all localized font names for CJK and symbol fonts
    if (face.isCJKFont() || face.getName().toLowerCase().indexOf("symbol") >= 0)
    {
      addAllFontNames(face);
    }
    
    pdfFontMap.put(((Font) face.getFont(awtFontClass == null ? (awtFontClass = classForName("java.awt.Font")) : awtFontClass)).getFontName(Locale.US).toLowerCase(Locale.US), face);
  }

  /**
   * This method adds all localized font names for certain CJK and symbol fonts.
   * 
   * @param face - The FontFace.
   */
  private void addAllFontNames(FontFace face)
  {
    // Nothing is recorded when the face or its AWT font is null.
    if (face == null || face.getFont(awtFontClass == null ? (awtFontClass = classForName("java.awt.Font")) : awtFontClass) == null)
    {
      return;
    }
    
    Font font = (Font) face.getFont(awtFontClass == null ? (awtFontClass = classForName("java.awt.Font")) : awtFontClass);
    //the language list is fixed rather than taken from the OS
    for(int i=0; i<langs.length; i++)
    {
      // "zh-cn" becomes language "zh" with country "cn". "ja" has no hyphen and becomes a
      // language-only locale.
      int index = langs[i].indexOf('-');
      Locale locale = null;
      if(index >= 0)
      {
        locale = new Locale(langs[i].substring(0, index),langs[i].substring(index+1));
      }
      else
      {
        locale = new Locale(langs[i]);
      }
            
      //  map the family name in each locale to the US family name
      String key = font.getFamily(locale).toLowerCase(locale);
      // The first face to register a localized name keeps it. The key is lower-cased with that
      // locale's rules, the value with US rules.
      if(false == fontNameMap.containsKey(key))
        fontNameMap.put(key,font.getFamily(Locale.US).toLowerCase(Locale.US));
     
    }
  }
  
  private void addFaceToFamily(FontFace face)
  {
    // Faces are grouped case-insensitively. The first face's spelling becomes the family name.
    FontFamily family = (FontFamily) fontMap.get(face.getFamilyName().toLowerCase());
    if (family == null)
    {
      family = new FontFamily(face.getFamilyName());
      fontMap.put(family.getName().toLowerCase(), family);
    }
    family.addFace(face);
  }
 
  /**
   * Use this method to fetch a font family based on the font family name and return ths family.If
   * the family by ths name does not exist null is returned. The Liberation font list is consulted
   * when no loaded family matches.
   * 
   * @param familyName The font family name to search for.
   * @return The desired family or null. Null can be returned if the family name is not found.
   */
  public FontFamily getFamily(String familyName)
  {
    // familyName must not be null. Installed families take precedence, and the Liberation map is
    // read only when none matches.
    String lcFamilyName = familyName.toLowerCase();
    FontFamily family = (FontFamily)fontMap.get(lcFamilyName);  
    
    if (family == null)
      family = (FontFamily)liberationFontFamilyMap.get(lcFamilyName);
    
    return family;
  }

  /**
   * Use this method to fetch the default factory font family name.
   * 
   * @return The font family name of the default font.
   */
  public String getDefaultFontFamilyName()
  {
    return defaultFontFamilyName;
  }

  /**
   * Use this method to fetch the factory default font family.
   * 
   * @return The default font family.
   */
  public FontFamily getDefaultFontFamily()
  {
    return defaultFontFamily;
  }

  /**
   * Use this method to get the canonical name of the font. This method uses the real font name in
   * lower case to perform the lookup. The canonical name map is built from the localized family
   * names of the loaded CJK and symbol fonts.
   * 
   * @param lcRealName the real font name in lower case
   * @return The canoncial name of the font.
   */
  public String getCanonicalName(String lcRealName)
  {
    // Returns null for any name not registered by addAllFontNames.
    return (String) fontNameMap.get(lcRealName);
  }
  
  /**
   * Turns a missing class into an unchecked NoClassDefFoundError, so callers need no try block.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException error)
    {
      throw new NoClassDefFoundError(error.getMessage());
    }
  }

}
