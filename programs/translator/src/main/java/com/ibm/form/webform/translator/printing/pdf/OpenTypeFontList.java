/*
 * Finds and caches a PDF font and point size for printing text set in a form font, with one entry
 * per set of font properties. getFont picks either a built-in CJK font or an OpenType font named
 * after the screen font, with fallbacks, and then sizes it so sample strings printed in PDF stay
 * within the screen width scaled by the shared fraction. setScaledFraction must be called before
 * the first lookup that misses the cache. A cached size is not recomputed if the fraction changes
 * later.
 */
package com.ibm.form.webform.translator.printing.pdf;

import com.ibm.form.webform.translator.font.FontFactory;
import com.ibm.form.webform.translator.font.XFDLFont;
import com.ibm.form.webform.translator.printing.Fraction;
import com.ibm.form.webform.translator.printing.config.PrintConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.faceless.pdf2.OpenTypeFont;
import org.faceless.pdf2.PDFFont;
import org.faceless.pdf2.PDFStyle;
import org.faceless.pdf2.StandardCJKFont;
import org.faceless.pdf2.StandardFont;

public class OpenTypeFontList {
	/**
	 * Keyed by the form font's properties object, so lookups rely on its equals and hashCode, and
	 * fonts with equal properties share one entry.
	 */
	private Map fontTable;
	private Fraction scaledFraction;
	/**
	 * Also decides whether getStandardFont tries the CJK path, which runs only when fonts are not
	 * embedded.
	 */
	private boolean createEmbeddedFonts;
	private PrintConfig printConfig;
	
	public OpenTypeFontList(boolean createEmbedded, PrintConfig printConfig)
	{
		fontTable = new HashMap();
		createEmbeddedFonts = createEmbedded;
		this.printConfig = printConfig;
	}
	
	public OpenTypeFontListEntry getFont(XFDLFont xfdlFont)
	{
		OpenTypeFontListEntry returnEntry = null;
		if (xfdlFont == null)
		{
			return null;
		}
		
		Object tempEntry = fontTable.get(xfdlFont.getProperties());
		
		if (tempEntry != null)
		{
			returnEntry = (OpenTypeFontListEntry)tempEntry;
		}
		if (returnEntry == null)
		{
			// On a cache miss the font and size are computed once and stored under the same key.
			PDFFont textFont = getStandardFont(xfdlFont);
			if (textFont instanceof OpenTypeFont)
			{
				((OpenTypeFont)textFont).setEmbed(createEmbeddedFonts);
			}			
			
			float fontSize = createScaledFont(textFont, xfdlFont);
			returnEntry = new OpenTypeFontListEntry(textFont, fontSize);
			fontTable.put(xfdlFont.getProperties(), returnEntry);
		}
		return returnEntry;
	}
	
	private PDFFont getStandardFont(XFDLFont xfdlFont)
	{
		PDFFont textFont = null;
		
		if (!createEmbeddedFonts)
		{
            int fontEffect = -1;
            
            // A CJK font needs both an effect and a type; a font that is neither bold nor italic
            // keeps fontEffect at -1, so it goes to the OpenType path.
            if (xfdlFont.getProperties().isBold() && xfdlFont.getProperties().isItalic())
            {
            	fontEffect = 3;
            }
            else
            
            if (xfdlFont.getProperties().isBold())
            {
                fontEffect = 1;
            }
            else if (xfdlFont.getProperties().isItalic())
            {
                fontEffect = 2;
            }
            
            //set font type
            int fontType = -1;
            // canDisplayUpTo returns -1 when the screen font can render the whole sample string;
            // the samples are tried in a fixed order and the first match wins.
            if (xfdlFont.getScreenFont().canDisplayUpTo(simplifiedChinese) < 0)
            {
            	fontType = 0;
            }
            else if (xfdlFont.getScreenFont().canDisplayUpTo(traditionalChinese) < 0)
            {
            	fontType = 2;
            }
            else if (xfdlFont.getScreenFont().canDisplayUpTo(japanese) < 0)
            {
            	fontType = 3;
            }
            else if (xfdlFont.getScreenFont().canDisplayUpTo(korean) < 0)
            {
            	fontType = 5;
            }
            
            if ((fontEffect > -1) && (fontType > -1))
            {
            	textFont = new StandardCJKFont(fontType, fontEffect);
            }
            
		}
		
		if (textFont == null)
		{
			// The font name is lowercased with US rules; if no OpenType font matches it, the
			// default family is tried, and after that a built-in standard font.
			textFont = FontFactory.getInstance().createOpenTypeFont(xfdlFont.getScreenFont().getFontName(Locale.US).toLowerCase(Locale.US));
			if (textFont == null)
				textFont = FontFactory.getInstance().createOpenTypeFont(FontFactory.getInstance().getDefaultFontFamilyName().toLowerCase());
			if (textFont == null)
				textFont = new StandardFont(4);		// fall back position
		}
		
		return textFont;
	}
	
	private float createScaledFont(PDFFont font, XFDLFont origFont)
	{
        float scaledSize = 0.0f;
        boolean performedReduction = false;
        
        // Scaling is skipped, leaving the DPI-scaled size, only when PDF font scaling is disabled
        // and the page layout is tiletwodirections, compared without regard to case.
        XFDLFont bestFont = origFont;
        
        // start from the font size scaled by DPI
        scaledSize = origFont.getScaleFontSizeByDpi();

        // find the scale size for the current font
        if( !printConfig.isDisablePDFFontScaling() ||
        	!printConfig.getPrintPageLayout().equalsIgnoreCase( "tiletwodirections" ) ) {

        	// first reduce the size until is small enough to fit
        	while (testScaledFont(font, bestFont, scaledSize) < 0)
        	{
        		// The size steps down by 0.05 until every sample fits; if any step down happened,
        		// the upward search is skipped.
        		scaledSize -= 0.05f;
        		performedReduction = true;
        	}

        	// now try and make the font bigger whilst it still fits
        	if (!performedReduction)
        	{
        		do
        		{
        			// The size grows by 0.05 until a sample no longer fits and then steps back
        			// once, so starting at 10.0, if 10.15 is the first size that overflows, the
        			// result is 10.10.
        			scaledSize += 0.05f;
        		}
        		while (testScaledFont(font, bestFont, scaledSize) >= 0);
        		scaledSize -= 0.05f;
        	}
        }
        	
        return scaledSize;
	}
	
	private float measurePDFString(PDFFont font, float fontSize, String str)
	{
		PDFStyle testStyle = new PDFStyle();
		testStyle.setFont(font, fontSize);
		return testStyle.getTextLength(str.toCharArray(), 0, str.length());
	}

    private float testScaledFont(PDFFont font, XFDLFont origFont, float scaleSize)
    {
        float result = 0.0f;
    
        for (int i = 0; i < printScalingTestSet.length; i++)
        {
    		// The screen width of each sample, times the fraction, is the room it may take; the
    		// result is that room minus the PDF width, so a negative value means the PDF text is
    		// wider.
    		int maxWidth = origFont.measureString(printScalingTestSet[i], false, 0).width;
    		float size = measurePDFString(font, scaleSize, printScalingTestSet[i]);
    
    		result = (float)scaledFraction.multiplyPrecis(maxWidth) - size;
 
    		if (result < 0)
    		{
    			// The first sample that overflows ends the test and its negative margin is
    			// returned; if every sample fits, the margin of the last one is returned.
    			break;
    		}
        }
    	
        return result;
    }

    /**
     * The samples mix narrow, full-alphabet and wide letter runs, so the chosen size has to fit
     * all of them.
     */
    private static String [] printScalingTestSet = {
		"iIjJlLiIjJlLiIjJlLiIjJlL", 	// identify very "compact" fonts
		"abcdefghijklmnopqrstuvwxyz",
		"ABCDEFGHIJKLMNOPQRSTUVWXYZ",
		"mMwWmMwWmMwWmMwW",				// test a round letter
    };
    
    /**
     * Sample strings for the CJK checks in getStandardFont; the order of those checks decides
     * which font type wins.
     */
    private static String simplifiedChinese = "\u4e2d\u56fd\u4eba\u6c11\u5171\u548c\u56fd";
    private static String traditionalChinese = "\u8cb8\u5be9\u8b49\u865f\u78bc\u96fb\u8a71";
    private static String japanese = "\u5bcc\u58eb\u90aa\u9b54\u8c4a\u7530\u5c71\u672c\u5c71\u3058\u3083\u672c\u7530\u5ea6\u3082\u6709\u8cc0\u3068\u5bcc\u58eb\u90aa\u9b54\u8c4a\u7530\u5c71\u672c\u5c71\u3058\u3083\u672c\u7530\u5ea6\u3082\u6709\u8cc0\u3068";
    private static String korean = "\uc548\ub155\ud558\uc138\uc694";


	/**
	 * @return Returns the scaledFraction.
	 */
	public Fraction getScaledFraction() {
		return scaledFraction;
	}

	/**
	 * @param scaledFraction The scaledFraction to set.
	 */
	public void setScaledFraction(Fraction scaledFraction) {
		this.scaledFraction = scaledFraction;
	}
}
