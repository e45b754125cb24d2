/*
 * Holds the fixed description of a form font: the given name, resolved canonical and HTML names,
 * size, style flags, charset and form version. The constructor resolves names through getRealName,
 * which maps common face families, forces small sizes to Arial and asks the font factory for a
 * canonical name. Equality and hashing use the canonical name, so differently written names that
 * resolve to the same face compare equal. parseFontinfo builds an instance from a parsed font
 * option map in either the positional list layout of older forms or the keyed layout of newer
 * ones. It returns null when no font can be determined.
 */
package com.ibm.form.webform.translator.font;

import com.ZenmeZa.StringHolder;
import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.option.FontinfoOption;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class XFDLFontProperties
{
    private final String name;
    private final String canonicalName;
	private final String htmlName;
    private final int size;
    private final boolean bold;
    private final boolean italic;
    private final boolean underlined;
    private final int formVersion;
    private final String charset;
    
    public XFDLFontProperties(String name, int size, boolean bold, boolean italic, boolean underlined,
        String charset, int formVersion)
    {
    	// The holders let getRealName return both names from one call; name must be non-null
    	// because it is lowercased.
    	StringHolder canonicalNameHolder = new StringHolder();
        StringHolder htmlNameHolder = new StringHolder();
        getRealName(name, size, canonicalNameHolder, htmlNameHolder);
        this.name = name;
        this.canonicalName = canonicalNameHolder.value;
        this.htmlName = htmlNameHolder.value;
        this.size = size;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.charset = charset;     
        this.formVersion = formVersion;
    }
    
    /**
     * The given and HTML names are left out, so "Helvetica" and "Helvetica-Narrow" at the same
     * size and style are equal, since both resolve through arial; a null charset equals only
     * another null charset.
     */
    public boolean equals(Object o)
    {
        if (!(o instanceof XFDLFontProperties)) return false;
        XFDLFontProperties props = (XFDLFontProperties)o;
        
        return size == props.size
            && bold == props.bold
            && italic == props.italic
            && underlined == props.underlined            
            && formVersion == props.formVersion
            && canonicalName.equals(props.canonicalName)
            && ((charset == null && props.charset == null) || (charset != null && charset.equals(props.charset)));
    }
    
    /**
     * Uses only fields that equals compares, so equal objects get equal codes; each style flag
     * multiplies the sum by its own factor, such as 19 for italic alone.
     */
    public int hashCode()
    {
        int hc = canonicalName.hashCode()
            + size
            + formVersion;

        if (charset != null)
        {
            hc += charset.hashCode();
        }
        
        if (italic) hc *= 19;
        if (underlined) hc *= 23;
        if (bold) hc *= 27;
        
        return hc;
    }
    
    public String toString()
    {
    	// Shows the given name, not the canonical one.
    	return new StringBuffer()
    		.append(name).append("|")
        	.append(charset).append("|")
        	.append(size).append("|")
        	.append("i:").append(italic).append("|")
        	.append("u:").append(underlined).append("|")
        	.append("b:").append(bold).toString();
    }
  
    public boolean isItalic() {
		return italic;
	}
    
	/**
	 * Package-private; deriveFont uses it to rebuild properties from the original name.
	 */
	String getName()
    {
        return name;
    }

    public int getSize()
    {
        return size;
    }

    public boolean isUnderlined()
    {
        return underlined;
    }

    public boolean isBold()
    {
        return bold;
    }

    public int getFormVersion()
    {
        return formVersion;
    }
    
    public String getCharset()
    {
    	return charset;
    }
    
    public boolean isStyled()
    {
        return underlined || italic || bold;
    }

    public String getCanonicalName()
    {
    	return canonicalName;
    }
    
    public String getHTMLName()
    {
    	return htmlName;
    }

    /**
     * Family prefixes are matched on the lowercased name: courier, helvetica and
     * times/roman/palatino become courier new, arial and times new roman. At size 5 or less every
     * face except courier new and the symbol, wingdings and zapfdingbats families becomes arial
     * with HTML name "small fonts", so "Times" at 4 becomes arial while "Courier" at 4 keeps
     * courier new.
     */
    static void getRealName(String name, int size, StringHolder canonicalNameHolder, StringHolder htmlNameHolder)
    {
        String lcRealName = name.toLowerCase();
        htmlNameHolder.value = null;
        if      (lcRealName.startsWith("courier"))
        {
            lcRealName = "courier new";
        }
        else if (lcRealName.startsWith("helvetica"))
        {
            lcRealName = "arial";
        }
        else if (lcRealName.startsWith("times") || lcRealName.startsWith("roman") || lcRealName.startsWith("palatino"))
        {
            lcRealName = "times new roman";
        }
        if(size <= 5 && !lcRealName.equals("courier new") &&
           !lcRealName.startsWith("symbol") && !lcRealName.startsWith("wingdings") && !lcRealName.startsWith("zapfdingbats")){
            lcRealName = "arial";
            htmlNameHolder.value = "small fonts";
        }

        // When the factory knows no canonical name, the lowercased and mapped name is used as the
        // canonical name.
        String canonicalName = FontFactory.getInstance().getCanonicalName(lcRealName);
        if (canonicalName != null) {
            canonicalNameHolder.value = canonicalName;
        } else {
            canonicalNameHolder.value = lcRealName;
        }
        // Without the small-font override, the HTML name equals the canonical name.
        if (htmlNameHolder.value == null)
        {
        	htmlNameHolder.value = canonicalNameHolder.value;
        }
    }

    /**
     * Passes no defaults, so a null map yields null.
     */
    public static XFDLFontProperties parseFontinfo(Map fontOptionMap, int formVersion) throws UWIException
    {
        return parseFontinfo(fontOptionMap, formVersion, null, null);
    }
    
    /**
     * A null map means only the given default name and size are used; a keyed-layout map with none
     * of its keys still yields Helvetica at size 8.
     */
    public static XFDLFontProperties parseFontinfo(Map fontOptionMap, int formVersion, String defaultFontName, String defaultFontSizeText) throws UWIException
    {
        // Default to Helvetica, 8pt
        String fontCharset = "ANSI";
        boolean fontBold = false;
        boolean fontItalics = false;
        boolean fontUnderline = false;
        
        String trialFontName = null;
        String trialFontSizeText = null;

        if (fontOptionMap != null)
        {
            // Older forms store fontinfo as one positional list under key "ae": name, size, then
            // effect words.
            if (formVersion < 0x07000200)
            {                
                ArrayList optionArray = (ArrayList)fontOptionMap.get("ae");

                if (optionArray == null)
                {
                    return null;
                }

                for (int i = 0; i < optionArray.size(); i++)
                {
                    String currentOption = (String)optionArray.get(i);
                    switch (i)
                    {
                        case 0:
                            trialFontName = currentOption;
                            break;
                        case 1:
                            trialFontSizeText = currentOption;
                            break;
                        // Order matters, since "plain" clears a bold set earlier. Unknown words
                        // are ignored except the last one, which becomes the charset on forms at
                        // or above 0x06000000: [Arial, 10, bold, SYMBOL] gives bold Arial 10 with
                        // charset SYMBOL.
                        default:
                            if (currentOption.equalsIgnoreCase("bold"))
                            {
                                fontBold = true;
                            }
                            else if (currentOption.equalsIgnoreCase("plain"))
                            {
                                fontBold = false;
                            }
                            else if (currentOption.equalsIgnoreCase("italic"))
                            {
                                fontItalics = true;
                            }
                            else if (currentOption.equalsIgnoreCase("underline"))
                            {
                                fontUnderline = true;
                            }
                            else if (formVersion >= 0x06000000 && i == (optionArray.size()-1))
                            {
                                fontCharset = currentOption;
                            }
                            break;
                    }
                }
            }
            else
            {    
                // A present but blank name falls back to Helvetica; an absent key leaves the name
                // unset here, and it also resolves to Helvetica further down.
                if (fontOptionMap.containsKey("fontname")) {
                    String value = (String)fontOptionMap.get("fontname");
                    if (value != null) {
                        value = value.trim();
                        if(value.length() > 0) {
                            trialFontName = value;
                        } else {
                            trialFontName = "Helvetica";
                        }
                    }
                }

                // A present but blank size falls back to the default size text of FontinfoOption;
                // an absent key leaves the size to default to 8 below.
                if (fontOptionMap.containsKey("size")) {
                    String value = (String)fontOptionMap.get("size");
                    if (value != null) {
                        value = value.trim();
                        if(value.length() > 0) {
                            trialFontSizeText = value;
                        } else {
                            trialFontSizeText = FontinfoOption.defaultFontSizeText;
                        }
                    }
                }

                // The effect may be a single string or a list; unknown words are ignored, and this
                // layout can neither clear bold nor set the charset, so the charset stays "ANSI".
                Object effectObject = fontOptionMap.get("effect");
                if (effectObject != null)
                {
                    List effectArray = null;
                    if (effectObject instanceof String)
                    {
                        effectArray = new ArrayList();
                        effectArray.add(effectObject);
                    }
                    else if (effectObject instanceof ArrayList)
                    {
                        effectArray = (ArrayList)effectObject;
                    }
                    else if (effectObject instanceof LinkedList)
                    {
                        effectArray = (LinkedList)effectObject;
                    }
                    
                    for (int i = 0; i < effectArray.size(); i++)
                    {
                        String currEffect = ((String)effectArray.get(i)).toLowerCase();
                        
                        if (currEffect.equals("bold"))
                        {
                            fontBold = true;
                        }
                        else if (currEffect.equals("italic"))
                        {
                            fontItalics = true;
                        }
                        else if (currEffect.equals("underline"))
                        {
                            fontUnderline = true;
                        }
                    }
                }
            }
        }
        else
        {
            trialFontName = defaultFontName;
            trialFontSizeText = defaultFontSizeText;
        }

        int fontSize = 0;
        // Size 0, meaning no font, arises only with no map and neither default given; otherwise a
        // missing, unparsable, zero or negative size becomes 8, so "abc" or "-2" gives 8.
        if (fontOptionMap != null || trialFontName != null || trialFontSizeText != null)
        {
            if (trialFontSizeText != null)
            {
                try
                {
                    fontSize = Integer.parseInt(trialFontSizeText);
                    fontSize = (fontSize <= 0) ? 8 : fontSize;
                }
                catch (NumberFormatException e)
                {
                    fontSize = 8;
                }                
            } else {
                fontSize = 8;
            }
        } else {
            fontSize = 0;
        }
        
        String fontName = null;
        // With a map, a missing name becomes Helvetica; without a map, a default size given
        // without a default name also gives Helvetica.
        if (fontOptionMap == null && fontSize == 0) {
            fontName = null;
        }
        else if (trialFontName != null) {
            fontName = trialFontName;
        }
        else {
            fontName = "Helvetica";
        }
        
        // Null here only when there is no map and no default name or size; a missing old-layout
        // list has already returned null.
        return (fontName == null || fontSize == 0) ? null : new XFDLFontProperties(fontName, fontSize, fontBold, fontItalics, fontUnderline, fontCharset, formVersion);
    }    
}
