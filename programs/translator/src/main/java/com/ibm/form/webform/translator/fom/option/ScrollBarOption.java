package com.ibm.form.webform.translator.fom.option;

/**
 * Scroll bar setting for one axis. optionType is 16425 (what isScrollHorizOption tests) or 16426
 * (what isScrollVertOption tests). The public constructor builds new instances rather than
 * returning the shared constants, so compare with equals.
 */
public class ScrollBarOption
{

  private static final int UNKNOWN = 0;
  private static final int ALWAYS = 1;
  private static final int NEVER = 2;
  private static final int FIXED = 3;
  private static final int WORDWRAP = 4;
  //list of scroll options, horizontal (16425) and vertical (16426)
  public static ScrollBarOption HorizAlways = new ScrollBarOption(ALWAYS, 16425);
  public static ScrollBarOption HorizNever = new ScrollBarOption(NEVER, 16425);
  public static ScrollBarOption HorizWordwrap = new ScrollBarOption(WORDWRAP, 16425);
  public static ScrollBarOption VertAlways = new ScrollBarOption(ALWAYS, 16426);
  public static ScrollBarOption VertNever =  new ScrollBarOption(NEVER, 16426);
  public static ScrollBarOption VertFixed =  new ScrollBarOption(FIXED, 16426);
  //this private attribute keeps track of the option type, vertical or horizontal
  private int optionType;
  
  private int optionValue = UNKNOWN;

  private ScrollBarOption(int optionValue, int optionType)
  {
    this.optionType = optionType;
    this.optionValue = optionValue;
  }

  /**
   * Constructor
   * 
   * @param textValue The primary text value for this Option
   * @param optionType the type of scroll bar this is either horizontal or vertical
   * value may be null for the default value.
   */
  public ScrollBarOption(String textValue, int optionType)
  {
    //we need to check what type of option we're using, vertical or horizontal
    //since the wordwrap option was picked up as an horizontal option and fixed as a vertical option
    this.optionType = optionType;
    if (textValue != null) {
      // Matching ignores case, so "Always" maps to ALWAYS.
      String lcTextValue = textValue.toLowerCase();
      if (lcTextValue.equals("never")) {
        this.optionValue = NEVER;
      } else if (lcTextValue.equals("always")) {
        this.optionValue = ALWAYS;
      } else if (lcTextValue.equals("wordwrap") && optionType == 16425) {
        this.optionValue = WORDWRAP;
      } else if (lcTextValue.equals("fixed") && optionType == 16426) {
        this.optionValue = FIXED;
      }
    }

    // If we didn't find the option, then try getting the default.
    if (optionValue == UNKNOWN)
    {
      ScrollBarOption value = getScrollBarOption(null, optionType);
      optionValue = value.optionValue;
    }
  }

  public boolean equals(Object o) {
    if (o instanceof ScrollBarOption)
    {
      ScrollBarOption other = (ScrollBarOption) o;
      // The same value on different axes is not equal, for example HorizNever and VertNever.
      if (other.optionType != optionType)
        return false;
      return other.optionValue == optionValue;
    }
    else
    {
      return false;
    }
  }

  /* returns true if it's an horizontal scroll option */
  public boolean isScrollHorizOption()
  {
    return (optionType == 16425);
  }

  /* returns true if it's a vertical scroll option */
  public boolean isScrollVertOption()
  {
    return (optionType == 16426);
  }
  
  /**
   * Can be used to serialize the option to an XFDL file.
   * 
   * @return the text string of the option.  This is the value as it should be written into XFDL.
   */
  public String getAsText()
  {
    switch(optionValue)
    {
      case ALWAYS:
      {
        return "always";
      }
      case NEVER:
      {
        return "never";
      }
      case FIXED:
      {
        return "fixed";
      }
      case WORDWRAP:
      {
        return "wordwrap";
      }
      // Every constructor path stores one of the four known values, so the shown code does not
      // reach this branch.
      default:
      {
        throw new IllegalStateException();
      }
    }
  }
  
  /** This utility method gets a value, substituting a default if the original value
   * was null.  An unknown option type throws an IllegalArgumentException.
   * 
   * @param possibleValue Can be null, in which case a default will be returned
   * @param optionType the type of scrollbar we're looking to translate either horizontal or vertical.
   * @return Will not be null, a ScrollBarOption will be returned
   */
  public static ScrollBarOption getScrollBarOption(ScrollBarOption possibleValue, int optionType)
  {
    if (possibleValue != null)
      return possibleValue;
    
    if (optionType == 16425)
    {
      return ScrollBarOption.HorizNever;
    } 
    else if (optionType == 16426)
    {
      return ScrollBarOption.VertNever;
    }
    
    throw new IllegalArgumentException();
  }

}
