package com.ibm.form.webform.translator.printing.pdf;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.FOMUtils;
import com.ibm.form.webform.translator.fom.LineEnumeration;
import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.XFDLRect;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.fom.option.JustifyOption;
import com.ibm.form.webform.translator.font.FontFactory;
import com.ibm.form.webform.translator.font.XFDLFont;
import com.ibm.form.webform.translator.images.ImageObject;
import com.ibm.form.webform.translator.printing.Fraction;
import com.ibm.form.webform.translator.printing.config.PrintConfig;

import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.faceless.pdf2.LayoutBox;
import org.faceless.pdf2.OpenTypeFont;
import org.faceless.pdf2.PDFFont;
import org.faceless.pdf2.PDFImage;
import org.faceless.pdf2.PDFPage;
import org.faceless.pdf2.PDFStyle;
import org.faceless.pdf2.StandardCJKFont;

public class PrintRenderer {
	// Flags for printing text
	public static final int DT_LEFT = 0x00000000;
	public static final int DT_CENTER = 0x00000001;
	public static final int DT_RIGHT = 0x00000002;
	public static final int DT_VCENTER = 0x00000004;
	public static final int DT_SINGLELINE = 0x00000008;
	public static final int DT_WORDBREAK = 0x00000010;
	public static final int DT_NOCLIP = 0x00000020;
	public static final int DT_NOPREFIX = 0x00000040;
	public static final int DT_EXPANDTABS = 0x00000080;
    public static final int DT_FULLJUSTIFY = 0x00000100;
	
	// COLOR
	public static final int TRANSPARENT = 1000;
	public static final int OPAQUE = 1001;	
	
	// locations
	public static final int LEFT	=	0;
	public static final int RIGHT 	=	1;
	public static final int TOP		=	0;
	public static final int BOTTOM  =	1;
	
	// Constants
	private static final String SYMBOL_DOT = ".";
	private static final String SYMBOL_STAR = "*";
	private static final String SYMBOL_TAB = "\t";
	
	// Offsets added to the drawn page coordinates
	public float margin_left = 0;
	public float margin_top = 0;
	
	private PDFPage pdfPage;
	private OpenTypeFontList openFontList;
	private Pen pen;
	private Brush brush;
	private XFDLColor textColor;
	private XFDLColor bkColor;
	private int penX, penY;
	private int bkMode;
	private Locale locale;
	private Fraction scalingFactor;	
	private PDFStyle pageStyle;
	private PrintConfig printPrefs;
    
	public PrintRenderer(PDFPage pdfpage, int dpi, Locale locale,
            String printFormat, int formDpi, PrintConfig printPrefs) {
		pdfPage = pdfpage;
		this.locale = locale;
		this.printPrefs = printPrefs;
		
		pen = Pen.BLACK;
		brush = Brush.WHITE;
		textColor = XFDLColor.BLACK;
		bkColor = XFDLColor.WHITE;
		
		// The ratio is 72*formDpi/120 over 120. At formDpi 120 this is 72/120, so 120 form units
		// become 72 points; at 96 it is 57.6/120.
		scalingFactor = new Fraction( 72.0 * ( formDpi * 1.0 / 120.0 ), 120.0 );
		pageStyle = new PDFStyle();
		
		// set font variables needed to generate the backup fonts 
		setBackupFont(printFormat.equalsIgnoreCase("pdfa"), "simsun", 0);
	    setBackupFont(printFormat.equalsIgnoreCase("pdfa"), "mingLiu", 1);
	    setBackupFont(printFormat.equalsIgnoreCase("pdfa"), "gulim", 5);
	    setBackupFont(printFormat.equalsIgnoreCase("pdfa"), "ms mincho", 4);
	    
	    openFontList = new OpenTypeFontList(printFormat.equalsIgnoreCase("pdfa"), printPrefs);
	}
	
	/**
	 * 
	 * create a backup font (Simsun, mingLiu etc) to avoid using standard fonts 
	 * 
	 * @param createEmbedded whether the font is embedded
	 * @param fontName name of the font to add
	 * @param standardCjkName name of the standard cjk font to add if font cannot be added.
	 */
	private void setBackupFont( boolean createEmbedded, String fontName, int standardCjkName) {
		OpenTypeFont embeddedFont = null;
		PDFFont backupFont = null;
		
		embeddedFont = FontFactory.getInstance().createOpenTypeFont(fontName);
        if (embeddedFont != null ) {
        	embeddedFont.setEmbed(createEmbedded);
        	backupFont = embeddedFont;
        }
        else if (!createEmbedded) {	        	
        	// A standard CJK font is the fallback when the font cannot be created.
        	backupFont = new StandardCJKFont(standardCjkName, 0);
        }
       
        // backupFont stays null only in PDF/A mode when the font could not be created.
        if (backupFont != null) {  
        	pageStyle.addBackupFont(backupFont);
        }            
	}

	public Pen setPen(Pen p) {
		Pen oldPen = pen;
		pen = p;
		return oldPen;
	}
	
	public Brush setBrush(Brush b) {
		Brush oldBrush = brush;
		brush = b;
		return oldBrush;
	}
	
	public int setBkMode(int mode) {
		int oldMode = bkMode;
		bkMode = mode;
		return oldMode;
	}

	public XFDLColor setTextColor(XFDLColor c) {
		XFDLColor oldColor = textColor;
		textColor = c;
		return oldColor;
	}
	
	public XFDLColor setBkColor(XFDLColor c) {
		XFDLColor oldColor = bkColor;
		bkColor = c;
		return oldColor;
	}

    /**
     * This implementation of setClip will interpret "left" and "right" in the
     * way that you would expect, so "left" is smaller than "right".
     */
    public void setClip(XFDLRect rect) {
        // This clip is not bracketed by save/restore, unlike the clips in printText and drawImage.
        pdfPage.clipRectangle(scale(rect.left) + margin_left, 
                scale(rect.top) + margin_top, 
                scale(rect.right) + margin_left, 
                scale(rect.bottom) + margin_top);
    }
	
	/**
	 * @return true if we will draw a line, false otherwise
	 */
	private boolean selectPen() {        
	    if (pen == null
			|| pen.getColor() == null
			|| pen.getColor().isTransparent()) {
		    // Clearing line color and weight leaves pageStyle with no stroke for whatever draws
		    // next.
		    pageStyle.setLineColor(null);
		    pageStyle.setLineWeighting(0);
		    pdfPage.setStyle(pageStyle);
		    return false;
		}

		pageStyle.setLineColor(pen.getColor().getColor());
		pageStyle.setLineWeighting(pen.getWidth(printPrefs));
		// Fill is cleared so shapes drawn after this are outlined only.
		pageStyle.setFillColor(null);
		pdfPage.setStyle(pageStyle);
		return true;
	}

	/**
	 * @return true if we will draw a filled polygon, false if we should not 
	 */
	private boolean selectBrush() {
		if (brush == null 
			|| brush.getColor() == null
			|| brush.getColor().isTransparent()) {
		    pageStyle.setFillColor(null);
		    pageStyle.setLineWeighting(0);
		    pdfPage.setStyle(pageStyle);
			return false;
		}
        
        
        pageStyle.setFillColor(brush.getColor().getColor());
        pageStyle.setLineWeighting(1.0f);
        // Line color is cleared so shapes are filled without an outline.
        pageStyle.setLineColor(null);
        pdfPage.setStyle(pageStyle);
		return true;
	}
	
	private boolean selectPenAndBrush() {	    
		if ((brush == null)
		     	|| (brush.getColor() == null)
	            || brush.getColor().isTransparent()
	            || pen == null
	            || pen.getColor() == null
	            || pen.getColor().isTransparent()) {
		    pageStyle.setLineColor(null);
		    pageStyle.setFillColor(null);
		    pageStyle.setLineWeighting(0);
		    pdfPage.setStyle(pageStyle);
			return false;
		}
		
		pageStyle.setLineColor(pen.getColor().getColor());
		pageStyle.setLineWeighting(pen.getWidth(printPrefs));
		pageStyle.setFillColor(brush.getColor().getColor());
		pdfPage.setStyle(pageStyle);
		
		return true;
	}

	public void moveTo(int x, int y) {
		penX = x;
		penY = y;
	}

	public void lineTo(int x, int y) {
		// The pen position moves even when nothing is drawn, so the next lineTo starts here.
		if (selectPen()) {
			pdfPage.drawLine(scale(penX) + margin_left,
							 scale(penY) + margin_top,
							 scale(x) + margin_left,
							 scale(y) + margin_top);
		}
		penX = x;
		penY = y;
	}
    
	/**
	 * Fills a rectangle without drawing a border
	 */
    public void borderlessRectangle (int left, int top, int right, int bottom) {
        if (selectBrush()) {
            // The fill is inset by the pen width on each side, in points after scaling.
            float lw = (pen == null) ? 0.0f : pen.getWidth(printPrefs);
            pdfPage.getStyle().setLineWeighting(lw);
            pdfPage.drawRectangle(scale(left) + lw + margin_left,
           		 scale(top) + margin_top + lw,
           		 scale(right) - lw + margin_left,
           		 scale(bottom) - lw + margin_top);
        }
    }
    
	public void rectangle(int left, int top, int right, int bottom) {
		// With both pen and brush visible this draws a stroked, filled rectangle. With only a pen
		// it draws an outline, and with no visible pen nothing is drawn here.
		if(selectPenAndBrush() || selectPen()) {
			pdfPage.drawRectangle(scale(left) + margin_left,
								scale(top) + margin_top,
								scale(right) + margin_left,
								scale(bottom) + margin_top);
		}
		
		// The second pass fills again with no outline, inset by 5 line widths in points on each
		// side, e.g. 5 points for a width of 1. selectBrush replaces whatever style the first pass
		// left.
		if (selectBrush()) {			
			float offset = 0.0f;
			
			/* 
			 * The offset keeps the border rectangle from being filled in with 
			 *  the background its in.
			 */
			if (pen == null || pen.getColor() == null || pen.getColor().isTransparent()) {
				// Without a visible pen the fill also pulls in by one form unit at the top, right
				// and bottom.
				offset = 1.0f;
			}

			float lw = (pen == null) ? 0.0f : pen.getWidth(printPrefs);
			float adj1 = 5 * lw;
			float adj2 = 5 * lw;
			
			pdfPage.getStyle().setLineWeighting(lw);
			pdfPage.drawRectangle(scale(left) + adj1 + margin_left,
								scale(top + offset) + margin_top + adj2,
								scale(right - offset) - adj1 + margin_left,
								scale(bottom - offset) - adj2 + margin_top);
		}
	}
	
	/**
	 * Draws a polygon consisting of "n" vertices
	 */
	public void polygon(double[] xPoints, double[] yPoints, int nPoints) {
        float[] x = new float[nPoints];
        float[] y = new float[nPoints];
        
        for (int i = 0; i < nPoints; i++) {
            x[i] = scale(xPoints[i]) + margin_left;
            y[i] = scale(yPoints[i]) + margin_top;
        }
        
        // The first select that succeeds sets the style: pen and brush together, else fill only,
        // else outline only.
        if (selectPenAndBrush() || selectBrush() || selectPen()) {
			pdfPage.drawPolygon(x, y);   
        }
    }
	
	/**
	 * Draws an ellipse or a circle
	 */
	public void ellipse(int left, int top, int right, int bottom) {
		float x = scale(left) + margin_left;
		float y = scale(top) + margin_top;
		float w = scale(right - left);
		float h = scale(bottom - top);
		
		if (selectPenAndBrush() || selectBrush() || selectPen()) {
			pdfPage.drawEllipse(x, y, x+w, y+h);
		}
	}

	/**
	* Function used to print the text or the caption associated with an object
	* onto the page.
	* @param definitiveTextValue If we have already calulated the value to print
	*                            this will not be empty. If it is empty then
	*                            the value or label of the item is used.
	*
	*/
    public void printText( XFDLRect bBox, int headerSpace, AbstractVisibleItem formObject, 
            String definitiveTextValue, int typeCode, int format) throws UWIException {

		String valueToPrint;
		XFDLFont font;
		XFDLColor fontColor;
		XFDLColor bgColor;
		int borderWidth;
		
		// Type code 16438 prints the item's value and allows masking; other codes print the label
		// with the label's font, colors and border.
		if (typeCode == 16438) {
		    if ((definitiveTextValue == null) || (definitiveTextValue.length() == 0)) {			
		        // Item type 8205 prints nothing unless a value is passed in.
		        if (formObject.getItemTypeCode() != 8205) {
		            valueToPrint = formObject.getDisplayValue();
		        } else {
		            valueToPrint = null;		            
		        }
		    } else {
		        valueToPrint = definitiveTextValue;
		    }
		    
		    // Add wordwrap if right align and single line
		    if (formObject.getJustify().equals(JustifyOption.RIGHT)			    
		            && (format & DT_SINGLELINE) == 0) {
		        format |= DT_WORDBREAK;
		    }
		    
		    font = formObject.getFont();
			fontColor = formObject.getFontColor();
			bgColor = formObject.getBgColor();
			borderWidth = 0;
			
		} else {
		    valueToPrint = (((definitiveTextValue == null) || (definitiveTextValue.length() == 0))
		            ? formObject.getLabel()
		            : definitiveTextValue);
		    
		    font = formObject.getLabelFont();
			fontColor = formObject.getLabelfontColor();
			bgColor = formObject.getLabelBgColor();
			borderWidth = formObject.getLabelBorder() ? 1 : 0;
		}
		
		// Nothing is printed when the text color matches its background.
		if ((valueToPrint == null) || (valueToPrint.length() == 0)
		        || fontColor.equals(bgColor)) {
		    return;
        }
		
		// Password values are masked
		if (typeCode == 16438 && (formObject.getEditState() & 2) != 0) {
		    // replaceAll takes a regular expression, so the "." pattern matches every character
		    // except line terminators and each one becomes "*"; "ab.c" prints as "****".
		    valueToPrint = valueToPrint.replaceAll(SYMBOL_DOT, SYMBOL_STAR);
		}
		
		// Shrink the box by the width of the border, in case it is present
		if (borderWidth > 0) {
		    bBox.top		+=	 borderWidth;
		    bBox.left		+= 	borderWidth;
		    bBox.bottom		-= borderWidth;
		    bBox.right		-= borderWidth;
		}
             
        int lineSpacing = formObject.getLinespacing();
		
		printText(valueToPrint, bBox, format, font,
		         headerSpace, formObject.suppressExternalLeading(), lineSpacing,
                 formObject.getFormFNP().getFormVersion(),
                 formObject.getItemTypeCode());		
	}
	
	/**
	 * Function to actually print the text to the page. Differs from the above
	 * printText() function in that it takes a string to print rather than
	 * an object to obtain the value to print. Additional parameters required are:
	 * @param str - String to be printed.
	 * @param font - Font to use.
	 * @param format - flags DT_XXX to use.
	 */
	private void printText(String str, XFDLRect bBox, int format, XFDLFont font,
	        int headerSpace, boolean supressLeading, int lineSpacing, int formVersion,
            int typeCode ) {

		if ((str != null) && (str.length() > 0)) {

		    Object[] lines = breakText(str, bBox, format, font, formVersion);
			
			if ((lines == null) || (lines.length == 0)) {
			    return;
			}

			int fontHeight = font.getSingleLineHeight(supressLeading);
			                    
            /*
             * A negative line spacing reduces the leading between the lines;
             * the useful range of negative line spacing is -1 to -fontHeight.
			 */
            if (lineSpacing < 0 && Math.abs(lineSpacing) > fontHeight) {
                // limit the line spacing
                lineSpacing = -fontHeight;
            }
            // After the clamp singleLineHeight is at least 0; at -fontHeight every line prints at
            // the same top.
            int singleLineHeight = fontHeight + lineSpacing;
            
            // height of this text
            int textHeight = singleLineHeight * lines.length - lineSpacing;
			                                 
			// bBox.top is moved for each line and restored at the end, so this method leaves the
			// box as it found it.
			int tmp_bBoxTop = bBox.top;
			if ((format & DT_VCENTER) == DT_VCENTER) {
				// The centering offset is never negative. A 100 unit box holding 46 units of text
				// moves top down by 27, while taller text keeps the original top.
				bBox.top += Math.max((bBox.bottom - bBox.top - textHeight) / 2, 0);
				format &= ~DT_VCENTER;
			}		    			

			int	oldBkMode = setBkMode(TRANSPARENT);	
			
			// Any text coming into this method has had its word wrap
			// flag taken care of but we'll just make sure.
			// Each line is printed as a single line.
			format &= ~DT_WORDBREAK;
			format |= DT_SINGLELINE;
		    
			for (int i = 0; i < lines.length; i ++) {
				if ((i > 0) && (bBox.top + fontHeight > bBox.bottom)) {				    
					break;
				}

				String curLine = (String) lines[i];
				if ((curLine != null) && (curLine.length() != 0)) {
                    // Allow flag to go to printText() to be modified for final paragraph
                    int printFormat = format;
					// Lines ending in "\n" close a paragraph, because breakText ends the other
					// wrapped pieces with SOFT_BREAK_STRING. Only those closing lines lose full
					// justification, and XOR clears the flag since the test shows it is set.
					if (curLine.endsWith("\n") && ((format & PrintRenderer.DT_FULLJUSTIFY) != 0)) {
                        // The end-of-paragraph line is not fully justified.
					    printFormat = (format ^ PrintRenderer.DT_FULLJUSTIFY) | PrintRenderer.DT_LEFT;
					}
                    
					if (curLine.endsWith("\n") || curLine.endsWith(LineEnumeration.SOFT_BREAK_STRING)) {
						// Drops the last character, where breakText put the line-end marker.
						printText(curLine.substring(0, curLine.length() - 1), bBox, printFormat, font, typeCode);
					} else {
						printText(curLine, bBox, printFormat, font, typeCode);
					}
				}

				// The top advances even for empty lines, so a blank line still takes a full line
				// of height.
				bBox.top += singleLineHeight;
			}					
		
			bBox.top = tmp_bBoxTop;

			// Restore values			
			setBkMode(oldBkMode);
		}
	}
    
	/**
	 * Name: printText The function which performs the necessary work to draw a
	 * single line of text
	 */
	public void printText(String str, XFDLRect rect, int format, XFDLFont font, int typeCode) {
		
		if ((str == null) || (str.length() == 0)) {
			return;
		}
		
		// replace tabs with the font's tab replacement
        str = str.replaceAll(SYMBOL_TAB, font.getTabReplacement());		
        
        // get the OpenType font and set the defaults.
        openFontList.setScaledFraction(getScalingFactor());
        OpenTypeFontListEntry otFontEntry = openFontList.getFont(font);						

        // creates the layout box for the text style.
        PDFStyle labelBoxStyle = pageStyle;
		if ((format & DT_RIGHT ) != 0) {            
			labelBoxStyle.setTextAlign(2); // right
		} else
		if ((format & DT_CENTER) != 0) {
		    labelBoxStyle.setTextAlign(4); // center
		} else
        if ((format & DT_FULLJUSTIFY) != 0) {
            labelBoxStyle.setTextAlign(128); // full
        } else {
		    labelBoxStyle.setTextAlign(1); // left
		}		

		LayoutBox labelBox = new LayoutBox(scale((rect.right - rect.left)));
		labelBox.setStyle(labelBoxStyle);
        
		// creates the text style for the layout box.       
        PDFStyle textStyle = pageStyle;
        textStyle.setFont(otFontEntry.getFont(), otFontEntry.getScaledSize());
        textStyle.setFillColor(textColor.getColor());
        
        //check if the text is going to fit in our container if not, shrink it
        float strLength = textStyle.getTextLength(str.toCharArray(),0,str.length());
        float originalStrLength = scale(font.measureString(str, false, 0).width);
        float txtStretch = 1f;   
        
        // Horizontal stretch drops in steps of 0.01 until the PDF font's width is no wider than
        // the XFDL font's scaled width. For example, 105 points against a target of 100 ends near
        // 0.95. The txtStretch > 0 guard caps this at about 100 passes.
        while (((strLength - originalStrLength) > 0) && (txtStretch > 0)) {
            //if our text is bigger than the PDF active font we will shrink it(horizontal scale)
            txtStretch -= 0.01f;
            textStyle.setTextStretch(txtStretch);
            strLength = textStyle.getTextLength(str.toCharArray(),0,str.length());
        }
        
        // A single character has no gap between letters to spread.
        if (str.length() > 1) {
            //do the same for the kerning because this affects letter spacing
            float scaleSize = originalStrLength - strLength;
            // Track kerning is in thousandths of the font size per character. A 6 point gap over
            // 10 characters at size 12 gives 6*1000/(10*12) = 50. Only positive values are
            // applied, so this only spreads text that came out narrower than the XFDL measure.
            float scaleKern = (scaleSize * 1000.0f) / (str.length() * otFontEntry.getScaledSize());

            if (scaleKern  > 0)  {
                textStyle.setTrackKerning(scaleKern);
            }
        }
        
		// If the font is to be underlined, do so now.
		if (font.getProperties().isUnderlined()){
		    textStyle.setTextUnderline(true);
		}
        
        labelBox.addTextNoBreak(str.toCharArray(), 0, str.length(), textStyle, locale);                
		pdfPage.save();

		// clip the box so the text will not paint outside the intended region
        pdfPage.clipRectangle(scale(rect.left) + margin_left, 
                scale(rect.top) + margin_top, 
                scale(rect.right) + margin_left, 
                scale(rect.bottom) + margin_top);
               
		pdfPage.drawLayoutBox(labelBox, scale(rect.left) + margin_left, scale(rect.top) + margin_top);
		pdfPage.restore();
		
		// Underline, stretch and kerning are cleared again because pageStyle is shared; without this the
		// next line or shape would inherit them.
		textStyle.setTextUnderline(false);	
		textStyle.setTrackKerning(0);
		textStyle.setTextStretch(1f);
	}
    
    /*
	 * Purpose: This is a special case method made to print the data used by the 
     * Logical Decorator. It uses its own text style instead of the page style,
     * keeps the line breaks of the text and does not add the margins.
	 */
	public void printDecorator(String str, XFDLRect rect, int format, XFDLFont font) {
		str = str.replaceAll(SYMBOL_TAB, font.getTabReplacement());
		
        // get the OpenType font and set the defaults.
        openFontList.setScaledFraction(getScalingFactor());
        OpenTypeFontListEntry otFontEntry = openFontList.getFont(font);
        
        // sets the flags for the selected font.
        PDFStyle textStyle = new PDFStyle();
        textStyle.setFont(otFontEntry.getFont(), otFontEntry.getScaledSize());
        
        // creates the style used to print the text
		PDFStyle labelBoxStyle = new PDFStyle();
		if ((format & DT_RIGHT ) != 0) {			
			labelBoxStyle.setTextAlign(2); // right
		} else
		if ((format & DT_CENTER) != 0) {
			labelBoxStyle.setTextAlign(4); // center
		} else {
			labelBoxStyle.setTextAlign(1); // left
		}

		LayoutBox labelBox = new LayoutBox(scale((rect.right - rect.left)));
		labelBox.setStyle(labelBoxStyle);
        
		// creates the style text for the layout box.
        textStyle.setFillColor(textColor.getColor());
		
		// If the style is to be underlined, do so now.
		if (font.getProperties().isUnderlined()){
			textStyle.setTextUnderline(true);
		}
		
        // The page style becomes this private textStyle, leaving pageStyle untouched; margins are
        // not added below.
        pdfPage.setStyle(textStyle);        
		int ind_next;
		// Text splits on "\n". "a\nb" gives "a", a break, then "b". "a\n" gives "a" and one break,
		// because the empty remainder at ind_start == length adds neither text nor another break.
		for (int ind_start = 0; (ind_start != -1); ind_start = ind_next) {
		    int next = str.indexOf("\n", ind_start);
		    ind_next = next + 1;
            if (next == -1) {
                ind_next = next;
                next = str.length();
            }
            
		    String curLine = str.substring(ind_start, next);
		    if (curLine.length() > 0) {
                labelBox.addTextNoBreak(curLine, textStyle, locale);
		    }
            
		    if (ind_next > -1)	// break line avoids an extra blank line being printed for the last new line character
		    	labelBox.addLineBreak(textStyle); 
		}
        
		pdfPage.save();
        pdfPage.clipRectangle(scale(rect.left), scale(rect.top) , scale(rect.right) , scale(rect.bottom));
		pdfPage.drawLayoutBox(labelBox, scale(rect.left) , scale(rect.top) );	
		pdfPage.restore();
		
	}
    
	/**
	 * Take a block of text and break it into lines, using the specifid bounding box,
	 * formatting flags (word wrap etc) and font. The returned value is an array of 
	 * Strings, each containing one line from the original text. Each string is 
	 * terminated with an end-of-line character! Therefore any use of the returned
	 * array should take this into account (e.g. calculating line lengths, printing, etc).
	 * @param text
	 * @param bBox
	 * @param format
	 * @param font
	 * @return Object[]
	 */
    public Object[] breakText(String text, XFDLRect bBox, int format, XFDLFont font, int formVersion) {
		List lineList = new ArrayList();
		
		if ((format & DT_SINGLELINE) != 0) {
			Enumeration lineBreakEnum = FOMUtils.makeLineBreakTokenizer(text);
		    // Only the first hard line of the text is kept.
		    lineList.add(lineBreakEnum.nextElement() + "\n");
		} else {
			LineEnumeration lineEnum1;
		    Enumeration lineBreakEnum = FOMUtils.makeLineBreakTokenizer(text);
		    
			if ((format & DT_WORDBREAK) != 0) {
				int lineHeight = font.getSingleLineHeight(false);
			    
				int boxHeight = bBox.bottom - bBox.top;
				
				// How many lines to add?
				// One more line than can be displayed is added (for each line).
				// The external leading is ignored in the line height calculation here.
				// Note: box sizes can be less than one line high, so make sure we 
				// add at least 1 line.
				int linesToInclude = 0;
				
				if (boxHeight > 0) {
					if (lineHeight < 1) {
						linesToInclude = 2;
					} else {
						// This allows one line beyond what fits. A 50 unit box with 14 unit lines
						// gives 50/14 + 1 = 4, and the <= tests below let lineCount reach 5. A box
						// of zero or negative height still yields one line.
						linesToInclude = ((bBox.bottom - bBox.top) / lineHeight) + 1;
					}
				}
				
				// Note: when some lines overflow the box and others do not,
				//  limiting by line count can add too many lines.
				
			    lineEnum1 = new LineEnumeration(font, null, bBox.right - bBox.left, formVersion, locale);
				
				int lineCount = 0;
				
				while (lineBreakEnum.hasMoreElements() && (lineCount <= linesToInclude)) {
				    String str = (String) lineBreakEnum.nextElement();
				    
					if (str.length() > 0) {
					    lineEnum1.setText(str);
					    
						while (lineEnum1.hasMoreElements() && (lineCount <= linesToInclude)) {
							String	line = (String) lineEnum1.nextElement();
							
							// Every piece of a wrapped paragraph except the last ends with
							// SOFT_BREAK_STRING. The last ends with "\n", which printText uses to
							// find the paragraph end.
							if (lineEnum1.hasMoreElements()) {
								lineList.add(line + LineEnumeration.SOFT_BREAK_STRING);
							} else {
								lineList.add(line + "\n");
							}
							
							++ lineCount;
						}
					} else {
						// An empty paragraph still counts toward the line limit.
						lineList.add("\n");
						++ lineCount;	// an empty line should be printed, so count the line
					}
				}
			} else {
				// Without word break, lines split only at hard breaks and never at the box width.
				while (lineBreakEnum.hasMoreElements()) {
				    lineList.add(lineBreakEnum.nextElement() + "\n");
				}
			}
		}
		
		return lineList.toArray();
	}
	
    /**
     * Returns the appropriate flag to create the correct justifications
     * when drawing a box of text
     */
    public int getJustifyFlag(JustifyOption justify) {
        // Any justify other than CENTER, LEFT, LEAD or FULL maps to DT_RIGHT.
        return (justify.equals(JustifyOption.CENTER)
                    ? PrintRenderer.DT_CENTER 
                    : (justify.equals(JustifyOption.LEFT) || justify.equals(JustifyOption.LEAD)
                        ? PrintRenderer.DT_LEFT 
                        : (justify.equals(JustifyOption.FULL) 
                            ? PrintRenderer.DT_FULLJUSTIFY
                            : PrintRenderer.DT_RIGHT)));
    }
	
	private void drawHorizTriangle(XFDLRect bBox, int location, int sqHeight,
			int sqWidth) {
		float[] xPoint = new float[3];
		float[] yPoint = new float[3];

		int oneThirdLocalSquareHeight = sqHeight / 3;
		int oneThirdLocalSquareWidth = sqWidth / 3;

		// With a 16 by 16 square the third is 5, giving y at bottom-8, bottom-11 and bottom-5. On
		// the LEFT side the tip sits at left+5 and the base at left+11, so it points left. Points
		// are already scaled, and scaledPolygon only adds the margins.
		yPoint[0] = scale(bBox.bottom - (sqHeight / 2));
		yPoint[1] = scale(bBox.bottom - sqHeight + oneThirdLocalSquareHeight);
		yPoint[2] = scale(bBox.bottom - oneThirdLocalSquareHeight);

		if (location == LEFT) {
			xPoint[0] = scale(bBox.left + oneThirdLocalSquareWidth);
			xPoint[1] = scale(bBox.left + sqWidth - oneThirdLocalSquareWidth);
			xPoint[2] = scale(bBox.left + sqWidth - oneThirdLocalSquareWidth);
		} else {
			xPoint[0] = scale(bBox.right - oneThirdLocalSquareWidth);
			xPoint[1] = scale(bBox.right - sqWidth + oneThirdLocalSquareWidth);
			xPoint[2] = scale(bBox.right - sqWidth + oneThirdLocalSquareWidth);
		}

		// The triangle is filled black and outlined with the current pen, which the scroll bar
		// methods have already set back to the caller's pen.
		Brush oldBrush = setBrush(Brush.BLACK);
		scaledPolygon(xPoint, yPoint, 3);
		setBrush(oldBrush);
	}

	private void drawVertTriangle(XFDLRect bBox, int location, int sqWidth,
			int sqHeight) {
		float[] xPoint = new float[3];
		float[] yPoint = new float[3];

		int oneThirdLocalSquareHeight = sqHeight / 3;
		int oneThirdLocalSquareWidth = sqWidth / 3;

		xPoint[0] = scale(bBox.right - (sqWidth / 2));
		xPoint[1] = scale(bBox.right - sqWidth + oneThirdLocalSquareWidth);
		xPoint[2] = scale(bBox.right - oneThirdLocalSquareWidth);

		// The tip sits a third in from the bottom for BOTTOM and from the top otherwise, so each
		// triangle points toward its end of the bar.
		if (location == BOTTOM) {
			yPoint[0] = scale(bBox.bottom - oneThirdLocalSquareHeight);
			yPoint[1] = scale(bBox.bottom - sqHeight + oneThirdLocalSquareHeight);
			yPoint[2] = scale(bBox.bottom - sqHeight + oneThirdLocalSquareHeight);
		} else {
			yPoint[0] = scale(bBox.top + oneThirdLocalSquareHeight);
			yPoint[1] = scale(bBox.top + sqHeight - oneThirdLocalSquareHeight);
			yPoint[2] = scale(bBox.top + sqHeight - oneThirdLocalSquareHeight);
		}

		Brush oldBrush = setBrush(Brush.BLACK);
		scaledPolygon(xPoint, yPoint, 3);
		setBrush(oldBrush);
	}

	public void drawHorizScrollBar(XFDLRect bBox, boolean scrollBarPresent) {
        
		int localScrollBarHeight = 16;
		int localScrollBarWidth = 16;

		// draw a scroll bar attached to the bottom of the drawing area
		Brush oldBrush = setBrush(Brush.LTGRAY);
		Pen oldPen = setPen(Pen.BLACK);
        
        // draw the overall horiz scroll bar rectangle
		rectangle( bBox.left,
							 bBox.bottom - localScrollBarHeight,
							 bBox.right,
							 bBox.bottom);
        
        // leave room for the vertical scroll bar
		if ( scrollBarPresent) {
            // The right edge is pulled in only while the squares and triangles are drawn, and is
            // put back afterwards.
            bBox.right -= localScrollBarWidth;
        }
        
        // if neglected box is too small to hold both squares, only draw one
        int localSquareWidth;
		if( ( bBox.right - bBox.left ) <  2 * localScrollBarHeight ) {
		    // A box narrower than two squares gets squares just under half its width, e.g. a width
		    // of 20 gives 9.
		    localSquareWidth = (bBox.right - bBox.left) / 2 - 1;
		} else {
		    localSquareWidth = localScrollBarHeight;
        }
        
		setBrush(Brush.WHITE);
        // draw the left small square
		rectangle(bBox.left,
							 bBox.bottom - localScrollBarHeight,
							 bBox.left + localSquareWidth,
							 bBox.bottom);
        // draw the right small square
		rectangle(bBox.right - localSquareWidth,
							 bBox.bottom - localScrollBarHeight,
							 bBox.right,
							 bBox.bottom);

		setBrush(oldBrush);
		setPen(oldPen);

		drawHorizTriangle(bBox, LEFT, localScrollBarHeight, localSquareWidth);
		drawHorizTriangle(bBox, RIGHT, localScrollBarHeight, localSquareWidth);

		if ( scrollBarPresent) {
			bBox.right += localScrollBarWidth;
		}

		// Adjust neglected bounding box for scroll bars.
		bBox.bottom -= localScrollBarHeight;
	}

	public void drawVertScrollBar(XFDLRect bBox) {
		int localScrollBarWidth = 16;
		
		// draw a scroll bar attached to the right of the drawing area
		Brush oldBrush = setBrush(Brush.LTGRAY);
		Pen oldPen = setPen(Pen.BLACK);
        
        // draw the overall vert scroll bar rectangle
		rectangle(bBox.right - localScrollBarWidth,
							 bBox.top,
							 bBox.right,
							 bBox.bottom);
        
        // if neglected box is too small to hold both squares, only draw one
        int localSquareHeight;
		if( ( bBox.bottom - bBox.top ) <  2 * localScrollBarWidth ) {
		    localSquareHeight = (bBox.bottom - bBox.top) / 2 - 1;
		} else {
		    localSquareHeight = localScrollBarWidth;
        }

		setBrush(Brush.WHITE);
        // draw the top small square
		rectangle(bBox.right - localScrollBarWidth,
							 bBox.top,
							 bBox.right,
							 bBox.top + localSquareHeight);
        // draw the bottom small square
		rectangle(bBox.right - localScrollBarWidth,
							 bBox.bottom - localSquareHeight,
							 bBox.right,
							 bBox.bottom);

		setBrush(oldBrush);
		setPen(oldPen);

		drawVertTriangle(bBox, TOP, localScrollBarWidth, localSquareHeight);
		drawVertTriangle(bBox, BOTTOM, localScrollBarWidth, localSquareHeight);

		// Adjust neglected bounding box for scroll bars.
		bBox.right -= localScrollBarWidth;
	}
    
    public void drawImage(ImageObject img, int x, int y, int w, int h, int mode) {
    	
    	//make a rectangle from this bounds, we don't want to modify the original item bounds
    	Rectangle targetBounds = new Rectangle(x, y, w, h);
	    img.adjustBoundsForPrinting(targetBounds, mode);
        
       
	    Object image = null;
	    if(img.getFormat() == 1003) 
	    	image = img.getImage();
	    else
	    	image = img.getImageBytes(); 

	    if (image != null) {
	    	try {
	    		PDFImage pdfImage = null;
	    		if (img.getFormat() == 1003) 
	    			pdfImage = new PDFImage( (Image)image );
	    		else {
	    			// An empty byte array ends the call without drawing.
	    			if(((byte[])image).length <= 0) return;
	    			pdfImage = new PDFImage((byte[])image);
	    		}
	    		
		    	float width = 0;
		    	float height = 0;		            
		    	// Mode 0 draws at the image's own size; other modes use the bounds from
		    	// adjustBoundsForPrinting.
		    	if (mode == 0) {
		    	    width = pdfImage.getWidth();
		    	    height = pdfImage.getHeight();
		    	} else {
                    width = targetBounds.width;
		    		height = targetBounds.height;
		    	}

		    	pdfPage.save();
		    	// The clip uses the original x, y, w and h, so an image adjusted to larger bounds
		    	// is cut at the item's box.
		    	pdfPage.clipRectangle(scale(x) + margin_left, scale(y) + margin_top, scale(x + w) + margin_left, scale(y + h) + margin_top);    
		        // scale on targetBounds.x + width takes the double overload, which truncates the
		        // sum to an int first.
		        pdfPage.drawImage( pdfImage, scale(targetBounds.x) + margin_left, scale(targetBounds.y) + margin_top, scale(targetBounds.x + width) + margin_left, scale(targetBounds.y + height) + margin_top );
		        pdfPage.restore();
		        pdfImage.close();
	        } catch(IOException e){  
	            // the image is not drawn
	        } catch(InterruptedException e){
	            // the image is not drawn
	        } 
        }
    }
	
    /**
    * Generates a polygon, taking in a list of points (xPoints0,yPoints0) through 
    * (xPointsN,yPointsN) and drawing a path using the points.  Finished the shape off by 
    * drawing a line from (xPointsN,yPointsN) to (xPoints0,yPoints0)
    *
    * @param xPoints The x components of each point.
    * @param yPoints The y components of each point.
    * @param nPoints The number of points to use.
    */
   private void scaledPolygon(float[] xPoints, float[] yPoints, int nPoints) {
       float[] xs = new float[xPoints.length];
       float[] ys = new float[yPoints.length];
       
       for (int i = 0; i < nPoints; i++) {
           xs[i] = xPoints[i] + margin_left;
           ys[i] = yPoints[i] + margin_top;
       }
       
       // Fill and outline are two separate draws because each select sets its own style.
       if (selectBrush()) {
    	   pdfPage.drawPolygon(xs, ys);
       }
       if (selectPen()) {
           pdfPage.drawPolygon(xs, ys);
       }		           
   }
   
   private float scale(int x) {
   	    return (float)scalingFactor.multiplyPrecis(x);
   }

   private float scale(double x) {
       // Truncates toward zero before scaling: 10.9 scales as 10 and -10.9 as -10.
       return (float)scalingFactor.multiplyPrecis((int)x);
   }
   
   
   /**
    * @return Returns the scalingFactor.
    */
   public Fraction getScalingFactor() {
   	return scalingFactor;
   }

   /**
    * @param scalingFactor The scalingFactor to set.
    */
   public void setScalingFactor(Fraction scalingFactor) {
   	// printText hands this to openFontList on every call, so a new factor changes font sizes from
   	// the next text drawn.
   	this.scalingFactor = scalingFactor;
   }

	/**
	 * @return Returns the pdfPage.
	 */
	public PDFPage getPdfPage() {
		return pdfPage;
	}
	
	/**
	 * @param pdfPage The pdfPage to set.
	 */
	public void setPdfPage(PDFPage pdfPage) {
		this.pdfPage = pdfPage;
	}
}
