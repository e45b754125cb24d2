package com.ibm.form.webform.json;

import com.ibm.form.webform.marshall.json.JSONMarshallingDirector;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * <p>{@code JSONEncoder} is a class that encodes a Java object into its JSON string representation.
 *
 * <TABLE border="1">
 *   <caption>Mapped Java Objects and Sample JSON String</caption>
 *   <tr><td>Mapped Java Object</td><td>Sample JSON String Elements</td></tr>
 *   <tr><td> {@code Number} </td><td> 1000 </td></tr>
 *   <tr><td> {@code String} </td><td> "string" </td></tr>
 *   <tr><td> {@code Map} </td><td> {'identifier' : value, ...} </td></tr>
 *   <tr><td> {@code List} </td><td> [ value, ...] </td></tr>
 *   <tr><td> {@code Boolean.TRUE} </td><td> true </td></tr>
 *   <tr><td> {@code Boolean.FALSE} </td><td> false </td></tr>
 * </table>
 *
 * @see JSONDecoder
 */
public class JSONEncoder
{
	/**
	 * Encodes the {@code object} into a JSON string.
	 *
	 * @param object object to be JSON encoded
	 * @return JSON string
	 * @throws IllegalArgumentException if the {@code object} cannot be JSON encoded 
	 * @throws IllegalStateException internal error
	 */
	public static String encode (Object object) throws IllegalArgumentException, IllegalStateException
	{
		// The casts pick the typed overloads below. Without them this method would call itself.
		if (object instanceof Map)
		{
			return encode ((Map)object);
		}
		else if (object instanceof List)
		{
			return encode ((List)object);
		}
		else if (object instanceof String)
		{
			return encode ((String)object);
		}
		else if (object instanceof Number)
		{
			return encode ((Number)object);
		}
		else if (object instanceof Boolean)
		{
			return encode ((Boolean)object);
		}
		else
		{
			// Every other type, Character and arrays included, ends here. A null object fails on
			// getClass with NullPointerException, not IllegalArgumentException.
			throw new IllegalArgumentException ("Object type " + object.getClass ().getName () + " cannot be encoded as JSON ."); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}


	/**
	 * Encodes the {@code map} into a JSON string.
	 *
	 * @param map map to be encoded
	 * @return JSON string
	 * @throws IllegalArgumentException unable to encode the map
	 * @throws IllegalStateException internal error
	 */
	public static String encode (Map map) throws IllegalArgumentException, IllegalStateException
	{
		try
		{
			// Only the IOException message is carried into the IllegalArgumentException. The cause
			// is not chained.
			return JSONMarshallingDirector.getInstance ().marshall (map);
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException (e.getMessage ());
		}
	}


	/**
	 * Encodes the {@code list} into a JSON string.
	 *
	 * @param list to be encoded
	 * @return JSON string
	 * @throws IllegalArgumentException unable to encode the list
	 */
	public static String encode (List list) throws IllegalArgumentException
	{
		try
		{
			return JSONMarshallingDirector.getInstance ().marshall (list);
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException (e.getMessage ());
		}
	}


	/**
	 * Encodes the {@code string} into a JSON string.
	 *
	 * @param string to be encoded
	 * @return JSON string
	 * @throws IllegalArgumentException unable to encode the string
	 */
	public static String encode (String string) throws IllegalArgumentException 
	{
		try
		{
			return JSONMarshallingDirector.getInstance ().marshall (string);
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException (e.getMessage ());
		}
	}


	/**
	 * Encodes the {@code integer} into a JSON string.  This is a convenience method to handle
	 * primitives types and is the equivalent of encoding the Integer wrapper object for the primitive
	 * type.
	 * 
	 * @param integer the integer to be encoded
	 * @return JSON string
	 */
	public static String encode (int integer)
	{
		// The primitive overloads format directly without the marshalling director, so they never
		// throw.
		return Integer.toString (integer);
	}


	/**
	 * Encodes the {@code number} into a JSON string.  This is a convenience method to handle
	 * primitives types and is the equivalent of encoding the Long wrapper object for the primitive
	 * type.
	 *
	 * @param number the number to be encoded
	 * @return JSON string
	 */
	public static String encode (long number)
	{
		return Long.toString (number);
	}


	/**
	 * Encodes the {@code number} into a JSON string.  This is a convenience method to handle
	 * primitives types and is the equivalent of encoding the Double wrapper object for the primitive
	 * type.
	 *
	 * @param number the number to be encoded
	 * @return JSON string
	 */
	public static String encode (double number)
	{
		// Large or small magnitudes come out in exponent form, for example 1e10 gives "1.0E10".
		return Double.toString (number);
	}


	/**
	 * Encodes the {@code number} into a JSON string.  This is a convenience method to handle
	 * primitives types and is the equivalent of encoding the Float wrapper object for the primitive
	 * type.
	 *
	 * @param number the number to be encoded
	 * @return JSON string
	 */
	public static String encode (float number)
	{
		return Float.toString (number);
	}


	/**
	 * Encodes the {@code Number} into a JSON string.
	 *
	 * @param number Number to be encoded
	 * @return JSON string
	 * @throws IllegalArgumentException unable to encode the Number
	 */
	public static String encode (Number number) throws IllegalArgumentException
	{
		try
		{
			// Boxed numbers go through the marshalling director, unlike the primitive overloads
			// above.
			return JSONMarshallingDirector.getInstance ().marshall (number);
		} catch (IOException e) {
			throw new IllegalArgumentException (e.getMessage ());
		}
	}


	/**
	 * Encodes the {@code boolean} into a JSON string.  This is a convenience method to handle
	 * primitives types and is the equivalent of encoding the Boolean wrapper object for the primitive
	 * type.
	 *
	 * @param bool the boolean to be encoded
	 * @return JSON string
	 */
	public static String encode (boolean bool)
	{
		// Same literals as the JSON true and false, produced without the marshalling director.
		return bool ? "true" : "false"; //$NON-NLS-1$ //$NON-NLS-2$
	}


	/**
	 * Encodes the {@code Boolean} into a JSON string.
	 *
	 * @param bool Boolean to be encoded
	 * @return JSON string
	 * @throws IllegalArgumentException unable to encode the Boolean
	 */
	public static String encode (Boolean bool) throws IllegalArgumentException
	{
		try
		{
			return JSONMarshallingDirector.getInstance ().marshall (bool);
		} catch (IOException e) {
			throw new IllegalArgumentException (e.getMessage ());
		}
	}
}
