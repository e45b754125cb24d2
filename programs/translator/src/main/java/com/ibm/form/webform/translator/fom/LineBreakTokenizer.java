package com.ibm.form.webform.translator.fom;

import java.util.NoSuchElementException;

/**
 * LineBreakTokenizer.java - Splits a string based on line breaks.
 * Line breaks are either \r (carriage return), \n (line feed), \r\n (carriage line pair),
 * \u2028 (soft break), or EOF (end of file).  Note that all breaks except for soft breaks
 * are stripped from the string.
 */
class LineBreakTokenizer implements java.util.Enumeration {

  private int index = 0;
  private CharSequence buffer = null;
  
  /**
   * Null is rejected here so later calls can use buffer without checking it.
   */
  public LineBreakTokenizer(CharSequence str) {
    if (str == null) {
      throw new NullPointerException();
    } else
      buffer = str;
  }

  public boolean hasMoreElements() {
    return hasMoreCharacters();
  }
  
  private void shift() {
    index++;
  }
  
  private char current() {
    if (index < buffer.length()) {
      return buffer.charAt(index);
    } else {
      // '\0' is returned past the end so the look-ahead after a break needs no bounds check. It
      // never matches a break character.
      return '\0';
    }
  }
  

  private boolean hasMoreCharacters() {
    return index < buffer.length();
  }
  
  public Object nextElement() {
    if (!hasMoreCharacters()) {
      throw new NoSuchElementException();
    }
    StringBuffer element = new StringBuffer();
    while (hasMoreCharacters()) {
      char current = current();
      if (current == '\n') {
        shift();
        break;
      } else if (current == '\r') {
        shift();
        if (current() == '\n') {
          shift();
        }
        break;
      } else if (current == LineEnumeration.SOFT_BREAK_CHAR) {
        element.append(current);
        shift();
        // Here we strip line breaks that follow a soft break
        if (current() == '\n') {
          shift();
        } else if (current() == '\r') {
          shift();
          if (current() == '\n') {
            shift();
          }
        }
        continue;
      } else {
        element.append(current);
        shift();
      }
    }
    return element.toString();
  }
}
