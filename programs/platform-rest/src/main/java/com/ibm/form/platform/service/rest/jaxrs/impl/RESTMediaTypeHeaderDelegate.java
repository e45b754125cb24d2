package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;
import com.ibm.form.platform.service.rest.jaxrs.RESTUtils;
import com.ibm.form.platform.service.rest.jaxrs.impl.nl.Messages;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * Header delegate used to parse and format the over the wire string representation
 * of a {@link MediaType}.
 */
public class RESTMediaTypeHeaderDelegate implements RuntimeDelegate.HeaderDelegate
{
	/**
	 * Parser constant for the state between start of string and the first character of the type
	 * name being parsed.
	 */
	private final static int IN_BEFORE_TYPE_WHITESPACE = 1;
	
	/**
	 * Parser constant for the state where the type name is being parsed.
	 */
	private final static int IN_TYPE = 2;
	
	/**
	 * Parser constant for the state between the end of the type name and the slash separating the
	 * type and subtype.
	 */
	private final static int IN_BEFORE_SLASH_WHITESPACE = 3;
	
	/**
	 * Parser constant for the state being parsed after the whitespace that may follow the type
	 * name but before the slash that separates the type and subtype.
	 */
	private final static int IN_SLASH = 4;
	
	/**
	 * Parser constant for the state after the type and slash of the subtype being parsed until
	 * the first character of the subtype.
	 */
	private final static int IN_BEFORE_SUBTYPE_WHITESPACE = 5;
	
	/**
	 * Parser constant for the state where the subtype itself is being parsed.
	 */
	private final static int IN_SUBTYPE = 6;
	
	/**
	 * Parser constant for the state between the end of the subtype and the parameter separator.
	 */
	private final static int IN_BEFORE_PARAM_SEPARATOR_WHITESPACE = 7;
	
	/**
	 * Parser constant for the state being parsed after the whitespace that may appear between the
	 * end of the subtype and the parameter separator.
	 */
	private final static int IN_PARAM_SEPARATOR = 8;
	
	/**
	 * Parser constant for the state before the first character of the parameter key being parsed.
	 */
	private final static int IN_BEFORE_PARAM_KEY_WHITESPACE = 9;
	
	/**
	 * Parser constant for the state while the parameter key is being parsed.
	 */
	private final static int IN_PARAM_KEY = 10;
	
	/**
	 * Parser constant for the state before the equals sign that join the key and value components
	 * of a parameter is parsed.
	 */
	private final static int IN_BEFORE_PARAM_EQUALS_WHITESPACE = 11;
	
	/**
	 * Parser constant for the state where the equals sign that joins the key and value of a
	 * parameter is expected.
	 */
	private final static int IN_PARAM_EQUALS = 12;
	
	/**
	 * Parser constant for the state between the equals sign joining the key and value of a
	 * parameter and the actual value being parsed.
	 */
	private final static int IN_BEFORE_PARAM_VALUE_WHITESPACE = 13;
	
	/**
	 * Parser constant for the state where the first character of a parameter value decides
	 * whether the value is a token or a quoted string.
	 */
	private final static int IN_PARAM_VALUE_START = 14;
	
	/**
	 * Parser constant for the state where a token formatted parameter value is being parsed.
	 */
	private final static int IN_PARAM_VALUE = 15;
	
	/**
	 * Parser constant for the state where a quoted string formatted parameter value is being
	 * parsed.
	 */
	private final static int IN_PARAM_QUOTED_VALUE = 16;

	/**
	 * Parses "type/subtype" followed by optional ";key=value" parameters, where each value is a
	 * token or a double-quoted string. For example " text / html ; a = b ;c=\"v\"" gives type
	 * "text", subtype "html" and parameters a=b and c=v. A null input returns null. An empty or
	 * all-whitespace input throws because the type is empty.
	 */
	@Override
	public Object fromString(String value) throws IllegalArgumentException
	{
		if ( null == value )
		{
			return null;
		}
		
		int state = IN_BEFORE_TYPE_WHITESPACE;
		char currentChar = '\0';
		int strLength = value.length();
		
		StringBuilder type = new StringBuilder();
		StringBuilder subtype = new StringBuilder();
		Map<String, String> params = new HashMap<String, String>();
		StringBuilder paramKey = new StringBuilder();
		StringBuilder paramValue = new StringBuilder();
		boolean seenEquals = false;
		
		// counter also moves inside the loop. It is decremented so the character that ends a token
		// value is processed again, and incremented to step over an escaped character.
		for ( int counter = 0 ; counter < strLength ; counter++ )
		{
			currentChar = value.charAt(counter);
			
			// Cases without a break fall through on purpose. A whitespace state hands the current
			// character to the next state, which must process it in the same iteration, so adding
			// a break there would drop that character.
			switch ( state )
			{
			case IN_BEFORE_TYPE_WHITESPACE:
				if ( Character.isWhitespace(currentChar) )
				{
					//Can continue looping but just don't change state since we're still
					//in the before type whitespace
					break;
				}
				else
				{
					//Going to consider this character as part of the type so just fall
					//through so that the IN_TYPE state will get handled instead
					state = IN_TYPE;
				}
			case IN_TYPE:
				if ( currentChar == '/' )
				{
					// A '/' reached with an empty type, as in "/html", is rejected. Leading
					// whitespace is consumed by the previous state and never reaches this state.
					if ( type.length() == 0 )
					{
						throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1414E_UnexpectedEndOfType,new Object[]{value}));
					}
					state = IN_BEFORE_SUBTYPE_WHITESPACE;
				}
				else if ( currentChar == ';' )
				{
					if ( type.length() == 0 )
					{
						throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1414E_UnexpectedEndOfType,new Object[]{value}));
					}
					
					//Just fill in the subtype as a wildcard if no slash is found prior to the parameter
					subtype.append('*');
					state = IN_BEFORE_PARAM_KEY_WHITESPACE;
				}
				else if ( Character.isWhitespace(currentChar) )
				{
					if ( type.length() == 0 )
					{
						throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1414E_UnexpectedEndOfType,new Object[]{value}));
					}
					state = IN_BEFORE_SLASH_WHITESPACE;
				}
				else if ( RESTUtils.ALLOWED_TOKEN_CHARS.get(currentChar) )
				{
					type.append(currentChar);
				}
				else
				{
					throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1418E_UnsupportedTypeCharacter,new Object[]{String.valueOf(currentChar),value}));
				}
				
				break;
				
			case IN_BEFORE_SLASH_WHITESPACE:
				if ( Character.isWhitespace(currentChar) )
				{
					//Can continue looping but just don't change state since we're still
					//in the before slash whitespace
					break;
				}
				else
				{
					//Going to consider this character as part of processing the IN_SLASH
					//state so just fall through so that those changes will be applied
					state = IN_SLASH;
				}
			case IN_SLASH:
				if ( currentChar == '/' )
				{
					state = IN_BEFORE_SUBTYPE_WHITESPACE;
				}
				else if ( currentChar == ';' )
				{
					//Just fill in the subtype as a wildcard if no slash is found prior to the parameter
					subtype.append('*');
					state = IN_BEFORE_PARAM_KEY_WHITESPACE;
				}
				else
				{
					// After the type and its trailing whitespace only '/' or ';' may follow, so
					// "text html" throws here.
					throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1409E_ExpectedSlash,new Object[]{String.valueOf(currentChar),value}));
				}
				
				break;
				
			case IN_BEFORE_SUBTYPE_WHITESPACE:
				if ( Character.isWhitespace(currentChar) )
				{
					//Can continue looping but just don't change state since we're still
					//in the before subtype whitespace
					break;
				}
				else
				{
					//Going to consider this character as part of processing the IN_SUBTYPE
					//state so just fall through so that those changes will be applied
					state = IN_SUBTYPE;
				}
			case IN_SUBTYPE:
				if ( currentChar == ';' )
				{
					//Need to make sure we fill in the subtype in case it had no characters
					//parsed.  Which will happen if no whitespace is included in the
					//between the / and the ;
					if ( subtype.length() == 0 )
					{
						// "text/;a=b" and "text/ ;a=b" both end up with subtype "*".
						subtype.append('*');
					}
					
					state = IN_BEFORE_PARAM_KEY_WHITESPACE;
				}
				else if ( Character.isWhitespace(currentChar) )
				{
					if ( subtype.length() == 0 )
					{
						subtype.append('*');
					}
					
					state = IN_BEFORE_PARAM_SEPARATOR_WHITESPACE;
				}
				else if ( RESTUtils.ALLOWED_TOKEN_CHARS.get(currentChar) )
				{
					subtype.append(currentChar);
				}
				else
				{
					throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1417E_UnsupportedSubTypeCharacter,new Object[]{String.valueOf(currentChar),value}));
				}
				
				break;
				
			case IN_BEFORE_PARAM_SEPARATOR_WHITESPACE:
				if ( Character.isWhitespace(currentChar) )
				{
					// No state change necessary
					break;
				}
				else
				{
					//Going to consider this character as part of processing the
					//IN_PARAM_SEPARATOR state so just fall through to bring about
					//those changes instead
					state = IN_PARAM_SEPARATOR;
				}
			case IN_PARAM_SEPARATOR:
				if ( currentChar == ';' )
				{
					state = IN_BEFORE_PARAM_KEY_WHITESPACE;
				}
				else
				{
					throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1408E_ExpectedSemiColon,new Object[]{String.valueOf(currentChar),value}));
				}
				
				break;
				
			case IN_BEFORE_PARAM_KEY_WHITESPACE:
				if ( Character.isWhitespace(currentChar) )
				{
					//Can continue looping but just don't change state since we're still
					//in the before param key whitespace
					break;
				}
				else
				{
					//Going to consider this character as part of processing the IN_PARAM_KEY
					//state so just fall through so that those changes will be applied
					state = IN_PARAM_KEY;
				}
			case IN_PARAM_KEY:
				if ( currentChar == '=' )
				{
					state = IN_BEFORE_PARAM_VALUE_WHITESPACE;
					// seenEquals lets the end-of-input check tell a key with an empty value ("a=")
					// apart from a key with no '=' ("a").
					seenEquals = true;
				}
				else if ( Character.isWhitespace(currentChar) )
				{
					state = IN_BEFORE_PARAM_EQUALS_WHITESPACE;
				}
				else if ( RESTUtils.ALLOWED_TOKEN_CHARS.get(currentChar) )
				{
					paramKey.append(currentChar);
				}
				else
				{
					throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1415E_UnsupportedParamKeyCharacter,new Object[]{String.valueOf(currentChar),value}));
				}
				
				break;
				
			case IN_BEFORE_PARAM_EQUALS_WHITESPACE:
				if ( Character.isWhitespace(currentChar) )
				{
					//No state change necessary
					break;
				}
				else
				{
					//This character is considered as part of the processing of the
					//next state so just fall through so that those changes will be
					//applied
					state = IN_PARAM_EQUALS;
				}
			case IN_PARAM_EQUALS:
				if ( currentChar == '=' )
				{
					state = IN_BEFORE_PARAM_VALUE_WHITESPACE;
					seenEquals = true;
				}
				else
				{
					throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1406E_ExpectedEquals,new Object[]{String.valueOf(currentChar),value}));
				}
				
				break;
				
			case IN_BEFORE_PARAM_VALUE_WHITESPACE:
				if ( Character.isWhitespace(currentChar) )
				{
					//Can continue looping but just don't change state since we're
					//just consuming whitespace
					break;
				}
				else
				{
					state = IN_PARAM_VALUE_START;
				}
			// A value starting with a non-token character, such as the ';' in "a=;b=c", falls
			// through to IN_PARAM_VALUE and ends at once, storing a with an empty value.
			case IN_PARAM_VALUE_START:
				if ( currentChar == '"' )
				{
					state = IN_PARAM_QUOTED_VALUE;
					break;
				}
				else
				{
					state = IN_PARAM_VALUE;
				}
			case IN_PARAM_VALUE:
				if ( !RESTUtils.ALLOWED_TOKEN_CHARS.get(currentChar) )
				{
					//Rewind the loop pointer because this is the first character NOT
					//in the value
					counter--;
					
					// The rewind cannot repeat forever, because
					// IN_BEFORE_PARAM_SEPARATOR_WHITESPACE consumes whitespace or ';' and throws
					// on anything else.
					state = IN_BEFORE_PARAM_SEPARATOR_WHITESPACE;
					
					if ( paramKey.length() == 0 )
					{
						//A parameter value without a key is rejected
						throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1412E_ParameterValueWithoutParameterKey,new Object[]{value}));
					}
					else
					{
						// A repeated key overwrites the earlier one, so the last occurrence wins.
						params.put(paramKey.toString(),paramValue.toString());
						paramKey.setLength(0);
						paramValue.setLength(0);
						seenEquals = false;
					}
					
					break;
				}
				
				paramValue.append(currentChar);
				break;
				
			case IN_PARAM_QUOTED_VALUE:
				if ( currentChar == '"' )
				{
					// Only whitespace or ';' may follow the closing quote.
					state = IN_BEFORE_PARAM_SEPARATOR_WHITESPACE;
					
					if ( paramKey.length() == 0 )
					{
						//A parameter value without a key is rejected
						throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1412E_ParameterValueWithoutParameterKey,new Object[]{value}));
					}
					else
					{
						params.put(paramKey.toString(),paramValue.toString());
						paramKey.setLength(0);
						paramValue.setLength(0);
						seenEquals = false;
					}
					
					break;
				}
				
				//A backslash escapes the character that follows it
				if ( currentChar == '\\' )
				{
					if ( counter + 1 >= strLength )
					{
						//A trailing backslash leaves nothing to escape
						throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1410E_IncompleteEscapedCharacter,new Object[]{value}));
					}
					else
					{
						// The escaped character is appended as is, without the
						// ALLOWED_QUOTED_STRING check, so \" puts a literal quote into the value.
						currentChar = value.charAt(counter + 1);
						counter++;
					}
				}
				else if ( !RESTUtils.ALLOWED_QUOTED_STRING.get(currentChar) )
				{
					throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1416E_UnsupportedParamValueCharacter,new Object[]{String.valueOf(currentChar),value}));
				}
				
				paramValue.append(currentChar);
				break;
				
			default:
				//Should never get here and no I18n string will be provided for this
				//This is thrown because there is no way the implementer should EVER
				//get here so if this is thrown then we're going to need to revisit
				//the state machine
				throw new RuntimeException(Integer.valueOf(state).toString());
			}
		}
		
		
		//Now that the string has been processed, make sure that cleanup has been performed.
		
		//In the case that the loop ends with the last character being part of the value,
		//we'll be in the IN_PARAM_VALUE state but no longer processing characters which
		//means that the value won't have been saved.  So let's save that now.
		if ( paramKey.length() > 0 )
		{
			if ( !seenEquals )
			{
				throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1411E_ParameterKeyWithoutParameterValue,new Object[]{paramKey.toString(),value}));
			}
			
			if ( state == IN_PARAM_QUOTED_VALUE )
			{
				//A quoted value without its closing quote is rejected
				throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1411E_ParameterKeyWithoutParameterValue,new Object[]{paramKey.toString(),value}));
			}
			
			// A value still being read at the end of input ("a=b" or "a=") is stored here. A
			// trailing ';' leaves nothing pending and is accepted.
			params.put(paramKey.toString(), paramValue.toString());
		}
		else if ( paramValue.length() > 0 )
		{
			//paramKey is not filled out but paramValue is, so the value is rejected
			throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1412E_ParameterValueWithoutParameterKey,new Object[]{value}));
		}
		
		//Both a type and a subtype are required
		if ( type.length() == 0 )
		{
			throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1414E_UnexpectedEndOfType,new Object[]{value}));
		}
		if ( subtype.length() == 0 )
		{
			throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTMediaTypeHeaderDelegate_CLFNI1413E_UnexpectedEndOfSubType,new Object[]{value}));
		}
		
		return new RESTMediaType(type.toString(),subtype.toString(),params);
	}

	
	/**
	 * Writes "type/subtype" and then each parameter as ;key="value", sorted by key. Every value is
	 * quoted, and each '"' or '\' inside it is preceded by a backslash. For example text/plain
	 * with {b=x"y, a=1} gives text/plain;a="1";b="x\"y". A null input gives null, and a
	 * non-MediaType throws.
	 */
	@Override
	public String toString(Object value)
	{
		if ( null == value )
		{
			return null;
		}
		
		if ( !(value instanceof MediaType) )
		{
			throw new IllegalArgumentException(Messages.RESTMediaTypeHeaderDelegate_CLFNI1407E_ExpectedMediaType.toStringAsRequest());
		}
		
		MediaType m = (MediaType)value;
		StringBuilder b = new StringBuilder();
		
		b.append(m.getType());
		b.append('/');
		b.append(m.getSubtype());
		
		Map<String,String> params = m.getParameters();
		if ( null != params )
		{
			// Sorting by key makes the same parameters always produce the same string, whatever
			// the map order. The comparator places a null key first.
			TreeMap<String,String> sortedParams = new TreeMap<String,String>(new Comparator<String>()
			{
				
				@Override
				public int compare(String o1, String o2)
				{
					if ( null == o1 )
					{
						if ( null == o2 )
							return 0;
						else
							return -1;
					}
					else if ( null == o2 )
						return 1;
					else
						return o1.compareTo(o2);
				}
			});
			sortedParams.putAll(params);
			
			for ( Map.Entry<String, String> pair : sortedParams.entrySet() )
			{
				b.append(';');
				b.append(pair.getKey());
				b.append('=');
				b.append('"');
				
				String paramValue = pair.getValue();
				
				// With returnDelims set to true, each quote and backslash comes back as its own
				// one-character token, so it can be escaped separately from the surrounding text.
				Enumeration e = new StringTokenizer( paramValue, "\\\"",  true );
				while( e.hasMoreElements())
				{
					String token = (String)e.nextElement();
					
					if ( token.equals("\"") )
					{
						b.append("\\\"");
					}
					else if ( token.equals("\\") )
					{
						b.append("\\\\");
					}
					else
					{
						b.append( token );
					}
				}
				
				b.append( '\"' );
			}
		}
		
		return b.toString();
	}
}
