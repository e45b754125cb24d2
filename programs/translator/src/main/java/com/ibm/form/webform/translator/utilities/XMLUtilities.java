package com.ibm.form.webform.translator.utilities;

public class XMLUtilities
{
  
  /**
   * Add entities to XML data that affect the XML tree.
   *
   * The entities that need to be added are "<" ">", and "&"
   *
   * @param data The unencoded XML data.
   *
   * @return The XML data with appropriate encoding for the entities "<", ">", and "&".
   */
  public static String encodeXMLData( String data )
  {
    if( data != null )
    {
      return encodeXMLData( new StringBuffer( data ) ).toString();
    }

    return null;
  }

  /**
   * Add entities to XML data that affect the XML tree.
   *
   * The entities that need to be added are "<" ">", and "&"
   *
   * @param data The unencoded XML data.
   *
   * @return The XML data with appropriate encoding for the entities "<", ">", and "&".
   */
  public static StringBuffer encodeXMLData( StringBuffer data )
  {
    if( data != null )
    {
      StringBuffer newData = new StringBuffer( data.length() * 2 );
      String s;
      int index = 0;

      for ( int i = 0; i < data.length(); i++ )
      {
        switch ( data.charAt(i) )
        {
          case '<':
            s = "&lt;";
            break;

          case '>':
            s = "&gt;";
            break;

          case '&':
            s = "&amp;";
            break;

          default:
            newData.append( data.charAt(i) );
            index++;
            continue;
        }

        newData.append( s );
        index += s.length();
      }

      data = newData;
    }

    return data;
  }


}
