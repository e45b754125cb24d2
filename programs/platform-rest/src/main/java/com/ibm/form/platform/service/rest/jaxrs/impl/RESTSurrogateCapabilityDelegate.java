/*
 * Converts a SurrogateCapability to and from a header string of the form device="primary/secondary
 * primary", device2="...". fromString reads the value once, character by character, as a state
 * machine over the ten int constants. It collects device, primary and secondary tokens in reusable
 * builders and gathers each device's capabilities into an insertion-ordered map. Malformed input
 * raises IllegalArgumentException with a localized message that quotes the whole value. toString
 * walks the capability map and writes the same syntax back.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;
import com.ibm.form.platform.service.rest.jaxrs.RESTUtils;
import com.ibm.form.platform.service.rest.jaxrs.SurrogateCapability;
import com.ibm.form.platform.service.rest.jaxrs.SurrogateCapability.Capability;
import com.ibm.form.platform.service.rest.jaxrs.impl.nl.Messages;
import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.ListOrderedMap;

/**
 * Converts {@link SurrogateCapability} objects to/from HTTP Header values.
 */
public class RESTSurrogateCapabilityDelegate implements RuntimeDelegate.HeaderDelegate<SurrogateCapability>
{
  /**
   * Parser states for fromString. Each state names what the parser is waiting for: optional
   * whitespace before a token or separator, or more characters inside a device, primary or
   * secondary token.
   */
  private final static int IN_BEFORE_DEVICE_WHITESPACE = 1;
  private final static int IN_DEVICE_TOKEN = 2;
  private final static int IN_BEFORE_EQUALS_WHITESPACE = 3;
  private final static int IN_BEFORE_QUOTE_START_WHITESPACE = 4;
  private final static int IN_BEFORE_PRIMARY_TOKEN_WHITESPACE = 5;
  private final static int IN_PRIMARY_TOKEN = 6;
  private final static int IN_BEFORE_SLASH_WHITESPACE = 7;
  private final static int IN_BEFORE_SECONDARY_TOKEN_WHITESPACE = 8;
  private final static int IN_SECONDARY_TOKEN = 9;
  private final static int IN_BEFORE_COMMA_WHITESPACE = 10;

  /**
   * Create a new instance.
   */
  public RESTSurrogateCapabilityDelegate()
  {
  }

  @Override
  public SurrogateCapability fromString(String value) throws IllegalArgumentException
  {
    if (value == null)
      return null;

    // Parsing starts by skipping any leading whitespace before the first device name.
    int state = IN_BEFORE_DEVICE_WHITESPACE;
    int strLength = value.length();
    StringBuilder device = new StringBuilder();
    StringBuilder primaryToken = new StringBuilder();
    StringBuilder secondaryToken = new StringBuilder();
    List<Capability> capabilityList = new ArrayList<Capability>();
    // ListOrderedMap keeps devices in header order. Because it is a Map, a repeated device name
    // replaces the earlier list through put.
    ListOrderedMap map = new ListOrderedMap();

    for (int counter = 0; counter < strLength; counter++)
    {
      char currentChar = value.charAt(counter);

      switch (state)
      {
      case IN_BEFORE_DEVICE_WHITESPACE:
        if (Character.isWhitespace(currentChar))
          break;
        // There is no break here. The first non-whitespace character falls into IN_DEVICE_TOKEN,
        // so it is checked and appended as the first device character.
        state = IN_DEVICE_TOKEN;
      case IN_DEVICE_TOKEN:
        // A device name ends at '=' or at whitespace. An empty name before either is an error; for
        // example, ' ="a"' fails once the leading space has been skipped.
        if (currentChar == '=')
        {
          if (device.length() == 0)
            throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTSurrogateCapabilityDelegate_CLFNI1430E_NoDeviceCharacters, new Object[] {  value }));
          state = IN_BEFORE_QUOTE_START_WHITESPACE;
        }
        else if (Character.isWhitespace(currentChar))
        {
          if (device.length() == 0)
            throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTSurrogateCapabilityDelegate_CLFNI1430E_NoDeviceCharacters, new Object[] {  value }));
          state = IN_BEFORE_EQUALS_WHITESPACE;
        }
        else
        {
          // Any character outside RESTUtils.ALLOWED_TOKEN_CHARS is rejected, and the message names
          // both the character and the full value.
          if (!RESTUtils.ALLOWED_TOKEN_CHARS.get(currentChar))
            throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTSurrogateCapabilityDelegate_CLFNI1433E_UnsupportedDeviceCharacter, new Object[] { String.valueOf(currentChar), value }));
          device.append(currentChar);
        }
        break;
      case IN_BEFORE_EQUALS_WHITESPACE:
        if (Character.isWhitespace(currentChar))
          break;
        // Once whitespace has ended the device name, only more whitespace or '=' may follow, so 'd
        // x="a"' fails here.
        if (currentChar != '=')
        {
          throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTSurrogateCapabilityDelegate_CLFNI1429E_ExpectedEquals, new Object[] { String.valueOf(currentChar), value }));
        }
        state = IN_BEFORE_QUOTE_START_WHITESPACE;
        break;
      case IN_BEFORE_QUOTE_START_WHITESPACE:
        if (Character.isWhitespace(currentChar))
          break;
        // The capability list must open with a double quote, so d=a fails at the 'a'.
        if (currentChar != '"')
          throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTSurrogateCapabilityDelegate_CLFNI1428E_ExpectedDoubleQuote, new Object[] { String.valueOf(currentChar), value }));
        state = IN_BEFORE_PRIMARY_TOKEN_WHITESPACE;
        break;
      case IN_BEFORE_PRIMARY_TOKEN_WHITESPACE:
        if (Character.isWhitespace(currentChar))
          break;
        // The first character of a primary token falls through, so it is validated and appended by
        // the IN_PRIMARY_TOKEN case.
        state = IN_PRIMARY_TOKEN;
      case IN_PRIMARY_TOKEN:
        // Inside a primary token, '/' starts the secondary part, whitespace ends the token or
        // comes before a '/', and '"' closes the device's list.
        if (currentChar == '/')
        {
          if (primaryToken.length() == 0)
          {
            throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTSurrogateCapabilityDelegate_CLFNI1431E_NoPrimaryCharacters, new Object[] { value }));
          }
          state = IN_BEFORE_SECONDARY_TOKEN_WHITESPACE;
        }
        else if (Character.isWhitespace(currentChar))
        {
          if (primaryToken.length() == 0)
          {
            throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTSurrogateCapabilityDelegate_CLFNI1431E_NoPrimaryCharacters, new Object[] { value }));
          }
          state = IN_BEFORE_SLASH_WHITESPACE;
        }
        else if (currentChar == '"')
        {
          if (primaryToken.length() == 0 && !capabilityList.isEmpty())
          {
            // Closing quote after whitespace that ended a capability.
            state = IN_BEFORE_COMMA_WHITESPACE;
            break;
          }
          if (primaryToken.length() == 0)
          {
            throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTSurrogateCapabilityDelegate_CLFNI1431E_NoPrimaryCharacters, new Object[] { value }));
          }
          // A primary token ended directly by the closing quote has no secondary part, so its
          // secondary token is stored as null.
          capabilityList.add(new Capability(primaryToken.toString(), null));
          primaryToken.setLength(0);
          state = IN_BEFORE_COMMA_WHITESPACE;
        }
        else
        {
          if (!RESTUtils.ALLOWED_TOKEN_CHARS.get(currentChar))
          {
            throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTSurrogateCapabilityDelegate_CLFNI1434E_UnsupportedPrimaryCharacter, new Object[] { String.valueOf(currentChar), value }));
          }
          primaryToken.append(currentChar);
        }
        break;
      // Whitespace after a primary token stays open until the next character. A '/' continues the
      // same capability, while '"' or any other character ends it without a secondary token.
      case IN_BEFORE_SLASH_WHITESPACE:
        if (Character.isWhitespace(currentChar))
          break;
        if (currentChar == '/')
        {
          state = IN_BEFORE_SECONDARY_TOKEN_WHITESPACE;
        }
        else if (currentChar == '"')
        {
          capabilityList.add(new Capability(primaryToken.toString(), null));
          primaryToken.setLength(0);
          state = IN_BEFORE_COMMA_WHITESPACE;
        }
        else
        {
          capabilityList.add(new Capability(primaryToken.toString(), null));
          primaryToken.setLength(0);
          // Steps the counter back so the loop reads this character again as the start of the next
          // primary token. For d="a b", the 'b' ends capability a, is reread in IN_PRIMARY_TOKEN,
          // and the quote then stores capability b.
          counter--;
          state = IN_PRIMARY_TOKEN;
        }
        break;
      case IN_BEFORE_SECONDARY_TOKEN_WHITESPACE:
        if (Character.isWhitespace(currentChar))
          break;
        // The first secondary character falls through, so it gets the same token-character check
        // as the rest of the secondary token.
        state = IN_SECONDARY_TOKEN;
      case IN_SECONDARY_TOKEN:
        if (Character.isWhitespace(currentChar))
        {
          if (secondaryToken.length() == 0)
          {
            throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTSurrogateCapabilityDelegate_CLFNI1432E_NoSecondaryCharacters, new Object[] { value }));
          }
          capabilityList.add(new Capability(primaryToken.toString(), secondaryToken.toString()));
          primaryToken.setLength(0);
          secondaryToken.setLength(0);
          // Whitespace after a secondary token ends that capability. The parser then waits for
          // another primary token or the closing quote.
          state = IN_BEFORE_PRIMARY_TOKEN_WHITESPACE;
        }
        else if (currentChar == '"')
        {
          if (secondaryToken.length() == 0)
            throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTSurrogateCapabilityDelegate_CLFNI1432E_NoSecondaryCharacters, new Object[] { value }));
          // The quote ends both the capability and the device's list, and the builders are cleared
          // for any next device.
          capabilityList.add(new Capability(primaryToken.toString(), secondaryToken.toString()));
          primaryToken.setLength(0);
          secondaryToken.setLength(0);
          state = IN_BEFORE_COMMA_WHITESPACE;
        }
        else
        {
          if (!RESTUtils.ALLOWED_TOKEN_CHARS.get(currentChar))
            throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTSurrogateCapabilityDelegate_CLFNI1435E_UnsupportedSecondaryCharacter, new Object[] { String.valueOf(currentChar), value }));
          secondaryToken.append(currentChar);
        }
        break;
      case IN_BEFORE_COMMA_WHITESPACE:
        // After a closing quote, only whitespace or a comma may follow; any other character raises
        // an error.
        if (Character.isWhitespace(currentChar))
          break;
        if (currentChar == ',')
        {
          // A comma stores the finished device, clears every builder and starts a fresh list. The
          // stored list therefore never receives later devices' capabilities.
          map.put(device.toString(), capabilityList);
          device.setLength(0);
          primaryToken.setLength(0);
          secondaryToken.setLength(0);
          capabilityList = new ArrayList<Capability>();
          state = IN_BEFORE_DEVICE_WHITESPACE;
        }
        else
        {
          throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.RESTSurrogateCapabilityDelegate_CLFNI1427E_ExpectedComma, new Object[] { String.valueOf(currentChar), value }));
        }
        break;
      default:
        // The unexpected state number is reported as the exception message.
        throw new RuntimeException(Integer.valueOf(state).toString());
      }
    }

    // Input may end without a trailing comma, so the last device is stored here. After a trailing
    // comma the device builder is empty and nothing extra is added, and an empty or all-whitespace
    // value yields an empty map.
    if (device.length() > 0)
    {
      map.put(device.toString(), capabilityList);
    }

    return new SurrogateCapability(map);
  }

  @Override
  public String toString(SurrogateCapability value)
  {
    if (value == null)
      return null;

    StringBuilder b = new StringBuilder();
    // A ", " separator is written before every device except the first. For example, two devices
    // give d1="a/b c", d2="x".
    boolean doneFirstDevice = false;
    for (Map.Entry<String, List<Capability>> pair : value.getAllCapabilities().entrySet())
    {
      if (!doneFirstDevice)
      {
        doneFirstDevice = true;
      }
      else
      {
        b.append(", ");
      }
      b.append(pair.getKey());
      b.append("=\"");
      // Capabilities within one device are separated by a single space, which fromString accepts
      // as the end of a token.
      boolean doneFirstCap = false;
      for (Capability cap : pair.getValue())
      {
        if (!doneFirstCap)
        {
          doneFirstCap = true;
        }
        else
        {
          b.append(' ');
        }

        b.append(cap.getPrimaryToken());
        String secondaryToken = cap.getSecondaryToken();
        // When the secondary token is null, only the primary token is written, matching how
        // fromString stores capabilities that have no '/'.
        if (secondaryToken != null)
        {
          b.append('/').append(secondaryToken);
        }
      }
      b.append('"');
    }

    return b.toString();
  }

}
