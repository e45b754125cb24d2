package com.ibm.form.webform.translator.font;

import com.ibm.form.webform.translator.font.vdmx.VDMXParser;
import com.ibm.form.webform.translator.font.vdmx.VDMXTable;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.regex.Pattern;

import org.faceless.pdf2.OpenTypeFont;

/**
 * Encapsulates font metrics and provides an access layer between
 * java.awt.Font and org.faceless.pdf2.OpenTypeFont.
 */
public class FontFace
{
    /**
     * A match needs whitespace before the keyword, so "Arial Bold" matches but a name starting
     * with "Bold" does not. Case is ignored.
     */
    private static final Pattern BOLD_PATTERN = Pattern.compile("\\s(bold|demibold|negreta|gras)", Pattern.CASE_INSENSITIVE);
    /**
     * Same rule as BOLD_PATTERN, for italic keywords.
     */
    private static final Pattern ITALIC_PATTERN = Pattern.compile("\\s(italic|oblique|cursiva|italique)", Pattern.CASE_INSENSITIVE);
    // Chinese, Japanese, and Korean text samples for testing whether the font
    // can display CJK text. If any one of them can be fully displayed, the
    // font is treated as a CJK font.
    private static String[] testStringSet = { "\u4e2d\u56fd\u4eba\u6c11\u5171\u548c\u56fd", "\u8cb8\u5be9\u8b49\u865f\u78bc\u96fb\u8a71", "\u307f\u3064\u3073\u3057\u307f\u3064\u3073", "\uc548\ub155\ud558\uc138\uc694" };

    private Font font = null;
    private OpenTypeFont pdfFont = null;
    private Boolean bold = null;
    private Boolean italic = null;

    private VDMXTable metrics = null;

    private String fontFilePath = null;
    private String fontFamilyName = null;
    private String fontName = null;
    private String fontFaceName = null;
    private boolean isCJKFont = false;


    /**
     * Creates an instance from a font file. This must be
     * a TrueType or OpenType font, as it is necessary to
     * parse its underlying file in order to extract the
     * necessary font metrics.
     * 
     * @param file the font file
     * @throws FontFormatException
     * @throws IOException
     */
    public FontFace(File file) throws IOException, FontFormatException
    {
        if (file != null)
        {
            // Kept so the JDK and PDF fonts can be reloaded from the file later.
            fontFilePath = file.getCanonicalPath();

            // Instantiate the JDK font
            this.getJDKFont();

            // grab the family and font names
            fontFamilyName = font.getFamily(Locale.US);
            // Names are read while the font is loaded, because it is dropped at the end of the
            // constructor.
            fontName = font.getName();
            fontFaceName = font.getFontName();

            // Check to see if this font is a CJK font
            for (int i = 0; i < testStringSet.length; i++)
            {
                // canDisplayUpTo returns -1 only when every character of the sample can be shown.
                if (font.canDisplayUpTo(testStringSet[i]) < 0)
                {
                    isCJKFont = true;
                    break;
                }
            }

            // Parse out the TrueType or OpenType metrics we need
            metrics = VDMXParser.parseFont(file);

            //this seems like the best place to wipe out the JDK font object.
            //this unlocks files that were strongly referenced -
            //do not put any code in here that is not cleanup related.
            font = null;
        }
    }


    /**
     * Returns the font family name as an English string.
     * 
     * @return font family name
     */
    public String getFamilyName()
    {
        return fontFamilyName;
    }


    /**
     * Returns the font name as an English string.
     * 
     * @return Font name
     */
    public String getName()
    {
        return fontName;
    }


    // Lazily resolved class objects compared against in getFont.
    private static Class fontClass;

    private static Class openTypeFontClass;

    /**
     * Returns a Font instance that is appropriate for the
     * final rendering target (either PDF or text).
     * 
     * @param fontClass either java.awt.Font or org.faceless.pdf2.OpenTypeFont
     * @return the font instance of the requested class
     */
    public Object getFont(final Class fontClass)
    {
        Object font;

        // The Class objects are resolved once and compared by identity, so only exactly Font or
        // OpenTypeFont is accepted, not a subclass.
        if (fontClass == (FontFace.fontClass == null ? ( FontFace.fontClass = classForName("java.awt.Font") ) : FontFace.fontClass))
        {
            try
            {
                font = getJDKFont();
            }
            catch(IOException iox)
            {
                // getFont declares no checked exceptions, so load failures surface as
                // RuntimeException.
                throw new RuntimeException(iox);
            }
            catch(FontFormatException ffx)
            {
                throw new RuntimeException(ffx);
            }
        }
        else if (fontClass == (FontFace.openTypeFontClass == null ? ( FontFace.openTypeFontClass = classForName("org.faceless.pdf2.OpenTypeFont") ) : FontFace.openTypeFontClass))
        {
            try
            {
                font = getOpenTypeFont();
            }
            catch(IllegalArgumentException iax)
            {
                throw new RuntimeException(iax);
            }
            catch(IOException iox)
            {
                throw new RuntimeException(iox);
            }
        }
        else
        {
            // Reached for any other class, including null.
            throw new IllegalArgumentException("Unsupported Font Class");
        }

        return (font);
    }


    /**
     * Returns the java.awt.Font instance, loading it from
     * the font file if needed.
     * 
     * @return the JDK font
     */
    private java.awt.Font getJDKFont() throws FontFormatException, IOException
    {
        // The constructor drops the font after reading names, so the first call after construction
        // reloads it from fontFilePath. Later calls reuse it.
        if (font == null)
        {
            InputStream in = null;
            try
            {
                in = new FileInputStream(fontFilePath);
                font = Font.createFont(Font.TRUETYPE_FONT, in);
                // Nulled after closing so the finally block does not close it again. A close
                // failure here propagates, while one in finally is ignored.
                in.close();
                in = null;
            }
            finally
            {
                if (in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch(IOException ioe)
                    {   //nop
                    }
                }
            }
        }
        return (font);
    }


    private OpenTypeFont getOpenTypeFont() throws IllegalArgumentException, IOException
    {
        if(pdfFont == null)
        {
            BufferedInputStream in = null;

            try
            {
                in = new BufferedInputStream(new FileInputStream(fontFilePath));

                // CJK fonts and names containing "symbol" pass 2 as the second OpenTypeFont
                // argument; all others pass 1.
                if (isCJKFont() || (getName().toLowerCase().indexOf("symbol") >= 0))
                {
                    pdfFont = new OpenTypeFont(in, 2);
                }
                else
                {
                    pdfFont = new OpenTypeFont(in, 1);
                }
            }
            finally
            {
                if(in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch(IOException ioe)
                    {   //nop
                    }
                }
            }
        }

        return pdfFont;
    }


    /**
     * Returns the VDMXTable metrics for the font.
     * 
     * @return metrics
     */
    public VDMXTable getMetrics()
    {
        return metrics;
    }


    /**
     * Whether this is a bold font.
     */
    public boolean isBold()
    {
        if (bold == null)
        {
            // Cached after the first call. Tests the full face name, without stripping the family
            // as the two-argument overload does.
            bold = new Boolean(isBold(fontFaceName));
        }
        return bold;
    }


    /**
     * Whether this is an italic font.
     */
    public boolean isItalic()
    {
        if (italic == null)
        {
            italic = new Boolean(isItalic(fontFaceName));
        }
        return italic;
    }


    /**
     * Whether this is a Chinese, Japanese, or Korean font.
     */
    public boolean isCJKFont()
    {
        return isCJKFont;
    }


    /**
     * Static method to determine whether a font name indicates a bold font.
     * 
     * @param fontName
     */
    public static boolean isBold(String fontName)
    {
        // A missing name counts as not bold.
        if(fontName == null)
            return false;
        
        return BOLD_PATTERN.matcher(fontName).find();
    }


    /**
     * Static method to determine whether a font name indicates a bold font.
     * 
     * @param family - font family name
     * @param fontName - font face name
     */
    public static boolean isBold(String family, String fontName)
    {
        return isBold(stripFamilyName(family, fontName));
    }


    /**
     * Static method to determine whether a font name indicates an italic font.
     * 
     * @param fontName
     */
    public static boolean isItalic(String fontName)
    {
        if(fontName == null)
            return false;
        
        return ITALIC_PATTERN.matcher(fontName).find();
    }


    /**
     * Static method to determine whether a font name indicates an italic font.
     * 
     * @param family - font family name
     * @param fontName - font face name
     */
    public static boolean isItalic(String family, String fontName)
    {
        return isItalic(stripFamilyName(family, fontName));
    }


    /**
     * Strip the family name from the font.
     * 
     * @param family
     * @param fontName
     * @return the font name without the leading family name
     */
    private static String stripFamilyName(String family, String fontName)
    {
        if(fontName == null)
            return null;
        
        if (family == null)
            return fontName;
        
        // Drops as many leading characters as the family has, without checking they match. Family
        // "Arial" with "Arial Bold" gives " Bold", keeping the space the patterns need. A family
        // longer than the name throws StringIndexOutOfBoundsException.
        return fontName.substring(family.length());
    }


    static Class classForName(String className)
    {
        try
        {
        	return (Class.forName(className));
        }
        catch(ClassNotFoundException cnfx)
        {
        	// Rethrown as an Error so getFont callers need not handle a checked exception.
        	throw (new NoClassDefFoundError(cnfx.getMessage()));
        }
    }
}
