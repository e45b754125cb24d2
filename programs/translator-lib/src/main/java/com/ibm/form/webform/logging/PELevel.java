/*
 * Defines nine logging levels as log4j Level instances, named after the levels that Bridge writes
 * at, plus ALL and OFF. Each level carries an int rank, a name and a syslog equivalent. The
 * toLevel methods turn an int or an exact name back into one of these shared constants. Logger
 * maps its log types to INFO, FINE and SEVERE from here.
 */
package com.ibm.form.webform.logging;

import org.apache.log4j.Level;

public class PELevel extends Level
{
	private static final String ALL_STR="ALL";
	private static final String SEVERE_STR="SEVERE";
	private static final String WARNING_STR="WARNING";
	private static final String INFO_STR="INFO";
	private static final String CONFIG_STR="CONFIG";
	private static final String FINE_STR="FINE";
	private static final String FINER_STR="FINER";
	private static final String FINEST_STR="FINEST";
	private static final String OFF_STR="OFF";
	
	
	/**
	 * A higher int means a more severe level, from SEVERE at 50000 down to FINEST at 3000. OFF
	 * uses the largest int, so it ranks above every level, and ALL uses the smallest, so it ranks
	 * below every level.
	 */
	public static final int OFF_INT=Integer.MAX_VALUE;
	public static final int SEVERE_INT=50000;
	public static final int WARNING_INT=30000;
	public static final int INFO_INT=20000;
	public static final int CONFIG_INT=15000;
	public static final int FINE_INT=10000;
	public static final int FINER_INT=6000;
	public static final int FINEST_INT=3000;
	public static final int ALL_INT=Integer.MIN_VALUE;

	/**
	 * The third argument is the syslog equivalent given to log4j: 0 for SEVERE through 6 for
	 * FINEST, then 7 for ALL and 8 for OFF.
	 */
	public static final PELevel OFF=new PELevel( OFF_INT, OFF_STR, 8 );
	public static final PELevel SEVERE=new PELevel( SEVERE_INT, SEVERE_STR, 0 );
	public static final PELevel WARNING=new PELevel( WARNING_INT, WARNING_STR, 1 );
	public static final PELevel INFO=new PELevel( INFO_INT, INFO_STR, 2 );
	public static final PELevel CONFIG=new PELevel( CONFIG_INT, CONFIG_STR, 3 );
	public static final PELevel FINE=new PELevel( FINE_INT, FINE_STR, 4 );
	public static final PELevel FINER=new PELevel( FINER_INT, FINER_STR, 5 );
	public static final PELevel FINEST=new PELevel( FINEST_INT, FINEST_STR, 6 );
	public static final PELevel ALL=new PELevel( ALL_INT, ALL_STR, 7 );



	/**
	 * The constructor is protected, so callers use the nine constants rather than building new
	 * levels.
	 */
	protected PELevel( int level, String levelStr, int syslogEquivalent )
	{
		super( level, levelStr, syslogEquivalent );
	}


	/**
	 Convert the int value to a level.
	 @param l the integer number that represents the level.
	 @return the matching level, or null if none matches
	 */
	public static Level toLevel( int l )
	{
		Level theLevel=null;

		// Only exact values match. For example, 20000 gives INFO, while 20001 matches no case and
		// leaves theLevel null.
		switch( l )
		{
			case ALL_INT:
				theLevel=ALL;
				break;

			case SEVERE_INT:
				theLevel=SEVERE;
				break;

			case WARNING_INT:
				theLevel=WARNING;
				break;

			case INFO_INT:
				theLevel=INFO;
				break;

			case CONFIG_INT:
				theLevel=CONFIG;
				break;

			case FINE_INT:
				theLevel=FINE;
				break;

			case FINER_INT:
				theLevel=FINER;
				break;

			case FINEST_INT:
				theLevel=FINEST;
				break;

			case OFF_INT:
				theLevel=OFF;
				break;

			default:
				break;
		};
	  
		return theLevel;
	}
  

	public static Level toLevel( int val, Level defaultLevel )
	{
		// Any unmatched int, such as 12345, comes back as defaultLevel, which may itself be null.
		Level theLevel=toLevel( val );

		if( null==theLevel )
		{
			theLevel=defaultLevel;
		}

		return theLevel;
	}


	public static Level toLevel( String sArg, Level defaultLevel )
	{
		Level newLevel=null;

		// defaultLevel is returned for a null or unrecognized name.
		if( sArg==null )
	    {
	    	return defaultLevel;
		}


		// Names match exactly and case-sensitively. An unrecognized name such as "severe" yields
		// defaultLevel.
		if( sArg.equals(  ALL_STR ) )
		{
	    	newLevel=ALL;
	    }
		else if( sArg.equals( SEVERE_STR ) )
		{
	    	newLevel=SEVERE;
	    }
		else if( sArg.equals( WARNING_STR ) )
		{
	    	newLevel=WARNING;
	    }
		else if( sArg.equals( INFO_STR ) )
		{
	    	newLevel=INFO;
	    }
		else if( sArg.equals( CONFIG_STR ) )
		{
	    	newLevel=CONFIG;
	    }
		else if( sArg.equals( FINE_STR ) )
		{
	    	newLevel=FINE;
	    }
		else if( sArg.equals( FINER_STR ) )
		{
	    	newLevel=FINER;
	    }
		else if( sArg.equals( FINEST_STR ) )
		{
	    	newLevel=FINEST;
	    }
		else if( sArg.equals( OFF_STR ) )
		{
	    	newLevel=OFF;
	    }


	    return ( null==newLevel ) ? defaultLevel : newLevel;
	}
}
