package com.ibm.form.webform.translator.printing.png;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.BidiInfo;
import com.ibm.form.webform.translator.fom.FOMUtils;
import com.ibm.form.webform.translator.fom.LineEnumeration;
import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.XFDLRect;
import com.ibm.form.webform.translator.fom.XFDLSize;
import com.ibm.form.webform.translator.fom.item.AbstractVisibleItem;
import com.ibm.form.webform.translator.fom.option.JustifyOption;
import com.ibm.form.webform.translator.font.XFDLFont;
import com.ibm.form.webform.translator.images.ImageObject;
import com.ibm.form.webform.translator.printing.Fraction;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.geom.Point2D;
import java.text.Bidi;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class PrintRenderer
{
    private Graphics2D           g;

    private FontRenderContext    frc;

    private Pen                 pen;

    private Brush               brush;

    private XFDLColor               textColor;

    private XFDLColor               bkColor;

    private XFDLRect               clipRect;

    private int                 penX;

    private int                 penY;

    private int                 bkMode;

    // Output resolution, in pixels per inch.
    private int                 dpi;
 
    // The locale of the XFDL form
    private Locale              locale;

    private Fraction            scalingFactor;

    // Default DPI of the form - needed for associating a font 'size' with some number of logical pixels.
    private int                 formDpi;

    public PrintRenderer(Graphics2D g,
                         int dpi,
                         Locale locale,
                         int formDpi)
    {
        this.g = g;
        this.dpi = dpi;
        this.locale = locale;
        this.formDpi = formDpi;
        frc = g.getFontRenderContext();
        pen = Pen.BLACK;
        brush = Brush.WHITE;
        textColor = XFDLColor.BLACK;
        bkColor = XFDLColor.WHITE;
        scalingFactor = new Fraction(1);
    }

    public void setScalingFactor(Fraction factor)
    {
        scalingFactor = factor;
    }

    /**
     * Setters return the previous value so callers can restore it, as the triangle and scroll bar
     * helpers do.
     */
    public Pen setPen(Pen p)
    {
        Pen oldPen = pen;
        pen = p;
        return oldPen;
    }

    public Brush setBrush(Brush b)
    {
        Brush oldBrush = brush;
        brush = b;
        return oldBrush;
    }

    public int setBkMode(int mode)
    {
        int oldMode = bkMode;
        bkMode = mode;
        return oldMode;
    }

    public XFDLColor setTextColor(XFDLColor c)
    {
        XFDLColor oldColor = textColor;
        textColor = c;
        return oldColor;
    }

    public XFDLColor setBkColor(XFDLColor c)
    {
        XFDLColor oldColor = bkColor;
        bkColor = c;
        return oldColor;
    }

    /**
     * rect must be non-null. It is stored unscaled and applied to the graphics scaled.
     */
    public XFDLRect setClip(XFDLRect rect)
    {
        XFDLRect old = clipRect;
        clipRect = rect;
        g.setClip(scale(rect.left), scale(rect.top), 
                  scale(rect.right - rect.left), scale(rect.bottom - rect.top));
        return old;
    }

    /**
     * Returns false for a null or transparent pen, so nothing is stroked. It sets the shared
     * Graphics2D colour, so call it right before the draw it serves.
     */
    private boolean selectPen()
    {
        if(pen == null || pen.getColor() == null || pen.getColor().isTransparent())
        {
            return false;
        }
        g.setColor(pen.getColor().getColor());
        return true;
    }

    private boolean selectBrush()
    {
        if(brush == null || brush.getColor() == null || brush.getColor().isTransparent())
        {
            return false;
        }
        g.setColor(brush.getColor().getColor());
        return true;
    }

    public void moveTo(int x, int y)
    {
        penX = x;
        penY = y;
    }

    public void lineTo(int x, int y)
    {
        // The pen position moves even when nothing is drawn, so the next lineTo starts from here.
        if(selectPen())
        {
            g.drawLine(scale(penX), scale(penY), scale(x), scale(y));
        }
        penX = x;
        penY = y;
    }

    public void rectangle(int left, int top, int right, int bottom)
    {
        Rectangle rect = scaleRect(left, top, right, bottom);
        boolean penVisible = (pen != null && pen.getColor() != null
                              && !pen.getColor().isTransparent());
        if(!penVisible)
        {
            // rectangle's top is exactly on the horizontal line, which results in drawing
            // the rectangle off by one pixel (upward).  If there is no pen, this is a problem,
            // so counteract it.
            rect.y++;
            rect.height--;
        }
        // Fill comes before stroke so the outline lies on top of the fill.
        if(selectBrush())
        {
            g.fillRect(rect.x, rect.y, rect.width, rect.height);
        }
        if(selectPen())
        {
            g.drawRect(rect.x, rect.y, rect.width, rect.height);
        }
    }

    public void polygon(double[] xPoints, double[] yPoints, int nPoints)
    {
        int[] x = new int[nPoints];
        int[] y = new int[nPoints];
        for(int i = 0;i < nPoints;i++)
        {
            x[i] = scale(xPoints[i]);
            y[i] = scale(yPoints[i]);
        }
        // turn on antialiasing before drawing
        Object antialiasing = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        if(selectBrush())
        {
            g.fillPolygon(x, y, nPoints);
        }
        if(selectPen())
        {
            g.drawPolygon(x, y, nPoints);
        }

        // turn antialiasing back

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing);
    }

    public void ellipse(int left, int top, int right, int bottom)
    {
        int x = scale(left);
        int y = scale(top);
        int w = scale(right - left);
        int h = scale(bottom - top);

        // turn on antialiasing before drawing
        Object antialiasing = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        if(selectBrush())
        {
            g.fillOval(x, y, w, h);
        }
        if(selectPen())
        {
            g.drawOval(x, y, w, h);
        }

        // turn antialiasing back
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing);
    }

    public void printText(XFDLRect bBox, int headerSpace, AbstractVisibleItem formObject,
                          String str, int typeCode, int format)
            throws UWIException
    {
        XFDLFont font;
        XFDLColor fontColor;
        XFDLColor bgColor;
        int borderWidth;

        if(typeCode == 16438)
        {
            if((str == null || str.length() == 0) && formObject.getItemTypeCode() != 8205)
            {
                str = formObject.getDisplayValue();
            }

            Locale currentLocale = Locale.getDefault();
            String localeLang = currentLocale.getLanguage();
            
            // Arabic locale: convert full-width digits to ASCII digits
            if(str != null && localeLang != null && localeLang.equalsIgnoreCase("ar"))
            {
                // This branch follows the JVM default locale, not the form's locale field. Each
                // full-width digit maps to the ASCII digit of the same value, so U+FF15 becomes
                // '5'.
                char[] strarr = str.toCharArray();
                for(int i = 0; i < strarr.length; i++)
                {
                    if(strarr[i] >= '\uff10' && strarr[i] <= '\uff19')
                    {
                        int tempnum = strarr[i] - '\uff10'  + '0'; 
                        strarr[i] = (char)tempnum;
                    }
                }
    			str = new String(strarr);
            }
            
            // Right-justified text that is not single-line is always word-wrapped.
            if (formObject.resolveJustify().equals(JustifyOption.RIGHT)
                && ((format & DT_SINGLELINE) == 0))
            {
                format = format | DT_WORDBREAK;
            }

            font = formObject.getFont();
            fontColor = formObject.getFontColor();
            bgColor = formObject.getBgColor();
            borderWidth = 0;
        }
        else
        {
            if(str == null || str.length() == 0)
            {
                str = formObject.getLabel();
            }
            font = formObject.getLabelFont();
            fontColor = formObject.getLabelfontColor();
            bgColor = formObject.getLabelBgColor();
            borderWidth = formObject.getLabelBorder() ? 1 : 0;
        }

        // Nothing is drawn when there is no text, or when the font colour equals the background,
        // since the text would be invisible. fontColor must be non-null here.
        if(str == null || str.length() == 0 || fontColor.equals(bgColor))
        {
            return;
        }

        // mask password fields
        if(typeCode == 16438
           && (formObject.getEditState() & 2) != 0)
        {
            // replaceAll takes a regular expression, and "." matches every character except line
            // terminators, so each character becomes '*' (for example "pa.ss" becomes "*****"),
            // not only the dots.
            str = str.replaceAll(SYMBOL_DOT, SYMBOL_STAR);
        }    

        if(borderWidth > 0)
        {
            // The border is taken off the caller's rect itself, not a copy, and stays off after
            // the call.
            bBox.top += borderWidth;
            bBox.left += borderWidth;
            bBox.bottom -= borderWidth;
            bBox.right -= borderWidth;
        }

        int lineSpacing = formObject.getLinespacing();

        printText(str, bBox, format, font, headerSpace, lineSpacing, formObject, typeCode);
    }

    /**
     * Breaks the string up into individual lines, and outputs each one.
     * 
     * @throws UWIException
     */
    private void printText(String str, XFDLRect bBox, int format, XFDLFont font,
                           int headerHeight, int lineSpacing,
                           AbstractVisibleItem formObject, int labelOrBuffer) throws UWIException
    {
        if (str == null || str.length() <= 0)
            return;

        // Break into lines, using the box's width
        Object[] lines = breakText(str, bBox, format, font, formObject.getFormFNP().getFormVersion());
        if (lines == null || lines.length == 0)
            return;

        // Get the line height in twips.
        int fontHeight = font.getSingleLineHeight(formObject.suppressExternalLeading());
        // A negative spacing is clamped to minus the font height, so the line step never drops
        // below zero.
        if (lineSpacing < 0 && Math.abs(lineSpacing) > fontHeight)
            lineSpacing = -fontHeight;
        int singleLineHeight = fontHeight + lineSpacing;
        // Spacing is not added after the last line. Font height 240, spacing 60 and three lines
        // give 300 * 3 - 60 = 840.
        int textHeight = singleLineHeight * lines.length - lineSpacing;

        // Center the block of text vertically in the box
        if ((format & DT_VCENTER) == DT_VCENTER)
        {            
            // Text taller than the box is not shifted up; it keeps the top and overflows downward.
            bBox.top += Math.max((bBox.bottom - bBox.top - textHeight) / 2, 0);
            format = format & ~DT_VCENTER;
        }

        // Plot each line of text
        int oldBkMode = setBkMode(TRANSPARENT);
        // turn off format options that we've applied.
        format = format & ~DT_WORDBREAK;
        // These flags were already applied by breakText and the centering above, so each line is
        // passed on as a single line.
        format = format | DT_SINGLELINE;
        int tmp_bBoxTop = bBox.top;
        for (int i = 0; i < lines.length; i++)
        {
            if (bBox.top + fontHeight <= bBox.bottom
                    || (i == 0 && bBox.bottom - bBox.top < fontHeight))
            {
                String curLine = (String) lines[i];

                if (curLine != null)
                {
                    if (curLine.length() != 0)
                    {
                        int itemCode = formObject.getItemTypeCode();
                        String direction = null;

                        if((labelOrBuffer == 16438)
                            ||(itemCode == 8196)
                            ||(itemCode == 8207))
                        {
                            direction = formObject.getDirection();
                        }
                        else
                        {
                            direction = formObject.getOrientation();
                        }

                        if (formObject.getFormVersion() >= 117768960
                            && (formObject.isBidiForm()
                            || "rtl".equalsIgnoreCase(direction) 
                            || "visual".equalsIgnoreCase(formObject.getScheme())))
                        {  
                            curLine = BidiInfo.applyBidi(curLine, direction, 
                                    formObject.getScheme(), formObject.getShaping(), 
                                    formObject.isArabicForm());
                        }

                        printText(curLine, bBox, format, font, "rtl".equalsIgnoreCase(direction));
                    }
                }

                bBox.top += singleLineHeight;
            }
            else
                break;
        }
        // Restores top to its value after centering. The centering shift itself stays in the
        // caller's rect.
        bBox.top = tmp_bBoxTop;
        setBkMode(oldBkMode);
    }

    /**
     * The meat: calls renderComplexText using a scaled version of the current font.
     */
    public void printText(String str, XFDLRect rect, int format, XFDLFont font, boolean isRTLdir)
    {
        XFDLFont scaledFont = createScaledFont(str, font);

        g.setColor(textColor.getColor());
        g.setFont(scaledFont.getScreenFont());

        // Tabs are replaced before any measuring, so all widths include the replacement.
        str = str.replaceAll(SYMBOL_TAB, font.getTabReplacement());
        int horizOffset = 0;
        if ((format & DT_RIGHT) != 0)
        {
            // Offsets are in form units and are scaled together with rect.left. Text wider than
            // the box gives a negative offset and is cut by the clip.
            horizOffset = rect.right - rect.left - font.plainStringWidth(str);
        }
        else if ((format & DT_CENTER) != 0)
        {
            horizOffset = (rect.right - rect.left - font.plainStringWidth(str)) / 2;
        }

        // setClip returns the previous clip, which is restored after drawing.
        Shape oldGraphicsClip = g.getClip();
        XFDLRect oldClipRect = setClip(rect);
        int xPos = scale(rect.left + horizOffset);
        // yPos is the baseline: the scaled top plus the ascent of the already scaled font.
        int yPos = scale(rect.top) + scaledFont.getAscent();

        XFDLSize size = font.measureString(str, false, 0);
        int scaledScreenWidth = scale(size.width);

        // The scaled font is chosen to fit the test strings, so this text can still print narrower
        // than its scaled screen width. The gap is spread over the characters below.
        size = scaledFont.measureString(str, false, 0);
        int printedWidth = size.width;
        // There are 1440 twips per inch, so pixels * 1440 / dpi gives twips.
        int scaledScreenWidthTwips = (int)Math.round(scaledScreenWidth * (1440.0 / dpi));
        int printedWidthTwips = (int)Math.round(printedWidth * (1440.0 / dpi));

        // Integer division spreads the shortfall evenly over the characters. At 300 dpi a 600 px
        // screen width is 2880 twips and a 580 px printed width is 2784 twips, so 12 characters
        // get 8 twips each. str must be non-empty; the private caller passes only non-empty lines.
        int extraSpacePerCharTwips = (scaledScreenWidthTwips - printedWidthTwips) / str.length();

       renderComplexText(str, xPos, yPos, extraSpacePerCharTwips, scaledFont, isRTLdir);

        // Render underline if required.
        if (font.getProperties().isUnderlined())
        {
            LineMetrics lm = font.getScreenFont().getLineMetrics(str, frc);
            int x = scale(rect.left + horizOffset);
            // The underline sits a quarter of the descent below the baseline, in form units.
            int y = scale(rect.top + font.getAscent() + 0.25 * font.getDescent());
            int w = scale(font.singleStringWidth(str));
            int h = scale(Math.max(1.0, 0.75 * lm.getUnderlineThickness()));

            // The clip is raised to at least the underline height, so a thin clip does not hide
            // the underline.
            Rectangle r = g.getClipBounds();
            r.height = Math.max(r.height, h);
            g.setClip(r.x, r.y, r.width, r.height);
            g.fillRect(x, y, w, h);
        }

        if (oldClipRect != null)
        {
            setClip(oldClipRect);
        }
        else
        {
            clipRect = null;
            g.setClip(oldGraphicsClip);
        }
    }

    /**
     * Renders the text run by run, using java.text.Bidi to find the runs.
     * 
     * @param str the string to render
     * @param xPos the horiz position of the beginning of the rendering
     * @param yPos the vertical position of the "baseline"
     * @param extraSpacePerCharTwips amount of extra space to put on each char, in twips
     * @param scaledFont the font to use for rendering
     * @param isRTLdir if the rendering is of a RTL string (affects some of the bidi handling)
     */
    private void renderComplexText(String str, int xPos, int yPos,
                                   int extraSpacePerCharTwips, XFDLFont scaledFont,
                                   boolean isRTLdir)
    {
        // need to put the RTL character at the beginning of the string to ensure we
        // consider the rest of the string to be RTL.
        if (isRTLdir)
        {
            // The mark becomes part of the string, so all run indices below refer to the marked
            // string.
            str = "\u200f" + str;
        }

        Bidi bidi;
        if (isRTLdir)
        {
            bidi = new Bidi(str, Bidi.DIRECTION_RIGHT_TO_LEFT);
        }
        else
        {
            bidi = new Bidi(str, Bidi.DIRECTION_LEFT_TO_RIGHT);
        }

        // cycle through the text, rendering each run independently accordingly to its
        // direction
        int runs = bidi.getRunCount();
        int xAmount = xPos;
        int protectedRunLevel = 0;
        
        for (int i = 0; i < runs; i++)
        {
            int start = bidi.getRunStart(i);
            int limit = bidi.getRunLimit(i);
            
            protectedRunLevel = bidi.getRunLevel(i);

            // Rightward (RTL)
            if(protectedRunLevel%2 == 1)
            {
               // The inner loop moves i forward over the runs that join this group, so the outer
               // loop resumes after the group.
               int protectedRunIndex = i; 
               
               // Take in the following runs that are RTL, or that start with digits,
               // so that the whole group is rendered from right to left
               for (; i < runs && i + 1 < runs; i++)
               {
                  protectedRunLevel = bidi.getRunLevel(i + 1);
                  
                  // A level 0 run ends the group. An even run of higher level joins only if its
                  // first non-space character is an ASCII digit or an Arabic-Indic digit (U+0660
                  // to U+0669). A run of only spaces joins.
                  if (protectedRunLevel == 0 )
                  {
                	  break; //will be written as a left to right char.
                  }
                  
                  if (protectedRunLevel % 2 != 1)
                  {
                	  String subStr = str.substring(bidi.getRunStart(i + 1), bidi.getRunLimit(i + 1));
                	  
                	  boolean numericOnly = true;
                	
                	  // only the first non-space character is checked
                	  for (int m=0; m < subStr.length(); m++)
	                  {
	            	      if (subStr.charAt(m) != ' ' )
	            	      {
	            		      if (subStr.charAt(m) < '0' 
	            			      || subStr.charAt(m) > '9' )
	            		      {
	            			      // need to check for arabic numerals too
	            			      if ( (subStr.charAt(m) < '\u0660' 
		            			      || subStr.charAt(m) > '\u0669' ) )
	            			      {
	            				      numericOnly = false;
	            			      }
	            		      }
	            		      break;
	            	      }
	                  }
	            	
                	  if (!numericOnly)
                	  {
                		  break;
                	  }
                  }
               }
               
               boolean endingSpacesExists = false;
               String endingSpaces = "";
               
               // i now indexes the last run of the group. It is drawn first so the group reads
               // right to left, then the earlier runs follow back to protectedRunIndex.
               String temp = 
               		str.substring(bidi.getRunStart(i), 
               					 bidi.getRunLimit(i));
               
               protectedRunLevel = bidi.getRunLevel(i); 
               
               // trailing spaces are rendered after the group
               if (temp.charAt(temp.length()-1) == ' ')
               {
               		endingSpacesExists = true;
               		temp = temp.substring(0, temp.length()-1);
               		endingSpaces = endingSpaces + " ";
               		
               		for (int l = temp.length() - 1; l > 0; l--)
               		{
               			if (temp.charAt(l) == ' ')
               			{
               				endingSpaces = endingSpaces + " ";
               				temp = temp.substring(0, l);     		           				
               			}
               			else
               			{
               				break;
               			}
               		}        
               }              
               
               // level % 2 is 0 or 1, which matches the left-to-right and right-to-left layout
               // flags of Font.layoutGlyphVector.
               xAmount = renderText(scaledFont, temp, protectedRunLevel % 2,
            		   				extraSpacePerCharTwips, xAmount, yPos);
                  
               for (int j = i - 1; j >= protectedRunIndex; j--)
               {
            	   temp = 
            		   str.substring(bidi.getRunStart(j), 
               						 bidi.getRunLimit(j));
            	   protectedRunLevel = bidi.getRunLevel(j);
            	   
            	   xAmount = renderText(scaledFont, temp, protectedRunLevel % 2,
            		   					extraSpacePerCharTwips, xAmount, yPos);
               }
               
               if (endingSpacesExists)
               {
            	   xAmount = renderText(scaledFont, endingSpaces, 0, 
    						            extraSpacePerCharTwips, xAmount, yPos);
               }               
               	
            }
            else // i.e. direction of the run is left to right. 
            {
            	 xAmount = renderText(scaledFont, str.substring(start, limit), 
            						  protectedRunLevel % 2, extraSpacePerCharTwips,
            		                  xAmount, yPos);
            }
        }
    }

    // Draws the text as a GlyphVector and returns the x position after it
    private int renderText(XFDLFont scaledFont, String text,
		  			       int textDirection, int extraSpacePerCharTwips,
                           int xAmount, int yPos)
    	{
        GlyphVector glyphs = scaledFont.getScreenFont().layoutGlyphVector(
                frc, text.toCharArray(), 0, text.length(), textDirection);

        // Hand-spread the glyphs
        double extraX = 0.0;
        // Only positive spacing is applied. When the printed text is wider than the scaled screen
        // text, the glyphs keep their natural positions.
        if (extraSpacePerCharTwips > 0)
        {
            // The extra space is in twips, and we're rendering in pixels.
            // dpi has pixels per inch; 1 inch = 1440 twips.
            float extraSpacePerChar = (float)(extraSpacePerCharTwips * (dpi / 1440.0));

            // Fetch all positions for all chars
            int glyphCount = glyphs.getNumGlyphs();
            float[] origGlyphCoords = glyphs.getGlyphPositions(0, glyphCount, null);

            // Cycle through them, shifting each by 'extraSpacePerChar'
            Point2D pt = new Point2D.Float();
            for (int i = 0; i < glyphCount; i++)
            {
                float origX = origGlyphCoords[2 * i];
                float origY = origGlyphCoords[2 * i + 1];

                // we shift by (i) extraspaces because we want to add a space to each of the
                // previous glyphs
                pt.setLocation(origX + (extraSpacePerChar * i), origY);

                glyphs.setGlyphPosition(i, pt);
            }

            // one space on each glyph
            extraX += (extraSpacePerChar * glyphCount);
        }

        // Get the total width of the glyph.
        extraX += glyphs.getGlyphPosition(glyphs.getNumGlyphs()).getX();

        // Show the string
        g.drawGlyphVector(glyphs, xAmount, yPos);
        
        // figure out how much to increase the x for the next run of characters.
        xAmount = (int)(xAmount + extraX);   
        
        return xAmount;
    	}

    public Object[] breakText(String text, XFDLRect bBox, int format,
                              XFDLFont font, int formVersion)
    {
        List lineList = new ArrayList();

        if ((format & DT_SINGLELINE) != 0)
        {
            // Only the first linebreak-separated segment is used
            Enumeration lineBreakEnum = FOMUtils.makeLineBreakTokenizer(text);
            lineList.add(lineBreakEnum.nextElement());
        }
        else
        {
            Enumeration lineBreakEnum = FOMUtils.makeLineBreakTokenizer(text);
            //DT_WORDBREAK
            if ((format & 0x10) != 0)
            {
                int lineHeight = font.getSingleLineHeight(false);
                int linesToInclude = 0;
                int boxHeight = bBox.bottom - bBox.top;

                if (boxHeight > 0)
                {
                    if (lineHeight < 1)
                    {
                        // add two in case we drop one row due to off-pixel situation
                        linesToInclude = 2;
                    }
                    else
                        linesToInclude = ((bBox.bottom - bBox.top)
                                          / lineHeight + 1);
                }

                // For each segment, do a line-wrap
                LineEnumeration lines = new LineEnumeration(font, null, bBox.right - bBox.left, formVersion, locale);
                int lineCount = 0;

                // lineCount starts at 0 and is checked with <=, so up to linesToInclude + 1 lines
                // are kept. A box 1000 high with lines 240 high allows 5 and keeps up to 6. A box
                // with no height still keeps one line.
                while (lineBreakEnum.hasMoreElements() && lineCount <= linesToInclude)
                {
                    String str = (String)lineBreakEnum.nextElement();
                    if (str.length() > 0)
                    {
                        lines.setText(str);
                        while (lines.hasMoreElements() && lineCount <= linesToInclude)
                        {
                            lineList.add(lines.nextElement());
                            lineCount++;
                        }
                    }
                    else
                    {
                        // segment was an actual, empty line
                        lineList.add("");
                        lineCount++;
                    }
                }
            }
            else
            {
                while (lineBreakEnum.hasMoreElements())
                {
                    lineList.add(lineBreakEnum.nextElement());
                }
            }
        }

        return lineList.toArray();
    }

    // resolving justify for the text fields
    public int getJustifyFlag(JustifyOption justify)
    {      
        if (justify.equals(JustifyOption.CENTER)) 
        	 	return DT_CENTER;
   
        if (justify.equals(JustifyOption.RIGHT)) 
                return DT_RIGHT;
        
        return DT_LEFT;
    }
	
    // resolve the justify for those fields containing bidi scheme property
    public int resolveJustifyField(JustifyOption justify, String Orientation)
    {     
        if (justify.equals(JustifyOption.CENTER)) 
        	 	return DT_CENTER;
   
        if (justify.equals(JustifyOption.RIGHT)) 
                return DT_RIGHT;
        
        if(justify.equals(JustifyOption.LEAD))
        {
            if("rtl".equals(Orientation))
                return DT_RIGHT;
            else
                return DT_LEFT;
        }
        else if(justify.equals(JustifyOption.TRAIL))
        {
            if("rtl".equals(Orientation))
                return DT_LEFT;
            else
                return DT_RIGHT;
        }
        else if(justify.equals(JustifyOption.LEFT))
        {
            return DT_LEFT;
        }

        return DT_LEFT;
    }

    // resolve the justify for those widgets which contain the direction property
    public int JustifyWidgetLabel(String Orientation)
    {
        if("rtl".equals(Orientation))
            return DT_RIGHT;
        else
            return DT_LEFT;
    }
    

    /**
     * draw the arrow triangle at one end of a horizontal scroll bar
     */ 
    private void drawHorizTriangle(XFDLRect bBox, int location, 
    							   int sqHeight, int sqWidth)
	{							
		int xPoint[] = new int[3];
		int yPoint[] = new int[3];
		int oneThirdLocalSquareHeight = sqHeight/3;
		int oneThirdLocalSquareWidth = sqWidth/3;
		
		yPoint[0] = scale(bBox.bottom - (sqHeight/2));
		yPoint[1] = scale(bBox.bottom - sqHeight + oneThirdLocalSquareHeight);
		yPoint[2] = scale(bBox.bottom - oneThirdLocalSquareHeight);
		
		// location 0 is the left end; any other value draws the right end.
		if (location == 0) //i.e. left end
		{
			xPoint[0] = scale(bBox.left + oneThirdLocalSquareWidth);
			xPoint[1] = scale(bBox.left + sqWidth - oneThirdLocalSquareWidth);
			xPoint[2] = scale(bBox.left + sqWidth - oneThirdLocalSquareWidth);				
		}
		else
		{
			xPoint[0] = scale(bBox.right - oneThirdLocalSquareWidth);
			xPoint[1] = scale(bBox.right - sqWidth + oneThirdLocalSquareWidth);
			xPoint[2] = scale(bBox.right - sqWidth + oneThirdLocalSquareWidth);
		}
		
		Brush oldBrush = setBrush(Brush.BLACK);
		
		scaledPolygon(xPoint, yPoint, 3);
		
		setBrush(oldBrush);
	}
    
    private void drawVertTriangle(XFDLRect bBox, int location, 
			   					  int sqWidth, int sqHeight, String orientation)
    {
    	int xPoint[] = new int[3];
    	int yPoint[] = new int[3];
    	int oneThirdLocalSquareHeight = sqHeight/3;
    	int oneThirdLocalSquareWidth = sqWidth/3;  
    	
    	if ("rtl".equals(orientation))
    	{
    		xPoint[0] = scale(bBox.left + (sqWidth/2));
    		xPoint[1] = scale(bBox.left + sqWidth - oneThirdLocalSquareWidth);
    		xPoint[2] = scale(bBox.left + oneThirdLocalSquareWidth);
    	}
    	else
    	{
    		xPoint[0] = scale(bBox.right - (sqWidth/2));
    		xPoint[1] = scale(bBox.right - sqWidth + oneThirdLocalSquareWidth);
    		xPoint[2] = scale(bBox.right - oneThirdLocalSquareWidth);
    	}
    
    	if (location == BOTTOM) //i.e. bottom triangle, pointing down
    	{
    		yPoint[0] = scale(bBox.bottom - oneThirdLocalSquareHeight);
    		yPoint[1] = scale(bBox.bottom - sqHeight  + oneThirdLocalSquareHeight);
    		yPoint[2] = scale(bBox.bottom - sqHeight  + oneThirdLocalSquareHeight);				
    	}
    	else //i.e. top triangle, pointing up
    	{
    		yPoint[0] = scale(bBox.top + oneThirdLocalSquareHeight);
    		yPoint[1] = scale(bBox.top + sqHeight  - oneThirdLocalSquareHeight);
    		yPoint[2] = scale(bBox.top + sqHeight  - oneThirdLocalSquareHeight);
    	}
    	
    	Brush oldBrush = setBrush(Brush.BLACK);
    	
    	scaledPolygon(xPoint, yPoint, 3);
    	
    	setBrush(oldBrush);
    	
    }
    
	/**
	 * draw horizontal scroll bar for textboxes
	 */
	public void drawHorizScrollBar(XFDLRect bBox, boolean scrollBarPresent, String orientation)
	{
		int localScrollBarHeight = 16;
		int localScrollBarWidth = 16;
		int localSquareWidth;
		
		Brush oldBrush = setBrush(Brush.LTGRAY);
		
		//fill in entire area with light gray
		rectangle(bBox.left, bBox.bottom - localScrollBarHeight, 
				  bBox.right, bBox.bottom);
				
		
		// Leaves room for a vertical bar on the side it occupies; this is undone below.
		if (scrollBarPresent)
		{
			if ("rtl".equals(orientation))
			{
				bBox.left += localScrollBarWidth;
			}
			else
			{
				bBox.right -= localScrollBarWidth;
			}
		}
		
		//determine the size of the little white squares
		if ((bBox.right - bBox.left) < 2 * localScrollBarHeight)
		{
			localSquareWidth = (((bBox.right - bBox.left)/2) - 1);
		}
		else
		{
			localSquareWidth = localScrollBarHeight;
		}
		
		//fill in little squares
		setBrush(Brush.WHITE);
		rectangle(bBox.left, bBox.bottom - localScrollBarHeight,
				  bBox.left + localSquareWidth, bBox.bottom);
		
		rectangle(bBox.right - localSquareWidth, bBox.bottom - localScrollBarHeight, 
				  bBox.right, bBox.bottom);
		
		setBrush(oldBrush);
		
		//draw the arrow triangles at both ends
		drawHorizTriangle(bBox, 0, localScrollBarHeight, localSquareWidth);
		
		drawHorizTriangle(bBox, 1, localScrollBarHeight, localSquareWidth);
		
		if (scrollBarPresent)
		{
			if ("rtl".equals(orientation))
			{
				bBox.left -= localScrollBarWidth;
			}
			else
			{
				bBox.right += localScrollBarWidth;
			}
		}
		
		// The caller's box loses the bar height, so content is laid out above the bar.
		bBox.bottom -= localScrollBarHeight;
	}
	
	
	/**
	 * draw vertical scroll bar for textbox
	 * 
	 */
	public void drawVertScrollBar(XFDLRect bBox, String orientation)
	{
		int localScrollBarWidth = 16;
		int localScrollBarHeight = 16;
		int localSquareHeight;
		
		Brush oldBrush = setBrush(Brush.LTGRAY);
		
		if ("rtl".equals(orientation))
		{
			rectangle(bBox.left, bBox.top, 
					  bBox.left + localScrollBarWidth, bBox.bottom);
		}
		else
		{
			rectangle(bBox.right - localScrollBarWidth, bBox.top, 
					  bBox.right, bBox.bottom);
		}
		
		//determine size of triangle--should be square--and height of scroll bar
		if ((bBox.bottom - bBox.top) < 2 * localScrollBarHeight)
		{
			localSquareHeight = (((bBox.bottom - bBox.top)/2) - 1);
		}
		else
		{
			localSquareHeight = localScrollBarHeight;
		}
		
		setBrush(Brush.WHITE);
		
		if ("rtl".equals(orientation))
		{
			rectangle(bBox.left, bBox.top,
					  bBox.left + localScrollBarWidth, bBox.top + localSquareHeight);
			
			rectangle(bBox.left, bBox.bottom - localSquareHeight, 
					  bBox.left + localScrollBarWidth, bBox.bottom);
		}
		else
		{
			rectangle(bBox.right - localScrollBarWidth, bBox.top,
					  bBox.right, bBox.top + localSquareHeight);
			
			rectangle(bBox.right - localScrollBarWidth, bBox.bottom - localSquareHeight,
			          bBox.right, bBox.bottom);
		}
		
		setBrush(oldBrush);
		
		drawVertTriangle(bBox, 0, localScrollBarWidth, localSquareHeight, orientation);
		
		drawVertTriangle(bBox, BOTTOM, localScrollBarWidth, localSquareHeight, orientation);
		
		// The caller's box loses the bar width on the side where the bar is drawn.
		if ("rtl".equals(orientation))
		{
			bBox.left += localScrollBarWidth;
		}
		else
		{
			bBox.right -= localScrollBarWidth;
		}
	}
	
    public void drawImage(ImageObject img, int x, int y, int w, 
            int h, int mode)
    {    
        Rectangle targetBounds = new Rectangle(x, y, w, h);
        Rectangle sourceRect = img.adjustBoundsForPrinting(targetBounds, mode);
        
        Image theImage = img.getImage();

        if (theImage != null)
        {
            // This drawImage overload takes corner coordinates, hence x + width. Destination
            // corners are scaled; source corners are image pixels.
            g.drawImage(theImage, scale(targetBounds.x), scale(targetBounds
                    .y), 
                    scale(targetBounds.x + targetBounds.width), scale(targetBounds.y 
                    	+ targetBounds.height), 
                    sourceRect.x, sourceRect.y,  
                    sourceRect.width + sourceRect.x, 
                    sourceRect.height + sourceRect.y, null);
        }
    }
    
    /**
     * render a polygon, using pre-scaled points
     * 
     * @param xPoints
     *  - array of x-values
     * @param yPoints
     *  - array of y-values
     * @param nPoints
     *  - number of points
     */
    private void scaledPolygon(int[] xPoints, int[] yPoints, int nPoints)
	{      
        // The points are already scaled, so they go straight to the graphics.
        if (selectBrush())
        {
            g.fillPolygon(xPoints, yPoints, nPoints);
        }
        if (selectPen())
        {
            g.drawPolygon(xPoints, yPoints, nPoints);
        }
    }
    
	
    /**
     *  return a calculated font, scaled to fit the screen version
     * @param str the string to use for determination of scaling
     * @param font the screen font
     */
	private XFDLFont createScaledFont(String str, XFDLFont font)
	{
	    boolean performedReduction = false;
	    int scaledSize = scale(font.getProperties().getSize());
	    XFDLFont scaledFont = font;
                       
	     scaledFont = font.deriveFont(scaledSize, formDpi);	      
	     // Shrink one size at a time until every test string in the scaled font is no wider than
	     // its original-font width times the scaling factor.
	     while(testScaledFont(font, scaledFont) < 0)
	     {
	         //scale the font size should be linear to the original, and vise versa
	         scaledSize--;                
	         scaledFont = font.deriveFont(scaledSize, formDpi);
	         performedReduction = true;
	     }        
        
        // If user scaling size is too small, we reduced a scaledSize
        // and got the appropriate scaledFont.
        XFDLFont bestFont = scaledFont;       
        
        // Only when no shrinking was needed, grow one size at a time and keep the last size that
        // still fit. Either way the result is the largest fitting size.
        if(!performedReduction)
        {
            do 
            {
                bestFont = scaledFont;
                scaledSize++;
                scaledFont = font.deriveFont(scaledSize, formDpi);
            } 
            while(testScaledFont(font, scaledFont) >= 0);
        }
        
        return bestFont; 
	}
    
    
    /**
     * test the scaled font to see if it's narrow enough
     * @param origFont the original font
     * @param scaledFont the scaled font to be tested
     * @return the width difference for the first test string that does not fit,
     *         or else for the last test string
     */
	private int testScaledFont(XFDLFont origFont, XFDLFont scaledFont)
	{
        XFDLSize size;
        int maxWidth;
        int result = 0;        
        
        // Stops at the first string that overflows, so a non-negative result means every string
        // fit.
        for(int i=0; i<printScalingTestSet.length; i++)
        {
            size = origFont.measureString(printScalingTestSet[i], false, 0);
            maxWidth = scale(size.width);                
        
            size = scaledFont.measureString(printScalingTestSet[i], false, 0);
            result = maxWidth - size.width;
            
            if(result < 0)
            {
                break;
            }
        }           
        
        return result;
	}	

    /**
     * returns the scaled version of the argument, according to the
     * current scalingFactor used by this object
     */
    private int scale(int x)
    {
        return scalingFactor.multiply(x);
    }
    
    /**
     * returns the scaled version of the argument, according to the
     * current scalingFactor used by this object
     */
    private int scale(double x)
    {
        return scalingFactor.multiply(x);
    }
    
    
    /**
     * scale the entire rect
     */
    private Rectangle scaleRect(int left, int top, int right, int bottom)    
    {      
       Rectangle result = new Rectangle();
       double leftD = scalingFactor.multiplyPrecis(left);
       double topD = scalingFactor.multiplyPrecis(top);
       double rightD = scalingFactor.multiplyPrecis(right);
       double bottomD = scalingFactor.multiplyPrecis(bottom);
       
       // Width and height come from the exact scaled edges and are then truncated. Left 1.5 and
       // right 4.25 give x 1 and width 2.
       result.x = (int)leftD;
       result.y = (int)topD;
       result.width = (int)(rightD - leftD);
       result.height = (int)(bottomD - topD);
       
       return result;
    }
    
    /**
     * The test set is static, so replacing it changes font fitting for every renderer.
     */
    public static void setPrintScalingTestSet(String [] set)
    {
        printScalingTestSet = set;
    }    
    
	private static String[] printScalingTestSet = 
	   {"iIjJlLiIjJlLiIjJlLiIjJlL" /* Minimum Latin Characters */, 
    	"abcdefghijklmnopqrstuvwxyz" /* All Lower Case */, 
		"ABCDEFGHIJKLMNOPQRSTUVWXYZ" /* All Upper Case */,
		"mMwWmMwWmMwWmMwW" /* Max Width Latin Characters*/,
		"\uff68\uff69\uff6a\uff6b\uff6c\uff6d\uff6e\uff6f" /* minimal width Japanese chars */,
		"\u5bcc\u58eb\u90aa\u9b54\u8c4a\u7530\u5c71\u672c\u5c71\u3058\u3083\u672c\u7530\u5ea6\u3082\u6709\u8cc0\u3068\u5bcc\u58eb\u90aa\u9b54\u8c4a\u7530\u5c71\u672c\u5c71\u3058\u3083\u672c\u7530\u5ea6\u3082\u6709\u8cc0\u3068" /* mixed kanji and hiragana */,       
		"\u30ab\u30bf\u30ab\u30ca\u30ab\u30bf\u30ab\u30ca\u30ab\u30bf\u30ab\u30ca\u30ab\u30bf\u30ab\u30ca\ufa0b\uf9b9\uf987\uf920\u3163" /* wide katakana and other wide chars */,
        "\u4e09\u83f1\u3058\u3083\u3071\u716e\u4e09\u83f1\u3058\u3083\u3071\u716e\u4e09\u83f1\u3058\u3083\u3071\u716e\u3138" /* mixed kanji and hiragana */,
        "\u307f\u3064\u3073\u3057\u307f\u3064\u3073\u3057\u307f\u3064\u3073\u3057\u307f\u3064\u3073\u3057\u307f\u3064\u3073\u3057\u307f\u3064\u3073\u3057\u307f\u3064\u3073\u3057\u307f\u3064\u3073\u3057" /* hiragana */
		};
	
	private static final String SYMBOL_DOT = ".";
	private static final String SYMBOL_STAR = "*";
	private static final String SYMBOL_TAB = "\t";
	
	/**
	 * DT_ values are bit flags combined with |. DT_LEFT is 0, so it is just the absence of
	 * DT_CENTER and DT_RIGHT.
	 */
	public static final int DT_LEFT = 0;
	public static final int DT_CENTER = 1;
	public static final int DT_RIGHT = 2;
	public static final int DT_VCENTER = 4;
	public static final int DT_SINGLELINE = 8;
	public static final int DT_WORDBREAK = 16;
	public static final int DT_NOCLIP = 32;
	public static final int DT_NOPREFIX = 64;
	public static final int DT_EXPANDTABS = 128;
	
	public static final int TRANSPARENT = 1000;
	public static final int OPAQUE = 1001;
	
	/**
	 * LEFT/TOP share the value 0 and RIGHT/BOTTOM share the value 1.
	 */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOP = 0;
	public static final int BOTTOM = 1;
}
