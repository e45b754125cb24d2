/*
 * Builds a scaled AWT font from font properties and measures text with it, giving pixel sizes for
 * strings, multi-line boxes and labels. The constructor derives the screen font first and then
 * fills the metric fields, which every measuring method reads afterwards. Metrics come from a VDMX
 * record for the scaled size when one exists, from fixed values for very small Arial sizes, and
 * otherwise from AWT font metrics. One static 1x1 image graphics context is shared by all
 * instances for metrics and string bounds. The tab replacement string is also static, so changing
 * it affects every instance.
 */
package com.ibm.form.webform.translator.font;

import com.ibm.form.webform.translator.fom.FOMUtils;
import com.ibm.form.webform.translator.fom.XFDLSize;
import com.ibm.form.webform.translator.font.vdmx.VDMXRecord;
import com.ibm.form.webform.translator.font.vdmx.VDMXTable;
import com.ibm.form.webform.translator.images.ImageUtils;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class XFDLFont 
{
    /**
     * Stands in for each tab in singleStringWidth; setTabConfig replaces it for all instances at
     * once.
     */
    private static String tabReplacement = "        ";  // 8 spaces   

    public static final int DEFAULT_FORM_DPI = 120;
        
    private XFDLFontProperties desiredProperties;
    /**
     * Created once when the class loads; every instance measures through this one context, so
     * metrics follow its render context rather than any real output device.
     */
    private static Graphics2D graphics = createGraphicsContext();
    private FontMetrics fm;
    private LineMetrics lm;
    private Font screenFont;
    
    private int height;
    private int heightWithoutLeading;
    private int externalLeading;
    private int ascent;
    private int descent;
    /**
     * Average of the widths of "i" and "W", used as the per-character width in measureBox.
     */
    private int aveWidth;
    /**
     * Resolution the form was designed at; compared with DEFAULT_FORM_DPI to rescale sizes and to
     * pick the small-font values.
     */
    private int formDpi;
    
    private static Graphics2D createGraphicsContext()
    {      
        BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        return ImageUtils.createCompatibleGraphics2D(img);
    }
    
    /*
     *     		Package	Functions
     */
    XFDLFont(XFDLFontProperties properties, Font basicFont, VDMXTable vdmx, int formDpi)
    {
        this.desiredProperties = properties;
        this.formDpi = formDpi;
        // The font must exist before calculateMetrics, which reads its size and metrics, and
        // formDpi must be set first because scaleSize reads it.
        this.screenFont = createFont(basicFont);
        calculateMetrics(vdmx);
    }

    /**
     * Tab config changer
     * @param tabChar - Character to repeat
     * @param tabCharCount - number of repetitions
     */
    public static void setTabConfig (char tabChar, int tabCharCount) 
    {     
      // A count of zero gives an empty replacement, so tabs then add no width; a negative count
      // throws when the array is created.
      char [] buf = new char [tabCharCount];
      for (int i = 0; i < tabCharCount; i++) 
      {
          buf[i] = tabChar;         
      }    
      tabReplacement = new String(buf);      
    }
      
    /*
     *     		Private	Functions
     */
    
    private Font createFont(Font baseFont)
    {
        // Converted to a pixel size at the form DPI, so an 8 point font at 120 DPI becomes 13 (see
        // scaleSize).
        int pointSize = scaleSize(desiredProperties.getSize());

        Map attributes = new HashMap();
        attributes.put(TextAttribute.SIZE, new Float(pointSize));
        
        if (desiredProperties.isItalic())
        {
            attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        }
        if (desiredProperties.isUnderlined()) 
        {
            attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }
        
        // Weight is always set, so a bold base font becomes regular when these properties are not
        // bold.
        Float weight = desiredProperties.isBold() ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR;
        attributes.put(TextAttribute.WEIGHT, weight);

        return baseFont.deriveFont(attributes);
    }
        
	private void calculateMetrics(VDMXTable vdmxTable)
	{
        VDMXRecord vdmx = null;

		fm = graphics.getFontMetrics(screenFont);
        // Only the leading of these line metrics is used.
        lm = screenFont.getLineMetrics("Mg", graphics.getFontRenderContext());
        externalLeading = Math.round(lm.getLeading());
        
        if (vdmxTable != null)
        {                
            // The VDMX lookup is keyed by the scaled pixel size, not the requested point size.
            vdmx = vdmxTable.get(screenFont.getSize());
        }
        if (vdmx != null)
        {
            ascent = vdmx.getAscent(); 
            descent = vdmx.getDescent(); 
            // The VDMX record supplies ascent and descent only, so the AWT leading is added to
            // form the full line height.
            height = ascent + descent + externalLeading;
        }
        else if ((desiredProperties.getSize() < 5) && desiredProperties.getCanonicalName().equals("arial"))
        {
        	// Reached only for sizes below 5 whose canonical name is arial, which getRealName
        	// forces for most faces at size 5 or less; the fixed values also set externalLeading
        	// to zero.
        	doSmallFontHacks();
        }
        else
        {            
            ascent = fm.getAscent();
            descent = fm.getDescent();
		    height = fm.getHeight();
        }
        // Computed after all branches so it reflects whatever leading the chosen branch left, such
        // as zero after the small-font values.
        heightWithoutLeading = height - externalLeading;        
		aveWidth = (plainStringWidth("i") + plainStringWidth("W")) / 2;
	}
	
	
    /**
     * Keeps the name, style flags, charset and form version of this font and changes only size and
     * DPI; the new font is built by the factory singleton rather than by this constructor.
     */
    public XFDLFont deriveFont(int size, int formDpi) 
	{
    	XFDLFontProperties prop = new XFDLFontProperties(
    			desiredProperties.getName(), size, desiredProperties.isBold(), desiredProperties.isItalic(),
    			desiredProperties.isUnderlined(), desiredProperties.getCharset(), desiredProperties.getFormVersion());
		return FontFactory.getInstance().createFont(prop, formDpi);
	}
	
    /**
     * Width is an estimate from the character count, not real glyph widths: 10 characters with
     * aveWidth 7 give 70.
     */
    public XFDLSize measureBox(int strLength, int strHeight, boolean suppressExternalLeading, int lineSpacing)
    {
        XFDLSize size = new XFDLSize();
        size.setWidth(strLength * aveWidth);
        int actualHeight = suppressExternalLeading ? heightWithoutLeading : height;
        // Negative spacing larger than a line is clamped to minus one line, so lines can overlap
        // fully but never step backwards; with height 16 and spacing -20, three lines give 16 + 2
        // * 0 = 16.
        if(lineSpacing < 0 && Math.abs(lineSpacing) > actualHeight)
            lineSpacing = -actualHeight;
        // First line plus one line-and-spacing step per extra line: height 16, strHeight 3 and
        // spacing 2 give 16 + 2 * 18 = 52.
        size.setHeight(actualHeight + (strHeight - 1) * (actualHeight + lineSpacing));
        return size;
    }

    /**
     * Same clamping and height formula as measureBox, without the width.
     */
    public int measureBoxHeight(int strHeight, boolean suppressExternalLeading, int lineSpacing)
    {        
        int actualHeight = suppressExternalLeading ? heightWithoutLeading : height;
        if (lineSpacing < 0 && Math.abs(lineSpacing) > actualHeight) lineSpacing = -actualHeight;

        int boxHeight = 
        	actualHeight + (strHeight - 1) * (actualHeight + lineSpacing);

        return boxHeight;
    }

    /**
     * Lines come from the line-break tokenizer and are split again at U+2028 line separators, each
     * piece counting as one line; the width is the widest piece, measured without tab replacement.
     */
    public XFDLSize measureString(String str, boolean suppressExternalLeading, int lineSpacing)
	{
        int strWidth = 0;
        int strHeight = 0;

        int actualHeight = suppressExternalLeading ? heightWithoutLeading : height;
        
        if (lineSpacing < 0 && Math.abs(lineSpacing) > actualHeight) lineSpacing = -actualHeight;

        int numLines = 0;       
        
        if (str != null)
        {
        	Enumeration lineEnum = FOMUtils.makeLineBreakTokenizer(str);
            while (lineEnum.hasMoreElements()) {
                String currLine = (String)lineEnum.nextElement();
                String[] lines = currLine.split("\u2028");
                for(int i = 0; i < lines.length; i++) {
                    strWidth = Math.max(strWidth, plainStringWidth(lines[i]));
                    strHeight += actualHeight;
                    numLines++;
                }
            }
        }

        // Spacing goes only between lines, so a null string gives 0 by 0 and a single line adds no
        // spacing.
        if (numLines > 0) {
            strHeight += lineSpacing * (numLines - 1);
        }
                
		return new XFDLSize(strWidth, strHeight);
	}
	
    /**
     * Counts lines the same way as measureString, so both give the same height for the same text,
     * but skips measuring widths.
     */
    public int measureStringHeight(String str, 
    		boolean suppressExternalLeading, int lineSpacing)
    {
        int strHeight = 0;

        int actualHeight = suppressExternalLeading ? heightWithoutLeading : height;
        
        if (lineSpacing < 0 && Math.abs(lineSpacing) > actualHeight) lineSpacing = -actualHeight;

        int numLines = 0;       
        
        if (str != null)
        {
        	Enumeration lineEnum = FOMUtils.makeLineBreakTokenizer(str);
            while (lineEnum.hasMoreElements()) {                
                String[] lines = ((String)lineEnum.nextElement()).split("\u2028");
                numLines += lines.length;
            }
        }

        strHeight = actualHeight * numLines;
        if (numLines > 0) {
            strHeight += lineSpacing * (numLines-1);
        }

        return strHeight;
    }	
    
	/**
	 * Always measured with leading; the text size gains 2 pixels on each axis and 2 more when
	 * borderWidth is true, so a 40 by 16 string becomes 44 by 20 with it. Null or empty text gives
	 * 0 by 0 with no padding.
	 */
	public XFDLSize measureLabel(String strLabel, boolean borderWidth, int lineSpacing)
	{
        boolean suppressExternalLeading = false;

		XFDLSize size;
        if (strLabel == null || strLabel.equals("")) {
            size = new XFDLSize(0, 0);
        } else {
            size = measureString(strLabel, suppressExternalLeading, lineSpacing);

            size.incrementWidth(2);
            size.incrementHeight(2);
            
            if (borderWidth) {
                size.incrementHeight(2);
                size.incrementWidth(2);
            }
        }
		return size;
	}

    /**
     * Height-only counterpart of measureLabel, with the same padding and the same zero result for
     * null or empty text.
     */
    public int measureLabelHeight(String strLabel, boolean borderWidth, int lineSpacing)
    {     
        int labelHeight = 0;

        boolean suppressExternalLeading = false;

        if (strLabel != null && !strLabel.equals("")) 
        {           
            labelHeight = measureStringHeight (strLabel, suppressExternalLeading, lineSpacing);
           
            labelHeight += 2;

           
            if (borderWidth) 
            {
                labelHeight += 2;
            }
        }
        return labelHeight;
    }
    
    public int getSingleLineHeight(boolean suppressExternalLeading) 
    {
        return suppressExternalLeading ? heightWithoutLeading : height;
    }           
        
    public int singleStringWidth(String str)
	{
    	if (str == null) return 0;
    	return plainStringWidth(str.replaceAll("\t", tabReplacement));
	}
    
    /**
     * Rescales the unscaled point size by DPI alone, without the 5/3 step of scaleSize; size 10 at
     * 96 DPI gives 8.
     */
    public int getScaleFontSizeByDpi() {
        return (int) Math.round(getProperties().getSize() * ((formDpi * 1.0) / DEFAULT_FORM_DPI));        
    }

	public int plainStringWidth(String str)
	{
    	if (str == null) return 0;
        // The bounds width is truncated to an int, so any fractional pixel is dropped.
        return (int)fm.getStringBounds(str,graphics).getWidth();
	}
	
	public XFDLFontProperties getProperties()
	{
		return desiredProperties;
	}
	
	public int getExternalLeading()
	{
		return externalLeading;
	}

	public Font getScreenFont() 
	{
		return screenFont;
	}

	public int getHeight()
	{
		return height;
	}
	
	public int getAscent()
	{
		return ascent;
	}

	public int getDescent() 
	{
		return descent;
	}
	
	public String getTabReplacement() 
	{
		return tabReplacement;
	}
	
	private int scaleSize(int pointSize)
	{
		// This scales the font size by 5/3 (form DPI / screen DPI),
		// and then rounds the result to the nearest whole number.

		int dpiScaleNumer = 5;
		int dpiScaleDenom = 3;

		pointSize *= dpiScaleNumer;
		// A remainder of 2 means the fraction is at least two thirds, so adding the denominator
		// before the integer division rounds up: 10 gives 50, remainder 2, 53 / 3 = 17, while 8
		// gives 40, remainder 1, 40 / 3 = 13.
		if (pointSize % dpiScaleDenom > dpiScaleDenom / 2) {
			pointSize += dpiScaleDenom;
		}
		pointSize /= dpiScaleDenom;
        // take into account the case when form is designed in different DPI
        double newFontSize = pointSize * ((formDpi * 1.0) / DEFAULT_FORM_DPI);
        // 13 at 96 DPI gives 10.4, which rounds to 10.
        return (int) Math.round(newFontSize);
	}
	
	private void doSmallFontHacks ()
    {
        // Values depend on the unscaled size and on whether the form uses the default DPI; a size
        // with no case leaves the metric fields as they were.
        switch (desiredProperties.getSize())
        {
            case 1:
                ascent = 2;
                descent = 1;
                externalLeading = 0;
                height = 3;
                break;

            case 2:
                ascent = 2;
                descent = 1;
                externalLeading = 0;
                height = 3;
                break;
                
            case 3:
                if (formDpi == DEFAULT_FORM_DPI)
                {
                    ascent = 5;
                    descent = 1;
                    externalLeading = 0;
                    height = 6;
                }
                else
                {
                    ascent = 2;
                    descent = 1;
                    externalLeading = 0;
                    height = 3;                
                }
                break;

            case 4:
                if (formDpi == DEFAULT_FORM_DPI)
                {
                    ascent = 7;
                    descent = 1;
                    externalLeading = 0;
                    height = 8;
                }
                else
                {
                    ascent = 5;
                    descent = 1;
                    externalLeading = 0;
                    height = 6;                    
                }
                break;

            case 5:
                if (formDpi == DEFAULT_FORM_DPI)
                {
                    // no change
                }
                else
                {
                    ascent = 7;
                    descent = 1;
                    externalLeading = 0;
                    height = 8;                    
                }
                break;

        }
    }

    /**
     * @return the FormDpi
     */
    public int getFormDpi() {
        return formDpi;
    }

}
