package com.ibm.form.webform.pws.format;

/**
 * This class defines constants that are used by the Formatter and
 * its sub-classes.
 *
 */


public class FormatConstants {

    /**
     * FT_OK - String met formatting criteria
     */
    public static final int FT_OK = 0;

    /**
     * FT_PERHAPS - String might meet criteria, but further processing may be required
     */
    public static final int FT_PERHAPS = -10;

    /**
     * FT_NOTOK - String did not meet formatting criteria
     */
    public static final int FT_NOTOK = -100;

    /**
     * FT_ERROR - Error in formatting routine
     */
    public static final int FT_ERROR = -1000;


    /**
     * FT_INT - Format Type Integer
     */
    public static final int FT_INT = 1;

 	/**
     * FT_STRING - Format Type String
     */
    public static final int FT_STRING = 2;

    /**
     * FT_DOLLAR - Format Type Dollar
     */
    public static final int FT_DOLLAR = 3;

    /**
     * FT_FLOAT - Format Type Float
     */
    public static final int FT_FLOAT = 4;

    /**
     * FT_MONTH - Format Type Month
     */
    public static final int FT_MONTH = 5;

    /**
     * FT_DOW - Format Type Day of Week
     */
    public static final int FT_DOW = 6;

    /**
     * FT_YEAR - Format Type Year
     */
    public static final int FT_YEAR = 7;

    /**
     * FT_TIME - Format Type Time
     */
	public static final int FT_TIME = 8;

    /**
     * FT_DOM - Format Type Day of Month
     */
    public static final int FT_DOM  = 9;

    /** FT_DATE - Format Type DATE */
    public static final int FT_DATE = 10;

    /**
     * FT_XMLMODEL - Format Type XML Model
     */
    public static final int FT_XMLMODEL  = 11;

    /**
     * FT_XFORMS - Format Type XForms
     */
    public static final int FT_XFORMS  = 12;

    /**
     * FT_DATEANDTIME - Format Type Date and Time
     */
    public static final int FT_DATEANDTIME  = 13;    
    
    /**
     * LOCALE_FRIENDLY_NAME - The locale-sensitive friendly name of the custom lc/cc locale
     */
    public final static String LOCALE_FRIENDLY_NAME = "FriendlyName";


    /**
     * FORMATTER_DATE - date formatter name
     */
    public static final String FORMATTER_DATE = "DateFormat";

    /**
     * FORMATTER_MESSAGE - message formatter name
     */
    public static final String FORMATTER_MESSAGE = "MessageFormat";


    /**
     * FORMATTER_DECIMAL - decimal formatter name
     */
    public static final String FORMATTER_DECIMAL = "DecimalFormat";


    /**
     * FORMATTER_CURRENCY - currency formatter name
     */
    public static final String FORMATTER_CURRENCY = "CurrencyFormat";

    
    /**
     * DF_* represents different format types for DateFormatter
     * 
     */
 	public final static int DF_SHORT        = 1;
 	/**
 	 * These styles, together with DF_SHORT above, use the values 1 to 7. The DF_ part selectors
 	 * below use the same values, so a bare int does not say which group it belongs to.
 	 */
 	public final static int DF_MEDIUM       = 2;
	public final static int DF_LONG         = 3;
	public final static int DF_CUSTOM       = 4;
 	public final static int DF_NUMERIC      = 5;
	public final static int DF_ABBREVIATED  = 6;
	public final static int DF_FULL         = 7;


    /**
	 * DF_DATEONLY to DF_YEARONLY select which parts of a date are used
	 * 
	 * DF_DAYOFMONTHONLY will return the day of the month <br/>
	 * DF_DAYOFWEEKONLY will return the day of the week <br/>
	 * DF_MONTHONLY will return the month <br/>
	 * DF_YEARONLY will return the year
	 */
    public final static int DF_DATEONLY           = 1;
    /**
     * For example, DF_TIMEONLY and DF_MEDIUM are both 2, and DF_DATEANDTIME and DF_LONG are both
     * 3.
     */
    public final static int DF_TIMEONLY           = 2;
    public final static int DF_DATEANDTIME        = 3;
    public final static int DF_DAYOFMONTHONLY     = 4;
	public final static int DF_DAYOFWEEKONLY      = 5;
	public final static int DF_MONTHONLY          = 6;
	public final static int DF_YEARONLY           = 7;
	
	
	/**
	 * Number format kinds also start at 1, so NF_CURRENCY shares its value with DF_SHORT and
	 * DF_DATEONLY. Each group must be read in its own context.
	 */
	public final static int NF_CURRENCY         = 1;
	public final static int NF_PERCENT          = 2;
	public final static int NF_NUMBER           = 3;
	public final static int NF_CUSTOM           = 4;
	public final static int NF_INTEGER          = 5;
	public final static int NF_FLOAT            = 6;

	// smart round constants
	public final static int ST_ROUND_FLOOR = 95;
	/**
	 * The rounding modes, with ST_ROUND_FLOOR above, form one unbroken block from 95 to 101. This
	 * block lies clear of the small positive type and style values and of the negative status
	 * codes above.
	 */
	public final static int ST_ROUND_CEILING = 96;
	public final static int ST_ROUND_UP = 97;
	public final static int ST_ROUND_DOWN = 98;
	public final static int ST_ROUND_HALFEVEN = 99;
	public final static int ST_ROUND_HALFDOWN = 100;
    public final static int ST_ROUND_HALFUP = 101;

}
