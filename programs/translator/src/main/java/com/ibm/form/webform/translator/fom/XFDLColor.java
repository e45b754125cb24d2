package com.ibm.form.webform.translator.fom;

import com.ZenmeZa.DTK;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;

import java.awt.Color;
import java.util.StringTokenizer;

/**
 * This class is a locally-stored, simplified representation of a color from the XFDL document.
 * 
 *
 */
public class XFDLColor
  /* CONTRACT:
   *  - Is considered immutable
   */
{

   /**
    * We need some color constants for general use.
    */
   public static final XFDLColor TRANSPARENT          = new XFDLColor(255, 255, 255, true);
   /**
    * TRANSPARENT above has white components, but equals() treats any two transparent colors as
    * equal whatever their RGB values.
    */
   public static final XFDLColor WHITE                = new XFDLColor(255, 255, 255, false);
   public static final XFDLColor BLACK                = new XFDLColor(0, 0, 0, false);
   public static final XFDLColor GREY                 = new XFDLColor(192, 192, 192, false);
   public static final XFDLColor RED                  = new XFDLColor(255, 0, 0, false);
   public static final XFDLColor LIGHTSHADOWCOLOR     = new XFDLColor(200, 200, 200, false);
   public static final XFDLColor LTGRAY               = new XFDLColor(211, 211, 211, false);
   /**
    * This is a list to lookup each 4-bits hex character for the ultra-fast HEX-to-String conversion.
    */
   private static final char[] HEX_CHAR_LOOKUP = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};    
                       
   /**
    * Components are meant to be 0..255. The int constructors store them unchecked, and
    * getHexColor() and getColor() depend on that range.
    */
   private int red;
   private int green;
   private int blue;
   private boolean transparent;
   /**
    * Built on first use by getHexColor() and then reused. It stays valid because no field is
    * reassigned after construction.
    */
   private String hexColor;

   /**
    * This method returns whether the color is intended to be transparent or not.
    * 
    *  @return Returns whether or not this color should be transparent.
    */   
   public boolean isTransparent()
   {
      return transparent;

   }

   /**
    * Returns the red component of this color.
    * 
    *  @return Returns the red component of this color.
    */
   public int getRed()
   {
      return red;
      
   }

   /**
    * Returns the green component of this color.
    * 
    *  @return Returns the green component of this color.
    */
   public int getGreen()
   {
      return green;
      
   }

   /**
    * Returns the blue component of this color.
    * 
    *  @return Returns the blue component of this color.
    */
   public int getBlue()
   {
      return blue;
      
   }
   
   /**
    * Returns a Color object.
    * 
    *  @return Returns a Color object that represents this XFDLColor.
    */
   public Color getColor()
   {
      // java.awt.Color throws IllegalArgumentException for a component outside 0..255. The
      // transparent flag is not carried over.
      return new Color(red, green, blue);
      
   }
   
   /**
    * Returns the hex form of the Color that can be properly utilized within HTML.
    * 
    * @return A string containing the hex form of the Color.
    */
   public String getHexColor()
   {
      // The string is computed once per instance; later calls return the same String object.
      if(hexColor == null)
      {
         char[] buf = new char[7];  // 6 + 1 for the # sign
         buf[0] = '#';   // no need to compute this on each part; we know it will be a #
         
         // Each component must fit in 8 bits or it spills into its neighbour. Example: (255, 128,
         // 0) gives 0xFF8000, written out as "#FF8000".
         int color = red << 16 | green << 8 | blue;  // combine the different parts using bit shifting
         
         // This loop goes through each hex character of the 24-bit color number and adds it to the correct position
         // within the HTML color string
         char ch;
         for(int i = 0; i < 6; i++)
         {
            ch = HEX_CHAR_LOOKUP[(color >> (i << 2)) & 0xf];  // shift by i * 4 bits
            buf[6-i] = ch;  // No need to do a reverse array copy...we're already going last-to-first.
         }
         
         // Construct the string once here, since we'll have many uses of this value
         hexColor = new String(buf);

      }
         
      return hexColor;
      
   }
   
   /**
    * The equals() method determines whether this XFDLColor is equal to another XFDLColor.
    * <p>
    * XFDLColor instances are considered equal if the color values of both objects are equal.
    *
    * @param obj The object to be compared.
    * @return Returns true if the objects are considered equal, false if not.
    */
   public boolean equals(Object obj)
   {
      if (obj == null || !(obj instanceof XFDLColor))
      {
         // If the object is null, or is not the same object type, they are not equal.
         return false;
         
      }
      else
      {
         // Cast the object and compare the color values.
         XFDLColor c = (XFDLColor) obj;
         
         // Two transparent colors are equal even with different RGB values. A transparent and an
         // opaque color are never equal.
         return (transparent && c.transparent) || (red == c.red && green == c.green && blue == c.blue && transparent == c.transparent);
         
      }

   }
   
   /**
    * Returns a hash code consistent with equals(): all transparent colors share one hash code.
    *
    * @return The hash code of this color.
    */
   public int hashCode()
   {
      if (transparent)
      {
         return 1;
      }
      return (red * 31 + green) * 31 + blue;
   }

   /**
    * The constructor creates a XFDLColor instance based on the color component values.
    *
    * @param redParam The red component of this color.
    * @param greenParam The green component of this color.
    * @param blueParam The blue component of this color.
    * @param transparentParam A switch signifying whether this color is transparent or not.
    */
   public XFDLColor(int redParam, int greenParam, int blueParam, boolean transparentParam)
   {
      red = redParam;
      green = greenParam;
      blue = blueParam;
      transparent = transparentParam;
      hexColor = null;
      
   }

   /**
    * Creates a XFDLColor from a form node, using the components of the given color as defaults.
    *
    * @param colorOption The form node that is being parsed to gather color values.
    * @param fallbackColor The color whose components are used if none exist in the FormNodeP.
    */
   public XFDLColor(FormNodeP colorOption, XFDLColor fallbackColor) throws UWIException
   {
      // A null fallbackColor throws NullPointerException before the node is looked at.
      this(colorOption, fallbackColor.red, fallbackColor.green, fallbackColor.blue, fallbackColor.transparent);

   }
   
   /**
    * This constructor is very similar to the first constructor in features.  The difference is if the FormNodeP can be parsed
    * as a color object, it will automatically be parsed in that step.  
    *
    * @param colorOption The form node that is being parsed to gather color values.
    * @param redParam The default red component of this color if none exists in the FormNodeP.
    * @param greenParam The default green component of this color if none exists in the FormNodeP.
    * @param blueParam The default blue component of this color if none exists in the FormNodeP.
    * @param transparentParam A switch signifying whether the default color is transparent or not.  
    */
   public XFDLColor(FormNodeP colorOption, int redParam, int greenParam, int blueParam, boolean transparentParam) throws UWIException
   {
      //All colors start out as white
      red = 255;
      green = 255;
      blue = 255;
      transparent = false;
      // Parse the Color

      parseColorNode:
      {
         // A null node skips the option-type check. parseColor() then returns null, so the given
         // defaults are used.
         if (colorOption != null)
         {
            int optionTypeCode = colorOption.getRefCode();
            // Only color options are parsed; any other option leaves the color white
            if(!(optionTypeCode == 16385 || optionTypeCode == 16395 || optionTypeCode == 16409 || optionTypeCode == 16412
                                || optionTypeCode == 16469 || optionTypeCode == 16472
                                        || optionTypeCode == 16468 || optionTypeCode == 16471))
            {
               break parseColorNode;
            }
            // These options start out as black
            if(optionTypeCode == 16395 || optionTypeCode == 16412 || optionTypeCode == 16471 || optionTypeCode == 16472)
            {
               red = 0;
               green = 0;
               blue = 0;
               transparent = false;
            }
         }
         // This overwrites the white or black start values set above: with the parsed color, or
         // with the defaults when nothing could be parsed.
         XFDLColor result = XFDLColor.parseColor(colorOption);
   
         // Initialize with default values
         if(result == null)
         {
            red = redParam;
            green = greenParam;
            blue = blueParam;
            transparent = transparentParam;   
         }
         else
         {
            red = result.red;
            green = result.green;
            blue = result.blue;
            transparent = result.transparent;            
            
         }
         
      }
      
   }

   /**
    * This function takes a string containing a color name and parses the name back to R, G, and B values.
    * There are a variety of ways to specify colors, e.g. "red", "255,0,0", and "#FF0000" all indicate red.
    * 
    *  @return A XFDLColor object that represents the color described by the input.
    */
   public static XFDLColor parseColor(String colorNameParam)
   {
      XFDLColor result = null;
      // MIN_VALUE marks a component as unset, so the range checks below reject any input that did
      // not supply all three.
      int redParam = Integer.MIN_VALUE;
      int greenParam = Integer.MIN_VALUE;
      int blueParam = Integer.MIN_VALUE;
      
      if (colorNameParam == null || colorNameParam.length() == 0)
      {
         return result;
      }
      // if colorNameParam begins with #, parse as RGB value
      
      if (colorNameParam.startsWith("#"))
      {
         try
         {
            // Example: "#FF0000" gives 255, 0, 0. Characters after the seventh are ignored; "#FFF"
            // throws StringIndexOutOfBoundsException and yields null.
            redParam = Integer.parseInt(colorNameParam.substring(1, 3), 16);
            greenParam = Integer.parseInt(colorNameParam.substring(3, 5), 16);
            blueParam = Integer.parseInt(colorNameParam.substring(5, 7), 16);
         }
         catch (NumberFormatException nfe)
         {
         
         }
         catch (StringIndexOutOfBoundsException sioobe)
         {
            // too short; the missing components stay invalid
         }
         
         // If a parse fails partway, the later components are still MIN_VALUE, so the input is
         // rejected here.
         if (!(redParam <= 255 && greenParam <= 255 && blueParam <= 255 && redParam >= 0 && greenParam >= 0 && blueParam >= 0))
         {
            // invalid values
            return result;
         }
         
         result = new XFDLColor(redParam, greenParam, blueParam, false);
      }
      else if (colorNameParam.indexOf(',') >= 0)
      {
         //RGB numeric values given
         StringTokenizer commaTokenizer = new StringTokenizer(colorNameParam, ",");
         String currToken;
         int i = 0;
         // Tokens after the third are ignored, so "1,2,3,4" gives (1, 2, 3). StringTokenizer skips
         // empty tokens, so "255,,0" has only two.
         while (commaTokenizer.hasMoreTokens())
         {
            
            currToken = commaTokenizer.nextToken();
            switch (i)
            {
               case 0:
                  redParam = FOMUtils.stringToInt(currToken);
                  break;
               
               case 1:
                  greenParam = FOMUtils.stringToInt(currToken);
                  break;
               
               case 2:
                  blueParam = FOMUtils.stringToInt(currToken);
                  break;
               
            }
            
            i++;
         }
         
         // Example: "10,20" leaves blue at MIN_VALUE and returns null.
         if (!(redParam <= 255 && greenParam <= 255 && blueParam <= 255 && redParam >= 0 && greenParam >= 0 && blueParam >= 0))
         {
            // invalid values
            return result;
         }
         
         result = new XFDLColor(redParam, greenParam, blueParam, false);
      }
      else if (colorNameParam.equals("transparent"))
      {
         // The match is exact and case-sensitive. "Transparent" goes on to DTK.findRGB instead.
         result = new XFDLColor(0, 0, 0, true);
      }
      else //Since we have a name value, we'll parse it using the DTK API
      {
         // get the DTK to parse the string for us
         int rgb;
         
         try
         {
            // If DTK cannot resolve the name, the UWIException is swallowed and null is returned.
            rgb = DTK.findRGB(colorNameParam);
            
            // only the last byte of each component is used
            redParam = (rgb >> 16) & 0xFF;
            greenParam = (rgb >> 8) & 0xFF;
            blueParam = rgb & 0xFF;
            
            
            if (!(redParam <= 255 && greenParam <= 255 && blueParam <= 255 && redParam >= 0 && greenParam >= 0 && blueParam >= 0))
            {
               // invalid values
               return result;
            }
            
            result = new XFDLColor(redParam, greenParam, blueParam, false);
            
         }
         catch (UWIException e)
         {
           
         }
         
      }// else
      
      return result;
      
   }
   
   /**
    * Parses a set of integer RGB values in the range 0 - 255 into a XFDLColor object.
    *  
    * @param redParam Red value 
    * @param greenParam Green value
    * @param blueParam Blue value
    * @return XFDLColor object representing the given color, or null if a value is out of range
    */

   public static XFDLColor parseColor(int redParam, int greenParam, int blueParam)
   {
      if (!(0 <= redParam && redParam <= 255 && 0 <= greenParam && greenParam <= 255 && 0 <= blueParam && blueParam <= 255))
      {
         return null;         
      }
      
      return new XFDLColor(redParam, greenParam, blueParam, false);  
      
   }
   
   /**
    * This function takes in a color option node and parses it back to R, G, and B values.
    * There are a variety of ways to specify colors, e.g. "red", "255,0,0", and "#FF0000" all indicate red.
    * 
    *  @param colorOption  The form node containing the color
    *  
    *  @return A XFDLColor object that represents the color described by colorOption.
    */
   
   public static XFDLColor parseColor(FormNodeP colorOption) throws UWIException
   {
      XFDLColor result = null;

      int red = Integer.MIN_VALUE;
      int green = Integer.MIN_VALUE;
      int blue = Integer.MIN_VALUE;

      // The node's color is read in only two cases: child array with a form version below
      // 117441024, or no children at or above it. Any other combination returns null.
      if (colorOption == null)
      {
         return result;
      }

      // A color gets stored in 1 of 2 ways
      // -- For newer form versions, as a color literal that is parsed from a string. 
      // 	This is indicated by	a null array
      // -- For older form versions, the same color information is stored as an array.
      //		This is indicated by having a non-null array node
	  
      FormNodeP arrayNode = colorOption.getChildren();
      if(arrayNode != null && colorOption.getFormVersion() < 117441024)
      {
         // Array entries come back tab-separated, one token per entry.
         String arrayValue = arrayNode.buildTabbedList();
         
         if (arrayValue == null || arrayValue.length() <= 0)
         {
            return result;
         }
         
         int i = 0;
         
         StringTokenizer tabTokenizer = new StringTokenizer(arrayValue, "\t");
         
         String currToken;
         
         while (tabTokenizer.hasMoreTokens())
         {
           currToken = tabTokenizer.nextToken();
           
            // check if it's "TRANSPARENT"
            if (i == 0 && (currToken.equals("transparent")))
            {
               // The break leaves i at 0, so the i == 3 check below cannot replace this result.
               result = new XFDLColor(0, 0, 0, true);
               break;
            }

            // A single token must be a color name; get the DTK to parse the string for us
            if (i == 0 && (!tabTokenizer.hasMoreTokens()))
            {
               // A lone first token is taken as a color name. A failed lookup ends the loop with
               // result still null.
               try
               {
                  int rgb = DTK.findRGB(currToken);

                  // only the last byte of each component is used
                  red = (rgb >> 16) & 0xFF;
                  green = (rgb >> 8) & 0xFF;
                  blue = rgb & 0xFF;

                  result = new XFDLColor(red, green, blue, false);
                  break;
               }
               catch (UWIException e)
               {
                  break;
               }
            }
            // Otherwise the tokens are the red, green and blue components
            switch (i)
            {
               case 0:
                  red = FOMUtils.stringToInt(currToken);
                  break;

               case 1:
                  green = FOMUtils.stringToInt(currToken);
                  break;

               case 2:
                  blue = FOMUtils.stringToInt(currToken);
                  break;

            }
            i++;
         }
         // Only exactly three tokens build a color. Two or four tokens leave result null.
         if (i == 3 && red <= 255 && green <= 255 && blue <= 255 && red >= 0 && green >= 0 && blue >= 0)
         {
            result = new XFDLColor(red, green, blue, false);
         }
      }
      else if(arrayNode == null && colorOption.getFormVersion() >= 117441024)
      {
         // Must be a literal color string
         boolean validColor = true;
         String colorValue = colorOption.getLiteralEx(null);
         if (colorValue == null)
         {
            return result;
         }

         // Trimmed first, so surrounding spaces don't stop the "#", comma or name matching.
         colorValue = colorValue.trim();

         // Okay, it's not a proper color array, but it might be a general hex attribute...
         if(colorValue.startsWith("#"))
         {
             try
             {
                 // Two hex digits per component. A short or non-hex string clears validColor and
                 // returns null.
                 red = Integer.parseInt(colorValue.substring(1, 3), 16);
                 green = Integer.parseInt(colorValue.substring(3, 5), 16);
                 blue = Integer.parseInt(colorValue.substring(5, 7), 16);
             }
             catch (NumberFormatException nfe)
             {
                 validColor = false;
             }
             catch (StringIndexOutOfBoundsException otherException)
             {
                 validColor = false;
             }

             if(validColor)
             {
                 result = new XFDLColor(red, green, blue, false);
             }
         }
		 else if (colorValue.indexOf(',') >= 0)
         {
            //RGB numeric values given
            StringTokenizer commaTokenizer = new StringTokenizer(colorValue, ",");
            int i = 0;
            String currToken;
            while (commaTokenizer.hasMoreTokens())
            {

               currToken = commaTokenizer.nextToken();
               switch (i)
               {
                  case 0:
                     red = FOMUtils.stringToInt(currToken);
                     break;

                  case 1:
                     green = FOMUtils.stringToInt(currToken);
                     break;

                  case 2:
                     blue = FOMUtils.stringToInt(currToken);
                     break;

               }

               i++;
            }

            // Any component missing from the comma list is still MIN_VALUE and fails this check.
            if (!(red <= 255 && green <= 255 && blue <= 255 && red >= 0 && green >= 0 && blue >= 0))
            {
               // invalid values
               return result;
            }

            result = new XFDLColor(red, green, blue, false);
         }
         else
            if (colorValue.equals("transparent"))
            {
                // The match is exact and case-sensitive, as in parseColor(String).
                result = new XFDLColor(0, 0, 0, true);
            }
            else
            // Get the DTK to parse the string for us
            {
               try
               {
                  int rgb = DTK.findRGB(colorValue);

                  // only the last byte of each component is used
                  red = (rgb >> 16) & 0xFF;
                  green = (rgb >> 8) & 0xFF;
                  blue = rgb & 0xFF;

                  result = new XFDLColor(red, green, blue, false);

               }
               catch (UWIException e)
               {

               }
            }
      }
      
     
      return result;
   }

   /**
    * @see Object#toString()
    */
   public String toString()
   {
      // Transparency is not shown, so TRANSPARENT and WHITE print the same.
      return "(r" + red + ", g" + green + ", b" + blue + ")";
   }
  
}
