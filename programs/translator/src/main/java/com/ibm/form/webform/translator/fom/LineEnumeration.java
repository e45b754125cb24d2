package com.ibm.form.webform.translator.fom;

import java.util.Locale;

/**
 * Enumeration for line breaks in strings
 * 
 */
public class LineEnumeration implements java.util.Enumeration {
  public static final char SOFT_BREAK_CHAR = 0x2028;
  public static final String SOFT_BREAK_STRING = Character.toString(SOFT_BREAK_CHAR);

  // Uses fields each time as information is pulled in and modified.
  private com.ibm.form.webform.translator.font.XFDLFont font;
  private String text;
  private int width;
  private int length;
  private int xfdlVersion;
  private java.text.BreakIterator fbi;
  
  /**
   * Initialize enumeration with string and metric information.
   * @param font font to use to find the length of the string.
   * @param text is the string to break up into lines, should be non-<code>null</code>
   * @param width is the number of pixels to use as a limit for the lines.
   */
  public LineEnumeration(com.ibm.form.webform.translator.font.XFDLFont font, String text, int width, int xfdlVersion, Locale locale) {
    this.font = font;
    // A negative width is clamped to 0, and a width of 0 turns off wrapping.
    this.width = ((width < 0) ? 0 : width);
    this.xfdlVersion = xfdlVersion;
    fbi = java.text.BreakIterator.getLineInstance(locale);
    setText(text);
  }
  
  public void setText(String text) {
    this.text = text;
    if (text != null) {
      length = text.length();
    } else {
      text = "";
      length = 0;
    }
  }
  
  public boolean hasMoreElements() {
    return length > 0;
  }
  
  public Object nextElement() {
    int softLength;
    // Soft breaks split lines only from xfdlVersion 117441024 on. Below that, the whole remaining
    // text is a single segment.
    if (xfdlVersion < 117441024)
      softLength = length;
    else {
      int softBreakIndex = text.indexOf(0x2028);
      softLength = (softBreakIndex == -1 ? length : softBreakIndex); //discard char read from len
    }
    
    String line;
    if (width == 0 || getPrefixLength(softLength) <= width) {
      // Short string
      line = text.substring(0,softLength); 
      text = (softLength == length ? "" 
          : text.substring(softLength + 1)); //skip 1 char for the line break read
    } else { // String too long
      if(xfdlVersion >= 117441024) {
        // Binary search!
        int s = 0;
        int e = softLength;
        int breakIndex = (s + e) / 2;
        while (s <= e) {
          int prefixLength = getPrefixLength(breakIndex);
          if (prefixLength > width)
            e = breakIndex; //recurse down
          else if (prefixLength == width)
            break; //found exact width, start including whitespace from here
          else {
            prefixLength = getPrefixLength(breakIndex + 1);
            if (prefixLength >= width) {
              if (prefixLength == width)
                ++breakIndex;
              break; //good break index found, but peek one ahead to see if still ok
            }
            else
              s = breakIndex + 1; //recurse up
          }
          breakIndex = (s + e) / 2;
        }
        // At least one character is taken per line, so a single character wider than width still
        // moves the text forward and the enumeration ends.
        breakIndex = Math.max(breakIndex, 1);
        if(breakIndex < softLength) {
          //check if we broke in the middle of a word using a BreakIterator
          fbi.setText(text);
          if(!fbi.isBoundary(breakIndex)) { //not a proper word boundary
            int precedingBoundaryIndex = fbi.preceding(breakIndex);
            if(precedingBoundaryIndex > 0) { //avoids making breakIndex 0 in case some characters can't be broken before.
              breakIndex = precedingBoundaryIndex;
            }
          }
        }
        line = text.substring(0, breakIndex);
        text = text.substring(breakIndex + ((breakIndex == softLength && softLength < length) ? 1 : 0)); //skip the soft break if the line ends on it
      } else {
        // Find the width by adding one character at a time
        int breakIndex = 1;
        int lastWhitespace = -1; //Remember the last whitespace for wrapping
        while (breakIndex < softLength && getPrefixLength(breakIndex + 1) <= width) {
          if(Character.isWhitespace(text.charAt(breakIndex))) {
            lastWhitespace = breakIndex;
          }
          ++breakIndex;
        }
        int nSpacesFollowing = 0;
        if(breakIndex > 0 && breakIndex < softLength) {
          char lastBeforeBreak = text.charAt(breakIndex - 1), nextAfterBreak = text.charAt(breakIndex);
          if(! Character.isWhitespace(lastBeforeBreak) && ! Character.isWhitespace(nextAfterBreak) && lastWhitespace != -1) { //both these character were not whitespace, in the middle of a word, so backtrack until the last whitespace.
            breakIndex = lastWhitespace;
            nSpacesFollowing = 1;
          }
          //If there was whitespace at the break position, skip over it.
          if(Character.isWhitespace(nextAfterBreak)) {
            nSpacesFollowing = 1;
          }
        }
                
        line = text.substring(0,breakIndex); 
        text = text.substring(breakIndex + nSpacesFollowing); //add one if we encountered a space at line-break position. 
      }
      
    }
    
    length = text.length();
    
    return line;
  }
  
  /**
   * @param n number of characters to include in the measured string
   * @return width of the first <code>n</code> characters of <code>text</code>
   */  
  private int getPrefixLength(int n) {
    // Measures with the font on every call. n must not exceed the remaining text length.
    return font.singleStringWidth(text.substring(0, n));
  }
 }
