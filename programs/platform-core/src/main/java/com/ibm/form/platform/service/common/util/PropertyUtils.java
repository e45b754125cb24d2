package com.ibm.form.platform.service.common.util;

import com.ibm.form.platform.service.common.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformBadArgException;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A utility class for PropertyUtils related stuff
 * 
 */
public class PropertyUtils
{
  /**
   * Used when updateProperties is given a null skip list. Keys listed here are never written to
   * the bean.
   */
  public static final String[] DEFAULT_SKIP_PROPERTIES = new String[]{
    "component.name",
    "osgi.install.area",
    "service.factoryPid",
    "objectClass",
    "service.description",
    "osgi.configuration.area",
    "service.pid",
    "component.id",
    "service.id",
    "fsp.pid"
  };

  /**
   * Same as DEFAULT_SKIP_PROPERTIES but without "service.pid" and "fsp.pid", so those two keys can
   * be written to a matching bean property.
   */
  public static final String[] DEFAULT_SKIP_PROPERTIES_NOT_PID = new String[]{
    "component.name",
    "osgi.install.area",
    "service.factoryPid",
    "objectClass",
    "service.description",
    "osgi.configuration.area",
    "component.id",
    "service.id"
  };

  static private Log _log;

  /**
   * Keyed by base class. A handler is chosen for any property type its key is assignable from.
   */
  static private Map<Class, PropertyObject> _propertyObjects = new HashMap<Class, PropertyObject>();
  /**
   * Gives SimplePropertyCreator, an inner class, the enclosing instance it needs.
   */
  static private PropertyUtils _instance = new PropertyUtils();

  // for supporting the Map type
  static private Pattern _mapBreaker = Pattern.compile( "(?<!\\\\)\\."); // break non-escaped '.'

  /**
   * Created on first use.
   */
  private static Log getLog()
  {
    if ( _log == null )
    {
      _log = LogFactory.getLog( PropertyUtils.class );
    }

    return _log;
  }
  
  /**
   * Prevent accidental instantiation.
   */
  private PropertyUtils(){}
  
  
  /**
   * This method will take a set of properties and replace every
   * "${key}" reference in their values.  The key is looked up in
   * a different set of properties first, so that a properties file
   * given at runtime can supply the values referenced by the
   * properties files contained in the jars.
   * 
   * @param values The current set of properties
   * @param props The set of properties to use for replacement
   */
  public static void parseValues( Properties values, Properties props )
  {
    // Keys must be Strings. Only values of keys already present are replaced, which leaves the key
    // set being iterated unchanged.
    Iterator i = values.keySet().iterator();
    
    while( i.hasNext() )
    {
      String key = ( String )i.next();
      String value = values.getProperty( key );
      values.setProperty( key, parseValue( value, props ) );
    }
  }
  
  /**
   * Parse a value from one of the Web Forms properties
   * files for value replacement.  The value must
   * start with "${" and end with "}"
   * 
   * Replacement is done based on a three level search.
   * 1. search the System properties list for the value
   * 2. search the ContextUtils attributes for the key
   * 3. search System.getProperty for the value based on
   *    the key.
   *    
   * @param value Typically a value from a properties file
   * @return The value with any desired substitution applied
   */
  public static String parseValue( String value ) throws IllegalArgumentException
  {
    // Uses the "${" "}" delimiters and the System properties as the first lookup.
    return parseValue( value, "${", "}");
  }
  
  /**
   * Parse a value from one of the Web Forms properties
   * files for value replacement.  The value most likely
   * start with "${" and end with "}"  (see first method).
   * 
   * Replacement is done based on a three level search.
   * 1. search the passed in Properties list for the value
   * 2. search the ContextUtils attributes for the key
   * 3. search System.getProperty for the value based on
   *    the key.
   *    
   * @param value Typically a value from a properties file
   * @param props The Properties to use for 1st step above.
   * @return The value with any desired substitution applied
   */
  private static String parseValue( String value, Properties props ) throws IllegalArgumentException
  {
    return parseValue( value, "${", "}", props );
  }
  
  /**
   * Parse a value from one of the Web Forms properties
   * files for value replacement.  The  value most likely
   * start with "${" and end with "}" (see first method).
   * 
   * Replacement is done based on a three level search.
   * 1. search the System properties list for the value
   * 2. search the ContextUtils attributes for the key
   * 3. search System.getProperty for the value based on
   *    the key.
   *    
   * @param value Typically a value from a properties file
   * @param startToken The start delimiter for a replacable value
   * @param endToken The end delimiter for a replacable value
   * @return The value with any desired substitution applied
   */
  private static String parseValue( String value, String startToken, String endToken ) throws IllegalArgumentException
  {
    return parseValue( value, startToken, endToken, System.getProperties() );
  }
  
  /**
   * Parse a value from one of the Web Forms properties
   * files for value replacement.  The  value most likely
   * start with "${" and end with "}" (see first method).
   * 
   * Replacement is done based on a three level search.
   * 1. search the passed in Properties list for the value
   * 2. search the ContextUtils attributes for the key
   * 3. search System.getProperty for the value based on
   *    the key.
   *    
   * @param value Typically a value from a properties file
   * @param startToken The start delimiter for a replacable value
   * @param endToken The end delimiter for a replacable value
   * @param props The Properties to use for 1st step above.
   * @return The value with any desired substitution applied
   */
  private static String parseValue( String value, String startToken, 
                                    String endToken, Properties props ) 
                                    throws IllegalArgumentException
  {
    // Example: "${dev.dir}/lib" with dev.dir set to "/x" gives "/x/lib". A reference found nowhere
    // is dropped with a warning, so "a${missing}b" gives "ab".
    String newValue = null;
    
    if ( value != null )
    {
      StringBuffer sb = new StringBuffer();
      int startLen = startToken.length();
      int endLen = endToken.length();
      
      // the 'dev.dir' references below the stuff inside
      // the startToken and endToken (see below)
      
      // dev.dir should be found in System.getProperty => dev.dir
      
      int start = 0;
      int end;
      int idx = 0;
      
      // idx is set to end
      // we do this check so when we find there are no start delims
      // we just return what was passed in
      start = value.indexOf( startToken, idx );
      
      // this tells us if any work was done
      while( start > -1 )
      {
        // first put in what we got so far
        // value.substring( 0, ${ => value.substring( 0, 0
        sb.append( value.substring( idx, start ) );
        
        // find the endToken following the startToken
        end = value.indexOf( endToken, start );
        
        // A start token without a later end token throws rather than returning a partial result.
        if ( end == -1 )
        {
          throw new ServicesPlatformBadArgException( Messages.PropertyUtils_NoEndDelimiterError, 
                                                     new Object[] {value, Integer.toString( start )} );
        }
        
        // key should be something like dev.dir
        start += startLen;
        String key = value.substring( start, end );
        
        String val = props.getProperty( key, null );
        
        if ( val == null )
        {
          // Only String and File attributes are used. Attributes of any other type fall through to
          // System.getProperty.
          Object obj = ContextUtils.getAttribute( key );

          if ( obj != null )
          {
            if ( obj instanceof String )
            {
              val = (String)obj;
            }
            else if ( obj instanceof File )
            {
              val = ((File)obj).getAbsolutePath();
            }
          }
        }

        // When props is System.getProperties(), as on the one and three argument paths, this
        // repeats the first lookup.
        if ( val == null )
        {
          val = System.getProperty( key );
        }

        if ( val != null )
        {
          sb.append( val );
        }
        else
        {
          // value wasn't found on the lists; the reference is dropped
          getLog().warn( LocalizedStringFormat.bindAsApp( Messages.PropertyUtils_CannotFindSubstituteError, key ) );
        }
        
        // Scanning resumes after the end token, so substituted text is never searched again for
        // references.
        idx = end + endLen;
        start = value.indexOf( startToken, idx );
      }
      
      //
      // any value at idx needs to be added to the value
      //
      if ( idx > 0 )
      {
        // there's more
        sb.append( value.substring( idx, value.length() ) );
        newValue = sb.toString();
      }
      else
      {
        // there wasn't even one to do
        newValue = value;
      }
    }
    
    // Null in, null out. A value without any start token is returned as the same instance.
    return newValue;
  }
  /**
   * Create property objects.
   */
  public interface PropertyCreator
  {
    /**
     * Create a object from the string propertyValue.
     * @param aValue        The value of the property to be processed.
     * @return the object created
     */
    Object createObject(String aValue);
  }

  /**
   * Process a property object
   */
  public static interface PropertyObject
  {
    /**
     * Call back method to allow the class to process the property.
     * <p>
     * This could just call the write method on the bean, but if there are
     * special issues about writing the object this call back will allow
     * the proper handling of the value.  For example if the value needs
     * to be loaded somewhere and then quietly saved to the property.
     * @param aBean                 The bean to write the value to.
     * @param aProperty             The property in question.
     * @param aPropertyType         The type of the aProperty.  <code>aPropertyType.isAssignableFrom(aProperty.getPropertyType())</code>
     *                                is <code>true</code>
     * @param aValue                The value of the property. (note this is a string from the properties and
     *                                can reference file systems and other items.
     * @param aPropertyCreator      The object that can create a Java object from a string value.
     */
    void handleProperty(Object aBean, PropertyDescriptor aProperty, Class aPropertyType, String aValue, PropertyCreator aPropertyCreator);
  }

  
  /**
   * Add a property object
   * @param aClass            The class that identifies the property object.
   * @param anObjectHandler   The object that will process the meta-data like property.
   */
  public static void addPropertyObject(Class aClass, PropertyObject anObjectHandler)
  {
    // Replaces any handler registered earlier for the same class. Handlers are consulted only for
    // property types that none of the built-in branches in updateProperties cover.
    _propertyObjects.put(aClass, anObjectHandler);
  }

  /**
   * Update the properties in the object <code>theBean</code>
   * with the properties in the map <code>properties</code>.
   * @param theBean           The object to assign properties to from the map value.
   * @param properties        The properties to assign to the object.
   */
  public static void updateProperties( Object theBean, Map<String, Object> properties, 
                                       String[] skipProperties,
                                       PropertyCreator aCreator)
  {
    // The map is wrapped so the Dictionary overload does all of the work.
    updateProperties(theBean, new com.ibm.form.platform.service.common.util.DictionaryMapWrapper( properties ), skipProperties, aCreator);
  }
  /**
   * Update the properties in the object <code>theBean</code>
   * with the properties in the map <code>properties</code>.
   * @param theBean           The object to assign properties to from the map value.
   * @param properties        The properties to assign to the object.
   */
  public static void updateProperties( Object theBean, Dictionary properties, 
                                       String[] skipProperties,
                                       PropertyCreator aCreator)
  {
    // A null dictionary changes nothing. A null creator passes values through as strings, and a
    // null skip list uses DEFAULT_SKIP_PROPERTIES.
    if ( properties == null )
      return;

    if ( aCreator == null )
    {
      aCreator = _instance.new SimplePropertyCreator();
    }

    if ( skipProperties == null )
      skipProperties = DEFAULT_SKIP_PROPERTIES;

    List<String> skipPropsList = Arrays.asList( skipProperties );

    try
    {
      // theBean must not be null.
      BeanInfo beanInfo = Introspector.getBeanInfo(theBean.getClass());
      PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();

      // Every key must be a String or the cast throws ClassCastException.
      Enumeration e = properties.keys();
      while (e.hasMoreElements())
      {
        // key would look like someName
        String theKey = (String)e.nextElement();

        if ( skipPropsList.contains( theKey ))
          continue;

        // lower case copy of the key used for comparison
        String theLKey = theKey.toLowerCase();

        // remove every dot
        int theOffset;
        String theUKey = theLKey;
        while ((theOffset = theUKey.indexOf('.')) != -1)
        {
          theUKey = ( theOffset == 0 ? "" : theUKey.substring(0, theOffset) ) + theUKey.substring(theOffset+1);
        }

        Object theValueObj = properties.get( theKey );
        String theValue = theValueObj == null ? null : theValueObj instanceof String ? (String)theValueObj : theValueObj.toString();

        boolean found = false;
        for ( int i = 0 ; i < propertyDescriptors.length; i++ )
        {
          // getName returns fooBar from setFooBar and getFooBar
          String propName = propertyDescriptors[i].getName().toLowerCase();
          
          // Matching is case insensitive in three ways: exact name, name plus "." for Map and List
          // sub keys, or the key with every dot removed. For example, "Service.Port" matches
          // property "servicePort".
          if ( theLKey.equals( propName ) ||
               theLKey.startsWith( propName + "." ) ||    // for sub processing
               theUKey.equals( propName )
             )
          {
            Class propertyType = propertyDescriptors[i].getPropertyType();
            if ( String.class.isAssignableFrom(propertyType) )
            {
              writeValue( propertyDescriptors[i], theBean, aCreator.createObject(theValue) );
            }
            else if ( File.class.isAssignableFrom(propertyType) )
            {
              Object anObject = aCreator.createObject(theValue);
              File theFile;
              if (anObject instanceof File)
                theFile = (File)anObject;
              else
                theFile = new File((String)anObject);
              writeValue( propertyDescriptors[i], theBean, theFile);
            }
            else if ( Map.class.isAssignableFrom( propertyType ) )
            {
              if ( theKey.length() <= propName.length() )
                continue;
              // The getter's Map is filled in place and no setter is called. For key "options.a.b"
              // and property "options", the sub key is "a.b".
              handleMap( (Map)readValue( propertyDescriptors[i], theBean ),
                         aCreator, theKey,
                         theKey.substring( propName.length() + 1 ),   // strip it and the "."
                         theValue );
            }
            else if ( List.class.isAssignableFrom( propertyType ) )
            {
              if ( theKey.length() <= propName.length() )
                continue;
              // The getter's List is filled in place. For key "items.entry2.host", the sub key is
              // "entry2.host".
              handleList( (List)readValue( propertyDescriptors[i], theBean ),
                          aCreator, theKey,
                          theKey.substring( propName.length() + 1 ),   // strip it and the "."
                          theValue );
            }
            else if ( boolean.class.isAssignableFrom(propertyType) || Boolean.class.isAssignableFrom(propertyType) )
            {
              // The creator's result is cast to String. Boolean.valueOf gives false for anything
              // but "true" in any case, including null.
              writeValue( propertyDescriptors[i], theBean, Boolean.valueOf( (String)aCreator.createObject(theValue) ));
            }
            else if ( short.class.isAssignableFrom(propertyType) || Short.class.isAssignableFrom(propertyType) )
            {
              writeValue( propertyDescriptors[i], theBean, Short.valueOf( (String)aCreator.createObject(theValue) ));
            }
            else if ( int.class.isAssignableFrom(propertyType) || Integer.class.isAssignableFrom(propertyType) )
            {
              // A value that isn't a decimal int, or is null, throws NumberFormatException out of
              // updateProperties.
              writeValue( propertyDescriptors[i], theBean, Integer.valueOf( (String)aCreator.createObject(theValue) ));
            }
            else if ( long.class.isAssignableFrom(propertyType) || Long.class.isAssignableFrom(propertyType) )
            {
              writeValue( propertyDescriptors[i], theBean, Long.valueOf( (String)aCreator.createObject(theValue) ));
            }
            else if ( org.osgi.framework.Version.class.isAssignableFrom( propertyType ) )
            {
              writeValue( propertyDescriptors[i], theBean, new org.osgi.framework.Version( (String)aCreator.createObject(theValue) ) );
            }
            else
            {
              // check for a property to handle it
              found = false;
              // Handlers are tried in HashMap order. When several registered classes match, which
              // one runs is not fixed.
              Iterator<Class> classIterator = _propertyObjects.keySet().iterator();
              while ( classIterator.hasNext() )
              {
                Class aClass = classIterator.next();

                if ( aClass.isAssignableFrom( propertyType ) )
                {
                  PropertyObject aPO = _propertyObjects.get( aClass );

                  // The handler receives the registered class as aPropertyType, not the property's
                  // own type.
                  aPO.handleProperty( theBean, propertyDescriptors[i], aClass, theValue, aCreator );
                  found = true;
                  break;
                }
              }

              if ( found ) {
                // Leaves the descriptor loop with found still true, so no warning is logged.
                break;
              }

              if ( Object.class.equals( propertyType ) )
              {
                // An Object typed property takes the creator's result unconverted.
                writeValue( propertyDescriptors[i], theBean, aCreator.createObject(theValue) );
              }
              else
              {
                // value hasn't been processed
                continue;
              }
            } // nope

            // The first matching descriptor takes the key, and later descriptors are not tried.
            found = true;
            break;
          }
        } // for

        if ( ! found )
        {
          found = skipPropsList.contains( theKey );
          
          // Logged when no descriptor accepted the key. The bean is left unchanged for it.
          if ( ! found )
            getLog().warn(LocalizedStringFormat.bindAsApp(Messages.PropertyUtils_UnableToFindAccessibleMethod, new Object[]{theKey, theBean.getClass()}));
        }
      } // while more keys
    }
    catch (IntrospectionException ex)
    {
      // Introspection failure is rethrown unchecked, wrapping the cause.
      throw new ServicesPlatformException( ex );
    }
  }

  /**
   * Handle a map specification
   *
   * @param theMap          The current set of map values.
   * @param theKey
   * @param theValue
   */
  private static void handleMap(Map<String, Object> theMap,
                                PropertyCreator aCreator,
                                String theCompleteKey, String theKey, String theValue)
  {
    // Splits only on dots not preceded by a backslash, then restores escaped dots. "a.b\.c.d"
    // stores the value at map["a"]["b.c"]["d"].
    String[] keys = _mapBreaker.split( theKey );

    for ( int counter = 0; theMap != null && counter < keys.length - 1; counter++ )
    {
      String theMapKey = keys[counter].replace( "\\.", "." );

      // An existing value at an intermediate key must be a Map, or this cast throws
      // ClassCastException.
      Map<String, Object> aNewMap = (Map)theMap.get( theMapKey );

      if ( aNewMap == null )
      {
        aNewMap = new HashMap();
        theMap.put( theMapKey, aNewMap );
      }
      theMap = aNewMap;
    }

    // With a null map the value is dropped.
    if (theMap != null)
      theMap.put( keys[keys.length - 1].replace( "\\.", "."), aCreator.createObject(theValue) );
  }

  /**
   * The first key segment must end in a 1-based index and any prefix before the digits is ignored.
   * "entry2.host" puts "host" into the Map at position 1.
   */
  private static void handleList( List<Object> theList,
                                  PropertyCreator aCreator,
                                  String theCompleteKey, String theKey, String theValue)
  {
    String theLastKey;      // sub value key to handle.
    String theListKey;      // this should end with the indeder number

    int theNextOffset = theKey.indexOf('.');
    // no more or last key
    if ( theNextOffset == -1 )
    {
      theLastKey = "";
      theListKey = theKey;
    }
    else
    {
      theLastKey = theKey.substring(theNextOffset + 1);
      theListKey = theKey.substring(0, theNextOffset);
    }

    // Key should end with a number
    int theDOffset = theListKey.length();
    while (theDOffset > 0)
    {
      char theChar = theListKey.charAt(theDOffset - 1);
      if ( ! Character.isDigit(theChar) )
      {
        break;
      }
      theDOffset--;
    }

    if ( theDOffset == theListKey.length() )
    {
      getLog().warn(LocalizedStringFormat.bindAsApp(Messages.PropertyUtils_PropertyDoesntContainAnEndingNumber, new Object[]{theCompleteKey}));
    }
    else
    {
      String theDigits = theListKey.substring(theDOffset);

      // Digits beyond the int range throw NumberFormatException.
      int theIndex = Integer.parseInt(theDigits);
      if (theIndex < 1)
      {
        getLog().warn(LocalizedStringFormat.bindAsApp(Messages.PropertyUtils_PropertyDoesntContainAValidEndingNumber, new Object[]{theCompleteKey, new Integer(theIndex)}));
      }
      else
      {
        if (theList != null)
        {
          // fill in the list with nulls to add more space
          while (theList.size() < theIndex)
          {
            theList.add(null);
          }

          // now we can work with this
          Object theResult;

          if ((theLastKey == null) ||
              (theLastKey.length() <= 0 ))
          {
            // simple case the last item was the number
            theResult = aCreator.createObject(theValue);
          }
          else
          {
            // An existing element at the index must be a Map to take sub keys.
            theResult = theList.get(theIndex - 1);
            if (theResult == null)
            {
              // first time we need a value
              theResult = new HashMap();
            }
            // must be a Map object coming in
            handleMap((Map) theResult, aCreator, theCompleteKey, theLastKey, theValue);
          }

          theList.set(theIndex - 1, theResult);
        }
      }
    }
  }

  /**
   * Read the value of the property from the bean instance.
   *
   * @param pd                The property descriptor to get the value for from the instance.
   * @param instance          The instance to get the value from.
   *
   * @return the value of the property in the bean.
   */
  public static Object readValue(PropertyDescriptor pd, Object instance)
  {
    try
    {
      // A property without a getter throws NullPointerException here. Reflection failures come
      // back as RuntimeException with the cause kept.
      return pd.getReadMethod().invoke(instance, (Object[])null);
    }
    catch (IllegalArgumentException ex)
    {
      throw new RuntimeException(ex);
    }
    catch (IllegalAccessException ex)
    {
      throw new RuntimeException(ex);
    }
    catch (InvocationTargetException ex)
    {
      throw new RuntimeException(ex);
    }
  }
  
  /**
   * Write the value into the identified property.
   *
   * @param pd                The property to write the value to.
   * @param instance          The instance to get the value from.
   * @param value             The value to assign to the property.
   */
  public static void writeValue(PropertyDescriptor pd, Object instance, Object value)
  {
    try
    {
      // A property without a setter only logs a warning, and the value is dropped.
      if (pd.getWriteMethod() == null)
      {
        if ( getLog().isWarnEnabled() )
          getLog().warn(LocalizedStringFormat.bindAsApp(Messages.PropertyUtils_NoWriteMethodError, pd.getDisplayName()));
      }
      else
        pd.getWriteMethod().invoke(instance, value);
    }
    catch (IllegalArgumentException ex)
    {
      throw new RuntimeException(ex);
    }
    catch (IllegalAccessException ex)
    {
      throw new RuntimeException(ex);
    }
    catch (InvocationTargetException ex)
    {
      throw new RuntimeException(ex);
    }
  }

  /**
   * The simple property class mechanism
   */
  class SimplePropertyCreator implements PropertyCreator
  {
    /**
     * Returns the string unchanged, so typed properties are parsed from the raw value.
     */
    public Object createObject(String aValue)
    {
      return aValue;
    }
  }
}
