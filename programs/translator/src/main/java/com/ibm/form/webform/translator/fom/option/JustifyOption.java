/*
 * Holds an item's text justification as one of six fixed values, either taken from the shared
 * constants or parsed case-insensitively from option text with a fallback chosen by item type
 * code. The text constructor and getJustifyOption share one default rule: item types 8194 and 8206
 * get CENTER, and every other type gets LEAD. getAsText returns the option word, while
 * getAsAlignment turns lead and trail into a physical side using a direction string. Instances
 * compare by their integer value, so a parsed option equals the matching constant.
 */
package com.ibm.form.webform.translator.fom.option;

public class JustifyOption
{
    /**
     * UNKNOWN is only a marker inside the text constructor; every construction path ends by
     * storing one of the six real values.
     */
    private static final int UNKNOWN     = 0;
    private static final int LEFT_VALUE   = 1;
    private static final int CENTER_VALUE = 2;
    private static final int RIGHT_VALUE  = 3;
    private static final int LEAD_VALUE  = 4;
    private static final int TRAIL_VALUE = 5;
    private static final int FULL_VALUE  = 6;
    
    public static final JustifyOption LEFT   = new JustifyOption( LEFT_VALUE );
    public static final JustifyOption CENTER = new JustifyOption( CENTER_VALUE );
    public static final JustifyOption RIGHT  = new JustifyOption( RIGHT_VALUE );
    public static final JustifyOption LEAD  = new JustifyOption( LEAD_VALUE );
    public static final JustifyOption TRAIL = new JustifyOption( TRAIL_VALUE );
    public static final JustifyOption FULL  = new JustifyOption( FULL_VALUE );
    
    private int justifyOption = UNKNOWN;
    
    private JustifyOption( int optionValue )
    {
        justifyOption = optionValue;
    }

    /**
     * Matching is case-insensitive because the text is lowercased first, but it is exact
     * otherwise, so " left" with a space matches nothing and takes the type default.
     */
    public JustifyOption(String textValue, int itemTypeCode)
    {
        if ( null != textValue )
        {
            String lcTextValue = textValue.toLowerCase();
            if ( lcTextValue.equals("center") )
            {
                justifyOption = CENTER_VALUE;
            }
            else if ( lcTextValue.equals("left") )
            {
                justifyOption = LEFT_VALUE;
            }
            else if ( lcTextValue.equals("right") )
            {
                justifyOption = RIGHT_VALUE;
            }
            else if ( lcTextValue.equals("full") && itemTypeCode == 8203 )
            {
	            justifyOption = FULL_VALUE;
            }   
            else if ( lcTextValue.equals("lead") )       
            {
            	justifyOption = LEAD_VALUE;
            } 
            else if ( lcTextValue.equals("trail") )       
            {
            	justifyOption = TRAIL_VALUE;
            } 
        }
        
        // Passing null makes getJustifyOption apply the type-code default: (null, 8206) gives
        // CENTER, while ("justify", 1) gives LEAD.
        if ( justifyOption == UNKNOWN )
        {
            justifyOption = getJustifyOption( null, itemTypeCode ).justifyOption;
        }
    }

    /**
     * Equality rests only on the integer value, so new JustifyOption("Left", 0).equals(LEFT) is
     * true.
     */
    public boolean equals(Object other)
    {
        boolean result = true;
        if ( (other instanceof JustifyOption) )
        {
            if ( other == this )
            {
                result = true;
            }
            else
            {
                result = (justifyOption == ((JustifyOption)other).justifyOption);  
            }
        }
        else
        {
            result = false;
        }
        
        return result;
    }

    /**
     * The default branch is reached only with UNKNOWN, which no constructed instance keeps.
     */
    public String getAsText()
    {
        switch (justifyOption)
        {
            case LEFT_VALUE:
                return "left";
            
            case CENTER_VALUE:
                return "center";
                
            case RIGHT_VALUE:
                return "right";
                
            case LEAD_VALUE:
                return "lead";
                
            case TRAIL_VALUE:
                return "trail";
                
            case FULL_VALUE:
                return "full";
                
            default:
                throw new IllegalStateException();
        }
    }


    /**
     * Only the exact, case-sensitive string "rtl" swaps lead and trail; null, "ltr" or "RTL" give
     * the left-to-right mapping. For example TRAIL with "rtl" gives "left", and LEAD with null
     * gives "left". FULL has no physical side here and falls to the empty-string default.
     */
    public String getAsAlignment(String direction)
    {
        switch (justifyOption)
        {
            case LEFT_VALUE:
                return "left";
            
            case CENTER_VALUE:
                return "center";
                
            case RIGHT_VALUE:
                return "right";
                
            case LEAD_VALUE:
            case TRAIL_VALUE:
            	if ("rtl".equals(direction))
            	{
            		if (justifyOption == LEAD_VALUE)
            		{
            			return"right";
            		}
            		else
            		{
            			return "left";
            		}
            	}
            	else
            	{
            		if (justifyOption == LEAD_VALUE)
            		{
            			return"left";
            		}
            		else
            		{
            			return "right";
            		}
            	}
            	
               
            default:
                return "";
        }
    }
    
    /**
     * A non-null option is returned unchanged, so the type code only matters when no option was
     * given.
     */
    public static JustifyOption getJustifyOption( JustifyOption option, int itemTypeCode )
    {
        if ( option != null )
        {
            return option;
        }

        if ( itemTypeCode == 8194 || 
            itemTypeCode == 8206
            )
        {
            return CENTER;
        }
		else
		{
        	return LEAD;
		}
    }
}
